package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * badge showing one value taken from the table model
 */
public class ValueBadge extends Bounds {
    Table             model;
    static Image iconBackground;
    int                  seat;

    ValueBadge(int seat, int ix, int iy) {
        this.seat = seat;
        // Fixed 13 by 10 pixel box; its width is used below to centre single digits.
        setBounds(ix, iy, 13, 10);
    }


    void setModel ( Table model ) {

        this.model = model;
    }


// paints the badge background and the value as sprite frames

    void paintValue ( Graphics g ) {
        int clx, cly, clw, clh;
        int totalValue;

        g.drawImage(iconBackground, x, y, Graphics.TOP | Graphics.LEFT);

        // The value picks the sprite frame directly, so values 0 to 9 map to frames 0 to 9.
        totalValue = model.getValues().valueAt( seat );

        // The clip is saved here and restored after the sprite calls.
        clx = g.getClipX();
        cly = g.getClipY();
        clw = g.getClipWidth();
        clh = g.getClipHeight();

        // Ten has no frame of its own. Every other value is one frame at x + 13 / 2 - 3 = x + 3.
        if ( totalValue == 10 ) {

            // ten is drawn as two frames: 1 and 0

            Sprites.drawSprite(g, Game.badgeSheet, 1, x - 1, y);

            Sprites.drawSprite(g, Game.badgeSheet, 0, x + 5, y);
        } else
            Sprites.drawSprite(g, Game.badgeSheet, totalValue, x + width / 2 - 3,
                y);

        g.setClip(clx, cly, clw, clh);

    }
}
