/*
 * One seat's hand, kept sorted by SUIT_ORDER then rank, its bid and its pass and done flags.
 * bidSuit and bidLevel are static, so every player reads and overwrites one shared current bid,
 * which resetBid sets to -1 and 6. attach must run before anything using table, pile or rules, and
 * toBytes and fromBytes save and restore the seat.
 */
package pref;

public class Player {
    //Карты игрока на руке
    protected CardList cards=new CardList(12);
    protected Table table;
    protected Rules rules;
    protected Pile pile;

    //Номер игрока
    protected int seat;
    //Сделал ли заказ
    protected boolean bidMade;
    //Закончил ли взятки
    protected boolean done;
    //Заказ
    protected int bidKind;
    protected int bidCount;
    static protected int bidSuit;
    static protected int bidLevel;

    //Спас ли игрок
    protected boolean passed;

    //Порядок мастей
    static final int[] SUIT_ORDER={0,2,1,3};

    public void setPassed(boolean value){
        passed = value;
    }

    public boolean isPassed(){
        return passed;
    }

    static public int getBidSuit() {
        return bidSuit;
    }

    static public int getBidLevel() {
        return bidLevel;
    }

    static void resetBid(){
        bidSuit = -1;
        bidLevel = 6;
    }

    //Перевод данных игрока в байты для сохранения
    public byte[] toBytes(){
        // Layout: bidMade, bidKind, bidCount, the shared bidLevel and bidSuit, passed, each as one
        // byte with flags as 0 or 1, then the CardList bytes.
        byte[] cd = cards.toBytes();
        byte[] result=new byte[6+cd.length];
        result[0]= (byte)(bidMade ? 1 : 0);
        result[1]=(byte)bidKind;
        result[2]=(byte)bidCount;
        result[3]=(byte)bidLevel;
        result[4]=(byte)bidSuit;
        result[5]=(byte)(passed ? 1 : 0);
        System.arraycopy(cd,0,result,6,cd.length);
        return result;
    }

    public void fromBytes(byte[] arr){
        // Needs at least 6 bytes in the toBytes layout; loading also overwrites the shared bid
        // seen by every player.
        byte[] cd=new byte[arr.length-6];
        bidMade=arr[0]!=0;
        bidKind=arr[1];
        bidCount=arr[2];
        bidLevel=arr[3];
        bidSuit=arr[4];
        passed=arr[5]!=0;
        System.arraycopy(arr,6,cd,0,cd.length);
        cards.fromBytes(cd);
    }

    public boolean isBidMade() {
        return bidMade;
    }

    public boolean isDone() {
        return done;
    }

    public int getBidKind() {
        return bidKind;
    }

    public int getBidCount() {
        return bidCount;
    }

    public Player(int seat) {
        this.seat = seat;
    }

    void attach(Table tbl){
        table = tbl;
        pile = tbl.getPile();
        rules = tbl.getRules();
    }

    //Добавление карты в руку
    public void receiveCard(Card card){
        insertCard(card);
    }

    //Вставка карты в список, с соблюдением порядка сортировки
    public void insertCard(Card card) {
        // Stops at the first card of the same suit and higher rank, or of a suit later in
        // SUIT_ORDER, and inserts before it, else appends. With SUIT_ORDER {0,2,1,3}, a suit-2
        // card goes after suit-0 cards and before suit-1 cards.
        int pos = 0;
        for(pos = 0; pos < cards.size(); pos++){
            Card right = cards.get(pos);

            if (right.getSuit()==card.getSuit() && right.getRank()>card.getRank()) {
                break;
            }
            if (SUIT_ORDER[right.getSuit()]>SUIT_ORDER[card.getSuit()]) {
                break;
            }

        }
        if (pos<cards.size()){
            cards.add(card,pos);
            return;
        }
        cards.add(card);
    }

    public void reset(){
        bidMade = false;
        done = false;
        cards.clear();
        passed = false;
    }

    public int getCardCount(){
        return cards.size();
    }

    public Card getCard(int i){
        return cards.get(i);
    }

    public void setBid(int kind,int cnt){
        bidKind = kind;
        bidCount = cnt;
        bidMade = true;
        // Kind -1, used by pass and finish, and kind 5 leave the shared bid untouched; -2 stores
        // level 8 and suit 6.
        if (kind!=-1 && kind!=5){
            if (kind==-2){
                bidLevel = 8;
                bidSuit = 6;
                return;
            }

            bidLevel = cnt;
            bidSuit = kind;
        }
    }

    public boolean canPlay(Card card){
        // Free choice when the pile is empty and slot 3 holds nothing. Else the card must match
        // the top card's suit when the hand has it; a trump is allowed only without that suit, any
        // other card only without that suit and trumps.
        if (pile.size()==0 && pile.cardAt(3)==null) return true;
        int trumpSuit = rules.getTrump();
        int mySuit=pile.top().getSuit();
        if (card.getSuit()==mySuit) return true;
        int count = getCardCount();
        int i;
        if (card.getSuit() == trumpSuit){
            for(i=0; i<count; i++){
                if (getCard(i).getSuit()==mySuit) return false;
            }
            return true;
        }

        for(i=0; i<count; i++){
            int curSuit=getCard(i).getSuit();
            if (curSuit==mySuit || curSuit==trumpSuit) return false;
        }

        return true;
    }

    public void pass(){
        setBid(-1,0);
        table.startTurn(seat);
    }

    //Индекс карты на руке
    protected int indexOf(Card c){
        int i=0;
        while(i < getCardCount()){
            if (getCard(i)==c) return i;
            i++;
        }
        return -1;
    }

    public void removeCard(Card c){
        int idx = indexOf(c);
        if (idx!=-1) cards.removeAt(idx);
    }

    //Поиск карты по масти и номиналу
    public Card findCard(int suit,int rank){
        Card crd = null;
        for (int i=cards.size()-1; i>=0; i--){
            Card c = cards.get(i);
            if (c.getSuit()==suit && c.getRank()==rank) {
                crd = c;
                break;
            }
        }
        return crd;
    }

    //Автоматическое завершение раунда
    public final void autoPlay(){
        // If bidKind is -1 and the rules report a nonzero player count, the first of seats 0 to 2
        // with bidKind 5 takes a card from this seat; otherwise this seat takes from itself.
        table.deal(seat);
        if (getBidKind()==-1 && table.getRules().getPlayerCount()!=0){
            //Если выкинули
            int i=0; //Находим кто заказал
            while(i<3){
                if (table.getPlayer(i).getBidKind()==5){
                    table.getPlayer(i).takeFrom(seat); //Он забирает карту у нас
                    break;
                }
                i++;
            }
            return;
        }
        takeFrom(seat);
    }

    //Игрок забирает карту у игрока с номером from
    public void takeFrom(int from) {
        Player p = table.getPlayer(from);

        // Выбираем карту в масть, иначе первый козырь, иначе первую карту
        int cardIdx = 0;
        // With a top card, picks the first card of its suit, else the first trump, else index 0;
        // with no top card, index 0.
        Card c = pile.top();
        if (c!=null){
            cardIdx=-1;
            int mySuit = c.getSuit();
            int i=0;
            while(i<p.cards.size()){
                Card crd = p.cards.get(i);
                if (crd.getSuit()==mySuit){
                    cardIdx = i;
                    break;
                }
                if (crd.getSuit()==rules.getTrump() && cardIdx==-1)
                    cardIdx = i;
                i++;
            }
            if (cardIdx==-1){
                cardIdx=0;
            }
        }

        Card crd = p.cards.get(cardIdx);
        p.cards.removeAt(cardIdx);
        table.moveCard(from,crd);
    }      

    public boolean isValidBid(int kind, int count){
        // -2 is checked as kind 6, count 8. Any bid passes when no shared bid is set or kind is
        // -1; otherwise count must exceed the table's level for this seat, or equal it with kind
        // at least the table's minimum.
        if (kind==-2){
            kind=6;
            count=8;
        }
        if (bidSuit==-1 || kind == -1) return true;
        int minLevel = table.getLevelOf(seat);
        if (count>minLevel) return true;
        if (count==minLevel && kind >= table.getMinKind(seat)) return true;

        return false;
    }

    //Завершить ввод заказа
    public void finish(int answer){
        // Answer 0 records kind 5, any other answer kind -1, neither of which changes the shared
        // bid; then table.startTurn runs for this seat.
        setBid((answer==0 ? 5 : -1),0);
        done = true;
        table.startTurn(seat);
    }

    public void onTurnStart() {        
    }

    public void onTurnEnd() {
    }
}
