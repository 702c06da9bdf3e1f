// Stand-in for the Wear support library's DelayedConfirmationView (not served): an image view that, once started,
// counts down its total time and calls onTimerFinished; a tap while it counts calls onTimerSelected instead.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DelayedConfirmationView extends ImageView {

    private long totalTimeMs;
    private DelayedConfirmationListener listener;
    private boolean counting;
    private final Runnable finish = () -> {
        counting = false;
        if (listener != null) {
            listener.onTimerFinished(this);
        }
    };

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void start() {
        counting = true;
        removeCallbacks(finish);
        postDelayed(finish, totalTimeMs);
    }

    @Override
    public boolean performClick() {
        if (counting) {
            counting = false;
            removeCallbacks(finish);
            if (listener != null) {
                listener.onTimerSelected(this);
            }
        }
        return super.performClick();
    }

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }
}
