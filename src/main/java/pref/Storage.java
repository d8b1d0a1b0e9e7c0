package pref;

//Признак класса, переводящего данные в байты для сохранения
public interface Storage {
}
