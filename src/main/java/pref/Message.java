package pref;

//Сообщение стола игроку-человеку
public class Message {
    //Код запроса: 50 заказ, 65 снос и контракт, 80 вист, 100 ход
    int code;
    //Номер игрока, чью карту выбирают
    int target;

    public Message(int code) {
        this.code = code;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
