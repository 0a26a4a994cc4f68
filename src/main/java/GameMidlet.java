/*
 * Starts the game once: the first startApp builds the game canvas and starts its loop, and later
 * calls do nothing.
 */
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    
    private static boolean started = false;
    
    public final void startApp(){
        if(!started){
            new GameCanvas(this, (byte) 1, (short) 40, (short) 2).start();
            started = true;
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }
}
