/*
 * A compound view that shows a bar comparing two values, with each value formatted and labelled
 * with the user's chosen currency. Every constructor runs initView, which injects fields, inflates
 * the layout into this frame and finds the child views. The two setters update both the bar and
 * their text, sharing one NumberFormat.
 */
package net.velnetor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.inject.Inject;

import java.text.NumberFormat;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.ui.widget.AnnotatedText;
import net.velnetor.ui.widget.FractionBarView;

import roboguice.RoboGuice;

public class FractionView extends FrameLayout {

    /**
     * Default-locale formatter shared by both setters; each setter sets its own maximum fraction
     * digits before formatting, so the other setter's setting never carries over.
     */
    private final NumberFormat numberFormat = NumberFormat.getInstance();

    private FractionBarView bar;
    private AnnotatedText sum;
    private AnnotatedText prediction;

    @Inject
    private SharedPreferences sharedPreferences;

    public FractionView(Context context) {
        super(context);
        initView();
    }

    public FractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Must run before the currency lookup below, since sharedPreferences is only set by
        // injection.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        inflate(getContext(), R.layout.fraction_view, this);
        sum = (AnnotatedText) findViewById(R.id.total_sum);
        // The currency is read once at construction, so a later preference change shows only in
        // newly built views.
        sum.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
        prediction = (AnnotatedText) findViewById(R.id.estimate_prediction);
        prediction.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
        bar = (FractionBarView) findViewById(R.id.bar);
    }

    public void setLeftValue(double leftValue) {
        bar.setLeftValue(leftValue);
        numberFormat.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
        sum.setMainText(numberFormat.format(leftValue));
    }

    public void setRightValue(double rightValue) {
        bar.setRightValue(rightValue);
        // The prediction is shown without decimals; for example, 1234.56 becomes "1,235" in an
        // English locale.
        numberFormat.setMaximumFractionDigits(0);
        prediction.setMainText(numberFormat.format(rightValue));
    }
}
