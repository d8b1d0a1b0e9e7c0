/*
 * Contract for a text screen drawn over the game: it is reset, laid out, then given keys until it
 * reports itself dismissed.
 */
package pref;

import javax.microedition.lcdui.Graphics;

//Интерфейс экрана, показываемого поверх игры
public interface Screen {
    public void reset();
    public boolean isDismissed();
    public void layout();
    public boolean onKey(int key);
    public void paint(Graphics g);
}
