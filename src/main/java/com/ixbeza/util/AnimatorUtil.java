/*
 * The two angles are fixed per instance and only the duration can change. Each Rotate call starts
 * a new ObjectAnimator on the view's rotation property, lasting 300 ms unless set otherwise.
 */
package com.ixbeza.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns views from one rotation angle to another, in degrees.
 */
public class AnimatorUtil {
    private final int fromDegree;
    private final int toDegree;
    private int duration = 300;

    public AnimatorUtil(int fromDegree, int toDegree) {
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void Rotate(View view) {
        Rotate(view, duration);
    }

    /**
     * A null view is skipped, as callers pass the results of findViewById.
     */
    public void Rotate(View view, int duration) {
        if (view == null) {
            return;
        }
        // Always starts from fromDegree, so a view already turned to another angle jumps there
        // before it animates.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegree, toDegree);
        animator.setDuration(duration);
        animator.start();
    }
}
