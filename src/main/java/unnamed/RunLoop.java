/*
 * Runs the game on one background thread as a state machine over a SplashScene listener and the
 * current Screen. The loop shows each splash for its splashDelay, then holds one more screen drawn
 * with splashIndex equal to splashesCount, and then asks the listener for the initial scene. A
 * scene switch destroys and deactivates the old scene, swaps in the next one, then pauses and
 * activates it before the frame loop calls reset and repaints at the pace getElapsed sets.
 * setScene only stores the next scene and the state; run performs the switch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RunLoop extends DrawingCanvas
    implements Runnable
{
    private SplashScene listener;
    private volatile Thread loopThread;
    private static RunLoop instance = null;
    private static boolean finished = false;
    private Screen currentScene;
    private Screen nextScene;
    /**
     * -1 is the splash phase, which has no named constant; run steps through the states 0 to 5
     * from there.
     */
    private int state;
    private static final int STATE_LOADING = 0;
    private static final int STATE_SCENE_INIT = 1;
    private static final int STATE_SCENE_LOOP = 2;
    private static final int STATE_SCENE_DONE = 3;
    private static final int STATE_SCENE_COMPLETE = 4;
    private static final int STOP_INVOKE = 5;
    private static long lastActivityTime = 0;
    private int splashIndex;
    private long splashStartTime;
    private boolean splashReady;
    public static int initialWidth;
    public static int initialHeight;
    public static boolean paused = false;
    public static boolean splashesDone = false;
    private boolean progressPending = false;
    private int progressValue = 0;
    
    public static void init() {

        instance = new RunLoop();
    
    }
    
    public static RunLoop getInstance() {
        // Before init, this prints a warning and returns null.
        if (instance == null) {
            System.out.println("Use RunLoop.init(<screen geometry>) before call this method!!!");
        }
        
        return instance;
    }
    
    private RunLoop() {
        loopThread = null;
        currentScene = null;
        nextScene = null;
        state = -1;
        // Setting splashIndex to -1 and splashReady to true makes the first loop pass start splash
        // 0 at once.
        splashIndex = -1;
        splashReady = true;
        splashesDone = false;
        int v=getHeight();
        boolean flag=false;
        // The size is read after switching to full-screen mode, so setScreenSize receives the
        // full-screen geometry.
        setFullScreenMode(true);
        if(v==getHeight()){
        	flag=true;
        }
        setScreenSize(getWidth(),getHeight());
        
       
    }
    
    public void setListener(SplashScene listener) {
        this.listener = listener;
    }
    
    public void finish() {
        // The loop exits when it next checks the flag. run clears the flag on entry, so calling
        // finish before the thread starts has no effect.
        finished = true;
    }
    
    public void sizeChanged(int w, int h) {
    	super.sizeChanged(w,h);
        // paused is set whenever the new size differs from initialWidth and initialHeight, and it
        // is cleared once the size matches them again.
        if (w != initialWidth || h != initialHeight) {
            paused = true;
            System.err.println("size changed the game must be paused w=" + w + " h=" + h);
        } else {
            paused = false;
            System.err.println("game resume");
        }
    }
    
    public void startThread() {
        loopThread = new Thread(this);
        loopThread.start();
    }
    
    protected void keyRepeated(int key) {
    }
    
    public void keyPressed(int key) {
        // Presses reach the scene only in the loop state, whereas keyReleased forwards in any
        // state once a scene exists.
        if (state != STATE_SCENE_LOOP) {
            return;
        }
            
        if (currentScene != null) {
            currentScene.setSpeed(key);
        }
    }
    
    public void keyReleased(int key) {
        if (currentScene != null) {
            currentScene.seek(key);
        }
    }
    
    public void showNotify() {
        if (currentScene != null) {
            currentScene.stop();
        }
    }
    
    public void hideNotify() {
        if (currentScene != null) {
            currentScene.close();        
        }
    }
    
    public void setScene(Screen s) {
        // With a scene already running, DONE tears it down first; with no scene, the loop goes
        // straight to COMPLETE and installs nextScene.
        if (currentScene != null) {
            nextScene = s;
            state = STATE_SCENE_DONE;
        } else {
            nextScene = s;
            state = STATE_SCENE_COMPLETE;
        }
    }

    public void run() {
        finished = false;
        Thread.currentThread();
       
        while (!finished) {
            switch (state) {
            case -1:
            	
                // A ready flag starts the next splash and stamps its start time. Until splashDelay
                // for the current index has elapsed, later passes only recheck the time.
                if (splashReady) {
                	splashReady = false;
                    splashStartTime = System.currentTimeMillis();
                    ++splashIndex;
                    if (splashIndex < listener.splashesCount()) {
                        listener.prepareSplash(splashIndex);
                        repaint();
                        serviceRepaints();
                    } else {
                        // Once all splashes are shown, STOP_INVOKE takes over with splashReady
                        // still false, so it first waits splashDelay(splashesCount).
                        state = STOP_INVOKE;
                        splashesDone = true;
                    }
                } else {
                    splashReady = System.currentTimeMillis() - splashStartTime >= listener.splashDelay(splashIndex);
                }
                break;

            case STATE_LOADING:
                // Because no scene is current yet, setScene moves the state to COMPLETE, so this
                // branch runs once.
                setScene(listener.initialScene());
                listener.loadingFinished();
                break;

            case STATE_SCENE_INIT:                
                currentScene.pause();                
                listener.sceneActivated(currentScene);
                state = STATE_SCENE_LOOP;
                break;

            case STATE_SCENE_LOOP:    
                long now = System.currentTimeMillis();
                if ((lastActivityTime + 14000) > now) {
                    lastActivityTime = now;
                }
                currentScene.reset();
                repaint();
                // When KeyMapper.softAltNamed is set, the repaint is only queued and the frame
                // time below excludes painting.
                if (!KeyMapper.softAltNamed) {
                    serviceRepaints();
                }
                
                // The frame sleeps for the rest of getElapsed: with 50 and 12 ms spent, it sleeps
                // 38 ms; with 50 ms or more spent, it only yields.
                final long processingSpeed = System.currentTimeMillis() - now;
                if (processingSpeed < currentScene.getElapsed()) {
                    try {
                        Thread.sleep(currentScene.getElapsed() - processingSpeed);    
                    } catch (Exception ex) {}
                } else {
                    Thread.yield();              
                }
                break;

            case STATE_SCENE_DONE:
                currentScene.destroy();
                listener.sceneDeactivated(currentScene);
                state = STATE_SCENE_COMPLETE;
                break;

            case STATE_SCENE_COMPLETE:
                currentScene = nextScene;
                nextScene = null;
                state = STATE_SCENE_INIT;
                // When the listener asks for it, a garbage collection and a 60 ms pause follow
                // each swap, before the new scene's pause and sceneActivated run.
                if (listener.shouldCallGCOnSwitch()) {
                    System.gc();
                    try {
                        Thread.currentThread().sleep(60);
                    } catch (Exception ex) {}
                }
                break;
                
            case STOP_INVOKE:
                // This branch repaints on every pass and paint draws drawSplash with splashIndex
                // equal to splashesCount. When the delay ends, the next pass pushes the index past
                // the count and moves to LOADING.
                repaint();
                serviceRepaints();
                if (splashReady) {
                	splashReady = false;
                    splashStartTime = System.currentTimeMillis();
                    ++splashIndex;
                    if (splashIndex < listener.splashesCount()) {
                        listener.prepareSplash(splashIndex);
                        repaint();
                        serviceRepaints();
                    } else {
                        state = STATE_LOADING;
                    }
                } else {
                    splashReady = System.currentTimeMillis() - splashStartTime >= listener.splashDelay(splashIndex);
                }                
                break;
            }
        }// while() 
        // The scene is destroyed here only if the loop stopped in the frame state; in other states
        // it is left as is.
        if (currentScene != null && state == STATE_SCENE_LOOP) {
            currentScene.destroy();
        }
        listener.runLoopFinished();
    }
    
    public void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
       
        // A pending progress frame wins over every state and is drawn only once, since the flag is
        // cleared here.
        if (progressPending) {
            listener.drawProgress(g, progressValue);
            progressPending = false;
            return;
        } else if (state == -1 && splashIndex >= 0) {
        	
            listener.drawSplash(g, splashIndex);
            return;
        } else if (state== STOP_INVOKE) {
            listener.drawSplash(g, splashIndex);
            return;
        } else if (state == STATE_SCENE_LOOP) {
            currentScene.draw(g);
        }
    }
    
    /**
     * The repaint is forced to finish before returning, so the progress value is drawn even when
     * the loop thread is not painting.
     */
    public void setProgress(int progressValue) {
        this.progressValue = progressValue;
        progressPending = true;
        repaint();
        serviceRepaints();
    }
}
