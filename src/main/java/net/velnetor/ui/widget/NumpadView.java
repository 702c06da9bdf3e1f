/*
 * Shows ten digit buttons on a circle and turns one drag gesture into a digit choice. While the
 * finger moves, buttons grow as it nears them. On release, the digit closest to the finger is
 * emitted through input(); null is emitted instead when no digit is close enough or the gesture is
 * cancelled. Layout, scaling and selection each iterate over every child, and each child's tag
 * carries its digit.
 */
package net.velnetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.velnetor.R;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class NumpadView extends FrameLayout {

    private static final long SCALE_RESET_DURATION_MILLIS = 150;

    /**
     * Has no initial value; it emits one digit from 0 to 9, or null, per finished gesture, and new
     * subscribers receive the latest emission.
     */
    private final BehaviorSubject<Integer> input = BehaviorSubject.create();

    public NumpadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        setClipToPadding(false);

        // Each inflate appends one digit view, so child i is the i-th inflated and gets text and
        // tag i below.
        for (int i = 0; i < 10; i++) {
            inflate(context, R.layout.view_numpad_digit, this);
        }

        for (int i = 0; i < 10; i++) {
            TextView digitView = (TextView) getChildAt(i);
            digitView.setText(String.valueOf(i));
            // The Integer tag, not the displayed text, is what onTouchEvent emits.
            digitView.setTag(i);
        }
    }

    // Places the digit views evenly on a circle around the center
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Half the larger padded side, e.g. 600 by 600 with no padding gives 300.
        int radius = Math.max(availableWidth(), availableHeight()) / 2;
        int childrenCount = getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            View childView = getChildAt(i);
            int minDimen = Math.min(childView.getMeasuredWidth(), childView.getMeasuredHeight());
            // For n children the angle starts at 180 for i = 0 and drops by 360/n per child. With
            // sin for x and cos for y, 180 puts digit 0 at the top and 0 puts digit 5 at the
            // bottom, so the digits run clockwise.
            float angle = 360f * (childrenCount - i) / childrenCount - 180f;
            // Subtracting the child's smaller side pulls each center inward; radius 300 and an 80
            // px child put the center 220 px from the middle.
            double x = getWidth() / 2d + (radius - minDimen) * Math.sin(Math.toRadians(angle));
            double y = getHeight() / 2d + (radius - minDimen) * Math.cos(Math.toRadians(angle));

            childView.layout(
                    (int) x - childView.getMeasuredWidth() / 2,
                    (int) y - childView.getMeasuredHeight() / 2,
                    (int) x + childView.getMeasuredWidth() / 2,
                    (int) y + childView.getMeasuredHeight() / 2
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN needs no action, but returning true for it keeps the rest of the gesture coming
        // here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateScale(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                View nearestView = findNearestView(event.getX(), event.getY());

                if (nearestView == null) {
                    // A release too far from every digit emits null instead of a digit.
                    input.onNext(null);
                } else {
                    input.onNext((Integer) nearestView.getTag());
                }

                resetScale();
                break;

            case MotionEvent.ACTION_CANCEL:
                input.onNext(null);
                resetScale();
                break;
        }

        return true;
    }

    private void resetScale() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(SCALE_RESET_DURATION_MILLIS);
        }
    }

    private void updateScale(float x, float y) {
        int radius = Math.max(availableWidth(), availableHeight()) / 2;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            float distance = distanceTo(x, y, view);
            // Scale grows linearly as the finger nears a child: distance 0 gives 2x, half the
            // radius gives 1.5x, and the radius or beyond stays at 1x.
            float scaleModifier = Math.max(((radius - distance) / radius), 0);

            view.setScaleX(1 + scaleModifier);
            view.setScaleY(1 + scaleModifier);
        }
    }

    private View findNearestView(float x, float y) {
        View nearestView = null;
        int radius = Math.max(availableWidth(), availableHeight()) / 2;
        float minDistance = Float.MAX_VALUE;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            float distance = distanceTo(x, y, view);

            if (distance < minDistance) {
                minDistance = distance;
                nearestView = view;
            }
        }

        // Integer division sets the cutoff; radius 300 allows up to 100 px from the nearest
        // center.
        if (minDistance > radius / 3) {
            nearestView = null;
        }

        return nearestView;
    }

    private float distanceTo(float x, float y, View view) {
        // Uses layout bounds, which scaling does not change, so enlarged buttons do not shift
        // their measured distance.
        float childCenterX = view.getLeft() + view.getWidth() / 2f;
        float childCenterY = view.getTop() + view.getHeight() / 2f;

        return (float) Math.sqrt((childCenterX - x) * (childCenterX - x) + (childCenterY - y) * (childCenterY - y));
    }

    private int availableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int availableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public Observable<Integer> input() {
        return input;
    }

}
