// Stand-in for AChartEngine's org.achartengine.model.SeriesSelection, written from the app's
// calls: the x value and the value of the bar picked by a touch.
package org.achartengine.model;

public class SeriesSelection {
    private final double xValue;
    private final double value;

    public SeriesSelection(double xValue, double value) {
        this.xValue = xValue;
        this.value = value;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
