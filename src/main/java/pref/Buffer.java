package pref;

//Контрол с массивом объектов
class Buffer extends Bounds implements Codec {
    //Сам буфер
    Object[] items;
    /**
     * Holds size slots, all null until set.
     */
    public Buffer(int size){
        items=new Object[size];
    }
    public void setItem(int pos,Object object){
        items[pos]=object;
    }    
}
