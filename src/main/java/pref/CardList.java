/*
 * Keeps up to a fixed number of cards packed in the first count slots of an array; the two add
 * forms and removeAt shift later cards so order is kept, and toBytes and fromBytes turn the list
 * into one code byte per card and back.
 */
package pref;

//Список карт: рука, прикуп
public class CardList {
    Card[] cards;
    int count;

    public CardList(int capacity) {
        cards = new Card[capacity];
    }

    public Card get(int i) {
        return cards[i];
    }

    public int size() {
        return count;
    }

    public void add(Card card) {
        // No capacity check: the array size fixed in the constructor is the limit.
        cards[count++] = card;
    }

    //Вставка со сдвигом последующих карт
    public void add(Card card, int pos) {
        System.arraycopy(cards, pos, cards, pos + 1, count - pos);
        cards[pos] = card;
        count++;
    }

    public void removeAt(int i) {
        count--;
        System.arraycopy(cards, i + 1, cards, i, count - i);
        // The slot freed by the shift is nulled so the array keeps no reference past count.
        cards[count] = null;
    }

    public void clear() {
        while (count > 0) cards[--count] = null;
    }

    //Байт Card.encode на карту
    public byte[] toBytes() {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) result[i] = cards[i].encode();
        return result;
    }

    public void fromBytes(byte[] bytes) {
        clear();
        // Clearing first makes the list hold exactly one card per byte, in byte order.
        for (int i = 0; i < bytes.length; i++) add(Table.decode(bytes[i]));
    }
}
