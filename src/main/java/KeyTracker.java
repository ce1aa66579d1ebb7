/*
 * Tracks whether the four direction game actions are held, keeping one flag per entry of keyCodes.
 * pressKeys and releaseKeys set or clear flags and isKeyPressed reads them; codes outside the
 * table are ignored.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyTracker 
{
    private final int[] keyCodes = 
    {
        Canvas.UP,
        Canvas.DOWN,
        Canvas.LEFT,
        Canvas.RIGHT
    };
    
    private boolean[] pressedStates;

    public KeyTracker() 
    {
        pressedStates = new boolean[keyCodes.length];
        for (int i = 0; i < pressedStates.length; i++) 
            pressedStates[i] = false;
    }
    
    private int indexOfKey(int key) 
    {
        for (int index = 0; index < keyCodes.length; index++) 
            if (key == keyCodes[index]) return index;
        
        return -1;
    }

    /**
     * Both the raw code and its game action are looked up, so a key counts when it arrives as
     * either one.
     */
    public final void pressKeys(int keyCode, int gameCode) 
    {
        int index = indexOfKey(keyCode);
        if (index != -1) pressedStates[index] = true;
        
        index = indexOfKey(gameCode);
        if (index != -1) pressedStates[index] = true;
    }

    public final void releaseKeys(int keyCode, int gameCode) 
    {
        int index = indexOfKey(keyCode);
        if (index != -1) pressedStates[index] = false;
        
        index = indexOfKey(gameCode);
        if (index != -1) pressedStates[index] = false;
    }

    public final boolean isKeyPressed(int key) 
    {
        int index = indexOfKey(key);
        if (index != -1) return pressedStates[index];
        return false;
    }
}
