/*
 * Runs deal after deal for three seats, two CardSolver players at 0 and 1 and a HumanPlayer at 2.
 * Each deal shuffles, gives 10 cards to each seat and two to the talon, then moves through
 * bidding, talon, whist and play phases. Players report each finished action through startTurn and
 * each card through moveCard; the table then picks who acts next and calls pass, onTurnStart,
 * onTurnEnd or autoPlay on that player. After ten tricks it scores the deal and starts the next
 * one, and pause repaints and waits when the listener is a canvas.
 */
package pref;

import javax.microedition.lcdui.Canvas;

//Стол: игроки, колода, взятка, контракт и запись; ведёт раздачу
public class Table {
    //Этапы раздачи
    static final int BIDDING = 0, TALON = 1, WHIST = 2, PLAY = 3;

    Player[] players = new Player[3];
    Deck deck = new Deck();
    Pile pile = new Pile();
    Rules rules = new Rules();
    /**
     * Holds exactly the two cards left after dealing.
     */
    CardList talon = new CardList(2);
    /**
     * Copy of the four pile places taken just before each completed trick is cleared.
     */
    Card[] lastTrick = new Card[4];
    //Вышедшие карты по мастям и номиналам, для CardSolver
    byte[][] played = new byte[4][8];
    /**
     * Number of played cards per suit, kept equal to the row sums of played.
     */
    int[] playedCounts = new int[4];
    //Взятки игроков в раздаче
    int[] tricks = new int[3];
    //Запись: пуля, гора и висты (whists[кто][на кого])
    int[] pool = new int[3];
    int[] mountain = new int[3];
    int[][] whists = new int[3][3];
    /**
     * Starting at 2 makes the first newDeal deal with dealer 0, so seat 1 speaks and leads first.
     */
    int dealer = 2;
    int phase;
    Listener listener;

    public Table(Listener listener) {
        this.listener = listener;
        players[0] = new CardSolver(0);
        players[1] = new CardSolver(1);
        players[2] = new HumanPlayer(2);
        for (int i = 0; i < 3; i++) players[i].attach(this);
        deck.create(32);
    }

    public Player getPlayer(int seat) {
        return players[seat];
    }

    public Pile getPile() {
        return pile;
    }

    public Rules getRules() {
        return rules;
    }

    public CardList getTalon() {
        return talon;
    }

    public Table getValues() {
        return this;
    }

    //Взятки игрока
    public int valueAt(int seat) {
        return tricks[seat];
    }

    public void send(Message msg) {
        listener.handle(msg);
    }

    //Показываем стол и ждём; без экрана не ждём
    public void pause(int ms) {
        // Without a canvas listener there is no wait, so play runs straight through.
        if (!(listener instanceof Canvas)) return;
        Canvas view = (Canvas) listener;
        view.repaint();
        // The wait releases the canvas monitor that Game.paint needs, so the repaint can run
        // during the pause.
        synchronized (view) {
            try {
                view.wait(ms);
            } catch (InterruptedException e) {}
        }
    }

    //Младшая масть заказа выше стоящего; после БК и мизера - пики следующего уровня
    public int getMinKind(int seat) {
        int suit = Player.getBidSuit();
        // seat is not used; the result comes from the current winning bid: after seven hearts
        // (kind 3) the next kind is 4 at level 7, and after any kind 4 or above it is spades one
        // level higher.
        return suit == -1 ? -1 : suit >= 4 ? 0 : suit + 1;
    }

    public int getLevelOf(int seat) {
        int suit = Player.getBidSuit();
        // With no bid yet the lowest level is 6.
        if (suit == -1) return 6;
        return suit >= 4 ? Player.getBidLevel() + 1 : Player.getBidLevel();
    }

    public void newDeal() {
        dealer = (dealer + 1) % 3;
        Player.resetBid();
        deck.shuffle();
        talon.clear();
        pile.clear();
        lastTrick = new Card[4];
        played = new byte[4][8];
        playedCounts = new int[4];
        tricks = new int[3];
        for (int i = 0; i < 3; i++) players[i].reset();
        // The first 30 cards go round robin, card i to seat i % 3; cards 30 and 31 form the talon.
        for (int i = 0; i < 30; i++) players[i % 3].insertCard(deck.cards[i]);
        talon.add(deck.cards[30]);
        talon.add(deck.cards[31]);
        phase = BIDDING;
        // Bidding starts with the seat after the dealer.
        players[(dealer + 1) % 3].pass();
    }

    //Игрок закончил действие: решаем, кто действует дальше
    public void startTurn(int seat) {
        switch (phase) {
        case BIDDING:
            // A bid kind of -1 means the seat passed on this turn, and the pass is kept for the
            // rest of the bidding.
            if (players[seat].getBidKind() == -1) players[seat].setPassed(true);
            int passed = 0, bidder = -1;
            for (int i = 0; i < 3; i++) {
                if (players[i].isPassed()) passed++;
                else if (players[i].isBidMade()) bidder = i;
            }
            // All three passed: the deal is played as all-pass with kind -1.
            if (passed == 3) {
                rules.setBid(-1, 0);
                play();
            } else if (passed == 2 && bidder != -1) {
                phase = TALON;
                players[bidder].receiveCard(talon.get(0));
                players[bidder].receiveCard(talon.get(1));
                players[bidder].onTurnStart();
            } else {
                int next = (seat + 1) % 3;
                while (players[next].isPassed()) next = (next + 1) % 3;
                players[next].pass();
            }
            break;
        case TALON:
            //На мизер не вистуют
            if (rules.getState() == 2) {
                // After a misère contract play starts at once.
                play();
                break;
            }
            phase = WHIST;
            // The seat after the declarer answers the whist question first.
            players[(seat + 1) % 3].onTurnEnd();
            break;
        case WHIST:
            // When the first defender has answered, the second is asked.
            if (seat == (rules.bidder + 1) % 3) {
                players[(seat + 1) % 3].onTurnEnd();
                break;
            }
            rules.whisters = 0;
            // Whisters are the seats whose bid kind is 5 once both defenders have answered.
            for (int i = 0; i < 3; i++)
                if (players[i].getBidKind() == 5) rules.whisters++;
            //Без вистующих игра считается сыгранной
            if (rules.whisters == 0) endDeal();
            else play();
            break;
        }
    }

    void play() {
        phase = PLAY;
        // The seat after the dealer leads the first trick.
        players[(dealer + 1) % 3].autoPlay();
    }

    //На распасах заходящему в первые две взятки открывается карта прикупа
    public void deal(int seat) {
        int trick = tricks[0] + tricks[1] + tricks[2];
        // For example, with no tricks taken talon card 0 opens at place 3 and after one trick card
        // 1; from the third trick on nothing opens.
        if (rules.getState() == 0 && pile.size() == 0 && trick < 2) {
            pile.put(3, talon.get(trick));
            markPlayed(talon.get(trick));
        }
    }

    void markPlayed(Card card) {
        // Rank 7 lands in column 0, so the eight columns hold ranks 7 to 14.
        played[card.getSuit()][card.getRank() - 7] = 1;
        playedCounts[card.getSuit()]++;
    }

    public void moveCard(int seat, Card card) {
        pile.put(seat, card);
        markPlayed(card);
        // A short pause after each of the first two cards, a longer one once the trick is full.
        pause(pile.size() < 3 ? 500 : 1000);
        if (pile.size() < 3) {
            players[(seat + 1) % 3].autoPlay();
            return;
        }
        // The suit of top is that of the open talon card if there is one, else the leader's.
        int winner = best(pile.top().getSuit());
        //Если в открытую карту прикупа никто не попал - старшая карта масти зашедшего
        if (winner == -1) winner = best(pile.cardAt(pile.first).getSuit());
        tricks[winner]++;
        // Copied before clearing so the game menu can show the finished trick.
        System.arraycopy(pile.cards, 0, lastTrick, 0, 4);
        pile.clear();
        // After ten tricks the deal is scored; otherwise the trick winner leads.
        if (tricks[0] + tricks[1] + tricks[2] == 10) endDeal();
        else players[winner].autoPlay();
    }

    //Кто берёт взятку: старший козырь, иначе старшая карта масти suit; -1 если нет ни того, ни другого
    int best(int suit) {
        int trump = rules.getTrump();
        int winner = -1, bestValue = 0;
        for (int i = 0; i < 3; i++) {
            Card c = pile.cardAt(i);
            // A trump scores 20 plus its rank and so beats any led-suit card, for example trump
            // seven 27 against led ace 14; other suits score 0 and cannot win, since bestValue
            // starts at 0.
            int value = c.getSuit() == trump ? 20 + c.getRank() : c.getSuit() == suit ? c.getRank() : 0;
            if (value > bestValue) {
                bestValue = value;
                winner = i;
            }
        }
        return winner;
    }

    void endDeal() {
        score();
        pause(1000);
        newDeal();
    }

    //Запись по сочинке
    void score() {
        int d = rules.bidder;
        switch (rules.getState()) {
        case 0:
            for (int i = 0; i < 3; i++) {
                // On all-pass each trick costs one in the mountain, and a seat with no tricks
                // gains one in the pool.
                mountain[i] += tricks[i];
                if (tricks[i] == 0) pool[i]++;
            }
            break;
        case 2:
            // Misère with no tricks writes 10 to the pool; otherwise each trick taken costs 10 in
            // the mountain.
            if (tricks[d] == 0) pool[d] += 10;
            else mountain[d] += 10 * tricks[d];
            break;
        default:
            // Level 6 is worth 2 and each level adds 2, up to 10 for level 10.
            int price = (rules.level - 5) * 2;
            int undertricks = rules.level - tricks[d];
            // For example level 8 with 6 tricks leaves 2 undertricks, so 6 × 2 = 12 goes to the
            // mountain.
            if (rules.whisters == 0 || undertricks <= 0) pool[d] += price;
            else mountain[d] += price * undertricks;
            for (int i = 0; i < 3; i++) {
                if (i == d || players[i].getBidKind() != 5) continue;
                //Одинокий вистующий считает взятки обоих защитников
                int taken = rules.whisters == 1 ? 10 - tricks[d] : tricks[i];
                // For example at level 7 (price 4) a lone whister facing a declarer who took 7
                // tricks counts 3 tricks and writes 12; each undertrick adds the price again.
                whists[i][d] += price * taken + (undertricks > 0 ? price * undertricks : 0);
            }
        }
    }

    //Очки: 10 x (средняя гора без пули - своя) + свои висты - висты на себя.
    //Гора считается попарно с округлением до целого, так что сумма очков всегда 0
    public int getPoints(int seat) {
        int points = 0;
        for (int o = 0; o < 3; o++) {
            if (o == seat) continue;
            // n is ten times the gap between seat o's and this seat's mountain minus pool.
            int n = 10 * (mountain[o] - pool[o] - mountain[seat] + pool[seat]);
            // Rounding is symmetric, so a pair's amounts cancel: n = 10 gives (10 + 1) / 3 = 3 and
            // n = -10 gives -((1 + 10) / 3) = -3.
            points += (n >= 0 ? (n + 1) / 3 : -((1 - n) / 3)) + whists[seat][o] - whists[o][seat];
        }
        return points;
    }

    //Состояние стола для сохранения
    public byte[] toBytes() {
        // Layout: 0 dealer, 1 phase, 2..5 contract, 6 leader, 7..10 pile, 11..14 last trick,
        // 15..17 tricks, 18..49 played flags, then shorts for pool at 50, mountain at 56 and
        // whists at 62..79, which fills all 80 bytes.
        byte[] b = new byte[80];
        b[0] = (byte) dealer;
        b[1] = (byte) phase;
        b[2] = (byte) rules.kind;
        b[3] = (byte) rules.level;
        b[4] = (byte) rules.bidder;
        b[5] = (byte) rules.whisters;
        b[6] = (byte) pile.first;
        for (int i = 0; i < 4; i++) {
            // An empty place is written as -1, which decode turns back into null.
            b[7 + i] = pile.cards[i] == null ? -1 : pile.cards[i].encode();
            b[11 + i] = lastTrick[i] == null ? -1 : lastTrick[i].encode();
        }
        // Byte 18 + i holds the flag for suit i % 4 and rank column i / 4.
        for (int i = 0; i < 32; i++) b[18 + i] = played[i % 4][i / 4];
        for (int i = 0; i < 3; i++) {
            b[15 + i] = (byte) tricks[i];
            ShortCodec.writeShort(b, 50 + i * 2, pool[i]);
            ShortCodec.writeShort(b, 56 + i * 2, mountain[i]);
            for (int j = 0; j < 3; j++) ShortCodec.writeShort(b, 62 + (i * 3 + j) * 2, whists[i][j]);
        }
        return b;
    }

    public void fromBytes(byte[] b) {
        dealer = b[0];
        phase = b[1];
        rules.setBid(b[2], b[3]);
        rules.bidder = b[4];
        rules.whisters = b[5];
        pile.clear();
        for (int i = 0; i < 4; i++) {
            pile.cards[i] = decode(b[7 + i]);
            // Only places 0..2 count toward the pile size, as in Pile.put; place 3 is the open
            // talon card.
            if (i < 3 && pile.cards[i] != null) pile.count++;
            lastTrick[i] = decode(b[11 + i]);
        }
        // Set after clear, which would otherwise reset the leader to -1.
        pile.first = b[6];
        playedCounts = new int[4];
        for (int i = 0; i < 32; i++) {
            played[i % 4][i / 4] = b[18 + i];
            // Per-suit counts are rebuilt by summing the saved flags.
            playedCounts[i % 4] += b[18 + i];
        }
        for (int i = 0; i < 3; i++) {
            tricks[i] = b[15 + i];
            pool[i] = ShortCodec.readShort(b, 50 + i * 2);
            mountain[i] = ShortCodec.readShort(b, 56 + i * 2);
            for (int j = 0; j < 3; j++) whists[i][j] = ShortCodec.readShort(b, 62 + (i * 3 + j) * 2);
        }
    }

    static Card decode(byte code) {
        // -1 marks an empty place; any other code is assigned to a new card, and
        // CardList.fromBytes uses this as well.
        if (code == -1) return null;
        Card c = new Card();
        c.assign(code);
        return c;
    }
}
