/*
 * Plays an animated Movie inside a View, scaled to the space the parent offers and centred.
 * onMeasure derives per-axis scale factors and the scaled size. onLayout turns that size into
 * centring offsets. While running is true and a movie is set, onDraw picks the frame from elapsed
 * uptime and redraws continuously. Callers set movie and running directly, but scale and offsets
 * are computed only in measure and layout, so they reflect whichever movie was present then.
 */
package com.calmero;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("AppCompatCustomView")
public class GifView extends View {
  public float offsetY;
   public Paint paint = new Paint();
  public float offsetX;
   public float scaleX;
   public boolean running;
   public Movie movie;
   public float scaleY;
   public int measuredHeight;
   /**
    * Uptime of the first running frame; 0 means not started, so resetting it to 0 makes the next
    * draw restart at frame 0.
    */
   public long movieStartTime;
   public int measuredWidth;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            long now = SystemClock.uptimeMillis();
            if (movieStartTime == 0) {
                movieStartTime = now;
            }
            if (movie != null) {
                paint.setAntiAlias(true);
                int dur = movie.duration();
                // A zero duration gets a 1000 ms period so the modulo below never divides by zero,
                // which would throw for long arithmetic.
                if (dur == 0) {
                    dur = 1000;
                }
                // Loops playback: with dur 800 and 2000 ms elapsed, relTime is 2000 % 800 = 400.
                int relTime = (int) ((now - movieStartTime) % dur);
                movie.setTime(relTime);
                // API 21 and later use the saveLayer overload without flags; older versions pass
                // ALL_SAVE_FLAG explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
                } else {
                    canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                }
                canvas.scale(scaleX, scaleY);
                // The canvas is already scaled, so offsets in view pixels are divided by the
                // scale: offsetX 50 at scaleX 2 becomes 25, which lands at 50 px on screen.
                movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
                // Pops the layer saved above so the scale does not leak into later drawing.
                canvas.restore();
                // Invalidating from onDraw schedules the next frame, so drawing repeats for as
                // long as running stays true and movie is non-null.
                invalidate();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie: a view 1080 wide with measuredWidth 1000 gives offsetX 40.
        offsetX = (getWidth() - measuredWidth) / 2f;
        offsetY = (getHeight() - measuredHeight) / 2f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float horizontalScale = 1.0f;  //缩放比例(水平)
            float verticalScale = 1.0f; //缩放比例(垂直)
            // For EXACTLY or AT_MOST, both branches set the scale to spec size over movie size,
            // enlarging or shrinking to fill: max 600 over width 300 gives 2.0. UNSPECIFIED keeps
            // 1.0, and the two axes scale independently.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    horizontalScale = (float) maximumWidth / movieWidth;
                } else {//缩放因子
                    horizontalScale = (float) maximumWidth / movieWidth;
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    verticalScale = (float) maximumHeight / movieHeight;
                } else {
                    verticalScale = (float) maximumHeight / movieHeight;
                }
            }
            scaleX = horizontalScale;//缩放因子宽
            scaleY = verticalScale;//高
            // The cast truncates: width 333 at scale 0.5 gives 166.
            measuredWidth = (int) (movieWidth * scaleX);
            measuredHeight = (int) (movieHeight * scaleY);
            desiredWidth = measuredWidth;
            desiredHeight = measuredHeight;
        } else {
            // Without a movie the view falls back to its suggested minimum size, and the scale
            // fields keep their earlier values.
            desiredWidth = getSuggestedMinimumWidth();
            desiredHeight = getSuggestedMinimumHeight();
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

}
