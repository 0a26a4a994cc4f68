/*
 * Holds a twelve-slot scene table and switches screens by id; the mode byte, which screens set
 * through setMode, decides whether setScreen keeps the outgoing screen and whether it builds a new
 * one.
 */
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends GameScreen {

	private Charsets charsets;

	/**
	 * Mode.
	 */
	private byte mode = 0;
	
	// Initialize game and add screens
	public GameCanvas(MIDlet parent, byte scene, short imageCount, short slotCount) {
		super(parent,imageCount, slotCount);
		charsets = new Charsets();		
		scenes = new Screen[0x0c];
		setScreen(scene);
	}

	public final synchronized void setScreen(byte id) {
		if (scenes[sceneIndex] != null) scenes[sceneIndex].exit();
		// Mode 1 keeps the outgoing screen in its slot. Mode 2 skips construction, so slot id must
		// already hold a screen before enter is called on it.
		if (mode != 0x01) scenes[sceneIndex] = null;
		sceneIndex = id;
		if(mode != 0x02){
			switch (id) {
				case 0x00: // NULL SCREEN
				case 0x01: // SPLASH
				case 0x02: // INTRO
				case 0x03: // TITLE MENU
				case 0x04: // SETTINGS
				case 0x05: // SOUND FX
				case 0x06: // PAUSED SETTING
				case 0x08: // INSTRUCTIONS
				case 0x09: // ABOUT
					scenes[id] = new MenuScreen(this, charsets);
					break;
				case 0x0b: // LESSON DEMO
					scenes[id] = new LessonScreen(this, charsets);
					break;
			}
		}
		scenes[id].enter();
	}
	
	public final void setMode(byte mode){
		this.mode = mode;
	}
	
	public final int getMode(){
		return this.mode;
	}
}
