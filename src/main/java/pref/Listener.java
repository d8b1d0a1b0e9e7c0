package pref;

//Интерфейс слушателя событий контрола
public interface Listener {
    /**
     * Receives each event a control reports, as a Message.
     */
    public void handle(Message msg);
}
