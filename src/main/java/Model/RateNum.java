/*
 * Wraps a single int count with a getter and setter.
 */
package Model;

public class RateNum {
    int  num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
