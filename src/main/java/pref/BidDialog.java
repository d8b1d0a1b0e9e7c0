/*
 * Draws a framed two-choice prompt and puts the bid being confirmed between the title and the
 * buttons. setBid stores the level and kind and sets count to 0. paint reads count to put the
 * marker beside the first button when it is 0 and beside the second otherwise.
 */
package pref;

import javax.microedition.lcdui.Graphics;

/**
 * Yes/No dialog that also shows a bid. Kind -2 and -1 are text, 0..3 a suit symbol and 4 text;
 * any kind from 0 up also draws bidValue left of centre.
 */
public class BidDialog extends Counter {
  int kind;
  int bidValue;

  public BidDialog() {
    super(2);
    setItem(0, "Да");
    setItem(1, "Нет");
  }

  /**
   * Resetting count here makes each new bid open with the marker on the first button.
   */
  void setBid(int level, int kind) {
    bidValue = level;
    this.kind = kind;
    count = 0;
  }

  public void drawStatus(Graphics g, int xc, int yc) {
    if (kind >= 0) {
      // The number is placed at xc - 2 and the symbol or label at xc + 2, which leaves a small gap
      // at the centre.
      TextDraw.drawText(g, "" + bidValue, xc - 2, yc, 2, 1);
    }
    switch (kind) {
    case -2:
      TextDraw.drawText(g, "Мизер", xc, yc, 1, 1);
      break;
    case -1:
      TextDraw.drawText(g, "ПАС", xc, yc, 1, 1);
      break;
    case 0:
    case 1:
    case 2:
    case 3:
      Painter.drawSymbol(g, kind, xc + 2, yc - Painter.iconHeight / 2);
      break;
    case 4:
      TextDraw.drawText(g, "БК", xc + 2, yc, 0, 1);
      break;
    }
  }

  public void paint(Graphics g) {
    Game.drawFrame(g, x, y, width, height);
    TextDraw.drawText(g, "Выбрать?", x + width / 2, y + 3, 1, 0);
    drawStatus(g, x + width / 2, y + 25);
    // The button centres work out to x + 22 and x + width - 22. Labels sit 2 pixels above each
    // icon centre, and the marker goes 10 pixels to the right of it.
    g.drawImage(icon, x + 7 + 15, y + 20 + 17 + 9, Graphics.HCENTER | Graphics.VCENTER);
    g.drawImage(icon, x + width - 37 + 15, y + 20 + 17 + 9, Graphics.HCENTER | Graphics.VCENTER);
    TextDraw.drawLabel(g, (String) items[0], x + 7 + 15, y + 20 + 17 + 7, 1, 1);
    TextDraw.drawLabel(g, (String) items[1], x + width - 37 + 15, y + 20 + 17 + 7, 1, 1);
    if (count == 0) {
	g.drawImage(Game.marker, x + 7 + 25, y + 20 + 17 + 10, Graphics.LEFT | Graphics.TOP);
	return;
    }
    g.drawImage(Game.marker, x + width - 37 + 25, y + 20 + 17 + 10,
		Graphics.LEFT | Graphics.TOP);
  }
}
