package pref;

//Контрол с массивом объектов
class Buffer extends Bounds implements Codec {
    //Сам буфер
    Object[] m_buffer;
    /**
     * Holds size slots, all null until set.
     */
    public Buffer(int size){
        m_buffer=new Object[size];
    }
    public void set(int pos,Object object){
        m_buffer[pos]=object;
    }    
}
