package pref;

import javax.microedition.lcdui.Graphics;

//Пункт меню
public class MenuItem {
    String text;
    //Недоступный пункт не показывается
    boolean enabled = true;

    public MenuItem(String text) {
        this.text = text;
    }

    public boolean isVisible() {
        return enabled;
    }

    //Надпись по центру cx
    public void draw(Graphics g, int cx, int cy, int maxWidth) {
        TextDraw.drawLabel(g, text, cx, cy, 1, 0);
    }
}
