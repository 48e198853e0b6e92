/*
 * Stand-in for the Nokia UI API's DirectGraphics, which a Nokia handset has built in and no
 * registry serves: only the members the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;

    /**
     * manipulation is FLIP_HORIZONTAL, FLIP_VERTICAL, both or 0.
     */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);

    /**
     * Outlines the polygon of nPoints points, read from xOffset and yOffset on, in an ARGB colour.
     */
    void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
