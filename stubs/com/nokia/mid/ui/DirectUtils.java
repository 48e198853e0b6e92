/*
 * Stand-in for the Nokia UI API's DirectUtils, which a Nokia handset has built in and no registry
 * serves. Its DirectGraphics draws on the MIDP 2.0 Graphics it is given: flips through drawRegion,
 * polygons as lines and a fan of triangles. The alpha byte of a colour is dropped, so translucent
 * fills come out opaque.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int transform = Sprite.TRANS_NONE;
                switch (manipulation & (FLIP_HORIZONTAL | FLIP_VERTICAL)) {
                    case FLIP_HORIZONTAL:
                        transform = Sprite.TRANS_MIRROR;
                        break;
                    case FLIP_VERTICAL:
                        transform = Sprite.TRANS_MIRROR_ROT180;
                        break;
                    case FLIP_HORIZONTAL | FLIP_VERTICAL:
                        transform = Sprite.TRANS_ROT180;
                        break;
                }
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }

            public void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int color = graphics.getColor();
                graphics.setColor(argbColor & 0xFFFFFF);
                for (int i = 0; i < nPoints; i++) {
                    int next = (i + 1) % nPoints;
                    graphics.drawLine(xPoints[xOffset + i], yPoints[yOffset + i], xPoints[xOffset + next], yPoints[yOffset + next]);
                }
                graphics.setColor(color);
            }

            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int color = graphics.getColor();
                graphics.setColor(argbColor & 0xFFFFFF);
                for (int i = 1; i + 1 < nPoints; i++) {
                    graphics.fillTriangle(xPoints[xOffset], yPoints[yOffset], xPoints[xOffset + i], yPoints[yOffset + i],
                            xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
                }
                graphics.setColor(color);
            }
        };
    }
}
