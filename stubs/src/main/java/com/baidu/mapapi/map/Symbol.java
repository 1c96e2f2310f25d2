// Stand-in for the Baidu Map SDK v2 class Symbol, written from the app's calls: the style of a Graphic.
package com.baidu.mapapi.map;

public class Symbol {
    private Color lineColor;
    private int lineWidth;

    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }

    public void setLineSymbol(Color color, int width) {
        lineColor = color;
        lineWidth = width;
    }
}
