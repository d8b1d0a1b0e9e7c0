/*
 * Centered popup list with one selected index: constructors fill fixed item texts, selectNext and
 * selectPrevious move the selection with wrap-around past disabled items, and paint fits a box
 * into the Bounds size with an icon, the visible items and an arrow.
 */
package pref;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu extends Bounds{//Класс меню
        
    MenuItem[] items;
    protected int selected=0;
    ///Ширина меню
    int maxWidth=-1;
    //Иконка меню
    static Image icon;

    public void resetSelection(){
        selected=0;
    }

    /**
     * Type 0 gives five in-game items, type 1 four help items; any other type leaves items null.
     */
    public Menu(int type){
        switch(type){
        case 0://Игровое меню
            items = new MenuItem[5];
            items[0]=new MenuItem("Пос. взятка");
            items[1]=new MenuItem("Вернуться");
            items[2]=new MenuItem("Пуля");
            items[3]=new MenuItem("Очки");
            items[4]=new MenuItem("Выход");
            break;
        case 1://Меню помощи
            items = new MenuItem[4];
            items[0]=new MenuItem("Управление");
            items[1]=new MenuItem("Правила");
            items[2]=new MenuItem("О преферансе");
            items[3]=new MenuItem("Вернуться");
            break;
        }
    }
    public Menu(){
        items = new MenuItem[5];
        items[0]=new MenuItem("Новая");
        items[1]=new MenuItem("Загрузить");
        items[2]=new MenuItem("Помощь");
        items[3]=new MenuItem("О программе");
        items[4]=new MenuItem("Выход");
    }

    //Вернуть текущий выделенный пункт
    public int getSelected(){
        return selected;
    }

    public void enableItem(int num){
        items[num].enabled=true;
    }

    public void disableItem(int num){
        items[num].enabled=false;
    }

    public void selectPrevious(){
        int prevSelected=selected;
        // Wraps from 0 to the last index, skipping disabled items, and stops on returning to the
        // start index if no other item is enabled; selectNext mirrors this forward.
        do{
            selected--;
            if (selected<0) selected=items.length-1;
        }while(prevSelected!=selected && !items[selected].enabled);
    }

    public void selectNext(){
        int prevSelected=selected;
        do{
            selected++;
            if (selected>=items.length) selected=0;
        }while(selected!=prevSelected && !items[selected].enabled);
    }   
    
    public void paint(Graphics g){
        // Computed once: 8 pixels per character of the longest text plus 16, so a longest text of
        // 12 characters gives 112.
        if (maxWidth==-1){
            int i=0;
            while(i < items.length){
                if (maxWidth < items[i].text.length()) maxWidth=items[i].text.length();
                i++;
            }
            maxWidth*=8;
            maxWidth+=16;
        }
        // An enableItem or disableItem call can leave the selection on a disabled item, so it is
        // advanced first.
        while (!items[selected].enabled) {
            selectNext();
        }
        //Сколько пунктов видно
        int visible=0;
        int i=0;
        while(i < items.length){
            if (items[i].isVisible()) visible++;
            i++;
        }

        int dh=20; //Высота строки
        //Высота меню
        int h=visible*dh+icon.getHeight()+14;
        //Ширина меню
        int w=maxWidth;
        if (w<icon.getWidth()) w=icon.getWidth();
        w+=12;

        //Корректируем высоту меню (меняем размер отступов)
        while(h>=height){
            // Each pass shrinks every row by one pixel until the box is shorter than height: 5
            // visible rows, a 20-pixel icon and height 128 give h=134, then 129 with dh=19, then
            // 124 with dh=18.
            h-=visible;
            dh--;
        }

        //Координаты рамки
        int minx = (width-w)/2;
        int miny = (height-h)/2;
        //Рисуем рамку
        Game.drawBox(g,minx,miny,w,h);

        //Координата центра экрана по x
        int cx=width/2;

        miny+=7;
        g.drawImage(icon,cx,miny,Graphics.HCENTER|Graphics.TOP);
        int cy=miny+icon.getHeight()+6;

        //Эти два используются для рисования стрелочки в меню
        int arrowx=cx+maxWidth/2-10;
        //Для смещения стрелочки по вертикали
        int arrowy=cy+9;
        for(i=0;i<items.length;i++){
            if (items[i].isVisible()){
                items[i].draw(g,cx,cy,maxWidth);
                cy+=dh;
                // Only visible items before the selection move the arrow down, one row height
                // each.
                if (i<selected) arrowy+=dh;
            }
        }
        //Рисуем стрелочку рядом с выделенным пунктом меню
        g.drawImage(Game.arrowImage,arrowx,arrowy,Graphics.TOP|Graphics.LEFT);        
    }

}
