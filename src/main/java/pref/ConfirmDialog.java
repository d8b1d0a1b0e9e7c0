/*
 * Yes/No dialog that also shows up to two message lines stored as items 2 and 3 by setTexts. paint
 * centres the lines that are set above two button icons spaced evenly across the frame, and count
 * picks which button carries the marker.
 */
package pref;

import javax.microedition.lcdui.Graphics;

public class ConfirmDialog extends Counter {
    public ConfirmDialog() {
        super(4);
        setItem(0, "Да");
        setItem(1, "Нет");
    }
    
    public void setTexts(String text1, String text2) {
        setItem(2, text1);
        setItem(3, text2);
    }
    
    public void paint(Graphics g) {
        Game.drawFrame(g, x, y, width, height);
        // The search starts at index 3 and drops trailing null lines. It always stops because item
        // 1 is set in the constructor, so realLines ends between 0 and 2.
        int realLines = items.length - 2;
        while (true) {
            if (items[realLines + 1] == null)
                realLines--;
            else
                break;
        }
        int iw = icon.getWidth();
        int ih = icon.getHeight();
        
        int ysize = height - 10 - ih;
        // Centres the 14-pixel text lines vertically in the space left above the icons.
        int firsty = y + 5 + (ysize - realLines * 14) / 2;
        for (int i = 0; i < realLines; ++i) {
            TextDraw.drawText(g, (String)items[2 + i], x + width / 2, firsty, 
                        Graphics.HCENTER, 0);
            firsty += 14;
        }        
        // Splits the width into three equal gaps. For example, width 120 and icon width 30 give
        // gaps of 20 at x+20, x+70 and the right edge.
        int xsize = (width - 2 * iw) / 3;
        firsty = y + height - 5 - ih / 2;
        g.drawImage(icon, x + xsize, firsty, Graphics.LEFT | Graphics.VCENTER);
        g.drawImage(icon, x + width - xsize - icon.getWidth(), firsty,
                        Graphics.LEFT | Graphics.VCENTER);
        TextDraw.drawLabel(g, (String)items[0], x + xsize + iw / 2, firsty - 2, 
                        Graphics.HCENTER, 1);
        TextDraw.drawLabel(g, (String)items[1], x + width - xsize - iw / 2, firsty - 2,
                        Graphics.HCENTER, 1);
        if (count == 0) {
            g.drawImage(Game.marker, x + xsize + iw - 5, firsty + 3, 
                            Graphics.LEFT | Graphics.TOP);
            return;
        }
        g.drawImage(Game.marker, x + width - xsize - 5, firsty + 3, 
                        Graphics.LEFT | Graphics.TOP);
    }
}
