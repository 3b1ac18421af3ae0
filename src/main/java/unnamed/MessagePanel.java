/*
 * Shows up to three short text messages anchored to the bottom of a rectangle, one slot each for
 * left, right and centered text. Setting a message with a new name restarts that slot's slide
 * tween. update advances running tweens each frame, and render draws every non-null message offset
 * by its tween's current Y, dropping the tween once it has finished so later frames draw the text
 * at rest. When enabled is zero, tweens never advance and isBusy reports idle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *  Flash message display
 */
public final class MessagePanel {
    /*
        [0] -- left-sided
        [1] -- right-sided
        [2] -- center
    */

    private BitmapFont renderer;
    /**
     * Indexed by slot as in the layout note above; a null slot is not drawn.
     */
    private Command[] messages = new Command[3];
    /**
     * tweens holds the running tween per slot, or null when the text is at rest; defaultTweens
     * keeps one reusable tween per slot that setMessage puts back and resets.
     */
    private MovePath[] tweens = new MovePath[3], defaultTweens = new MovePath[3];
    private int  enabled, height, width,
                 fadeDuration = 10;

    public MessagePanel(BitmapFont renderer, int enabled, Widget rect) {
        this.renderer = renderer;
        this.enabled = enabled;
        height = rect.getHeight();
        width = rect.getWidth();

        /* one slide tween for each slot */

        for (int n=0; n < tweens.length; n++) {
            // Built from the panel height and reused for every trigger of that slot, so each new
            // message slides relative to the bottom edge.
            defaultTweens[n] = new MovePath(0, height, 0, 0, fadeDuration, false);
        }
    }

    public final void setMessage(int side, Command message) {
        if (message == null) messages[side] = message; // hide panel
        else if (
            messages[side] == null ||
            messages[side].getName() != message.getName() // trigger animation
        ) { tweens[side] = defaultTweens[side]; tweens[side].reset(); }
        // Stored in every case, so a message whose name is the same object replaces the text
        // without restarting the animation, because the name check compares references.
        messages[side] = message;
    }

    public final void update() {
        // Zero disables animation: tweens stay where they are and render keeps drawing at their
        // current offset.
        if (enabled == 0) return;
        for (int n=0; n < tweens.length; n++) {
            if (tweens[n] != null && !tweens[n].isAtEnd())
                tweens[n].next();
        }
    }

    public final boolean isBusy() {
        if (enabled == 0) return false;
        for (int n=0; n < tweens.length; n++)
            if (tweens[n] != null && !tweens[n].isAtEnd())
                return true;
        return false;
    }

    /* return translated string or message name */

    private static String getText(Command message) {
        if (message == null) return "";
        // An absent name yields empty text; otherwise a missing translation falls back to the raw
        // name.
        if (message.getName() == null) return "";
        String value;
        if ((value = Localizer.translate(message.getName())) == null) value = message.getName();
        return value;
    }

    public final void render(Graphics graphics, int x, int y) {
        for (int n=0; n < tweens.length; n++) {
            if (messages[n] != null) {
                switch (n) {
                    case 0:
                        if (tweens[n] != null) {
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x, y+height+tweens[n].currentY(),
                                Graphics.BOTTOM | Graphics.LEFT);
                        }
                        else
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x, y+height,
                                Graphics.BOTTOM | Graphics.LEFT);
                    break;
                    
                    case 1:
                        if (tweens[n] != null)
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x+width, y+height+tweens[n].currentY(),
                                Graphics.BOTTOM | Graphics.RIGHT);
                        else
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x+width, y+height,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                    
                    case 2:
                        if (tweens[n] != null)
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x+(width / 2), y+height+tweens[n].currentY(),
                                Graphics.BOTTOM | Graphics.HCENTER);
                        else
                            renderer.drawString(
                                graphics,
                                getText(messages[n]),
                                x+(width / 2), y+height,
                                Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
 
                // A finished tween is dropped only after its final offset has been drawn, so
                // update and isBusy skip the slot until setMessage triggers it again.
                if (tweens[n] != null && tweens[n].isAtEnd())
                    tweens[n] = null;
            }
        }
    }
}
