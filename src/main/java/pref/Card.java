package pref;

//Класс игральной карты
public class Card {
    //Масть и номинал
    //номинал начинается с 7, карта кодируется как (rank-7)*4+suit
    private int suit;//для совместимости с массивом SUIT_ORDER
    private int rank;
    //Наличие свободного места в колоде
    private boolean free = true;

    //Порядок карты в списке игрока
    private int order;

    public void setOrder(int value){
        order = value;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * Inverse of encode. Position 10 gives rank 10/4+7=9 and suit 10%4=2, and encode then returns
     * 10 again.
     */
    public void assign(int pos) {
        free=false;
        this.rank=pos/4+7;
        this.suit=pos%4;
    }

    /**
     * Ranks start at 7, so rank 7 with suit 0 encodes to 0.
     */
    public byte encode(){
        return (byte)((rank-7)*4+suit);
    }

    public void release() {
        free=true;
    }

    public int getRank() {
        return rank;
    }

    public int getSuit() {
        return suit;
    }
}
