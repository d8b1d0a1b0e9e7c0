package pref;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontal row of the player's cards with a cursor, a scroll offset and up to two marked
 * positions. All of them are positions in the model's cards, and -1 means none.
 */
public class ItemList extends Bounds {
    int                  cursor;
    int                  scrollSpan;          // scrolled-off cells
    int                  firstMarked;
    int                  secondMarked;
    int                  visibleCount = -1;   // set lazily, then to the card count on each paint

    HumanPlayer          model;


    ItemList() {
        scrollSpan = 0;
        firstMarked = secondMarked = -1;
        cursor = -1;
    }


// attaches the player whose cards this list shows

    void setModel ( HumanPlayer model ) {
        this.model = model;
    }


// draws the separator lines and the card row, overlapping the cards
// when there are more than four

    void paintList ( Graphics g ) {
        int x0;

        g.setColor(23, 154, 8);
        g.drawLine(x, y - 1, x + width, y - 1);

        g.setColor(0, 0, 0);
        g.drawLine(x, y - 2, x + width, y - 2);
        g.drawLine(x, y + 0, x + width, y + 0);
        g.drawLine(x, y + 1, x + width, y + 1);

        int lastFaceOverhang;
        int cellWidth;

        if ( visibleCount == -1 )
            visibleCount = (width - 14) / Painter.cellWidth;

        visibleCount = model.getCardCount();
        // One full-width column is kept for the last card, and a second one for the cursor card
        // unless it is the last.
        lastFaceOverhang = 1;

        if ( cursor != -1 )
            if ( cursor != visibleCount - 1 )
                lastFaceOverhang++;

        // extra columns for the selected and the last/only card

        int fixedPixels = lastFaceOverhang * Painter.cellWidth;
        cellWidth = Painter.cellWidth;

        // With more than four cards the other cards share what is left. The divisor is at least 3
        // here, since the count exceeds 4 and the overhang is at most 2. Example: width 120, 8
        // cards, cursor on card 2 gives (120 - 34 - 4) / 6 = 13.
        if ( visibleCount > 4 ) {
            // share the remaining width among the other cards

            cellWidth = (width - fixedPixels - 4) / (visibleCount -
                lastFaceOverhang);
        }

        // if it larger than maximum then trim it

        if ( cellWidth > Painter.cellWidth )
            cellWidth = Painter.cellWidth;

        // Centres the row; in the example above (120 - (34 + 6 * 13)) / 2 + 1 = 5.
        x0 = (width - (fixedPixels + (visibleCount - lastFaceOverhang) * cellWidth)) / 2 + 1;

        // paint visible items

        for (int i = 0; i < visibleCount; i++) {
            Card card;
            boolean selected;

            card = model.getCard(i);
            selected = (cursor == i);

            // the selected and the last card are drawn full width

            if ( cursor == i || i == visibleCount - 1 ) {
                int py;

                // Marked cards are raised by 3 pixels.
                py = y + 5 - (((i == firstMarked) || (i == secondMarked)) ? 3 : 0);

                Painter.drawItemBox(g, card, x0, py, selected);

                // When the other cards are squeezed, the next card starts 2 pixels inside this
                // one, so the row keeps overlapping.
                x0 += Painter.cellWidth;

                if ( cellWidth < Painter.cellWidth )
                    x0 -= 2;

                continue;
            }

            Painter.drawItemBox(g, card, x0, y + 5 -
                (((i == firstMarked) || (i == secondMarked)) ? 3 : 0), selected);

            x0 += cellWidth;
        }
    }


// marks the positions of the pair's two cards and moves the cursor to the first slot

    public void markPair( CardList pair ) {
        // Cards are matched by reference. A pair card that is not in the hand leaves its previous
        // mark unchanged. The continue keeps one card from taking both marks.
        cursor = 0;
        scrollSpan = 0;

        for ( int i = 0; i < model.getCardCount(); i++ ) {
            if ( model.getCard(i) == pair.get(0) ) {
                firstMarked = i;
                continue;
            }

            if ( model.getCard(i) == pair.get(1) ) {
                secondMarked = i;
            }
        }
    }


// clears the cursor and the scroll

    public void reset() {
        cursor = -1;
        scrollSpan = 0;
    }

    void moveDown() {
// selects the next card, wrapping to the first

        if ( cursor + 1 < model.getCardCount() ) {
            cursor++;

            // Scrolls only as far as needed to keep the cursor in the last visible cell; with 5
            // visible and the cursor at 6, scrollSpan becomes 2.
            if ( cursor - visibleCount + 1 > scrollSpan )
                scrollSpan = cursor - visibleCount + 1;

            return;
        }

        // Past the last card, or on an empty list, the cursor wraps to 0.
        cursor = 0;
        scrollSpan = 0;
    }

    void moveUp() {
// selects the previous card, wrapping to the last

        if ( cursor > 0 ) {
            cursor--;

            if ( cursor < scrollSpan )
                scrollSpan = cursor;

            return;
        }

        // From the first card, or with no cursor, it wraps to the last card; on an empty list this
        // gives -1.
        cursor = model.getCardCount() - 1;

        if ( cursor - visibleCount + 1 > scrollSpan )
            scrollSpan = cursor - visibleCount + 1;

    }


// passes the selected card to the model and clears the cursor when it succeeds

    public boolean playCurrent() {
        // The cursor stays where it is when the model refuses the card.
        if ( model.playCardFrom(2, cursor) ) {
            cursor = -1;
            return true;
        }

        return false;
    }


    public void unmarkIfMarked() {
// removes the mark, if this card is one

        if ( cursor == firstMarked || cursor == secondMarked )
            markCurrent();

    }


// toggles the mark on the selected card, keeping at most two marks

    public void markCurrent() {
        // Removing the first mark promotes the second into its place, so a single remaining mark
        // is held in firstMarked.
        if ( cursor == firstMarked ) {
            firstMarked = secondMarked;
            secondMarked = -1;

            return;
        }

        if ( cursor == secondMarked ) {
            secondMarked = -1;
            return;
        }

        if ( secondMarked == -1 ) {
            if ( firstMarked == -1 ) {
                firstMarked = cursor;
                return;
            }

            secondMarked = cursor;
            return;
        }

        // With both marks taken, the new card becomes the first mark, the old first moves to
        // second and the old second is dropped.
        secondMarked = firstMarked;
        firstMarked = cursor;
    }


// toggles the first mark on the selected card; true when it was removed

    public boolean toggleSelect() {
        // Only the first mark is touched; the second is left as it is.
        if ( firstMarked == cursor ) {
            firstMarked = -1;
            return true;
        }

        firstMarked = cursor;
        return false;
    }


    public void deleteMarked() {
// removes both marked cards

        if ( secondMarked > firstMarked )
            secondMarked--;

        // secondMarked was already lowered by one when it lies after firstMarked, because removing
        // the earlier card shifts later positions down.
        model.removeCardAt(firstMarked);
        model.removeCardAt(secondMarked);

        cursor = 0;
        scrollSpan = 0;
        secondMarked = firstMarked = -1;
    }


// passes the contract to the model and clears both marks

    public void placeBid( int kind, int level ) {
        model.placeBid(kind, level);
        // Marks are positions, so they are cleared rather than left pointing at cards that may
        // have moved.
        secondMarked = firstMarked = -1;
    }


    public Card getFirstMarked() {
// returns the first marked card, or null

        if ( firstMarked == -1 )
            return null;

        // The mark is used as a position without checking it against the card count.
        return model.getCard(firstMarked);
    }

    public Card getSecondMarked() {
// returns the second marked card, or null

        if ( secondMarked == -1 )
            return null;

        return model.getCard(secondMarked);
    }


    public void writeState( byte[] buf, int pos ) {
// writes marked cards

        buf[pos] = (byte)firstMarked;
        // Each mark takes one signed byte: -1 is stored as 0xFF, and positions above 127 do not
        // fit.
        buf[pos + 1] = (byte)secondMarked;
    }


    public void readState( byte[] buf, int pos ) {
// reads marked cards information

        firstMarked = buf[pos];
        // Bytes are signed, so 0xFF comes back as -1, meaning no mark.
        secondMarked = buf[pos + 1];
    }


// points the cursor at the given suit, falling back to the second when absent

    public void selectSuit( int preferredsuit, int secondarysuit ) {
        // The cursor stays on card 0 when no suit is given or when neither suit is found.
        cursor = 0;

        if ( preferredsuit == -1 )
            return;

        for ( int i = 0, t = model.getCardCount(); i < t; i++ ) {
            if ( model.getCard(i).getSuit() == preferredsuit ) {
                cursor = i;
                return;
            }
        }

        // The fallback suit is only tried when it lies in 0..3.
        if ( secondarysuit < 0 || secondarysuit > 3 )

            return;

        for ( int i = 0, t = model.getCardCount(); i < t; i++ )
            if ( model.getCard(i).getSuit() == secondarysuit ) {
                cursor = i;
                break;
            }

    }
}
