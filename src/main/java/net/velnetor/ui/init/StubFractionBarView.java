/*
 * Preview card that inflates a fraction bar and fills it with fixed values, 7 on the left and 3 on
 * the right, instead of real data.
 */
package net.velnetor.ui.init;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import net.velnetor.R;
import net.velnetor.ui.widget.FractionBarView;

public class StubFractionBarView extends CardView {

    public StubFractionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_stub_fraction_bar_view, this);
        FractionBarView fractionView = (FractionBarView) findViewById(R.id.fractionView);
        fractionView.setLeftValue(7);
        fractionView.setRightValue(3);
    }
}
