/*
 * Shows a vertical scale with three labelled marks and lets the user drag a marker along it to
 * pick one of three range values. onTouchEvent moves the marker while the finger is down. On
 * release it snaps the marker to a slot and reports rangeArray[index] to the listener. onDraw
 * reads rulerY while dragging and index otherwise. Every vertical position is shifted 20 px down
 * from the view's top.
 */
package com.welmenix.finance.views.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmenix.finance.R;

public class ChooseRangeView extends View {

    private Bitmap horizontalLine;

    private Bitmap verticalLine;

    private Bitmap rulerLine;

    private Paint textPaint;

    /**
     * Marker top while dragging, kept between 20 and 20 plus the scale image height.
     */
    private int rulerY = 20;

    /**
     * Chosen slot in rangeArray; starting at 2 places the resting marker on the third mark.
     */
    private int index = 2;

    /**
     * Distance between marks is half the scale image, so the three marks sit at its top, middle
     * and bottom.
     */
    private int rulerHeight;

    private boolean slipping;

    private OnChooseListener mOnChooseListener;

    private int[] rangeArray = { 3000, 5000, 10000 };

    public ChooseRangeView(Context context) {
        super(context);
        init();
    }

    public ChooseRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChooseRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        horizontalLine = BitmapFactory.decodeResource(getResources(), R.drawable.map_layer_line_horizon);
        verticalLine = BitmapFactory.decodeResource(getResources(), R.drawable.map_layer_line_vertical);
        rulerLine = BitmapFactory.decodeResource(getResources(), R.drawable.map_layer_line_horizon_1);
        textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.lead_item_introduce_title_size));
        textPaint.setColor(Color.BLACK);
        rulerHeight = verticalLine.getHeight() / 2;
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        mOnChooseListener = onChooseListener;
    }

    public interface OnChooseListener {
        void onCurRange(int range);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // Down and move only move the marker; any other action, such as up or cancel, ends the
        // drag and picks a slot.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            slipping = true;
            if (y < 20) {
                rulerY = 20;
            } else if (y > verticalLine.getHeight() + 20) {
                rulerY = verticalLine.getHeight() + 20;
            } else {
                rulerY = y;
            }
        } else {
            slipping = false;
            // Slots are thirds of the scale height. With a 300 px scale, rulerY 170 gives 150/100
            // = 1, the 5000 value. rulerY 320 gives 3, which is clamped to 2 below.
            index = (rulerY - 20) / (verticalLine.getHeight() / 3);
            if(index >= rangeArray.length) {
                index = rangeArray.length - 1;
            }
            if(mOnChooseListener != null){
                mOnChooseListener.onCurRange(rangeArray[index]);
            }
        }
        // Returning true keeps this view receiving the later move and up events of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(horizontalLine, 10, 20, null);
        canvas.drawBitmap(verticalLine, 10, 20, null);
        canvas.drawBitmap(horizontalLine, 10, 20 + rulerHeight, null);
        canvas.drawBitmap(horizontalLine, 10, 20 + rulerHeight * 2, null);
        canvas.drawText(getResources().getString(R.string.map_range_3000), 40, 20 + textPaint.getTextSize() / 2, textPaint);
        canvas.drawText(getResources().getString(R.string.map_range_5000), 40, 20 + rulerHeight + textPaint.getTextSize() / 2, textPaint);
        canvas.drawText(getResources().getString(R.string.map_range_10000), 40, 20 + rulerHeight * 2 + textPaint.getTextSize() / 2, textPaint);
        if (slipping) {
            canvas.drawBitmap(rulerLine, 0, rulerY, null);
        } else {
            canvas.drawBitmap(rulerLine, 0, (index) * rulerHeight + 20, null);
        }
        // Requests another frame from inside onDraw, so the view keeps redrawing while it is
        // attached.
        postInvalidate();
    }

}
