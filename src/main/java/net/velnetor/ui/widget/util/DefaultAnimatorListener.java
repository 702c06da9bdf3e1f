/*
 * Subclasses implement only onAnimationFinished, which runs from onAnimationEnd; Animator also
 * calls onAnimationEnd after a cancel, so it runs for cancelled animations as well.
 */
package net.velnetor.ui.widget.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls onAnimationFinished when an animation ends.
 */
public abstract class DefaultAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationFinished(animation);
    }

    public abstract void onAnimationFinished(Animator animator);
}
