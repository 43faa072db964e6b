// Stand-in for the SmileRating widget: a plain row of five buttons, 1 to 5; tapping one picks
// that level and tells the listener.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Builds five equal-width numbered buttons; a tap selects only that button and reports its level
 * and whether that level was already chosen.
 */
public class SmileRating extends LinearLayout {

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private OnRatingSelectedListener ratingListener;
    private int selectedLevel;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int level = 1; level <= 5; level++) {
            final int picked = level;
            Button button = new Button(context);
            button.setText(String.valueOf(level));
            button.setOnClickListener(v -> select(picked));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingListener = listener;
    }

    private void select(int level) {
        boolean reselected = level == selectedLevel;
        selectedLevel = level;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i + 1 == level);
        }
        if (ratingListener != null) {
            ratingListener.onRatingSelected(level, reselected);
        }
    }
}
