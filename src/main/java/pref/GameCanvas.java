package pref;

import com.nokia.mid.ui.FullCanvas;

//Родительский класс для игровых канвасов
public abstract class GameCanvas extends FullCanvas{
}
