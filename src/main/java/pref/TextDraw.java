package pref;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Вывод текста шрифтом телефона
public class TextDraw {
    static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    //Шрифт надписей кнопок и заголовков
    static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * h 0/1/2 puts x at the left, the centre or the right of the text; v 0/1/2 puts y at its top,
     * middle or bottom.
     */
    public static void drawText(Graphics g, String text, int x, int y, int h, int v) {
        draw(g, font, text, x, y, h, v);
    }

    public static void drawLabel(Graphics g, String text, int x, int y, int h, int v) {
        draw(g, labelFont, text, x, y, h, v);
    }

    static void draw(Graphics g, Font f, String text, int x, int y, int h, int v) {
        g.setFont(f);
        g.setColor(0, 0, 0);
        g.drawString(text, x, y - v * f.getHeight() / 2,
                Graphics.TOP | (h == 0 ? Graphics.LEFT : h == 1 ? Graphics.HCENTER : Graphics.RIGHT));
    }

    public static int charWidth() {
        return font.charWidth('о');
    }

    public static int lineHeight() {
        return font.getHeight();
    }
}
