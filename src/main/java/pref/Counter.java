/*
 * Adds to Buffer's object array, sized by the constructor, a count that increment and decrement
 * keep between 0 and 1.
 */
package pref;

import javax.microedition.lcdui.Image;

class Counter extends Buffer {

    //Текущий счетчик
    protected int count;
    //Иконка

    static Image icon;

    public Counter(int item){
        super(item);
    }

    //Вернуть счетчик
    public int getCount(){
        return count;
    }


    public void increment(){
        if (count<1) count++;
    }

    public void decrement(){
        if (count>0) count--;        
    }
}
