/*
 * A horizontal menu row with an icon and a text, inflated from a layout into this LinearLayout.
 * When built from XML, the text and icon come from attributes; either can be replaced later
 * through the setters.
 */
package net.velnetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.velnetor.R;

public class SideMenuItem extends LinearLayout {

    private TextView textView;
    private ImageView iconView;

    public SideMenuItem(Context context) {
        super(context);

        initView(context);
    }

    public SideMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first because initAttributes writes into the child views it looks
        // up.
        initView(context);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SideMenuItem);

        try {

            // A missing attribute yields null, leaving the text empty and no icon.
            String text = attributes.getString(R.styleable.SideMenuItem_menuText);
            Drawable icon = attributes.getDrawable(R.styleable.SideMenuItem_menuIcon);

            textView.setText(text);
            iconView.setImageDrawable(icon);

        } finally {
            attributes.recycle();
        }
    }

    private void initView(Context context) {
        // Children line up in one row, vertically centred and packed to the left, and any padding
        // given in XML or a style is reset to zero.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setPadding(0, 0, 0, 0);

        // The static View.inflate, with this as the root, attaches the layout's views as children
        // of this row.
        inflate(context, R.layout.side_menu_item, this);

        textView = (TextView) findViewById(R.id.drawer_text);
        iconView = (ImageView) findViewById(R.id.drawer_icon);
    }

    public void setText(CharSequence text) {
        textView.setText(text);

        invalidate();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);

        invalidate();
    }
}
