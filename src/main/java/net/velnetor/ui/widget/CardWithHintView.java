/*
 * Card that lays a hint view over its content and switches between the two on a tap or a call to
 * toggle. A gesture detector turns touches into single taps, and each tap reveals the hint from
 * the tap point or hides it back into that point; toggle does the same from the centre. From
 * Lollipop on this is a circular reveal, and on older versions an alpha fade.
 */
package net.velnetor.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CardWithHintView extends CardView {

    private static final long REVEAL_DURATION_MILLIS = 500;

    private View mHint;

    private GestureDetector mGestureDetector;

    public CardWithHintView(Context context) {
        super(context);

        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public CardWithHintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation ends, and index 1 is taken as the hint, so the layout
        // must declare the content first and the hint second.
        mHint = this.getChildAt(1);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every touch goes to the detector. Because onDown returns true, the down event is claimed
        // and the rest of the gesture keeps arriving here, which lets onSingleTapUp fire.
        return mGestureDetector.onTouchEvent(event);
    }

    public void toggle() {
        if (mHint.getVisibility() == View.VISIBLE)
            showContent(getWidth() / 2, getHeight() / 2);
        else
            showHint(getWidth() / 2, getHeight() / 2);
    }

    private void showHint(int x, int y) {
        mHint.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int radius = calcRadius();

            Animator animation = ViewAnimationUtils.createCircularReveal(mHint, x, y, 0, radius);
            animation.setDuration(REVEAL_DURATION_MILLIS).start();
        } else {
            mHint.setAlpha(0.0f);
            // Clearing the listener drops the one a previous hide left on the view's shared
            // animator; otherwise it would set the hint GONE as soon as this fade-in ends.
            mHint.animate()
                    .alpha(1.0f)
                    .setListener(null);
        }
    }

    private void showContent(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int radius = calcRadius();

            Animator animation = ViewAnimationUtils.createCircularReveal(mHint, x, y, radius, 0);

            animation.setDuration(REVEAL_DURATION_MILLIS);
            animation.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The hint is hidden only after the shrinking circle finishes; making it GONE
                    // at the start would cut the animation off.
                    mHint.setVisibility(View.GONE);
                }
            });
            animation.start();
        } else {
            mHint.setAlpha(1.0f);
            mHint.animate()
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mHint.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private int calcRadius() {
        int width = getWidth(), height = getHeight();

        // This is the full diagonal, so a circle centred anywhere inside the card covers all of
        // it; a 300 by 400 card gives 500.
        return (int) Math.sqrt((width * width) + (height * height));
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mHint.getVisibility() == View.VISIBLE)
                showContent((int) e.getX(), (int) e.getY());
            else
                showHint((int) e.getX(), (int) e.getY());

            return true;
        }
    }
}
