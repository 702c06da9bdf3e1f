/*
 * Shows a main line of text above or beside an annotation line, both inflated from a layout into
 * this frame. When built from XML, their sizes and colours come from the AnnotatedText attributes;
 * callers fill in both strings through the two setters.
 */
package net.velnetor.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.velnetor.R;

public class AnnotatedText extends FrameLayout {

    private TextView mMain, mAnnotation;

    /**
     * Built in code, the view gets no attribute pass, so both texts keep whatever sizes and
     * colours the inflated layout defines.
     */
    public AnnotatedText(Context context) {
        super(context);

        initView(context);
    }

    public AnnotatedText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The child views must exist before initAttributes styles them, so inflation runs first.
        initView(context);
        initAttributes(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.annotated_text, this);

        mMain = (TextView) findViewById(R.id.main_text);
        mAnnotation = (TextView) findViewById(R.id.annotation_text);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        Resources res = getResources();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AnnotatedText);

        try {

            // getDimension already returns pixels, converted from whatever unit the attribute or
            // the dimen resource used.
            float mainTextSize = attributes.getDimension(R.styleable.AnnotatedText_mainTextSize,
                    res.getDimension(R.dimen.title_text));
            float annotationSize = attributes.getDimension(R.styleable.AnnotatedText_annotationTextSize,
                    res.getDimension(R.dimen.large_text));
            int mainTextColor = attributes.getColor(R.styleable.AnnotatedText_mainTextColor, Color.BLACK);
            int annotationColor = attributes.getColor(R.styleable.AnnotatedText_annotationTextColor, Color.BLACK);

            // The unit is set to pixels because setTextSize defaults to sp, which would scale the
            // already converted size a second time.
            mMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
            mMain.setTextColor(mainTextColor);

            mAnnotation.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotationSize);
            mAnnotation.setTextColor(annotationColor);

        } finally {
            attributes.recycle();
        }
    }

    public void setMainText(CharSequence text) {
        mMain.setText(text);
    }

    public void setAnnotationText(CharSequence label) {
        mAnnotation.setText(label);
    }
}
