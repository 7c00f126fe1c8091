/*
 * Draws a regular pentagon outline with a small circle bitmap at each corner and a name and a
 * number beside each corner. The constructor sizes the pentagon from the display width and builds
 * its five corners once. onMeasure reports a size taken from the same side length unless the
 * parent fixes it. onDraw joins the corners, draws the bitmaps over them and then writes the
 * labels from the list passed to setRatingNumber, with rating i at corner i, so at most five
 * ratings can be shown.
 */
package CustomView;

import Model.Coordinates;
import Model.Rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import fenvenor.ciyuanbi.com.mengxun.R;

public class PentagonView extends View {
    private static final String LOG_TAG = "PENTAGON";
    private Context context;
    /**
     * Labels index-aligned with coordinates; empty until setRatingNumber, in which case drawText
     * draws nothing.
     */
    private ArrayList<Rating> ratingNumber =new ArrayList<Rating>();
    /**
     * Filled once by getCoordinates in the order bottom-left, bottom-right, left, right, apex,
     * which is not the perimeter order.
     */
    private ArrayList<Coordinates> coordinates = new ArrayList<Coordinates>();
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private int circleHeight,circleWidth;
    private int viewHeight;
    private int viewWidth;
    /**
     * Pentagon side in pixels, shared by corner placement and onMeasure.
     */
    private int length;


    public PentagonView (Context context){
        this(context,null);
    }

    /**
     * Keeps the caller's list itself and does not invalidate, so new labels appear only on the
     * next draw.
     */
    public  void setRatingNumber(ArrayList<Rating> rating){
        ratingNumber = rating;

    }

    public PentagonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        Log.i(LOG_TAG, "Pentagon constructor");
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        paint.setTextSize(30);
        // The view's own bounds are unknown in a constructor, so sizing uses the display width
        // instead.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        Drawable  circle = getContext().getResources().getDrawable(R.mipmap.small_circle);
        Drawable big_circle = getContext().getResources().getDrawable(R.mipmap.small_circle);
        BitmapDrawable bd = (BitmapDrawable) circle;
        Bitmap bitmap = bd.getBitmap();//small_circles

        BitmapDrawable  bcd = (BitmapDrawable) big_circle;
        Bitmap bifbitmap = bcd.getBitmap();
        circleHeight = bifbitmap.getHeight();
        circleWidth = bifbitmap.getWidth();
        length = (int)(0.42*screenWidth);
        int startX =  (int)(0.259*length + 0.5*circleHeight);
        // startY equals the base-to-apex height, so the apex lands near y = 0: a 1080-pixel
        // display gives length 453, startY 697 and apex y 697 − 1.539·453 ≈ 0.
        int startY =  (int)(1.539*length);
        getCoordinates(startX,startY,length);




        // Runs after getCoordinates has filled the list; each corner gets half the circle bitmap's
        // height for the line endpoint values that onDraw joins.
        for(int i=0;i<coordinates.size();i++){
            coordinates.get(i).setLineX(bitmap.getHeight()/2);
            coordinates.get(i).setLineY(bitmap.getHeight()/2);
        }

    }

    /**
     * An exact size from the parent wins; otherwise the size covers the pentagon plus one circle,
     * e.g. length 453 and a 40-pixel circle give 900 × 737.
     */
    protected void onMeasure(int widthMeasureSpec ,int heightMeasureSpec){

        super.onMeasure(widthMeasureSpec,heightMeasureSpec);



        int widthMode =MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if(widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }else{

            width = (int)(1.9*length + circleWidth);

        }

        if(heightMode == MeasureSpec.EXACTLY){
            height = heightSize;
        }else{

            height = (int)(1.539*length + circleWidth);

        }
        this.setMeasuredDimension(width,height);


    }


    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        Log.i(LOG_TAG, "onDraw");
        // The bitmap is fetched again on every draw.
        Drawable circle = getContext().getResources().getDrawable(R.mipmap.small_circle);
        BitmapDrawable bd = (BitmapDrawable) circle;
        Bitmap bitmap = bd.getBitmap();
        // Connects 0→1→3→4→2→0, tracing the outline as bottom, right side, up to the apex, down
        // the left side; this assumes all five corners exist.
        canvas.drawLine(coordinates.get(0).getLineX(),coordinates.get(0).getLineY(),coordinates.get(1).getLineX(),coordinates.get(1).getLineY(),paint);
        canvas.drawLine(coordinates.get(1).getLineX(),coordinates.get(1).getLineY(),coordinates.get(3).getLineX(),coordinates.get(3).getLineY(),paint);
        canvas.drawLine(coordinates.get(3).getLineX(),coordinates.get(3).getLineY(),coordinates.get(4).getLineX(),coordinates.get(4).getLineY(),paint);
        canvas.drawLine(coordinates.get(4).getLineX(),coordinates.get(4).getLineY(),coordinates.get(2).getLineX(),coordinates.get(2).getLineY(),paint);
        canvas.drawLine(coordinates.get(2).getLineX(), coordinates.get(2).getLineY(), coordinates.get(0).getLineX(), coordinates.get(0).getLineY(), paint);

        // Bitmaps are drawn after the lines so they cover the line ends.
        for( int i=0;i<coordinates.size();i++){
            canvas.drawBitmap(bitmap, coordinates.get(i).getX(),coordinates.get(i).getY(), paint);
        }

        drawText(canvas);

    }

    /**
     * draw text
     */


    public void drawText(Canvas canvas){
        // One-character names shift left by half the text size (15 px) and longer names by the
        // full 30 px, to roughly centre them on the corner.
        for(int i=0;i<ratingNumber.size();i++){
            if(ratingNumber.get(i).getRatingName().length()==1){
                canvas.drawText(ratingNumber.get(i).getRatingName(),(coordinates.get(i).getLineX() - paint.getTextSize()/2),coordinates.get(i).getLineY(),paint);
            }else {
                canvas.drawText(ratingNumber.get(i).getRatingName(),(coordinates.get(i).getLineX() - paint.getTextSize()),coordinates.get(i).getLineY(),paint);
            }
        }


        // The number goes one text height (30 px) below the name; values under 10 shift 10 px left
        // and others 5 px.
        for(int i=0;i<ratingNumber.size();i++){
            if(ratingNumber.get(i).getNumber()<10){
            canvas.drawText(""+ratingNumber.get(i).getNumber(),coordinates.get(i).getLineX()-10,(coordinates.get(i).getLineY()+ paint.getTextSize()),paint);
            }else {
                canvas.drawText("" + ratingNumber.get(i).getNumber(),coordinates.get(i).getLineX()-5,(coordinates.get(i).getLineY()+ paint.getTextSize()),paint);
            }
        }

    }

    public void drawBig(int pos){

    }


    /**
     * Adds five corners of a pentagon whose sides all equal length: from the left corner to the
     * apex is 0.809·length across and 0.588·length up, and √(0.654 + 0.346) = 1.
     */
    private void getCoordinates(int x,int y,int length){

        Coordinates first = new Coordinates(x,y);

        Coordinates second = new Coordinates(x+length,y);

        Coordinates thrid = new Coordinates(x-0.309*length,y- 0.951*length);

        Coordinates fourth = new Coordinates(x+length + 0.309*length,y-0.951*length);

        // The apex is 0.5·length right of x and 1.539·length above y.
        Coordinates fifth = new Coordinates(x+length + 0.309*length-0.809*length,y-0.951*length-0.588*length);
        coordinates.add(first);
        coordinates.add(second);
        coordinates.add(thrid);
        coordinates.add(fourth);
        coordinates.add(fifth);

    }


}
