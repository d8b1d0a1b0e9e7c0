/*
 * Drives the whole MIDlet in the headless MicroEmulator and checks it through the Game view. Each
 * test starts Sochi afresh in start() and keeps its view in game. press hands key codes to
 * Game.keyPressed and waits until the game thread has emptied game.keys. choose, answer and
 * declareTenHearts are built on press, so every assertion sees the state left after the keys have
 * been handled. The human sits at seat 2, and answer picks keys from the code of the pending
 * game.request.
 */
package pref;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

//Игра, как её запускает Sochi в эмуляторе; человек отвечает клавишами
public class GameTest {
    Sochi sochi;
    Game game;

    @Before
    public void start() {
        // Set before the emulator starts, so AWT needs no display; the arguments keep record
        // stores in memory and load the MIDlet classes through the system class loader.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "pref.Sochi"});
        // The emulator creates the MIDlet itself, so the test reaches it through MIDletBridge;
        // game is reassigned whenever the app is restarted, as in savedGameLoadsAndPlaysOn.
        sochi = (Sochi) MIDletBridge.getCurrentMIDlet();
        game = sochi.view;
    }

    //Клавиши по очереди; ждём, пока поток игры их разберёт, обрывая паузы стола
    void press(int... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            game.keyPressed(keys[i]);
            // Each key gets its own 20-second deadline; the assertion below fails the test instead
            // of letting it hang when the game thread never drains the queue.
            long end = System.currentTimeMillis() + 20000;
            // The game thread empties keys, so waiting for that makes each key's effect visible
            // before the next key is sent or anything is asserted.
            while (!game.keys.isEmpty()) {
                // notifyAll needs the monitor of game, and without this block it throws
                // IllegalMonitorStateException; the wake-up cuts short a thread waiting on game.
                synchronized (game) {
                    game.notifyAll();
                }
                Thread.sleep(1);
                assertTrue(System.currentTimeMillis() < end);
            }
        }
    }

    /**
     * -2 moves the selection one item at a time and -5 confirms it; the item must be reachable
     * this way, or the loop does not end.
     */
    void choose(int item) throws InterruptedException {
        while (game.menu.getSelected() != item) press(-2);
        press(-5);
    }

    Player me() {
        // Seat 2 is the human's place in both test classes.
        return game.table.getPlayer(2);
    }

    //Ответ человека: пас, вист, снос прикупа, первая карта, которую примут
    void answer() throws InterruptedException {
        // Kept so that the card branch can tell, by identity, when the game has replaced the
        // request with a new one.
        Message msg = game.request;
        // Code 50 asks for a bid, and -4 then -5 gives the pass; code 65 comes with the talon
        // taken, which is why it checks for more than ten cards.
        if (msg.code == 50) press(-4, -5);
        else if (msg.code == 65) press(me().getCardCount() > 10 ? -6 : -5);
        else if (msg.code == 80) press(-5);
        else {
            // -5 offers the card under the cursor; while the same Message is still pending, the
            // card was refused, so the cursor moves (-4 in the human's own hand, target 2,
            // otherwise -2) and the next card is tried.
            press(-5);
            while (game.request == msg) press(msg.target == 2 ? -4 : -2, -5);
        }
    }

    //Новая игра; человек заказывает десять червей, берёт прикуп
    void declareTenHearts() throws InterruptedException {
        // Main menu item 0 starts a new game; -1 steps the bid dialog upward until kind 3 at level
        // 10 is shown.
        choose(0);
        while (game.bidDialog.kind != 3 || game.bidDialog.bidValue != 10) press(-1);
        // Code 65 confirms that the bid was taken and the game now waits for the discard.
        press(-5);
        assertEquals(65, game.request.code);
    }

    @Test
    public void helpAndAboutOpenScrollAndClose() throws InterruptedException {
        assertSame(game.mainMenu, game.menu);
        // Main menu item 1 starts hidden, so choose never stops on it here.
        assertFalse(game.mainMenu.items[1].isVisible());
        // Item 2 opens a submenu whose items 0 to 2 each show a help text and whose item 3 returns
        // to the main menu.
        choose(2);
        for (int i = 0; i < 3; i++) {
            choose(i);
            assertSame(game.helps[i], game.text);
            if (i == 1) {
                // Only the second help text is scrolled: -2 moves topItem down, and -1 brings it
                // back to 0.
                press(-2);
                assertTrue(game.helps[1].topItem > 0);
                press(-1);
                assertEquals(0, game.helps[1].topItem);
            }
            press(-5);
            assertNull(game.text);
        }
        choose(3);
        assertSame(game.mainMenu, game.menu);
        choose(3);
        assertSame(game.about, game.text);
        press(-6);
        assertNull(game.text);
        // A line of spaces still counts as a line: "a", "  " and "b" give 3 lines.
        WrappedText spaces = new WrappedText(128, 160, "", "a\n  \nb");
        spaces.layout();
        assertEquals(3, spaces.lines.size());
    }

    //Левый и верхний край нарисованного на зелёном поле: карты (slot -1) или значка масти
    static int[] drawnCorner(int slot, int flags) {
        // The field is filled with green, so any pixel that differs from rgb[0] counts as drawn;
        // this holds only while drawing at (40,40) leaves the corner pixel untouched.
        Image img = Image.createImage(80, 80);
        Graphics g = img.getGraphics();
        g.setColor(0x00ff00);
        g.fillRect(0, 0, 80, 80);
        if (slot < 0) Painter.drawItemFlagged(g, Table.decode((byte) 0), 40, 40, false, flags);
        else Painter.drawAnchored(g, slot, 40, 40, flags);
        int[] rgb = new int[80 * 80];
        img.getRGB(rgb, 0, 80, 0, 0, 80, 80);
        // Starting at 80 means a blank image returns {80, 80}.
        int left = 80, top = 80;
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] != rgb[0]) {
                // getRGB was called with a scanlength of 80, so i % 80 is the column and i / 80 is
                // the row.
                left = Math.min(left, i % 80);
                top = Math.min(top, i / 80);
            }
        }
        return new int[] {left, top};
    }

    @Test
    public void cardAndIconCentreOnPoint() {
        // A new mutable image starts white, so this blank icon for slot 0 shows up against the
        // green.
        Game.slotImages[0] = Image.createImage(Painter.iconWidth, Painter.iconHeight);
        int[] card = drawnCorner(-1, Graphics.TOP | Graphics.LEFT);
        // The TOP|LEFT corner is the reference: HCENTER must move the drawing left by half the
        // cell width (integer division), and VCENTER must move it up by half the cell height.
        assertEquals(card[0] - Painter.cellWidth / 2, drawnCorner(-1, Graphics.TOP | Graphics.HCENTER)[0]);
        assertEquals(card[1] - Painter.cellHeight / 2, drawnCorner(-1, Graphics.VCENTER | Graphics.LEFT)[1]);
        int[] icon = drawnCorner(0, Graphics.TOP | Graphics.LEFT);
        assertEquals(icon[0] - Painter.iconWidth / 2, drawnCorner(0, Graphics.TOP | Graphics.HCENTER)[0]);
        assertEquals(icon[1] - Painter.iconHeight / 2, drawnCorner(0, Graphics.VCENTER | Graphics.LEFT)[1]);
    }

    @Test
    public void exitEndsMidlet() throws InterruptedException {
        choose(4);
        // Main menu item 4 ends the MIDlet, so the emulator no longer reports this Sochi as
        // current.
        assertNotSame(sochi, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void bidDialogStepsThroughBids() throws InterruptedException {
        choose(0);
        assertEquals(50, game.request.code);
        assertEquals(10, me().getCardCount());
        int kind = game.table.getMinKind(2), level = game.table.getLevelOf(2);
        // The dialog opens on the human's lowest allowed bid; a minimum kind of -1 is shown as
        // kind 0.
        assertEquals(kind == -1 ? 0 : kind, game.bidDialog.kind);
        assertEquals(level, game.bidDialog.bidValue);
        while (game.bidDialog.kind != -2) press(-1);
        // Stepping up, kind -2 comes at value 8, and the next step is kind 0 at level 9.
        assertEquals(8, game.bidDialog.bidValue);
        press(-1);
        assertEquals(0, game.bidDialog.kind);
        assertEquals(9, game.bidDialog.bidValue);
        while (game.bidDialog.kind != -1) press(-2);
        // From kind -1, -4 raises getCount to 1 and -3 lowers it back to 0.
        press(-4);
        assertEquals(1, game.bidDialog.getCount());
        press(-3);
        assertEquals(0, game.bidDialog.getCount());
    }

    @Test
    public void declarerDiscardsNamesContractAndPlays() throws InterruptedException {
        declareTenHearts();
        // Two talon cards have joined the hand, and talon card 0 is marked first.
        assertEquals(12, me().getCardCount());
        assertSame(game.table.getTalon().get(0), game.list.getFirstMarked());
        // -6 discards the marked cards, bringing the hand back to 10; the dialog then shows kind 3
        // and does not go below it on -2.
        press(-6);
        assertEquals(10, me().getCardCount());
        assertEquals(3, game.bidDialog.kind);
        press(-2);
        assertEquals(3, game.bidDialog.kind);
        press(-5);
        Rules rules = game.table.getRules();
        assertEquals(3, rules.getTrump());
        assertEquals(10, rules.getContractLevel());
        assertEquals(2, rules.bidder);
        // Code 100 asks for a card; play goes on until the first trick is counted, after which
        // lastTrick holds all three cards.
        assertEquals(100, game.request.code);
        while (game.table.tricks[0] + game.table.tricks[1] + game.table.tricks[2] == 0) answer();
        for (int i = 0; i < 3; i++) assertNotNull(game.table.lastTrick[i]);
    }

    @Test
    public void lastTrickShownUntilKey() throws InterruptedException {
        declareTenHearts();
        press(-7);
        // Game menu item 0 stays hidden until a trick has been played.
        assertFalse(game.gameMenu.items[0].isVisible());
        choose(1);
        press(-6, -5);
        while (game.table.lastTrick[0] == null) answer();
        press(-7);
        // Item 0 shows the last trick and closes the menu; any key, here -1, clears showLast.
        choose(0);
        assertTrue(game.showLast);
        assertNull(game.menu);
        press(-1);
        assertFalse(game.showLast);
        // A change of dealer marks the next deal, and item 0 is hidden again.
        int dealer = game.table.dealer;
        while (game.table.dealer == dealer) answer();
        press(-7);
        assertFalse(game.gameMenu.items[0].isVisible());
    }

    @Test
    public void bidUnderStandingOneLeavesDialog() throws InterruptedException {
        choose(0);
        // New games are started from the game menu until someone has bid, so that a bid below it
        // exists to try.
        while (Player.getBidSuit() == -1) {
            press(-7);
            choose(4);
            choose(0);
        }
        Message asked = game.request;
        // The keys offer a bid below the standing one; the request stays the same, the human has
        // not passed and has taken no talon.
        press(-2, -5);
        assertSame(asked, game.request);
        assertFalse(me().isPassed());
        assertEquals(10, me().getCardCount());
    }

    @Test
    public void cardNotFollowingSuitStaysInHand() throws InterruptedException {
        declareTenHearts();
        press(-6, -5);
        int wrong = -1;
        while (wrong == -1) {
            Card top = game.table.getPile().top();
            if (top != null && game.request.code == 100 && game.request.target == 2) {
                // Only a position where the human holds both a card of the led suit and another
                // card is used; wrong ends up as the last card that does not follow.
                boolean follows = false;
                for (int i = 0; i < me().getCardCount(); i++) {
                    if (me().getCard(i).getSuit() == top.getSuit()) follows = true;
                    else wrong = i;
                }
                // With no card of the led suit every card is legal, so this position cannot test a
                // refusal.
                if (!follows) wrong = -1;
            }
            if (wrong == -1) answer();
        }
        while (game.list.cursor != wrong) press(-4);
        // After -5 on the wrong card, the request and the card count must stay as they were.
        Message asked = game.request;
        int cards = me().getCardCount();
        press(-5);
        assertSame(asked, game.request);
        assertEquals(cards, me().getCardCount());
    }

    @Test
    public void whistDialogNamesContract() throws InterruptedException {
        choose(0);
        while (game.request.code != 80) answer();
        Rules rules = game.table.getRules();
        // The confirm dialog's item 3 names the contract level and the suit name from Game.SUITS.
        assertEquals("Игра: " + rules.getContractLevel() + " " + Game.SUITS[rules.kind], game.confirm.items[3]);
        // In the whist dialog, -4 then -5 leaves the human with bid kind -1.
        press(-4, -5);
        assertEquals(-1, me().getBidKind());
    }

    @Test
    public void poolAndPointsFollowDealsAndNewGameClears() throws InterruptedException {
        choose(0);
        Table table = game.table;
        while (table.pool[2] + table.mountain[2] == 0) answer();
        press(-7);
        // Game menu items 2 and 3 show the pool/mountain text and the points text, with one line
        // per player name.
        choose(2);
        String pool = ((WrappedText) game.text).text;
        for (int i = 0; i < 3; i++)
            assertTrue(pool.indexOf(Game.NAMES[i] + ": пуля " + table.pool[i] + ", гора " + table.mountain[i]) >= 0);
        press(-5);
        choose(3);
        String points = ((WrappedText) game.text).text;
        for (int i = 0; i < 3; i++) assertTrue(points.indexOf(Game.NAMES[i] + ": " + table.getPoints(i)) >= 0);
        press(-5);
        // Leaving to the main menu and starting a new game clears the human's pool and mountain.
        choose(4);
        choose(0);
        assertEquals(0, game.table.pool[2] + game.table.mountain[2]);
    }

    @Test
    public void savedGameLoadsAndPlaysOn() throws InterruptedException {
        declareTenHearts();
        byte[] hand = me().toBytes();
        // The two marked positions in the hand list must survive the save and the reload.
        int first = game.list.firstMarked, second = game.list.secondMarked;
        press(-7);
        choose(4);
        assertSame(game.mainMenu, game.menu);
        // Main menu item 1 loads the saved game, back at the discard request with the same hand
        // bytes.
        choose(1);
        assertEquals(65, game.request.code);
        assertArrayEquals(hand, me().toBytes());
        assertEquals(first, game.list.firstMarked);
        assertEquals(second, game.list.secondMarked);
        press(-6);
        //Программа закрыта и запущена снова
        game.stop();
        sochi.startApp();
        game = sochi.view;
        choose(1);
        assertEquals(3, game.bidDialog.kind);
        press(-5);
        assertEquals(3, game.table.getRules().getTrump());
        assertEquals(100, game.request.code);
    }
}
