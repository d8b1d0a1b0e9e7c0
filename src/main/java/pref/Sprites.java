package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Вывод кадров из листа спрайтов; клип восстанавливает вызывающий
public class Sprites {
    /**
     * Frames run row by row, image width / w to a row; frame `frame` lands at (x, y).
     */
    public static void drawFrame(Graphics g, Image image, int frame, int x, int y, int w, int h) {
        int perRow = image.getWidth() / w;
        g.setClip(x, y, w, h);
        g.drawImage(image, x - frame % perRow * w, y - frame / perRow * h,
                Graphics.TOP | Graphics.LEFT);
    }

    //Лист из десяти равных кадров в один ряд
    public static void drawSprite(Graphics g, Image sheet, int frame, int x, int y) {
        drawFrame(g, sheet, frame, x, y, sheet.getWidth() / 10, sheet.getHeight());
    }
}
