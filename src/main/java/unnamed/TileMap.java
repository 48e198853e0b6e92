/*
 * Static tile-map renderer that loads one map layer and its tile sheet and keeps a wrapping
 * offscreen buffer 32 pixels larger than the view in each direction. It copies the visible part of
 * that buffer to the screen. load sizes the buffers from the view size, sets dirty and reads the
 * map. drawMap then draws the whole visible tile range once, and afterwards only the columns or
 * rows that scrolled into view, and copies the buffer out in up to four pieces. All state is
 * static, so one map is active at a time, and drawMap relies on the buffers that load creates.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    public static int tilesPerRow;
    /**
     * Per-layer tile numbers in row-major order; only layer 0 is loaded and drawn, and a negative
     * number leaves a black cell.
     */
    public static short[][] tileIndices;
    public static DirectGraphics directGraphics;
    /**
     * firstCol to lastCol and firstRow to lastRow are the tile ranges already drawn into
     * mapBuffer.
     */
    public static int firstCol;
    public static boolean dirty;
    public static int lastRow;
    /**
     * A 16x16 scratch image that a flipped tile is copied into before it is drawn transformed.
     */
    public static Image tileBuffer;
    public static int lastCol;
    public static int firstRow;
    public static int[] layerWidths;
    public static byte tileHeight;
    public static Image backBuffer;
    public static byte[][] tileFlags;
    public static int viewWidth;
    /**
     * Visible width in pixels, set from load's width; scrollY is the visible height.
     */
    public static int scrollX;
    public static int viewHeight;
    public static byte[] layerFlags;
    public static int[] layerHeights;
    public static int scrollY;
    public static Graphics tileGraphics;
    public static Image tileSheet;
    public static byte tileWidth;
    public static Graphics mapGraphics;
    public static Image mapBuffer;

    static {
        TileMap.tileHeight = 16;
        TileMap.tileWidth = 16;
        TileMap.layerFlags = new byte[4];
        TileMap.tileIndices = new short[8][];
        TileMap.tileFlags = new byte[8][];
        TileMap.layerWidths = new int[8];
        TileMap.layerHeights = new int[8];
        TileMap.tileSheet = null;
        TileMap.viewWidth = 208;
        TileMap.viewHeight = 240;
        TileMap.scrollX = 0;
        TileMap.scrollY = 0;
        TileMap.mapBuffer = null;
        TileMap.backBuffer = null;
    }

    public TileMap() {
        super();
    }

    /**
     * x and y are the map pixel coordinates of the view's top-left corner.
     */
    public static void drawMap(Graphics graphics, int x, int y) {
        try {
        int fCol = x / TileMap.tileWidth;
        // One extra column covers a partly visible tile: with 16-pixel tiles, scrollX 176 and x 40
        // this gives columns 2 to 14, thirteen tiles or 208 pixels, which fits the 208-pixel
        // buffer. At the map's right and bottom edges the range stops at its last tile.
        int lCol = Math.min(fCol + TileMap.scrollX / TileMap.tileWidth + 1, TileMap.layerWidths[0] - 1);
        int fRow = y / TileMap.tileHeight;
        int lRow = Math.min(fRow + TileMap.scrollY / TileMap.tileHeight + 1, TileMap.layerHeights[0] - 1);
        if(TileMap.dirty) {
            TileMap.dirty = false;
            TileMap.drawTileRange(TileMap.mapGraphics, fCol, fRow, lCol, lRow);
            TileMap.firstCol = fCol;
            TileMap.lastCol = lCol;
            TileMap.firstRow = fRow;
            TileMap.lastRow = lRow;
        }

        int from = 0;
        int to = 0;
        // Only columns that scrolled in are drawn: moving from columns 2-14 to 3-15 draws column
        // 15 (lastCol + 1 to lCol), and moving to 1-13 draws column 1 (fCol to firstCol - 1).
        if(TileMap.firstCol != fCol) {
            if(TileMap.firstCol < fCol) {
                from = TileMap.lastCol + 1;
                to = lCol;
            }
            else {
                from = fCol;
                to = Math.min(TileMap.firstCol - 1, lCol);
            }

            TileMap.drawTileRange(TileMap.mapGraphics, from, fRow, to, lRow);
            TileMap.firstCol = fCol;
            TileMap.lastCol = lCol;
        }

        // Rows are handled after columns and span the new column range, so after a diagonal move
        // the new corner is covered.
        if(TileMap.firstRow != fRow) {
            if(TileMap.firstRow < fRow) {
                from = TileMap.lastRow + 1;
                to = lRow;
            }
            else {
                from = fRow;
                to = Math.min(TileMap.firstRow - 1, lRow);
            }

            TileMap.drawTileRange(TileMap.mapGraphics, fCol, from, lCol, to);
            TileMap.firstRow = fRow;
            TileMap.lastRow = lRow;
        }

        // The map buffer wraps around, so the view may need up to four pieces.
        int startX = x % TileMap.viewWidth;
        int startY = y % TileMap.viewHeight;
        // Example: viewWidth 208, scrollX 176 and x 40 give startX 40 and endX 8, so buffer
        // columns 40 to 207 go to screen 0 to 167 and columns 0 to 7 go to screen 168 to 175.
        int endX = (x + TileMap.scrollX) % TileMap.viewWidth;
        int endY = (y + TileMap.scrollY) % TileMap.viewHeight;
        if(endX > startX) {
            if(endY > startY) {
                TileMap.drawSegment(graphics, startX, startY, TileMap.scrollX, TileMap.scrollY, 0, 0);
            }
            else {
                TileMap.drawSegment(graphics, startX, startY, TileMap.scrollX, TileMap.scrollY - endY, 0, 0);
                TileMap.drawSegment(graphics, startX, 0, TileMap.scrollX, endY, 0, TileMap.scrollY - endY);
            }
        }
        else if(endY > startY) {
            TileMap.drawSegment(graphics, startX, startY, TileMap.scrollX - endX, TileMap.scrollY, 0, 0);
            TileMap.drawSegment(graphics, 0, startY, endX, TileMap.scrollY, TileMap.scrollX - endX, 0);
        }
        else {
            TileMap.drawSegment(graphics, startX, startY, TileMap.scrollX - endX, TileMap.scrollY - endY, 0, 0);
            TileMap.drawSegment(graphics, startX, 0, TileMap.scrollX - endX, endY, 0, TileMap.scrollY - endY);
            TileMap.drawSegment(graphics, 0, startY, endX, TileMap.scrollY - endY, TileMap.scrollX - endX, 0);
            TileMap.drawSegment(graphics, 0, 0, endX, endY, TileMap.scrollX - endX, TileMap.scrollY - endY);
        }
        }catch(Exception e) {
            System.out.println("Drawmap "+e);
        }
    }

    /**
     * Draws the tiles of layer 0 in the given column and row ranges into the wrapping buffer. Each
     * cell starts at its pixel position modulo the buffer size, moves one tile per column or row
     * and wraps to 0 at the edge. Each cell is clipped before the whole sheet is drawn offset, so
     * only that tile shows.
     */
    private static void drawTileRange(Graphics graphics, int fromCol, int fromRow, int toCol, int toRow) {
        int transform;
        int layer = 0;
        int drawY = fromRow * TileMap.tileHeight % TileMap.viewHeight;
        int row = fromRow;
        while(row <= toRow) {
            int drawX = fromCol * TileMap.tileWidth % TileMap.viewWidth;
            int col = fromCol;
            while(col <= toCol) {
                int tile = TileMap.tileIndices[layer][row * TileMap.layerWidths[layer] + col];
                graphics.setClip(drawX, drawY, TileMap.tileWidth, TileMap.tileHeight);
                if(tile >= 0) {
                    int flags = TileMap.tileFlags[layer][row * TileMap.layerWidths[layer] + col];
                    // Tiles are numbered row by row in the sheet: tile 13 with 8 per row comes
                    // from srcX 80, srcY 16.
                    int srcY = tile / TileMap.tilesPerRow * TileMap.tileHeight;
                    int srcX = tile % TileMap.tilesPerRow * TileMap.tileWidth;
                    // A zero high nibble draws straight from the sheet. Otherwise the tile is
                    // copied into tileBuffer and drawn with the flip through directGraphics, which
                    // wraps mapGraphics.
                    if((flags & 240) == 0) {
                        graphics.drawImage(TileMap.tileSheet, drawX - srcX, drawY - srcY, 20);
                    }
                    else {
                        TileMap.tileGraphics.drawImage(TileMap.tileSheet, -srcX, -srcY, 20);
                        transform = 0;
                        switch(flags & 240) {
                            // Any other high-nibble value draws untransformed.
                            case 16: {
                                transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL;
                                break;
                            }
                            case 32: {
                                transform = DirectGraphics.FLIP_VERTICAL;
                                break;
                            }
                            case 64: {
                                transform = DirectGraphics.FLIP_HORIZONTAL;
                            }
                        }

                        TileMap.directGraphics.drawImage(TileMap.tileBuffer, drawX, drawY, 20, transform);
                    }
                }
                else {
                    graphics.setColor(0);
                    graphics.fillRect(drawX, drawY, TileMap.tileWidth, TileMap.tileHeight);
                }

                drawX += TileMap.tileWidth;
                if(drawX >= TileMap.viewWidth) {
                    drawX -= TileMap.viewWidth;
                }

                ++col;
            }

            drawY += TileMap.tileHeight;
            if(drawY >= TileMap.viewHeight) {
                drawY -= TileMap.viewHeight;
            }

            ++row;
        }
    }

    /**
     * Copies the width by height part of mapBuffer at (srcX, srcY) to (destX, destY) by clipping
     * to the target and offsetting the whole buffer; the clip stays set afterwards.
     */
    private static void drawSegment(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) {
        graphics.setClip(destX, destY, width, height);
        graphics.drawImage(TileMap.mapBuffer, destX - srcX, destY - srcY, 20);
    }

    /**
     * Empties all layer arrays and images, builds a 16x16 scratch tile and two buffers of (width +
     * 32) by (height + 32), then reads the map; width 176 and height 208 give 208x240 buffers.
     */
    public static void load(String mapPath, String imagePath, int width, int height) {
        TileMap.layerFlags = null;
        TileMap.tileIndices = null;
        TileMap.tileFlags = null;
        TileMap.layerWidths = null;
        TileMap.layerHeights = null;
        TileMap.layerFlags = new byte[4];
        TileMap.tileIndices = new short[8][];
        TileMap.tileFlags = new byte[8][];
        TileMap.layerWidths = new int[8];
        TileMap.layerHeights = new int[8];
        TileMap.tileBuffer = null;
        TileMap.mapBuffer = null;
        TileMap.tileSheet = null;
        TileMap.backBuffer = null;
        TileMap.dirty = true;
        TileMap.tileBuffer = Image.createImage(16, 16);
        TileMap.tileGraphics = TileMap.tileBuffer.getGraphics();
        TileMap.scrollX = width;
        TileMap.scrollY = height;
        TileMap.viewWidth = TileMap.scrollX + 32;
        TileMap.viewHeight = TileMap.scrollY + 32;
        TileMap.mapBuffer = Image.createImage(TileMap.viewWidth, TileMap.viewHeight);
        TileMap.backBuffer = Image.createImage(TileMap.viewWidth, TileMap.viewHeight);
        TileMap.mapGraphics = TileMap.mapBuffer.getGraphics();
        TileMap.directGraphics = DirectUtils.getDirectGraphics(TileMap.mapGraphics);
        TileMap.loadTiles(mapPath, imagePath);
        System.out.println("testeeeeeeeeeeeee");
    }

    /**
     * Reads one layer in this order: one skipped byte, height and width as shorts, tile height and
     * width as bytes, then height times width tile indices as shorts and the same count of flag
     * bytes. Returns 1 on success and 0 on any exception. An IOException from the image load is
     * ignored, leaving tileSheet null and tilesPerRow unchanged.
     */
    private static int loadTiles(String mapPath, String imagePath) {
        try {
            // getClass() here is String's class, so a name without a leading slash resolves under
            // java/lang; a missing resource gives a null stream and the first read throws.
            DataInputStream stream = new DataInputStream(mapPath.getClass().getResourceAsStream(mapPath));
            stream.readByte();
            TileMap.layerHeights[0] = stream.readShort();
            TileMap.layerWidths[0] = stream.readShort();
            TileMap.tileHeight = stream.readByte();
            TileMap.tileWidth = stream.readByte();
            int count = TileMap.layerHeights[0] * TileMap.layerWidths[0];
            TileMap.tileIndices[0] = new short[count];
            TileMap.tileFlags[0] = new byte[count];
            int index = 0;
            while(index < count) {
                TileMap.tileIndices[0][index] = stream.readShort();
                ++index;
            }

            stream.readFully(TileMap.tileFlags[0]);
            try {
                TileMap.tileSheet = Image.createImage(imagePath);
                TileMap.tilesPerRow = TileMap.tileSheet.getWidth() / TileMap.tileWidth;
            }
            catch(IOException e) {
            }

            stream.close();
            return 1;
            }catch(Exception e){
                System.out.println("loadTiles " + e);
            }
        return 0;
    }
}
