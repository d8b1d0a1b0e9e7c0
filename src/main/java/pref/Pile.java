package pref;

//Взятка на столе: места 0..2 по игрокам, место 3 - открытая карта прикупа
public class Pile {
    Card[] cards = new Card[4];
    //Сколько карт положили игроки
    int count;
    //Кто зашёл
    int first = -1;

    public Card cardAt(int seat) {
        return cards[seat];
    }

    public int size() {
        return count;
    }

    //Карта, в масть которой ходят
    public Card top() {
        if (cards[3] != null) return cards[3];
        return first == -1 ? null : cards[first];
    }

    void put(int seat, Card card) {
        cards[seat] = card;
        if (seat == 3) return;
        if (count == 0) first = seat;
        count++;
    }

    void clear() {
        for (int i = 0; i < 4; i++) cards[i] = null;
        count = 0;
        first = -1;
    }
}
