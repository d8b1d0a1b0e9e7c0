// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a plain MIDP
// Canvas that switches itself to full-screen mode, as the phone's own class does.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
