package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the PushDownAnim library, which no registry here serves: shrinks each view while it
 * is pressed and sets one click listener on all of them.
 */
public class PushDownAnim {
    private static final float PRESSED_SCALE = 0.95f;
    private final View[] views;

    private PushDownAnim(View[] views) {
        this.views = views;
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        View.OnTouchListener shrinkWhilePressed = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                float scale = action == MotionEvent.ACTION_DOWN ? PRESSED_SCALE
                        : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 1f
                        : view.getScaleX();
                view.setScaleX(scale);
                view.setScaleY(scale);
                return false;
            }
        };
        for (View view : views) {
            view.setOnTouchListener(shrinkWhilePressed);
        }
        return new PushDownAnim(views);
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
