package com.libizo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the CustomEditText library, which no registry here serves: an EditText framed by a
 * border whose colour setBorderColor changes.
 */
public class CustomEditText extends EditText {
    private static final int BORDER_WIDTH = 3;
    private final GradientDrawable border = new GradientDrawable();

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setColor(Color.WHITE);
        setBorderColor(Color.GRAY);
        setBackground(border);
    }

    public void setBorderColor(int color) {
        border.setStroke(BORDER_WIDTH, color);
        invalidate();
    }
}
