/*
 * Plays deals through Table without any UI, with the human at seat 2 answered through direct
 * HumanPlayer calls. The Listener stores each Message in request. The anonymous subclass records
 * tricks, played counts and the rules state in newDeal before calling super, so that tests can
 * check the deal that has just ended. Seeding the deck's Random with 7 fixes the deals, so the
 * loops end the same way on every run. Other tests set the bid, hands or tricks directly, then
 * call playCardFrom or score.
 */
package pref;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

//Раздача через Table и трёх игроков; человек отвечает вызовами HumanPlayer
public class TableTest {
    Message request;
    Table table;
    HumanPlayer me;
    //Что было на столе к концу последней раздачи
    int dealTricks, dealPlayed, dealState;
    int[] endTricks;
    boolean sawPasserCard;

    @Before
    public void setUp() {
        table = new Table(new Listener() {
            public void handle(Message msg) {
                request = msg;
            }
        }) {
            // newDeal runs at the start of every deal, including the first one from setUp, so
            // these fields describe the table as the previous deal left it.
            public void newDeal() {
                dealTricks = tricks[0] + tricks[1] + tricks[2];
                dealPlayed = 0;
                // Four counts are summed; index 3 is the pile place that the all-pass test finds
                // holding a talon card.
                for (int i = 0; i < 4; i++) dealPlayed += playedCounts[i];
                dealState = rules.getState();
                endTricks = tricks;
                super.newDeal();
            }
        };
        table.deck.random = new Random(7);
        me = (HumanPlayer) table.getPlayer(2);
        table.newDeal();
    }

    //Ответ человека на запрос: заказ kind/level (или пас), вист, первая карта, которую примут
    void answer(int kind, int level, boolean whist) {
        // request is cleared before answering so that the next Message from the table can be seen;
        // a request must be pending, or msg.code throws NullPointerException.
        Message msg = request;
        request = null;
        if (msg.code == 50) {
            // If the wanted bid is refused, the human passes with kind -1.
            if (!me.tryBid(kind, level)) me.tryBid(-1, 0);
        } else if (msg.code == 65) {
            // The first two cards are discarded; kind -2 is declared as it stands, and otherwise
            // the standing bid's suit and level are named.
            me.removeCardAt(0);
            me.removeCardAt(0);
            me.placeBid(kind == -2 ? -2 : Player.getBidSuit(), Player.getBidLevel());
        } else if (msg.code == 80) {
            // finish(0) whists and finish(1) does not.
            me.finish(whist ? 0 : 1);
        } else {
            // Noted whenever the table asks for a card from another seat's hand.
            sawPasserCard |= msg.target != 2;
            // Cards are tried from index 0 upward until one is accepted.
            int i = 0;
            while (!me.playCardFrom(msg.target, i)) i++;
        }
    }

    //Каждая сыгранная раздача - десять взяток и все карты по разу
    void assertDealPlayedOut() {
        assertEquals(10, dealTricks);
        // All 32 cards are played in state 0, where the two talon cards are turned onto the pile;
        // in other states the talon is discarded, so 30 cards are played.
        assertEquals(dealState == 0 ? 32 : 30, dealPlayed);
    }

    @Test
    public void personDeclaresSuitAndPlaysTenTricks() {
        int deals = 0;
        while (deals == 0) {
            answer(3, 10, true);
            // A new bid request while rules.bidder is still 2 means the human's deal has been
            // played out.
            if (request != null && request.code == 50 && table.rules.bidder == 2) deals++;
        }
        assertEquals(3, table.rules.getTrump());
        assertEquals(10, table.rules.getContractLevel());
        assertEquals(2, table.rules.getPlayerCount());
        assertDealPlayedOut();
    }

    @Test
    public void misereIsPlayedWithoutWhist() {
        while (table.phase != Table.PLAY || table.rules.getState() != 2) answer(-2, 0, true);
        // In state 2, with the human's kind -2, neither opponent is done and nobody plays as a
        // whister.
        assertFalse(table.getPlayer(0).isDone() || table.getPlayer(1).isDone());
        assertEquals(0, table.rules.getPlayerCount());
        while (request.code != 50) answer(-2, 0, true);
        assertDealPlayedOut();
    }

    @Test
    public void whisterChoosesPassersCards() {
        while (!sawPasserCard) answer(-1, 0, true);
        while (request.code != 50) answer(-1, 0, true);
        assertEquals(1, table.rules.getPlayerCount());
        assertDealPlayedOut();
    }

    @Test
    public void allPassTurnsTalonCardsForFirstTwoTricks() {
        while (table.phase != Table.PLAY || table.rules.getState() != 0) answer(-1, 0, false);
        assertSame(table.getTalon().get(0), table.pile.cardAt(3));
        while (request.code != 50) answer(-1, 0, false);
        assertEquals(0, dealState);
        assertDealPlayedOut();
    }

    @Test
    public void bidUnderStandingOneIsRefused() {
        while (request.code != 50 || Player.getBidSuit() == -1) answer(-1, 0, true);
        // Cleared so that assertNull shows the refused bid sent no message.
        request = null;
        assertFalse(me.tryBid(Player.getBidSuit(), Player.getBidLevel()));
        assertNull(request);
        assertFalse(me.isPassed());
        // A bid at the table's minimum kind and level for seat 2 is accepted.
        assertTrue(me.tryBid(table.getMinKind(2), table.getLevelOf(2)));
    }

    @Test
    public void cardNotFollowingSuitIsRefused() {
        int wrong = -1;
        while (wrong == -1) {
            answer(3, 10, true);
            Card top = table.pile.top();
            if (request.code != 100 || request.target != 2 || top == null) continue;
            boolean follows = false;
            for (int i = 0; i < me.getCardCount(); i++) {
                if (me.getCard(i).getSuit() == top.getSuit()) follows = true;
                else wrong = i;
            }
            if (!follows) wrong = -1;
        }
        Message asked = request;
        int cards = me.getCardCount(), onPile = table.pile.size();
        // The refused card leaves the hand, the pile and the pending request unchanged.
        assertFalse(me.playCardFrom(2, wrong));
        assertEquals(cards, me.getCardCount());
        assertEquals(onPile, table.pile.size());
        assertSame(asked, request);
        Card held = me.getCard(0);
        assertSame(held, me.findCard(held.getSuit(), held.getRank()));
        // Ranks start at 7, as code() assumes, so rank 6 finds nothing.
        assertNull(me.findCard(held.getSuit(), 6));
    }

    static int code(int rank, int suit) {
        // There are four codes per rank, starting at rank 7: code(14, 3) = 7 * 4 + 3 = 31 and
        // code(7, 0) = 0.
        return (rank - 7) * 4 + suit;
    }

    //Последняя взятка: человек заходит, компьютеры кладут по единственной карте; кто её взял
    int lastTrickWinner(int kind, int turned, int mine, int left, int right) {
        // Each seat already has 3 tricks, so this is the tenth trick; an optional turned card goes
        // to pile place 3.
        table.rules.setBid(kind, 6);
        table.rules.setBidder(2);
        table.tricks = new int[] {3, 3, 3};
        table.pile.clear();
        if (turned != -1) table.pile.put(3, Table.decode((byte) turned));
        // The arguments map to seats in the order left 0, right 1, human 2.
        int[] codes = {left, right, mine};
        for (int i = 0; i < 3; i++) {
            Player p = table.getPlayer(i);
            p.reset();
            p.setBid(5, 0);
            p.insertCard(Table.decode((byte) codes[i]));
        }
        table.phase = Table.PLAY;
        me.autoPlay();
        // The human leads the only card left, and the two computer seats answer with theirs. The
        // winner is the seat whose count in endTricks reached 4, or -1 if none did.
        me.playCardFrom(2, 0);
        for (int i = 0; i < 3; i++) if (endTricks[i] == 4) return i;
        return -1;
    }

    @Test
    public void trickGoesToHighestOfSuitUnlessTrumped() {
        // With kind 0, the 7 of suit 0 beats the led ace of suit 3. With kind 4, the 10 of suit 2
        // beats the 9 of suit 2. With the turned suit 3, the left seat's 9 of suit 3 wins. When
        // nobody holds suit 3, the left seat's queen of suit 1 wins over the human's 8 of suit 1.
        assertEquals(0, lastTrickWinner(0, -1, code(14, 3), code(7, 0), code(13, 3)));
        assertEquals(1, lastTrickWinner(4, -1, code(9, 2), code(14, 1), code(10, 2)));
        assertEquals(0, lastTrickWinner(-1, code(7, 3), code(8, 1), code(9, 3), code(14, 1)));
        assertEquals(0, lastTrickWinner(-1, code(7, 3), code(8, 1), code(12, 1), code(14, 2)));
    }

    //Запись раздачи: контракт kind/level у человека, ответы защитников, взятки по местам
    void score(int kind, int level, int leftBid, int rightBid, int[] tricks) {
        table.rules.setBid(kind, level);
        table.rules.setBidder(2);
        table.getPlayer(0).setBid(leftBid, 0);
        table.getPlayer(1).setBid(rightBid, 0);
        // A defender whose bid is 5 is counted as a whister.
        table.rules.whisters = (leftBid == 5 ? 1 : 0) + (rightBid == 5 ? 1 : 0);
        table.tricks = tricks;
        table.score();
    }

    @Test
    public void gameMadeOrFailedWritesPoolMountainAndWhists() {
        // A 7-level contract made: pool 4, and whists of 8 and 4 against the human for the 2
        // tricks and 1 trick taken.
        score(0, 7, 5, 5, new int[] {2, 1, 7});
        assertArrayEquals(new int[] {0, 0, 4}, table.pool);
        assertArrayEquals(new int[] {0, 0, 8}, table.whists[0]);
        assertArrayEquals(new int[] {0, 0, 4}, table.whists[1]);
        //Одинокий вистующий: взятки обоих защитников и недобор
        score(3, 8, 5, -1, new int[] {3, 1, 6});
        assertArrayEquals(new int[] {0, 0, 12}, table.mountain);
        assertArrayEquals(new int[] {0, 0, 8 + 36}, table.whists[0]);
        assertArrayEquals(new int[] {0, 0, 4}, table.whists[1]);
        //Без вистующих игра сыграна
        score(0, 6, -1, -1, new int[] {0, 0, 0});
        assertArrayEquals(new int[] {0, 0, 6}, table.pool);
    }

    @Test
    public void misereAndAllPassScore() {
        // A misère with no tricks adds 10 to the pool; with 2 tricks the mountain gets 20; in
        // all-pass each seat's tricks go to its mountain and the human, with 0 tricks, gains 1 in
        // the pool.
        score(-2, 8, -1, -1, new int[] {6, 4, 0});
        assertArrayEquals(new int[] {0, 0, 10}, table.pool);
        score(-2, 8, -1, -1, new int[] {5, 3, 2});
        assertArrayEquals(new int[] {0, 0, 20}, table.mountain);
        score(-1, 0, -1, -1, new int[] {4, 6, 0});
        assertArrayEquals(new int[] {4, 6, 20}, table.mountain);
        assertArrayEquals(new int[] {0, 0, 11}, table.pool);
    }

    @Test
    public void pointsSumToZero() {
        table.mountain = new int[] {0, 7, 3};
        table.pool = new int[] {1, 0, 0};
        table.whists[2][0] = 12;
        table.whists[0][1] = 3;
        // The three scores cancel out: 31 - 43 + 12 = 0.
        assertEquals(40 + 3 - 12, table.getPoints(0));
        assertEquals(-40 - 3, table.getPoints(1));
        assertEquals(12, table.getPoints(2));
    }
}
