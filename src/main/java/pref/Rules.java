package pref;

//Контракт раздачи
public class Rules {
    //Вид заказа: -1 распасы, 0..3 масть, 4 БК, -2 мизер
    int kind = -1;
    int level;
    int bidder = -1;
    //Сколько защитников вистует
    int whisters;

    public void setBid(int kind, int level) {
        this.kind = kind;
        this.level = level;
    }

    public void setBidder(int seat) {
        bidder = seat;
    }

    public int getTrump() {
        return kind >= 0 && kind < 4 ? kind : -1;
    }

    //0 распасы, 1 игра в масть или БК, 2 мизер
    public int getState() {
        return kind == -1 ? 0 : kind == -2 ? 2 : 1;
    }

    public int getContractLevel() {
        return level;
    }

    public int getPlayerCount() {
        return getState() == 1 ? whisters : 0;
    }
}
