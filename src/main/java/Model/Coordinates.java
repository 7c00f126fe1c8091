/*
 * Keeps a fixed start point and a moving line point that begins at the start and shifts by
 * offsets.
 */
package Model;

public class Coordinates {

    double x,lineX;
    double y,lineY;

    public Coordinates(double x, double y){
        this.x = x;
        this.lineX = x;
        this.y = y;
        this.lineY = y;
    }

    public int getX(){
        return (int)x;
    }

    public int getY(){
        return (int)y;
    }

    public void setLineX(double extra){
        // Adds to the line value rather than replacing it. Starting at 10.0, setLineX(2.7) gives
        // 12.7.
        lineX += extra;
    }

    public void setLineY(double extra){
        lineY += extra;
    }

    public int getLineX(){
        // The int cast truncates toward zero, so 12.7 returns 12 and -1.5 returns -1.
        return (int)lineX;
    }

    public int getLineY(){
        return (int)lineY;
    }

}
