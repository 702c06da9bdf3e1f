/*
 * Takes the theme's multiple-choice indicator, puts it in the relative end compound slot and
 * removes the regular button. The box therefore follows the text in both left-to-right and
 * right-to-left layouts.
 */
package net.velnetor.ui.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose box stands after its text.
 */
public class MirroredCheckBox extends CheckBox {

    public MirroredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, attributes.getDrawable(0), null);
        // The TypedArray must be recycled once the drawable has been read.
        attributes.recycle();
        setButtonDrawable(null);
    }

    public void setToggleListener(ToggleListener listener) {
        // Replaces any OnCheckedChangeListener set before, and passes this box rather than a plain
        // CompoundButton.
        setOnCheckedChangeListener((button, isChecked) -> listener.onToggle(this, isChecked));
    }

    public interface ToggleListener {
        void onToggle(MirroredCheckBox view, boolean isChecked);
    }
}
