/*
 * Stand-in for the Nokia UI API's FullCanvas, which a Nokia handset has built in and no registry
 * serves: a Canvas that covers the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        super();
        this.setFullScreenMode(true);
    }
}
