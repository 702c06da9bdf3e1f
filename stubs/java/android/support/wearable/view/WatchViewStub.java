// Stand-in for the Wear support library's WatchViewStub (not served): once attached it inflates its round or its
// rect layout, as the screen is, and then calls its listener.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    private final int rectLayout;
    private final int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = attributes.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = attributes.getResourceId(R.styleable.WatchViewStub_roundLayout, rectLayout);
        attributes.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            // This stub chooses the layout once, on attach, from the configuration's
            // isScreenRound; the Wear library's WatchViewStub decides from the window insets'
            // isRound instead.
            inflate(getContext(), getResources().getConfiguration().isScreenRound() ? roundLayout : rectLayout, this);
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
