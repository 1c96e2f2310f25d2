// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer, written from the
// app's calls: the colour of one series and the gap between a bar and its value text.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private float chartValuesSpacing = 5;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }
}
