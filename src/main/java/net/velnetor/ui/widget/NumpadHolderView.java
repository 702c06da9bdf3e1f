/*
 * Hosts an input view and a NumpadView and routes touches itself. A press on the input view
 * reveals the numpad with a circular animation and hands it the same gesture, and from then on the
 * numpad gets every touch. Otherwise events are forwarded by hand to the other children.
 * numpadDisplayed is the switch read by both touch dispatch and drawing, observableNumpadVisible
 * reports its changes, and hideKeyboard is the public way to close the numpad.
 */
package net.velnetor.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import net.velnetor.R;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class NumpadHolderView extends RelativeLayout {

    /**
     * Reused for every hit-rectangle check so touch handling allocates no Rect.
     */
    private final Rect auxRect = new Rect();

    private NumpadView numpadView;
    private View inputView;
    /**
     * Child that consumed the current gesture's DOWN; cleared on the next DOWN.
     */
    private View touchTarget;

    private boolean numpadDisplayed = false;

    /**
     * Created with false, so a new subscriber learns at once that the numpad starts hidden.
     */
    private BehaviorSubject<Boolean> observableNumpadVisible = BehaviorSubject.create(false);

    public NumpadHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inputView = findViewById(R.id.input);
        numpadView = (NumpadView) findViewById(R.id.keyboard);

        numpadView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // An empty outline gives the numpad no outline-based shadow.
                outline.setEmpty();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While shown, the numpad takes every event, including ones outside its own bounds.
        if (numpadDisplayed) {
            return dispatchTouchToNumpad(event);
        } else {
            inputView.getHitRect(auxRect);

            // Only a DOWN inside the input view's hit rectangle opens the numpad; the touch point
            // and the hit rectangle are both in this view's coordinates. The same DOWN then goes
            // to the numpad so it owns the rest of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN && auxRect.contains((int) event.getX(), (int) event.getY())) {
                showKeyboard((int) event.getX(), (int) event.getY());
                return dispatchTouchToNumpad(event);
            } else {
                return dispatchTouchWithoutNumpad(event);
            }
        }
    }

    // Forwards the event to the first non-numpad child under the touch point that consumes it.
    // The child that consumed the DOWN gets the rest of the gesture wherever it goes.
    private boolean dispatchTouchWithoutNumpad(MotionEvent event) {
        int count = getChildCount();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == numpadView || (touchTarget != null && child != touchTarget)) {
                continue;
            }
            child.getHitRect(auxRect);
            if (child == touchTarget || auxRect.contains(x, y)) {
                MotionEvent translatedEvent = MotionEvent.obtain(event);

                try {
                    translatedEvent.offsetLocation(-child.getLeft(), -child.getTop());
                    if (child.dispatchTouchEvent(translatedEvent)) {
                        touchTarget = child;
                        return true;
                    }
                } finally {
                    translatedEvent.recycle();
                }
            }
        }

        return false;
    }

    private boolean dispatchTouchToNumpad(MotionEvent event) {
        MotionEvent translatedEvent = MotionEvent.obtain(event);
        try {
            // Shifts the copy from this view's coordinates into the numpad's; for example, a touch
            // at (250, 400) with the numpad at left 50, top 100 arrives as (200, 300), and the
            // caller's event stays unchanged.
            translatedEvent.offsetLocation(-numpadView.getLeft(), -numpadView.getTop());
            return numpadView.dispatchTouchEvent(translatedEvent);
        } finally {
            translatedEvent.recycle();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The hidden numpad is still laid out but not drawn, so its size is known when the reveal
        // starts.
        if (child == numpadView && !numpadDisplayed) {
            return false;
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    private void showKeyboard(final int centerX, final int centerY) {
        // Before layout the sizes are zero, so the call is retried via post.
        if (!isLaidOut()) {
            post(() -> showKeyboard(centerX, centerY));
        } else {
            // Set before the animation starts, so the DOWN being dispatched and all later events
            // already route to the numpad.
            numpadDisplayed = true;

            observableNumpadVisible.onNext(true);

            int numpadWidth = numpadView.getWidth();
            int numpadHeight = numpadView.getHeight();
            // The end radius is the numpad's diagonal, e.g. 300 by 400 gives 500, which reaches
            // every corner from any point inside the view.
            ViewAnimationUtils.createCircularReveal(numpadView, centerX, centerY, 0, (float) Math.sqrt(numpadWidth * numpadWidth + numpadHeight * numpadHeight)).start();

            invalidate();
        }
    }

    public void hideKeyboard() {
        if (!isLaidOut()) {
            post(this::hideKeyboard);
        } else {
            int numpadWidth = numpadView.getWidth();
            int numpadHeight = numpadView.getHeight();
            // Shrinks from the diagonal down to 0 around the numpad's center.
            Animator revealAnim = ViewAnimationUtils.createCircularReveal(numpadView, numpadWidth / 2, numpadHeight / 2, (float) Math.sqrt(numpadWidth * numpadWidth + numpadHeight * numpadHeight), 0);
            revealAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Cleared only when the animation ends, so the numpad keeps drawing and keeps
                    // receiving touches while it shrinks.
                    numpadDisplayed = false;
                    observableNumpadVisible.onNext(false);
                    invalidate();
                }
            });
            revealAnim.start();
        }
    }

    public Observable<Boolean> numpadVisible() {
        return observableNumpadVisible;
    }

}
