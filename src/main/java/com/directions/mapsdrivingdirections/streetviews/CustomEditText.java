/*
 * Checks the finger-up of each touch, and when it lands over a compound drawable calls the
 * listener with that side instead of passing the event to the EditText. With no listener set, or
 * with a touch outside the drawables, the normal text handling runs.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports a tap on one of its compound drawables to a DrawableClickListener.
 */
public class CustomEditText extends AppCompatEditText {
    /**
     * This is null until setDrawableClickListener is called, and while it is null onTouchEvent
     * never tests the drawables.
     */
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, so the down and move events of the same gesture still reach
        // the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            DrawableClickListener.DrawablePosition position = touchedDrawable(event.getX(), event.getY());
            if (position != null) {
                clickListener.onClick(position);
                // Returning true consumes the up event, so the default text handling does not run
                // for it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The side whose drawable lies under (x, y), or null.
     */
    private DrawableClickListener.DrawablePosition touchedDrawable(float x, float y) {
        // left, top, right, bottom
        Drawable[] drawables = getCompoundDrawables();
        // Sides are tested in the order left, right, top, bottom, and a touch in a corner covered
        // by two zones goes to the first match. The left test ignores y: with paddingLeft 16 and a
        // left drawable 48 px wide, every x up to 64 counts as LEFT.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        // For example, a width of 500, paddingRight 16 and a drawable 48 px wide make every x from
        // 436 count as RIGHT.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        // The top and bottom tests use only y, so they run only when the left and right tests have
        // not matched.
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
