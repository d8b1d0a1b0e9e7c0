package pref;

//Признак класса, хранящего данные объектов
public interface Codec {
}
