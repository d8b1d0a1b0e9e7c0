package pref;

//Данный класс используется как родительский для классов, имеющих
//координаты и размер (контролы)
public class Bounds {    
    //Координаты и размер контрола
    protected int x,y,width,height;

    public void setPosition(int x,int y){
        setBounds(x,y,width,height);
    }
    public void setSize(int width,int height){
        setBounds(x,y,width,height);
    }

    /**
     * setPosition and setSize both route through here, so this is the single place where bounds
     * change.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
