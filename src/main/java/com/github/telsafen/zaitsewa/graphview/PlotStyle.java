package com.github.telsafen.zaitsewa.graphview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * How one plot is drawn: its line, the fill under the line and the drawable on each point.
 */
public class PlotStyle {

    int lineColor = Color.TRANSPARENT;
    int fillColor = Color.TRANSPARENT;
    boolean fillEnabled = true;
    Drawable pointDrawable;

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setPointDrawable(Drawable pointDrawable) {
        this.pointDrawable = pointDrawable;
    }

    public void fillEnable(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }
}
