// Stand-in for AChartEngine's org.achartengine.chart.PointStyle, written from the app's calls
// (the app only builds an array of it; bar charts draw no points).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
