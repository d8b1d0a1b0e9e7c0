/*
 * create fills the array with new cards and must run before shuffle, which frees every card and
 * hands codes size-1 down to 0 each to a different free card, giving a random permutation.
 */
package pref;

import java.util.Random;

//Класс колоды
public class Deck {
    public Card[] cards;
    int size;

    Random random=new Random();

    public void create(int size) {
        this.size = size;
        cards = new Card[size];

        int i = 0;
        while (i < this.size) {
            cards[i] = new Card();
            i++;
        }
    }

    public void shuffle(){//перемешивание, когда нет свободных, поиск начинается с начала
        int i = 0;
        while (i < size) {
            cards[i].release();
            i++;
        }

        int remaining = size;
        while (remaining > 0){
            int cpos = Math.abs(random.nextInt()) % size;
            // Random picks repeat only while more than 5 codes remain; after that the wrapping
            // scan below finds the next free card.
            while(!cards[cpos].isFree() && remaining>5) {
                cpos = Math.abs(random.nextInt()) % size;
            }
            while(!cards[cpos].isFree()) {
                cpos++;
                if (cpos == size) {
                    cpos = 0;
                }
            }
            remaining--;
            cards[cpos].assign(remaining);
        }
    }
}
