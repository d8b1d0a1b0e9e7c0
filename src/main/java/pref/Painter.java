/*
 * Draws cards and suit icons with J2ME Graphics, cutting each glyph out of sprite-sheet images
 * with Sprites.drawFrame. drawItemBox builds a full card from a background image, a suit letter, a
 * rank glyph and, for ranks 11 to 13, a corner badge. drawItemFlagged and drawAnchored first shift
 * the point by the Graphics anchor flags and then draw. drawTagLeft and drawTagRight draw narrower
 * card tags from the wide and tag image sets, and the right one reverses its glyph orders. The
 * static images must be assigned before any draw call, and the text and card drawers save the clip
 * on entry and restore it before returning.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Card and icon drawing helpers
 */
public class Painter extends ShortCodec {

    /**
     * Full card width used for anchoring in drawItemFlagged; ItemList.paintList also gives this
     * width to the selected and last cards and squeezes the others below it.
     */
    public static        int cellWidth = 17;
    public static        int cellHeight = 25;

    // suit icon
    public static        int iconWidth = 10;
    public static        int iconHeight = 10;

    static Image
            spareImageOne,
            spareImageTwo ;


    /**
     * Images used by drawItemBox: letterFont is one row of four suit frames, digitFont is two rows
     * of nine rank frames, and badgeFont is three columns by four rows.
     */
    static Image cellBg, // normal card
            cellBgSelected, // selected card
            letterFont,
            digitFont,
            badgeFont;

    /**
     * Image set used by drawTagRight; tagDigitFont is two columns by nine rows and tagBadgeFont is
     * four columns by three rows.
     */
    static Image tagBg, // normal card
            tagBgSelected, // selected card
            tagLetterFont,
            tagDigitFont,
            tagBadgeFont ;

    /**
     * Used by drawTagLeft as its background; drawTagRight also takes its width and height from
     * tagFrame.
     */
    static Image tagFrame // card tag left
            , tagFrameSelected; // card tag left


    /**
     * Used by drawTagLeft: digitFontWide is two columns by nine rows and badgeFontWide is four
     * columns by three rows.
     */
    static Image   letterFontWide,
                   digitFontWide,
                   badgeFontWide ;

    /**
     * Same letters as the suit letter 'a' + suit that the card drawers look up in "abcd".
     */
    public static String[] slotNames = { "a", "b", "c", "d" };


// draws the icon of the given slot with its top left corner at the point

    public static void drawSymbol ( Graphics g, int slot, int atx, int
        aty ) {
         drawAnchored(g, slot, atx, aty, Graphics.TOP |
            Graphics.LEFT);

    }


// shifts the point by the anchor flags and draws the icon of the given slot

    public static void drawAnchored ( Graphics g, int slot, int atx, int
        aty, int anchor ) {

        // Horizontal anchoring applies only when LEFT is absent; HCENTER at x = 50 gives 50 - 10 /
        // 2 = 45.
        if ( (anchor & Graphics.LEFT) == 0 ) {
            if ( (anchor & Graphics.HCENTER) != 0 )
                atx -= iconWidth / 2;
            else if ( (anchor & Graphics.RIGHT) != 0 )
                atx -= iconWidth;
        }

        if ( (anchor & Graphics.TOP) == 0 ) {
            if ( (anchor & Graphics.VCENTER) != 0 )
                aty -= iconHeight / 2;
            else if ( (anchor & Graphics.BOTTOM) != 0 )
                aty -= iconHeight;
        }

        // A slot outside 0..3 matches no case, so nothing is drawn.
        switch ( slot ) {

                case 0:
                    drawSlot0(g, atx, aty);
                    break;
                case 1:
                    drawSlot1(g, atx, aty);
                    break;
                case 2:
                    drawSlot2(g, atx, aty);
                    break;
                case 3:
                    drawSlot3(g, atx, aty);
                    break;
            }
    }


/**
     * Draws the glyphs of the string stacked vertically, one font frame
     * per character, moving by step frame heights each time.
     */
    static void drawTextVertical ( Graphics g, Image font, String
        alphabet, String value, int x, int y, int step ) {
        int lx, ly, lw, lh;
        int frameWidth, ch;
        int frameHeight;

        lx = g.getClipX();
        ly = g.getClipY();
        lw = g.getClipWidth();
        lh = g.getClipHeight();

        frameWidth = font.getWidth();

        // The font is one column of frames, one per alphabet character, so the frame height is the
        // image height divided by the alphabet length.
        frameHeight = (font.getHeight() / alphabet.length());

        // With a negative step the first glyph ends at y, and each following glyph is placed one
        // frame higher.
        if ( step < 0 )
            y -= frameHeight;

        // A character missing from the alphabet is skipped, but the loop update still advances y,
        // so it leaves a gap.
        for ( int i = 0; i < value.length(); i++, y += step * frameHeight ) {
                ch = alphabet.indexOf(value.charAt(i));

                if ( ch == -1 )
                    continue;

                Sprites.drawFrame(g, font, ch, x, y, frameWidth, frameHeight);
            }

        g.setClip(lx, ly, lw, lh);
    }



// steps across the string and stamps each found glyph at the running offset

    static void drawTextHorizontal ( Graphics g, Image font,
        String alphabet, String value, int x, int y, int step ) {
        int lx, ly, lw, lh;
        int frameWidth, ch;

        lx = g.getClipX();
        ly = g.getClipY();
        lw = g.getClipWidth();
        lh = g.getClipHeight();

        // The font here is one row of frames, so each frame is the image width divided by the
        // alphabet length.
        frameWidth = font.getWidth() / alphabet.length();

        int frameHeight;
        frameHeight = font.getHeight();

        // With a negative step the glyphs run leftward, and the first one ends at x.
        if ( step < 0 )
            x -= frameWidth;

        for ( int i = 0; i < value.length(); i++, x += step * frameWidth ) {
                ch = alphabet.indexOf(value.charAt(i));

                if ( ch == -1 )
                    continue;

                Sprites.drawFrame(g, font, ch, x, y, frameWidth
                        , frameHeight);
            }

        g.setClip(lx, ly, lw, lh);
    }



// each slot icon is drawn from the game's slot images

    public static void drawSlot2 ( Graphics g, int atx, int aty ) {
        g.drawImage(Game.slotImages[2], atx, aty
                , Graphics.TOP | Graphics.LEFT);
    }


    public static void drawSlot3 ( Graphics g, int atx, int aty ) {
        g.drawImage(Game.slotImages[3], atx, aty
                , Graphics.TOP | Graphics.LEFT);
    }


    public static void drawSlot0 ( Graphics g, int atx, int aty ) {
        g.drawImage(Game.slotImages[0], atx, aty
                , Graphics.TOP | Graphics.LEFT);
    }


    public static void drawSlot1 ( Graphics g, int atx, int aty ) {
        g.drawImage(Game.slotImages[1], atx, aty
                , Graphics.TOP | Graphics.LEFT);

    }



// shifts the point by the anchor flags and draws the card box

    public static void drawItemFlagged ( Graphics g, Card item, int x,
        int y, boolean selected, int flags ) {

        // Same anchor handling as drawAnchored, but it uses the card size. BOTTOM with y = 100
        // gives 100 - 25 = 75.
        if ( (flags & Graphics.LEFT) == 0 ) {
            if ( (flags & Graphics.HCENTER) != 0 ) {
                x -= cellWidth / 2;
            } else if ( (flags & Graphics.RIGHT) != 0 ) {
                x -= cellWidth;
            }
        }

        if ( (flags & Graphics.TOP) == 0 ) {
            if ( (flags & Graphics.VCENTER) != 0 ) {
                y -= cellHeight / 2;
            } else if ( (flags & Graphics.BOTTOM) != 0 ) {
                y -= cellHeight;
            }
        }

        drawItemBox(g, item, x, y, selected);
    }


/**
     * Draws a card as parts: state icon, suit, numbers
     */

    public static void drawItemBox ( Graphics g, Card item, int x, int y,
        boolean selected ) {
        int lx, ly, lw, lh;
        int rw, rh, x0, y0;

        int ra;
        // Rank glyph order in digitFont's rows; one row has nine frames.
        String rankGlyphs = "17890ВДКТ";
        String suitLetter, vs;

        lx = g.getClipX();
        ly = g.getClipY();
        lw = g.getClipWidth();
        lh = g.getClipHeight();

        g.drawImage(selected ? cellBgSelected : cellBg, x, y
                , Graphics.TOP | Graphics.LEFT);

        suitLetter = "" + (char)('a' + item.getSuit());

        ra = item.getRank();

        // Ranks 11 to 14 map to the letters "ВДКТ" by rank - 11, so 13 gives index 2.
        if ( ra > 10 ) {
            vs = "" + "ВДКТ".charAt(ra - 11);

            // Rank 14 gets no badge. For 11 to 13 the frame is (3 - suit) * 3 + (13 - rank): suit
            // 0 with rank 12 gives 9 + 1 = 10, placed 1 pixel inside the bottom right corner of
            // cellBg.
            if ( ra != 14 ) {
                int cbw = cellBg.getWidth(), cbh = cellBg.getHeight()
                        , bwidth = badgeFont.getWidth(), bheight = badgeFont
                        .getHeight()
                        / 4;

                bwidth /= 3;

                x0 = x + cbw - bwidth - 1;
                y0 = y + cbh - bheight - 1;

                Sprites.drawFrame(g, badgeFont, ( 3 - item
                        .getSuit() ) * 3 + ( 13 - ra ), x0, y0
                        , bwidth, bheight);
            }
        } else {
            // Lower ranks are looked up by their decimal digits, so a ten needs the split below.
            vs = "" + ra;
        }

        // suit letter
        drawTextHorizontal(g, Painter.letterFont, "abcd",
            suitLetter, x + 1, y + 1 + 9, 1);

        rw = Painter.digitFont.getWidth()
                / rankGlyphs.length();
        // digitFont has two rows; suits 0 and 1 take the second row by adding 9 to the glyph
        // index.
        rh = Painter.digitFont.getHeight() / 2;

        // rank glyph from the font's second row for the first two suits;
        // a ten is drawn as "1" and "0"

        if ( ra != 10 ) {
            Sprites.drawFrame(g, digitFont,
                rankGlyphs.indexOf(vs)
                        + (item.getSuit() < 2 ? rankGlyphs.length() : 0), x,
                y + 1, rw, rh);
        } else {
            // A ten is drawn as two frames, with "1" one pixel left of x and "0" three pixels
            // right of x.
            Sprites.drawFrame(g, digitFont,
                rankGlyphs.indexOf("1")
                        + (item.getSuit() < 2 ? rankGlyphs.length() : 0), x
                        - 1, y + 1, rw, rh);
            Sprites.drawFrame(g, digitFont,
                rankGlyphs.indexOf("0")
                        + (item.getSuit() < 2 ? rankGlyphs.length() : 0), x
                        + 3, y + 1, rw, rh);
        }

        g.setClip(lx, ly, lw, lh);
    }


// draws a card tag with its left edge at x

    public static void drawTagLeft ( Graphics g, Card item, int x, int y,
        boolean selected, boolean temp ) {
        int lx, ly, lw, lh;
        int rw, rh, z;
        int ra;
        int cellwidth;
        int x0, y0;

        String rankGlyphs = "17890ВДКТ";
        String suitLetter, vs;

        lx = g.getClipX();
        ly = g.getClipY();
        lw = g.getClipWidth();
        lh = g.getClipHeight();


        // The glyph positions below are measured from the tag frame's width.
        cellwidth = Painter.tagFrame.getWidth() ;

        g.drawImage(selected ? tagFrameSelected : tagFrame, x, y
                , Graphics.TOP | Graphics.LEFT);

        suitLetter = "" + (char)('a' + item.getSuit());

        ra = item.getRank();

        if ( ra > 10 ) {
            vs = "" + "ВДКТ".charAt(ra - 11);

            if ( ra != 14 ) {
                z = Painter.tagFrame.getHeight();

                // Badge frame is (13 - rank) * 4 + suit. Rank 11 with suit 2 gives 2 * 4 + 2 = 10,
                // drawn one pixel in from the left and one up from the bottom.
                x0 = 13 - ra;
                rw = badgeFontWide.getWidth() / 4;
                rh = badgeFontWide.getHeight() / 3;
                x0 *= 4;

                x0 += item.getSuit();

                y0 = y + z - rh - 1;

                Sprites.drawFrame(g, badgeFontWide, x0, x + 1, y0, rw
                    , rh);
            }
        } else {
            vs = "" + ra;
        }

        // suit letter

        drawTextVertical(g, Painter.letterFontWide, "abcd",
            suitLetter, x
                + (cellwidth - 10 - Painter.letterFontWide.getWidth
                ()), y + 1, 1);

        // Frames sit in pairs per glyph: column 0 for suits 0 and 1, column 1 for suits 2 and 3.
        rw = Painter.digitFontWide.getWidth() / 2;
        rh = Painter.digitFontWide.getHeight() / rankGlyphs.length();

        // rank glyph; a ten is drawn as "1" and "0"

        if ( ra != 10 ) {
            Sprites.drawFrame(g, Painter.digitFontWide, rankGlyphs
                .indexOf(vs)
                * 2 + (item.getSuit() < 2 ? 0 : 1)
                , x + cellwidth - rw - 1, y, rw, rh);
        } else {
            // The ten is stacked vertically: "1" at y - 1 and "0" at y + 3, both against the right
            // edge.
            Sprites.drawFrame(g, digitFontWide, rankGlyphs
                    .indexOf("1")
                    * 2 + (item.getSuit() < 2 ? 0 : 1)
                    , x + cellwidth - rw - 1, y - 1, rw, rh);
            Sprites.drawFrame(g, digitFontWide, rankGlyphs
                    .indexOf("0")
                    * 2 + (item.getSuit() < 2 ? 0 : 1)
                    , x + cellwidth - rw - 1, y + 3, rw, rh);
        }

        g.setClip(lx, ly, lw, lh);
    }


// draws a card tag with its right edge at x, glyphs running the other way

    public static void drawTagRight ( Graphics g, Card item, int x, int y,
        boolean selected, boolean temp ) {
        int lx, ly, lw, lh;
        int rw, rh, z;
        int ra;
        int cellwidth, cellheight;
        int x0, y0;

        String suitLetter, vs;

        lx = g.getClipX();
        ly = g.getClipY();
        lw = g.getClipWidth();
        lh = g.getClipHeight();


        cellwidth = Painter.tagFrame.getWidth() ;
        cellheight = Painter.tagFrame.getHeight();

        // The background's left edge sits one tagFrame width left of x, so x is the right edge.
        g.drawImage(selected ? tagBgSelected : tagBg, x - cellwidth, y
                , Graphics.TOP | Graphics.LEFT);

        suitLetter = "" + (char)('a' + item.getSuit());

        ra = item.getRank();

        // Glyph order is reversed compared with the other drawers, so the same frame index math
        // reads the mirrored sheet.
        String rankGlyphs = "ТКДВ" + "09871";

        if ( ra > 10 ) {
            vs = "" + "ВДКТ".charAt(ra - 11);

            if ( ra != 14 ) {

                z = Painter.tagBg.getWidth();

                // Badge frame is (rank - 11) * 4 + 3 - suit. Rank 12 with suit 1 gives 4 + 2 = 6,
                // drawn one pixel below the top and against tagBg's right side.
                x0 = ra - 11;
                rw = tagBadgeFont.getWidth() / 4;
                rh = tagBadgeFont.getHeight() / 3;
                x0 *= 4;

                x0 += 3;
                x0 -= item.getSuit();

                y0 = y + 1;

                Sprites.drawFrame(g, tagBadgeFont, x0, x - cellwidth + z
                        - 1 - rw, y0, rw, rh);
            }
        } else {
            vs = "" + ra;
        }

        // suit letter

        drawTextVertical(g, Painter.tagLetterFont, "dcba", suitLetter, x
                - cellwidth + 10, y + cellheight - 1, -1);

        rw = Painter.tagDigitFont.getWidth() / 2;
        rh = Painter.tagDigitFont.getHeight() / rankGlyphs.length();

        // rank glyph; a ten is drawn as "1" and "0"

        if ( ra != 10 ) {
            // The column choice is swapped relative to drawTagLeft: suits 0 and 1 use column 1.
            Sprites.drawFrame(g, Painter.tagDigitFont, rankGlyphs
                .indexOf(vs)
                * 2 + (item.getSuit() < 2 ? 1 : 0)
                , x - cellwidth + 1, y + cellheight - rh, rw, rh);
        } else {
            // The ten is stacked with "1" lower, one pixel below the bottom glyph position, and
            // "0" above it at -3.
            Sprites.drawFrame(g, tagDigitFont, rankGlyphs
                    .indexOf("1")
                    * 2 + (item.getSuit() < 2 ? 1 : 0)
                    , x - cellwidth + 1, y + cellheight - rh + 1, rw, rh);
            Sprites.drawFrame(g, tagDigitFont, rankGlyphs
                    .indexOf("0")
                    * 2 + (item.getSuit() < 2 ? 1 : 0)
                    , x - cellwidth + 1, y + cellheight - rh - 3, rw, rh);
        }
        g.setClip(lx, ly, lw, lh);
    }

}
