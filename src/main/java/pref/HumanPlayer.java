/*
 * Human seat: requests and turn events reach the table as Message objects with numeric codes,
 * while card play and bids act on players and rules directly.
 */
package pref;

//Игрок-человек
public class HumanPlayer extends Player{           

    public HumanPlayer(int seat) {
        super(seat);
    }

    //Отправляем запрос на взятие карты у игрока from
    public void takeFrom(int from){
        Message msg=new Message(100);
        msg.setTarget(from);
        table.send(msg);
    }       

    /**
     * Plays the card at index from the given seat's hand: false if that player's canPlay refuses
     * it, else removed, then moved to the table after a 1000 pause.
     */
    public boolean playCardFrom(int player, int index) {        
        Player pl = table.getPlayer(player);
        Card crd = pl.getCard(index);
        if (!pl.canPlay(crd)) return false;
        pl.removeCard(crd);
        table.pause(1000);
        table.moveCard(player,crd);
        return true;
    }    

    //Интент к заказу
    public boolean tryBid(int bidSuit, int bidCount) {
        //Проверяем заказ, ставим его и передаём ход
        if (!isValidBid(bidSuit,bidCount)) return false;
        setBid(bidSuit,bidCount);
        table.startTurn(seat);
        return true;
    }

    //Подтвержденный заказ
    public boolean placeBid(int kind, int count){        
        // Skips isValidBid and setBid, so the static shared bid stays unchanged; bid and bidder go
        // to the rules instead.
        bidKind = kind;
        bidCount = count;
        bidMade = true;
        table.getRules().setBid(kind,count);
        table.getRules().setBidder(seat);
        table.startTurn(seat);
        return true;
    }

    //Спас
    public void pass() {
        table.send(new Message(50));
    }

    @Override
    public void onTurnStart(){        
        table.send(new Message(65));
    }

    @Override
    public void onTurnEnd() {
        super.onTurnEnd();
        table.send(new Message(80)); //Пауза
    }

    public void removeCardAt(int index) {
        cards.removeAt(index);
    }
}
