package pref;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. The paused flag lets startApp tell a first launch from a return after
 * pauseApp.
 */
public class Sochi extends MIDlet {
    Display display;//ссылка на дисплей 
    Game view;//ссылка на игру
    //Начальное состояние игры
    boolean paused=false;//состояние паузы

    /**
     * Stops the game only on a forced close or while paused. It always clears the screen and
     * reports destruction to the platform.
     */
    protected void destroyApp(boolean unconditional) {
        //Метод вызывается при запросе на закрытие игры (в том числе принудительном)
        if(unconditional || paused){
            view.stop();
        }
        display.setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp() {
        //Игра свёрнута - включаем состояние паузы
        paused=true;
    }

    protected void startApp() {
        //Метод вызывается при запуске игры и её возвращении в игру
        if (paused){
            // On resume the existing Game is kept and only redrawn, not rebuilt.
            view.repaint();//игра была свёрнута
            paused=false;//устанавливаем флаг соответствующим образом
            return;
        }
        //игра не была свёрнута - запускаем
        view=new Game(this);
        display=Display.getDisplay(this);
        display.setCurrent(view);
        view.begin();
    }
   
    /**
     * A quit from inside the game counts as a non-forced close.
     */
    public void quit(){
        destroyApp(false);
    }
}
