/*
 * Drives the game screen: it loads images, lays out menus, dialogs and badges, and turns key
 * presses into menu choices or answers to the table's current request. keyPressed only queues key
 * codes; run, on its own thread, takes them one at a time and, holding the Game monitor, calls
 * onKey and then ask whenever the table's request has changed, so dialogs and cursors match it.
 * paint holds the same monitor. The table hands requests in through handle, which only stores
 * them, and save and load write records 0 to 7 so a stopped game resumes at the request it stopped
 * on.
 */
package pref;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Игровой экран: меню, стол и диалоги. Клавиши приходят в потоке MIDP,
//а стол ходит в собственном потоке игры, чтобы пауза не мешала перерисовке
public class Game extends GameCanvas implements Listener, Runnable {
    /**
     * Loaded once in the constructor and shared by every drawing call.
     */
    static Image marker, arrowImage, badgeSheet;
    static Image[] slotImages = new Image[4];

    /**
     * Indexed by seat; seat 2 is the human.
     */
    static final String[] NAMES = {"Левый", "Правый", "Вы"};
    /**
     * Indexed by contract kind 0..4, as in Rules.kind.
     */
    static final String[] SUITS = {"пики", "трефы", "бубны", "черви", "БК"};
    //Смещения карт взятки от центра стола по местам 0..3
    static final int[] TRICK_X = {-22, 22, 0, 0};
    /**
     * Together with TRICK_X: seat 0 is drawn 22 pixels left of centre, seat 1 22 pixels right,
     * seat 2 18 below and place 3, the open talon card, 18 above.
     */
    static final int[] TRICK_Y = {0, 0, 18, -18};

    static final String CONTROLS =
        "Стрелки влево и вправо выбирают карту, центральная клавиша ходит ею.\n"
        + "В заказе стрелки вверх и вниз меняют заказ, влево и вправо выбирают Да или Нет, "
        + "центральная клавиша подтверждает. Нет в торговле - пас.\n"
        + "При сносе центральная клавиша отмечает карту, левая софт-клавиша сносит две отмеченные.\n"
        + "Софт-клавиша открывает меню игры.";
    static final String RULES =
        "Сочинка. Играют трое, в колоде 32 карты: по 10 на руки, 2 в прикуп.\n"
        + "Торгуются от шести пик до десяти БК, мизер старше восьми БК. Выигравший торговлю "
        + "берёт прикуп, сносит две карты и объявляет игру.\n"
        + "Защитники вистуют или пасуют. Если все спасовали - распасы: каждая взятка идёт в гору.\n"
        + "Цена игры: 6 - 2, 7 - 4, 8 - 6, 9 - 8, 10 - 10, мизер - 10. Сыгранная игра пишется "
        + "в пулю, недобор - в гору, висты пишутся на играющего.";
    static final String ABOUT_PREF =
        "Преферанс - карточная игра на троих с торговлей, прикупом и вистами. "
        + "Сочинка - самая распространённая её запись.";
    static final String ABOUT = "Преферанс\nСочинка\n\nИгра против двух компьютерных игроков.";

    Sochi midlet;
    Table table;
    Menu mainMenu = new Menu();
    Menu helpMenu = new Menu(1);
    Menu gameMenu = new Menu(0);
    //Открытое меню; null - стол
    Menu menu;
    //Открытый текст поверх меню или стола
    Screen text;
    WrappedText[] helps;
    WrappedText about;
    ItemList list = new ItemList();
    BidDialog bidDialog = new BidDialog();
    ConfirmDialog confirm = new ConfirmDialog();
    ValueBadge[] badges = new ValueBadge[3];
    RecordStorage storage = new RecordStorage();
    //Запрос стола человеку и запрос, под который настроен экран
    Message request, shown;
    /**
     * True from newTable until the game menu's save-and-exit item; stop saves only while it is
     * set.
     */
    boolean playing;
    /**
     * While set, the last completed trick is drawn instead of the current pile, and the next key
     * only clears it.
     */
    boolean showLast;
    //Номер заказа в диалоге (см. bidIndex) и его пределы
    int bid, minBid, maxBid;
    //Курсор в открытой руке паса
    int cursor;
    /**
     * Key codes queued by keyPressed and drained by run; it also serves as the monitor for their
     * wait and notify.
     */
    Vector keys = new Vector();
    /**
     * run keeps looping while this is non-null; stop clears it.
     */
    Thread thread;

    /**
     * Every image is loaded into static fields first, then all widgets are sized from the canvas
     * width and height.
     */
    public Game(Sochi midlet) {
        this.midlet = midlet;
        int w = getWidth(), h = getHeight();
        Painter.cellBg = load("cell");
        Painter.cellBgSelected = load("cell_sel");
        Painter.letterFont = load("letters");
        Painter.digitFont = load("digits");
        Painter.badgeFont = load("badges");
        // One image serves as both tag frame and tag background.
        Painter.tagFrame = Painter.tagBg = load("tag");
        Painter.tagFrameSelected = Painter.tagBgSelected = load("tag_sel");
        Painter.letterFontWide = Painter.tagLetterFont = load("letters_wide");
        Painter.digitFontWide = Painter.tagDigitFont = load("digits_wide");
        Painter.badgeFontWide = Painter.tagBadgeFont = load("badges_wide");
        Counter.icon = load("button");
        Menu.icon = load("title");
        ValueBadge.iconBackground = load("badge");
        badgeSheet = load("badge_digits");
        marker = load("marker");
        arrowImage = load("arrow");
        for (int i = 0; i < 4; i++) slotImages[i] = load("suit" + i);

        mainMenu.setBounds(0, 0, w, h);
        helpMenu.setBounds(0, 0, w, h);
        gameMenu.setBounds(0, 0, w, h);
        helps = new WrappedText[] {new WrappedText(w, h, "Управление", CONTROLS),
            new WrappedText(w, h, "Правила", RULES), new WrappedText(w, h, "О преферансе", ABOUT_PREF)};
        about = new WrappedText(w, h, "О программе", ABOUT, true);
        // The hand list fills a strip cellHeight + 7 pixels high along the bottom edge.
        list.setBounds(0, h - Painter.cellHeight - 7, w, Painter.cellHeight + 7);
        badges[0] = new ValueBadge(0, 2, 2);
        badges[1] = new ValueBadge(1, w - 15, 2);
        // The human's badge sits 20 pixels above the top of the hand strip.
        badges[2] = new ValueBadge(2, 2, h - Painter.cellHeight - 20);
        // Both dialogs are centred horizontally, with their top 50 pixels above the vertical
        // middle.
        bidDialog.setBounds((w - 120) / 2, h / 2 - 50, 120, 62);
        confirm.setBounds((w - 150) / 2, h / 2 - 50, 150, 60);
        storage.open();
    }

    /**
     * A missing or unreadable resource becomes a RuntimeException carrying its name, so
     * construction fails.
     */
    static Image load(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }

    //Рамка диалога
    static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(255, 255, 255);
        g.fillRect(x, y, w, h);
        g.setColor(0, 0, 0);
        // Width and height minus one keep the outline inside the filled w by h area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    //Рамка меню
    static void drawBox(Graphics g, int x, int y, int w, int h) {
        drawFrame(g, x, y, w, h);
        // A second outline inset by 2 pixels gives menus a double border.
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    public void begin() {
        // The menu is opened before the thread starts, so the first key already finds it.
        openMenu(mainMenu);
        thread = new Thread(this);
        thread.start();
    }

    //Игра в процессе сохраняется
    public void stop() {
        // Saving under the Game monitor keeps it from interleaving with onKey in run; a pending
        // request is required because save writes its code and target.
        synchronized (this) {
            if (playing && request != null) save();
        }
        // With thread cleared, the notify wakes run from its wait, and the loop test then sees
        // null and ends.
        thread = null;
        synchronized (keys) {
            keys.notify();
        }
    }

    public void handle(Message msg) {
        // run compares this with shown after each key and calls ask when they differ.
        request = msg;
    }

    protected void keyPressed(int keyCode) {
        synchronized (keys) {
            // Vector holds objects, so the code is wrapped.
            keys.addElement(new Integer(keyCode));
            keys.notify();
        }
    }

    //Поток игры: клавиши по очереди, ходы стола, настройка экрана под новый запрос
    public void run() {
        while (thread != null) {
            Integer key;
            synchronized (keys) {
                if (keys.isEmpty()) {
                    try {
                        keys.wait();
                    } catch (InterruptedException e) {}
                    // After a wakeup the loop rechecks thread before touching the queue.
                    continue;
                }
                // The key is only peeked here and removed after it has been handled.
                key = (Integer) keys.firstElement();
            }
            // Table.pause waits on this canvas, which releases the monitor so paint can redraw
            // while computer players move inside onKey.
            synchronized (this) {
                onKey(key.intValue());
                // The table may have sent a new request during onKey; ask sets the screen up for
                // it.
                if (request != shown) ask();
            }
            keys.removeElementAt(0);
            repaint();
        }
    }

    void openMenu(Menu m) {
        menu = m;
        if (m == mainMenu) {
            // When record 6, the saved request code, reads 0, item 1, loading, is disabled.
            if (storage.loadInt((byte) 6) == 0) m.disableItem(1);
            else m.enableItem(1);
        }
        if (m == gameMenu) {
            // Item 0, showing the last trick, stays disabled until a trick has been completed.
            if (table.lastTrick[0] == null) m.disableItem(0);
            else m.enableItem(0);
        }
        m.resetSelection();
        // If item 0 is disabled, the selection moves on to the next item.
        if (!m.items[0].enabled) m.selectNext();
    }

    void showText(Screen s) {
        // The screen is reset and laid out before it becomes current, and from then on it takes
        // every key and covers the whole canvas in paint.
        s.reset();
        s.layout();
        text = s;
    }

    void newTable() {
        // The table gets this game as its listener, so its requests arrive through handle.
        table = new Table(this);
        list.setModel((HumanPlayer) table.getPlayer(2));
        for (int i = 0; i < 3; i++) badges[i].setModel(table);
        // A request left from a previous table is dropped.
        request = null;
        playing = true;
        menu = null;
    }

    void onKey(int key) {
        // Keys go to the first of: an open text, the last-trick view, an open menu, the table's
        // request.
        if (text != null) {
            // The text closes only when it handled the key and reports itself dismissed.
            if (text.onKey(key) && text.isDismissed()) text = null;
            return;
        }
        if (showLast) {
            showLast = false;
            return;
        }
        if (menu != null) {
            // Codes -1 and -2 move the menu selection; -5 or -6 chooses the selected item.
            if (key == -1) menu.selectPrevious();
            else if (key == -2) menu.selectNext();
            else if (key == -5 || key == -6) choose(menu.getSelected());
            return;
        }
        Message msg = request;
        if (msg == null) return;
        HumanPlayer me = (HumanPlayer) table.getPlayer(2);
        // A discard means request 65 while the human still holds the two talon cards, that is,
        // more than 10 cards.
        boolean discard = msg.code == 65 && me.getCardCount() > 10;
        // This check comes before the one below because -6 otherwise opens the game menu; with two
        // cards marked it discards them and moves straight on to choosing the contract.
        if (discard && key == -6 && list.getSecondMarked() != null) {
            list.deleteMarked();
            askContract();
            return;
        }
        if (key == -6 || key == -7) {
            openMenu(gameMenu);
            return;
        }
        // The human picks from its own hand while discarding or when a move is asked for seat 2.
        if (discard || msg.code == 100 && msg.target == 2) {
            if (key == -3) list.moveUp();
            else if (key == -4) list.moveDown();
            else if (key == -5 && discard) list.markCurrent();
            else if (key == -5) {
                // The request is cleared before the move because playing can drive the table,
                // which sends the next request through handle; a rejected move restores the old
                // one.
                request = null;
                if (!list.playCurrent()) request = msg;
            }
            return;
        }
        // A move for another seat is played from that seat's open hand with the cursor.
        if (msg.code == 100) {
            int n = table.getPlayer(msg.target).getCardCount();
            // The cursor wraps: with n = 4 and cursor 0, -1 gives (0 + 3) % 4 = 3.
            if (key == -1 || key == -3) cursor = (cursor + n - 1) % n;
            else if (key == -2 || key == -4) cursor = (cursor + 1) % n;
            else if (key == -5) {
                request = null;
                if (!me.playCardFrom(msg.target, cursor)) request = msg;
            }
            return;
        }
        // Request 80 answers whist with the confirm dialog; bidding and contract choice share the
        // bid dialog.
        Counter dialog = msg.code == 80 ? confirm : bidDialog;
        if (key == -3) dialog.decrement();
        else if (key == -4) dialog.increment();
        else if (key == -1 && msg.code != 80 && bid < maxBid) showBid(bid + 1);
        else if (key == -2 && msg.code != 80 && bid > minBid) showBid(bid - 1);
        else if (key == -5) {
            request = null;
            // The confirm count is passed as the whist answer.
            if (msg.code == 80) me.finish(confirm.getCount());
            //Нет в торговле - пас; контракт подтверждается только Да
            else if (msg.code == 50) {
                // A count of 0 bids the shown kind and level, any other count passes with kind -1;
                // a refused bid restores the request so the dialog stays.
                if (!me.tryBid(bidDialog.getCount() == 0 ? bidDialog.kind : -1, bidDialog.bidValue))
                    request = msg;
            } else if (bidDialog.getCount() == 0) list.placeBid(bidDialog.kind, bidDialog.bidValue);
            else request = msg;
        }
    }

    void choose(int item) {
        // Main menu items are 0 new game, 1 load, 2 help, 3 about and 4 quit.
        if (menu == mainMenu) {
            switch (item) {
            case 0:
                newTable();
                // A new game needs the fresh table first, then its first deal.
                table.newDeal();
                break;
            case 1:
                load();
                break;
            case 2:
                openMenu(helpMenu);
                break;
            case 3:
                showText(about);
                break;
            case 4:
                midlet.quit();
                break;
            }
        } else if (menu == helpMenu) {
            // Help items 0..2 open the matching entry of helps; item 3 returns to the main menu.
            if (item == 3) openMenu(mainMenu);
            else showText(helps[item]);
        } else {
            switch (item) {
            case 0:
                // Closing the menu with showLast set lets drawTable show lastTrick until the next
                // key.
                showLast = true;
                menu = null;
                break;
            case 1:
                menu = null;
                break;
            case 2:
                // The text is rebuilt every time from the current score.
                showText(new WrappedText(getWidth(), getHeight(), "Пуля", poolText(), true));
                break;
            case 3:
                showText(new WrappedText(getWidth(), getHeight(), "Очки", pointsText(), true));
                break;
            case 4:
                // Clearing playing after the save keeps stop from saving again.
                save();
                playing = false;
                openMenu(mainMenu);
                break;
            }
        }
    }

    //Заказы по старшинству: 0 пас, 1..15 от 6 пик до 8 БК, 16 мизер, 17..26 от 9 пик до 10 БК
    static int bidIndex(int kind, int level) {
        if (kind == -1) return 0;
        if (kind == -2 || kind == 6) return 16;
        // Each level above 6 adds five indices and levels 9 and 10 skip the misère slot: kind 0 at
        // 6 gives 1, kind 4 at 8 gives 1 + 10 + 4 = 15, kind 0 at 9 gives 1 + 15 + 0 + 1 = 17,
        // kind 4 at 10 gives 26.
        return 1 + (level - 6) * 5 + kind + (level > 8 ? 1 : 0);
    }

    void showBid(int index) {
        bid = index;
        if (index == 0) bidDialog.setBid(0, -1);
        else if (index == 16) bidDialog.setBid(8, -2);
        else {
            // The inverse of bidIndex: index 17 gives j = 15, so level 9, kind 0; index 15 gives j
            // = 14, so level 8, kind 4; misère is shown as level 8 with kind -2.
            int j = index - 1 - (index > 16 ? 1 : 0);
            bidDialog.setBid(6 + j / 5, j % 5);
        }
    }

    //Контракт от выигранного заказа вверх; мизер остаётся мизером
    void askContract() {
        minBid = bidIndex(Player.getBidSuit(), Player.getBidLevel());
        // From misère the only allowed contract is misère, so minBid and maxBid are both 16.
        maxBid = minBid == 16 ? 16 : 26;
        showBid(minBid);
    }

    //Настройка экрана под новый запрос стола
    void ask() {
        // shown is updated even for a null request, so run does not call ask again for the same
        // value.
        shown = request;
        if (request == null) return;
        Player me = table.getPlayer(2);
        Card top = table.getPile().top();
        // follow is -1 when no card has been led and no talon card is open.
        int follow = top == null ? -1 : top.getSuit();
        int trump = table.getRules().getTrump();
        switch (request.code) {
        case 50:
            // The lowest bid seat 2 may make, from the current winning bid.
            int lowest = bidIndex(table.getMinKind(2), table.getLevelOf(2));
            minBid = 0;
            maxBid = 26;
            // With no bid yet lowest is 0 and six spades is offered; after ten no-trumps
            // getMinKind gives 0 and getLevelOf 11, so lowest is 1 + 25 + 0 + 1 = 27 and pass is
            // offered.
            showBid(lowest == 0 ? 1 : lowest > 26 ? 0 : lowest);
            break;
        case 65:
            // Holding more than 10 cards means the two talon cards are still to be discarded;
            // otherwise the contract is chosen.
            if (me.getCardCount() > 10) list.markPair(table.getTalon());
            else askContract();
            break;
        case 80:
            Rules rules = table.getRules();
            confirm.setTexts("Вистовать?", "Игра: " + rules.getContractLevel() + " " + SUITS[rules.kind]);
            // The answer is reset to count 0 for every whist question.
            confirm.count = 0;
            break;
        case 100:
            if (request.target == 2) {
                list.selectSuit(follow, trump);
                break;
            }
            //В масть, иначе козырь
            Player p = table.getPlayer(request.target);
            cursor = 0;
            // Scanning from the end leaves the cursor on the first card of the led suit if there
            // is one, else on the first trump, else on card 0.
            for (int i = p.getCardCount() - 1; i >= 0; i--) {
                int suit = p.getCard(i).getSuit();
                if (suit == follow || suit == trump && p.getCard(cursor).getSuit() != follow) cursor = i;
            }
            break;
        }
    }

    String poolText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            // Per seat: pool, mountain and the whists that seat wrote on each other seat.
            sb.append(NAMES[i]).append(": пуля ").append(table.pool[i])
                .append(", гора ").append(table.mountain[i]).append("\nвисты на:");
            for (int j = 0; j < 3; j++)
                if (j != i) sb.append(" ").append(NAMES[j]).append(" ").append(table.whists[i][j]);
            sb.append("\n");
        }
        return sb.toString();
    }

    String pointsText() {
        StringBuffer sb = new StringBuffer();
        // Points come from Table.getPoints, which sums to zero over the three seats.
        for (int i = 0; i < 3; i++) sb.append(NAMES[i]).append(": ").append(table.getPoints(i)).append("\n");
        return sb.toString();
    }

    //Записи: 0..2 игроки, 3 прикуп, 4 стол, 5 отметки, 6 и 7 код и цель запроса
    void save() {
        for (int i = 0; i < 3; i++) storage.saveRecord((byte) i, table.getPlayer(i).toBytes());
        storage.saveRecord((byte) 3, table.getTalon().toBytes());
        storage.saveRecord((byte) 4, table.toBytes());
        byte[] marks = new byte[2];
        // The list writes its card marks into two bytes.
        list.writeState(marks, 0);
        storage.saveRecord((byte) 5, marks);
        storage.saveInt((byte) 6, request.code);
        storage.saveInt((byte) 7, request.target);
    }

    //Восстанавливаем игру и повторяем запрос, на котором она остановилась
    void load() {
        newTable();
        // Hands are restored before the table state, into the fresh players made by newTable.
        for (int i = 0; i < 3; i++) table.getPlayer(i).fromBytes(storage.loadRecord((byte) i));
        table.getTalon().fromBytes(storage.loadRecord((byte) 3));
        table.fromBytes(storage.loadRecord((byte) 4));
        Message msg = new Message(storage.loadInt((byte) 6));
        msg.setTarget(storage.loadInt((byte) 7));
        // Sending the saved request through the table sets request via handle, and ask then lays
        // out the screen for it.
        table.send(msg);
        ask();
        // Read after ask, so whatever ask set on the list is replaced by the saved marks.
        list.readState(storage.loadRecord((byte) 5), 0);
    }

    /**
     * Synchronized like the key handling in run, so a frame never shows a half-handled key.
     */
    protected synchronized void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setClip(0, 0, w, h);
        g.setColor(0, 100, 0);
        g.fillRect(0, 0, w, h);
        if (text != null) {
            text.paint(g);
            return;
        }
        // The table is drawn under an open game menu only while a game is in progress.
        if (playing) drawTable(g);
        if (menu != null) {
            menu.paint(g);
            return;
        }
        if (request == null || showLast) return;
        // The bid dialog shows during bidding and, once the hand is back to 10 cards, for choosing
        // the contract.
        if (request.code == 50 || request.code == 65 && table.getPlayer(2).getCardCount() == 10)
            bidDialog.paint(g);
        else if (request.code == 80) confirm.paint(g);
    }

    void drawTable(Graphics g) {
        // The trick is centred 20 pixels above the vertical middle.
        int w = getWidth(), cy = getHeight() / 2 - 20;
        // Both arrays have four places, place 3 being the open talon card.
        Card[] trick = showLast ? table.lastTrick : table.getPile().cards;
        for (int i = 0; i < 4; i++)
            if (trick[i] != null)
                Painter.drawItemFlagged(g, trick[i], w / 2 + TRICK_X[i], cy + TRICK_Y[i], false,
                    Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < 3; i++) badges[i].paintValue(g);
        list.paintList(g);
        //Рука паса, за которого ходит человек, открыта
        if (request == null || request.code != 100 || request.target == 2) return;
        Player p = table.getPlayer(request.target);
        int n = p.getCardCount();
        // The tag step shrinks so n tags fit below y 16 within height minus 80, and never exceeds
        // one tag height.
        int step = Math.min(Painter.tagFrame.getHeight(), (getHeight() - 80) / n);
        for (int i = 0; i < n; i++) {
            // Seat 0's hand runs down the left edge and seat 1's down the right, with the cursor
            // card highlighted.
            if (request.target == 0) Painter.drawTagLeft(g, p.getCard(i), 2, 16 + i * step, i == cursor, false);
            else Painter.drawTagRight(g, p.getCard(i), w - 2, 16 + i * step, i == cursor, false);
        }
    }
}
