/*
 * Implements every menu-style scene with one class: enter, update, paint and onKeyPressed each
 * branch on the canvas's current scene index, so one instance acts as splash, disclaimer, title
 * menu, sound settings, pause menu, instructions or about screen. enter fills items with either
 * menu labels or wrapped text lines. In menus, selected is the chosen label; in text screens, it
 * is the first visible line. Key handlers move selected, edit the sound label or call setScreen on
 * the canvas, which exits this screen and builds the next one. A held key repeats through
 * queuedKey and repeatTimer, which update counts down.
 */
import javax.microedition.lcdui.Canvas;

public final class MenuScreen implements Screen {
	
	/**
	 * Shared by every MenuScreen instance: smallFont draws menu labels and softkey text, bodyFont
	 * the wrapped text lines, and titleFont the screen headings.
	 */
	public static final BitmapFont smallFont = new BitmapFont((short) 3, Charsets.smallAdvances, (byte) 14, Charsets.letterSet);
	public static final BitmapFont bodyFont = new BitmapFont((short) 4, Charsets.bodyAdvances, (byte) 13, Charsets.textSet);
	public static final BitmapFont titleFont = new BitmapFont((short) 5, Charsets.titleAdvances, (byte) 12, Charsets.alphanumericSet);
	
	private GameCanvas manager;
	
	private String items[];
	/**
	 * Last pressed key, kept for auto-repeat; the value -0x270f means no key is held.
	 */
	private int queuedKey;
	private int selected;	
	/**
	 * Counts updates down to the next auto-repeat; onKeyPressed sets it to 4.
	 */
	private int repeatTimer;
	
	private int listY;
	/**
	 * The panel is 164 by 145 pixels, centred on the 176-pixel-wide screen: (176 - 164) / 2 gives
	 * panelX 6.
	 */
	private int panelWidth = 0xa4;
	private int panelHeight = 0x91;
	private int panelX = (0xb0 - panelWidth) / 2;
	/**
	 * Number of text lines the panel holds, computed in enter.
	 */
	private int visibleRows;
	/**
	 * introPhase and firstPass drive the two stages of the disclaimer's automatic scroll in
	 * paintDisclaimer; once introPhase is false, keys scroll the text instead.
	 */
	private boolean firstPass = true;
	
	private int animFrame = 0;	
	private boolean introPhase = true;
	private int tickCount;
	private boolean reverse;
	private int scrollPos;
	
	public MenuScreen(GameCanvas canvas, Charsets charsets) {
		manager = canvas;
		// smallFont is static, so this spacing applies to all its users and is set again each time
		// a screen is built.
		smallFont.setSpacing(1);
	}
	
	/**
	 * Cancel the auto-repeat of the queued key
	 * @param k 
	 */
	public final void onKeyReleased(int k) {
		// Setting the sentinel stops update from re-firing the key.
		queuedKey = -0x270f;
	}
	
	/**
	 * Lay out the panel and fill the item list for the current scene
	 */
	public final void enter() {
		// Places the panel so it ends 5 pixels above the softkey bar at the 208-pixel bottom edge:
		// with a 16-pixel bar image, listY = 208 - 145 - 16 - 5 = 42.
		listY = 0xd0 - panelHeight - manager.getRenderer().imageHeight(0x06) - 5;
		// Each line takes its font height plus one pixel of gap; an 11-pixel font gives 145 / 12 =
		// 12 rows.
		visibleRows = panelHeight / (bodyFont.getLineHeight() + 1);
		// Scenes without a case here, such as splash, keep items null; their paint and key paths
		// never read it.
		switch (manager.getSceneIndex()) {
			case 0x02:// INTRO
				// The disclaimer is wrapped to width 120, which is narrower than the 134 used for
				// the other text screens.
				items = bodyFont.wrapText(("DISCLAIMER\n\nWe have no warranty or representation whatsoever regarding " +
							"the suitability of poses for everyone. We encourage users to be careful when" +
							" practicing the poses especially those who are pregnant or have serious neck," +
							" shoulder and back problems. Use your own discretion when performing the postures.\n\n" +
							"Understand your body's limitations. Stop if you feel something is wrong. Any medical, " +
							"financial, legal, health, psychological or other information provided on this application " +
							"is not intended as a replacement for professional consultations with qualified practitioners and/or professionals.").toCharArray(), 120);
				break;
			case 0x09:// ABOUT
				items = bodyFont.wrapText("Brightleaf\nYoga Begins\nV.1.0.0\n\nProgram by Brightleaf.\n(c) Brightleaf 2005.\nAll Rights Reserved.\nwww.brightleaf.example".toCharArray(), panelWidth - 30);
				break;
			case 0x08:// HELP
				items = bodyFont.wrapText("Learn the basic ideas and positions of Yoga in the Basic Lessons.\n\nJump to the  asanas in the Elective Lessons.\n\nAdjust the speed of the demo upon your personal needs.\n\nKeypads:\n======\n5/ Fire : Select\n\nLeft Softkey : Select/ Demo/ Back to Title\n\nRight Softkey : Back/ Exit".toCharArray(), panelWidth - 30);
				break;
			case 0x03:
				items = new String[]{"Start", "Setting", "Instructions", "About"};
				break;
			case 0x05:// OPTIONS
				items = new String[]{"Sound"};
				// The label mirrors the current sound state; handleSoundKey later compares its
				// suffix with that state to decide whether to change it.
				if (SoundManager.isEffectsEnabled()) {
					items[0] = (new StringBuffer()).append(items[0]).append(" On").toString();
				} else {
					items[0] = (new StringBuffer()).append(items[0]).append(" Off").toString();
				}
				break;
			case 0x06:// PAUSE
				items = new String[]{"Resume", "Setting", "Back to Title"};
				break;
			// Builds the same label as the pause-menu sound option; only paint and the confirm
			// key's destination tell the two scenes apart.
			case 0x04:// OPTIONS
				items = new String[]{"Sound"};
				if (SoundManager.isEffectsEnabled()) {
					items[0] = (new StringBuffer()).append(items[0]).append(" On").toString();
				} else {
					items[0] = (new StringBuffer()).append(items[0]).append(" Off").toString();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Free screen resources
	 */
	public final void exit() {
		// Every scene switch goes through here via setScreen, so all loaded renderer images are
		// dropped when this screen is left.
		manager.getRenderer().unloadAll();
	}
	
	/**
	 * Advance any scheduled animations
	 */
	public final void update() {
		switch (manager.getSceneIndex()) {
			case 0x01:// SPLASH
				// Each update advances the splash counter; on the 21st update animFrame exceeds 20
				// and the disclaimer scene starts.
				animFrame++;
				if (animFrame > 20) {
					manager.setScreen((byte)0x02);
				}
				return;
			case 0x07:// LOADING
			case 0x09:// ABOUT
			case 0x08:// HELP
				// onKeyPressed sets repeatTimer to 4 and each update lowers it. At zero the key is
				// pressed again, which resets the timer, so a held key repeats every fourth update
				// until onKeyReleased clears queuedKey.
				if (queuedKey != -0x270f && repeatTimer > 0) {         // auto-repeat a held key
					repeatTimer--;
					if (repeatTimer == 0)
						onKeyPressed(queuedKey);
				}
				break;
			case 0x02:// INTRO
				if (queuedKey != -0x270f && repeatTimer > 0) {         // auto-repeat a held key
					repeatTimer--;
					if (repeatTimer == 0)
						onKeyPressed(queuedKey);
				}
				// animFrame cycles 0 to 9. scrollPos rises by one line every fifth update, which
				// drives the disclaimer's automatic scroll.
				animFrame++;
				animFrame %= 10;
				tickCount++;
				if (tickCount % 5 == 0)
					scrollPos++;
				return;
			case 0x03:// TITLE
				// tickCount steps by 10 from 0 to 70 and back: 0, 10, ..., 70, 60, ..., 0, 10.
				// Each time it is 10, 30, 50 or 70 before the step, animFrame flips between 0 and
				// 2. That flip shifts the side pieces in paintMainMenu.
				if(tickCount == 10 
						|| tickCount == 30
						|| tickCount == 50
						|| tickCount == 70 ){
					animFrame = (animFrame +2) %4;	
				}
				// Direction changes at the ends, so 70 is seen once per sweep and the value passed
				// to drawFaded stays between 0 and 70.
				if(tickCount >= 70)	reverse = true;
				if(tickCount <= 0)	reverse = false;
				if(reverse){
					tickCount -=10;
				}
				else
					tickCount +=10;
				manager.getRenderer().drawFaded(1, 1, tickCount%80,255,255,255);
				
				if (queuedKey != -0x270f && repeatTimer > 0) {         // auto-repeat a held key
					repeatTimer--;
					if (repeatTimer == 0)
						onKeyPressed(queuedKey);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Render the screen image
	 */
	public final void paint(Renderer g) {
		switch (manager.getSceneIndex()) {
			case 0x00: // NULL
				return;
				
			case 0x01: // SPLASH
				paintSplash(g);
				return;

			case 0x02: // INTRO
				paintDisclaimer(g);
				return;

			case 0x03: // MAIN MENU
				paintMainMenu(g);
				return;

			case 0x04: // SETTINGS
			case 0x05: // SOUND OPTION
				paintSoundMenu(g);
				return;
			case 0x06: // PAUSED
				paintPauseMenu(g);
				return;
			// Loading, 0x0a and 0x0b draw nothing through this class.
			case 0x07: // LOADING
				return;
			case 0x08: // HELP
				paintInstructions(g);
				return;
			case 0x09: // ABOUT
				paintAbout(g);
				break;
			case 0x0a:
			case 0x0b:
				break;
		}
	}

	
	private void paintSplash(Renderer g) {
		g.setColorRgb(0xff, 0xff, 0xff);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(0x00, (176 - g.imageWidth(0x00)) >> 1, (208 - g.imageHeight(0x00)) >> 1);
	}

	private void paintDisclaimer(Renderer g) {// Intro	
		/** Paint the disclaimer screen*/		
		g.drawImageRegion(0x01, 0x00, 0x00, 0x58, 0xd0, 0x00, 0x00);
		g.drawMirrored(1, 0x57, 0x0, 0x58, 0xd0, 0, 0, 1);
		// Text is drawn 20 pixels higher than listY. The translate is undone before the prompt so
		// the prompt keeps screen coordinates, and the clip keeps the lines inside the white
		// panel.
		g.translate(0x00, -20);
		g.setClipRect(panelX + 8, listY, panelWidth - 16, panelHeight);		
		g.setColor(0xffffff);
		g.fillRect(panelX + 8, listY, panelWidth - 16, panelHeight);
		
		if (introPhase) {
			if (firstPass) {
				if(this.scrollPos < visibleRows){				
					for(int i =0;i<= this.scrollPos;i++){
						bodyFont.drawAligned(g, 0x58, listY + 4 + ((visibleRows - 1) - this.scrollPos)* (this.bodyFont.getLineHeight()+1) + (i * (this.bodyFont.getLineHeight()+1)), items[i], (byte) 1);
					}
					firstPass = true;				
				}else{
					// Once the first screenful is in, the second stage starts with scrollPos 1 and
					// shows a window of visibleRows lines beginning at scrollPos.
					firstPass = false;
					this.scrollPos = 1;
				}
			}			
			if(!firstPass){
				for(int i = this.scrollPos;i < this.scrollPos + visibleRows && i < items.length;i++){
					bodyFont.drawAligned(g, 0x58, listY + 4 + ((i - this.scrollPos) * (this.bodyFont.getLineHeight()+1)), items[i], (byte) 1);				
				}
				if(this.scrollPos == items.length){
					firstPass = true;
					introPhase = false;
					selected = 0;
				}
			}
		}
		else{
			
			// After the intro, selected is the first visible line, and handleIntroKey moves it.
			for(int i = selected;i < selected + visibleRows && i < items.length;i++){
				bodyFont.drawAligned(g, 0x58, listY + 4 + ((i - selected) * (this.bodyFont.getLineHeight()+1)), items[i], (byte) 1);				
			}
			paintScrollbar(g, 7, listY + 3);
		}		
		
		g.translate(0x00, 20);
		// The prompt shows for animFrame 0 to 6 of each 0 to 9 cycle, so it is visible for 7
		// updates out of 10 and blinks.
		if(animFrame <= 6){
			g.setClipRect(0x00, 0xb3, 0xb0, bodyFont.getLineHeight() + 2);			
			g.setColor(0xffffff);
			g.fillRoundRect(0x22, 0xb3, 0x6c, bodyFont.getLineHeight() + 1, 0x0f, 0x0f);			
			bodyFont.drawAligned(g, 0x5a, 0xb4, "Press 5 to Start", (byte) 1);
		}
		// Keeps scrollPos below items.length while the intro update keeps raising it.
		scrollPos %= items.length;
		
	}
	
	private void paintMainMenu(Renderer g) {// Menu
	
		paintBackdrop(g); // draw background
		// Border
		g.drawImageRegion(0x21, 0x18, 0x9c, 0x7f, 0x13, -10    , 0x00);
		// These two side pieces move 2 pixels apart when animFrame is 2 and back when it is 0.
		g.drawImageRegion(0x21, 14-animFrame, 0x9c, 0xa, 0x13, 0x00, 0x00);
		g.drawImageRegion(0x21, 0x97+animFrame, 0x9c, 0xa, 0x13, -137, 0x00);
		
		
		// The title menu shows only the selected label; the left and right keys cycle it.
		smallFont.drawAligned(g, 0x58, 0x9f, items[selected], (byte) 1);
		// Softkeys
		paintSoftKeys(g, "Select", "Exit");
	}

	private void paintSoundMenu(Renderer g) {
		// Scene 0x04 is opened from the title menu and draws over its backdrop. Scene 0x05 is
		// opened from the pause menu and draws the pause background with its heading.
		if (manager.getSceneIndex() == 0x04) {
			paintBackdrop(g);
			// Border
			g.drawImageRegion(0x21, 0x18, 0x9c, 0x7f, 0x13, -10    ,  0x00);
		}
		if (manager.getSceneIndex() == 0x05) {
			g.drawImage(0x07, 0, 0);
			g.drawImageMirrored(0x07, 64 ,0, 0x01);
			g.drawImage(0x08, 0, 0);
			titleFont.drawAligned(g, 0x58, 0x68, "PAUSED", (byte) 1);
			// Border
			g.drawImageRegion(0x21, 0x18, 0x9c, 0x7f, 0x13, -10    , 0x00);
		}
		
		smallFont.drawAligned(g, 0x58, 0x9c, items[selected], (byte) 1);
		// Softkeys
		paintSoftKeys(g, "Select","Confirm");
	}

	private void paintPauseMenu(Renderer g) {
		g.drawImage(0x08, 0, 0);
		g.drawImage(0x07, 0, g.imageHeight(0x08));
		g.drawImageMirrored(0x07, 0x58, g.imageHeight(0x08), 0x01);
		titleFont.drawAligned(g, 0x58, 0x68, "PAUSED", (byte) 1);
		g.drawImageRegion(0x21, 0x18, 0x9c, 0x7f, 0x13, -10    , 0x00);
		smallFont.drawAligned(g, 0x58, 0x9f, items[selected], (byte) 1);
		
		// Unlike the title menu, the pause menu does not wrap, so each side piece appears only
		// when there is an item in that direction.
		if (selected != 0x00) g.drawImageRegion(0x21, 0x00e, 0x9c, 0xa, 0x13, 0x00, 0x00);
		
		if (selected != items.length - 1) g.drawImageRegion(0x21, 0x0097, 0x9c, 10, 0x13, -137, 0x00);
		
		
		// Softkeys
		paintSoftKeys(g, "Select", null);
	}

	private void paintInstructions(Renderer g) {
		g.drawImage(0x08, 0, 0);
		g.drawImage(0x07, 0, g.imageHeight(0x08));
		g.drawImageMirrored(0x07, 0x58, g.imageHeight(0x08), 0x01);
		titleFont.drawString(g, panelX + 5, 20, "Instructions");
		paintSoftKeys(g, null, "Back");
		paintItems(g, panelX, listY, panelWidth, panelHeight);
	}

	private void paintAbout(Renderer g) {// Popup
		g.drawImage(0x08, 0, 0);
		g.drawImage(0x07, 0, g.imageHeight(0x08));
		g.drawImageMirrored(0x07, 0x58, g.imageHeight(0x08), 0x01);
		titleFont.drawString(g, panelX + 5, 20, "About");
		// Softkeys
		paintSoftKeys(g, null, "Back");
		paintItems(g, panelX, listY, panelWidth, panelHeight);
	}

	private void paintItems(Renderer g, int x, int y, int width, int height) {
		// Here selected is the index of the top visible line, not a highlighted item. Up to
		// visibleRows lines are drawn, each one line height plus a pixel below the last.
		for (int i = selected; i < selected + visibleRows && i < items.length; i++) {
			bodyFont.drawString(g, x + 8, y + 1 + ((i - selected) * (this.bodyFont.getLineHeight()+1)), items[i]);
		}
		// Scrollbar
		paintScrollbar(g, 4, y);
	}

	private void paintScrollbar(Renderer g, int x, int y) {
		// Positioning
		int scrollMin = y + 0x13;
		// The 70-pixel thumb travels from scrollMin to scrollMax, leaving 19 pixels at each end
		// for the caps; scrollMid is that travel.
		int scrollMax = (y + (visibleRows * (this.bodyFont.getLineHeight()+1))) - 0x13 - 70;
		int scrollMid = scrollMax - scrollMin;
		int entries = (items.length > visibleRows) ? items.length - visibleRows : 0;
		// The thumb offset is proportional to the top line. With 40 pixels of travel, 20 lines and
		// 12 rows, entries is 8, and selected 4 gives 4 * 40 / 8 = 20, mid-track. The entries
		// check avoids dividing by zero when all lines fit.
		int scrollMet = (entries > 0) ? (selected * scrollMid) / entries: 0;
		
		if (items.length > visibleRows) {
			// x is measured back from 0xa4, the panel width. The top cap, bottom cap and thumb
			// come from different offsets of image 9, and none of them is drawn when the text fits
			// the panel.
			g.drawImageRegion(0x09, 0xa4 - x, y, 0x0c, 0x13, 0x00, 0x00);
			g.drawImageRegion(0x09, 0xa4 - x, scrollMax + 70, 0x0c, 0x13, 0x00, -89);
			g.drawImageRegion(0x09, 0xa4 - x, scrollMin + scrollMet, 0x0c, 70, 0x00, -19);
		}
	}

	private void paintSoftKeys(Renderer g, String left, String right) {
		// The bar is image 6, drawn against the 208-pixel bottom edge. A null label leaves that
		// side empty; the left label starts at x 2 and the right one is passed to drawAligned at x
		// 174 with alignment 2.
		g.drawImageRegion(0x06, 0x00, 0xd0 - g.imageHeight(0x06), 0xb0, 0x10, 0x00, 0x00);		
		if (left != null) {
			smallFont.drawString(g, 0x02, 0xd0 - smallFont.getLineHeight()+1, left);
		}
		if (right != null) {
			smallFont.drawAligned(g, 0xae, 0xd0 - (smallFont.getLineHeight() - 1), right, (byte) 2);
		}
	}

	private void paintBackdrop(Renderer g) {
		// Draws the same mirrored backdrop as the disclaimer, then resets the clip to the full 176
		// by 208 screen before the two centred images.
		g.drawImageRegion(0x01, 0x00, 0x00, 0x58, 0xd0, 0x00, 0x00);		
		g.drawMirrored(1, 0x57, 0x0, 0x58, 0xd0, 0, 0, 1);
		g.setClipRect(0x00, 0x00, 0xb0,0xd0);
		// Image 31 is centred horizontally 5 pixels from the top; image 32 is centred on the
		// screen and moved 7 pixels down.
		g.drawImage(31, (0xb0 - g.imageWidth(31)) / 2, 5);
		g.drawImage(32, (0xb0 - g.imageWidth(32)) / 2, (0xd0 - g.imageHeight(32)) / 2 + 7);
	}
	
	/**
	 * Handle key input
	 * @param k key held
	 */
	public final void onKeyPressed(int k) {
		// Every press, including repeats fired from update, records the key and restarts the
		// 4-update repeat countdown before dispatch.
		queuedKey = k;
		repeatTimer = 4;
		// Scenes 0x07, 0x0a and 0x0b have no handler here, so for them a press only arms the
		// repeat.
		switch (manager.getSceneIndex()) {
			case 0x00: // NULL
				return;
			case 0x01: // SPLASH
				return;
			case 0x02: // INTRO
				handleIntroKey(k);
				return;
			case 0x03: // TITLE
				handleTitleKey(k);			
				return;
			case 0x04: // SETTINGS
			case 0x05: // SOUND OPTION
				handleSoundKey(k);
				return;
			case 0x06: // PAUSED
				handlePauseKey(k);
				return;
			case 0x08: // HELP
			case 0x09: // ABOUT
				handleInfoKey(k);
				return;
		}
	}

	/**
	 * Handle key over Title Screen
	 * @param k key held
	 */
	private void handleTitleKey(int k) {// Title menu screen
		switch (k) {
			case -0x7:
				// Key -7 calls stop on the canvas from the title menu.
				manager.stop();			
				return;
				
			case -0x06:
			case -0x05: // 5
			case Canvas.KEY_NUM5:
				// Actions are chosen by label text, so renaming a label in enter breaks its
				// branch.
				String p = items[selected];
				if (p.equals("Resume")) {// Resume button
					manager.getRenderer().unloadAll();
					System.gc();
					manager.setMode((byte)2);
					manager.setScreen((byte)0x0b);					
				} else if (p.equals("Start")) {// Start button
					// Mode 0 makes setScreen discard the old slot and build a fresh lesson screen.
					// Images are unloaded and collection is requested before that screen is built.
					manager.setMode((byte)0);
					manager.getRenderer().unloadAll();
					System.gc();
					manager.setScreen((byte)0x0b);
				} else if (p.equals("Setting")) {
					manager.setScreen((byte)0x04);
				} else if (p.equals("Instructions")) {
					manager.setScreen((byte)0x08);
				} else if (p.equals("About")) {
					manager.setScreen((byte)0x09);
				}
				return;
				
			case -0x04:
			case Canvas.KEY_NUM6:
				// Wraps around: with 4 labels, selected 3 goes to 4 and then 4 % 4 = 0.
				selected++;				
				if (selected >= items.length) selected %= items.length;
				return;
				
			case -0x03: // Left
			case Canvas.KEY_NUM4:
				selected--;				
				if (selected < 0) selected = items.length - 1;
				return;
		}
	}

	/**
	 * Handle key over Settings Screen
	 * @param k key held
	 */
	private void handleSoundKey(int k) {
		switch (k) {
			case -0x7:
				// The select key only edits the label; this key commits it. setEffectsEnabled is
				// called only when the label's suffix differs from the current state, so an even
				// number of toggles changes nothing.
				boolean isOn = SoundManager.isEffectsEnabled();
								
				if(!isOn && items[0].endsWith(" On")){
					SoundManager.setEffectsEnabled(true);					
				}
				else if(isOn && items[0].endsWith(" Off")){
					SoundManager.setEffectsEnabled(false);
				}
				// Returns to whichever menu opened this scene.
				switch(manager.getSceneIndex()){
					case 0x04://Settings
						manager.setScreen((byte)0x03);
						break;
					case 0x05://Pause
						manager.setScreen((byte)0x06);
						break;						
				}
				return;
				
			case -0x06:
			case -0x05: // 5
			case Canvas.KEY_NUM5:
				if (selected == 0x00) {
					if(items[0].endsWith(" Off")){
						items[0] = "Sound On";						
					}
					else{
						items[0] = "Sound Off";						
					}					
					return;
				}
				break;
			
			case -0x04:
			case Canvas.KEY_NUM6:
				// With the single Sound label, these moves leave selected at 0.
				if (selected < items.length - 1) selected++;
				break;
				
			case -0x03: // Left
			case Canvas.KEY_NUM4:
				if (selected > 0x00) {
					selected--;
					return;
				}
				break;
		}
	}

	/**
	 * Handle key over PAUSED menu
	 * @param k
	 */
	private void handlePauseKey(int k) {
		switch (k) {
			case -0x06:
			case -0x05: // 5
			case Canvas.KEY_NUM5:
				String p = items[selected];
				if (p.equals("Resume")) {// Resume button
					// Mode 2 makes setScreen skip construction, so the lesson screen already in
					// slot 0x0b is re-entered rather than rebuilt.
					manager.setMode((byte)2);
					manager.getRenderer().unloadAll();
					System.gc();			
					manager.setScreen((byte)0x0b);
				} else if (p.equals("Setting")) {
					manager.setScreen((byte)0x05);
				} else if (p.equals("Back to Title")) {//Back to menu
					
					// Mode 1 keeps the outgoing pause screen in its slot while a new title screen
					// is built.
					manager.setMode((byte)1);
					
					manager.getRenderer().unloadAll();
					System.gc();
					manager.setScreen((byte)0x03);
				}
				return;
				// list item selection
				
			case -0x04:
			case Canvas.KEY_NUM6:
				if (selected < items.length - 1) selected++; // next list item
				break;
			case -0x03: // Left
			case Canvas.KEY_NUM4:
				if (selected > 0x00) {// previous list item
					selected--;
					return;
				}
				break;
		}
	}

	/**
	 * Handle key over Instructions and About screen
	 * @param k
	 */
	private void handleInfoKey(int k) {
		switch (k) {									
			case - 0x7:
				// Releases the two background images before returning to the title menu; setScreen
				// then calls exit, which unloads the rest.
				manager.getRenderer().unloadImage(7);
				manager.getRenderer().unloadImage(8);
				manager.setScreen((byte)0x03);
				return;
			case -0x02:
			case Canvas.KEY_NUM8:
				// The top line stops at items.length - visibleRows so the last window is full;
				// with 20 lines and 12 rows it stops at 8.
				if (selected < items.length - visibleRows) selected++;
				break;
			case -0x01:
			case Canvas.KEY_NUM2:
				if (selected > 0) {
					selected--;
					return;
				}
				break;
		}
	}

	/**
	 * Handle key over the disclaimer screen
	 * @param k
	 */
	private void handleIntroKey(int k) {
		switch (k) {			
			case -0x05: // 5
			case Canvas.KEY_NUM5:
				// Resets this screen's animation counters before the title screen replaces it.
				animFrame = 0;
				tickCount = 0;
				manager.setScreen((byte)0x03);
				break;
			case -0x02:
			case Canvas.KEY_NUM8:
				// Scrolling by key works only after the automatic scroll has finished.
				if (!introPhase) {
					if (selected < items.length - visibleRows) selected++;
				}
				break;
			case -0x01:
			case Canvas.KEY_NUM2:
				if (!introPhase) {
					if (selected > 0) {
						selected--;
						return;
					}
				}
				break;
		}
	}

}
