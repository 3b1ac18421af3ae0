/*
 * Base screen whose lifecycle methods do nothing and which turns key codes into onFire and onBack
 * callbacks. It does this by passing each key through the game loop's game-action lookup.
 * Subclasses override those two hooks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseScreen implements Timeline {
    public void pause() {

    }
    public boolean isActive() {
        return false;
    }
    public final void stop(){

    }
    public void reset(){
      
    }
    
    /**
     * Filtered keys return before the game-action lookup. A result of -7 calls onFire and a result
     * of -6 calls onBack; the hooks' return values are ignored.
     */
    public final void setSpeed(int keycode){
        // '*', '#' and the clear key are ignored
        switch (keycode) {
            case Canvas.KEY_STAR:
            case Canvas.KEY_POUND:
            case -8:
                return;
        }
       
         switch (GameLoop.getInstance().getGameAction(keycode)) {
             case -7:
                 onFire();
                 break;
             case -6:
                 onBack();
                 return;
         }
    }
    /**
     * Rejects the same keys as setSpeed, and also -6 and -7, before doing the game-action lookup.
     */
    public final void seek(int keycode){
        switch (keycode) {
            case Canvas.KEY_STAR:
            case Canvas.KEY_POUND:
            case -8:
            case -6:
            case -7:
                return;
        }
      
        GameLoop.getInstance().getGameAction(keycode);
    }
 
    public boolean onBack() {
        return false;
    }
 
    public boolean onFire() {
        return false;
    }
    public final void close(){

    }
    
    
    public final void destroy(){ 

    }
}
