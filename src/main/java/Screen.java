public interface Screen {
	
	/**
	 * Store scene data in member variables
	 */	
	void enter();
	
	/**
	 * Free object memory
	 */
	void exit();

	/**
	 * Perform any animations
	 */
	void update();
	
	/**
	 * Handle key input
	 * @param keyCode
	 */
	void onKeyReleased(int keyCode);
	
	/**
	 * Called on press and again by MenuScreen's auto-repeat while a key is held.
	 */
	void onKeyPressed(int keyCode);
	/**
	 * Render the screen onto a graphics buffer
	 * @param buffer
	 */
	void paint(Renderer buffer);

}
