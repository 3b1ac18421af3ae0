/*
 * Declares callbacks for a splash-and-loading sequence: how many splashes there are, each splash's
 * delay, drawing splashes and progress, and notices of loading end, loop end and scene switches.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface SplashScene {
	
	int splashesCount();
	
	long splashDelay( int splashIndex );
	
	void prepareSplash(int index);
	
	void loadingFinished();
	
	void drawSplash(Graphics graphics, int index);
	
	void drawProgress(Graphics graphics, int progress);
	
	void runLoopFinished();
	
	Screen initialScene();
	
	void sceneDeactivated(Screen scene);

	void sceneActivated(Screen scene);

	boolean shouldCallGCOnSwitch();
	
}
