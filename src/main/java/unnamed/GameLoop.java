package unnamed;

/**
 * Provides a basic timeline-driven game engine that advances the active
 * screen frame by frame.
 */
public final class GameLoop extends GameCanvas implements Runnable {
    /**
     * Indicates whether the engine is paused.
     */
    private boolean paused = false;

    /**
     * The reference to the singleton instance.
     */
    private static GameLoop instance = null;

    /**
     * Monitors the state of the load operation.
     */
    private static boolean loaded = false;

    /**
     * The active 'Screen' being advanced by this game loop.
     */
    private Timeline currentScene = null;

    /**
     * The new 'Screen' to be made active.
     */
    private Timeline nextScene = null;

    /**
     * The state of the engine.
     */
    private byte state;

    /**
     * The index into the sequence of templates.
     */
    private int stepIndex = -1;

    /**
     * The time that the current template began.
     */
    private long sceneStartTime;

    /**
     * Set when the next template step is due.
     */
    private boolean waiting = true;

    private static long lastFrameTime = 0;
    private static final long EXPECTED_FRAME_TIME = 140 * 100;

    private int unusedCounter = 0;

    /**
     * The reference to the thread executing the engine functionality.
     */
    volatile private Thread gameThread = null;

    //-- state enumeration values
    private static final byte STATE_INIT = -1;

    private static final byte STATE_NEXT_TEMPLATE = 0;

    private static final byte STATE_PAUSE_SCREEN = 1;

    private static final byte STATE_PAUSED = 2;

    private static final byte STATE_RUNNING = 3;

    private static final byte STATE_DESTROY_SCREEN = 4;

    private static final byte STATE_REMOVE_SCREEN = 5;

    private static final byte STATE_INIT_NEW_SCREEN = 6;

    //*******************************************************************

    /**
     * Returns the singleton instance of the game loop.  The instance should
     * be accessed using this method.
     *
     * @return a reference to the singleton
     */
    public static GameLoop getInstance() {
        if (instance == null) {
            instance = new GameLoop();
        }

        return instance;
    }

    //*******************************************************************

    private GameLoop() {
    }

    //*******************************************************************

    /**
     * Responds to the keyboard events.
     *
     * @param keyCode - the simulated j2me key code value
     */
    protected void keyRepeated(int keyCode) {
        //-- if not running, do nothing
        if (state != STATE_RUNNING) {
            return;
        }
    }

    /**
     * Responds to the keyboard events.
     *
     * @param keyCode - the simulated j2me key code value
     */
    protected void keyPressed(int keyCode) {
        //-- if not running, do nothing
        if (state != STATE_RUNNING) {
            return;
        }

        if (currentScene != null) {
            currentScene.setSpeed(keyCode);
        }
    }

    /**
     * Responds to the keyboard events.
     *
     * @param keyCode - the simulated j2me key code value
     */
    protected void keyReleased(int keyCode) {
        //-- if not running, do nothing
        if (state != STATE_RUNNING) {
            return;
        }

        if (currentScene != null) {
            currentScene.seek(keyCode);
        }
    }

    /**
     * Responds to the canvas being shown.
     */
    protected void showNotify() {
        if (currentScene != null) {
            currentScene.stop();
        }
    }

    /**
     * Responds to the canvas being hidden.
     */
    protected void hideNotify() {
        if (currentScene != null) {
            currentScene.close();
        }
    }

    //*******************************************************************

    /**
     * Implements the core thread loop.
     */
    public void run() {
        loaded = false;

        while (true) {

            //-- determine the active state
            switch (state) {


                //-- 'STATE_INIT' means step through the startup templates
                case STATE_INIT:
                    //-- if the next step is due, set the start time and
                    //   advance the template index
                    if (this.waiting == true) {
                        this.waiting = false;

                        //-- record the start time and increment the template index
                        sceneStartTime = System.currentTimeMillis();
                        this.stepIndex++;

                        if (this.stepIndex < ((ViewHost) null).getState()) {
                            //-- request a paint to render current background
                            repaint(0, 0, screenWidth, screenHeight);
                            serviceRepaints();
                        } else {
                            //-- out of templates so go to loop start
                            state = STATE_NEXT_TEMPLATE;
                        }
                    }

                    //-- otherwise, check the template time
                    else {
                        //-- see if the template time has finished
                        long duration = System.currentTimeMillis() - sceneStartTime;

                        if (duration >= ((ViewHost) null).getTime()) {
                            this.waiting = true;
                        }
                    }

                    break;

                //-- 'STATE_NEXT_TEMPLATE' means switch to the next screen
                case STATE_NEXT_TEMPLATE:
                    Timeline oldScene = ((ViewHost) null).getScreen();

                    //-- if a 'Screen' is active, destroy it first;
                    //   otherwise, init the new 'Screen' directly
                    if (currentScene != null) {
                        this.nextScene = oldScene;
                        this.state = STATE_DESTROY_SCREEN;
                    } else {
                        this.nextScene = oldScene;
                        this.state = STATE_INIT_NEW_SCREEN;
                    }
                    this.repaint(0, 0, screenWidth, screenHeight);

                    break;


                //-- 'STATE_PAUSE_SCREEN' means prepare the new scene
                case STATE_PAUSE_SCREEN:
                    currentScene.pause();
                    state = STATE_PAUSED;
                    break;


                //-- 'STATE_PAUSED' means activate the scene and start running
                case STATE_PAUSED:

                    long pausedCheckTime = System.currentTimeMillis();
                    if (lastFrameTime + EXPECTED_FRAME_TIME > pausedCheckTime) {
                        lastFrameTime = pausedCheckTime;
                    }

                    //-- continue in run mode
                    currentScene.isActive();
                    state = STATE_RUNNING;
                    break;


                //-- 'STATE_RUNNING' means advance the scene one frame
                case STATE_RUNNING:
                    //-- advance the scene
                    long scenePaintStartTime = System.currentTimeMillis();
                    if(lastFrameTime + EXPECTED_FRAME_TIME > scenePaintStartTime){
                    lastFrameTime = scenePaintStartTime;
                }
                    currentScene.reset();

                    //-- post a paint to trigger the next frame's update
                    repaint(0, 0, screenWidth, screenHeight);
                    if (PlatformKeys.isNotJ2meKey(64)) {
                        serviceRepaints();
                    }

                    //-- sleep for the rest of the frame, or yield if it overran
                    long sceneMeasuredTime = System.currentTimeMillis() - scenePaintStartTime;

                    if (sceneMeasuredTime < currentScene.getElapsed()) {
                        try {
                            Thread.sleep(currentScene.getElapsed() - sceneMeasuredTime);
                        } catch (Exception e) {

                        }
                    } else {
                        Thread.yield();
                    }

                    break;


                //-- 'STATE_DESTROY_SCREEN' means schedule removal of the current scene
                case STATE_DESTROY_SCREEN:


                    long destroyCheckTime = System.currentTimeMillis();
                    if(lastFrameTime + EXPECTED_FRAME_TIME > destroyCheckTime){
                            lastFrameTime = destroyCheckTime;
                        }
                    state = STATE_REMOVE_SCREEN;




                    break;


                //-- 'STATE_REMOVE_SCREEN' means destroy the current scene
                case STATE_REMOVE_SCREEN:
                    currentScene.destroy();
                    state = STATE_INIT_NEW_SCREEN;
                    break;


                //-- 'STATE_INIT_NEW_SCREEN' means make the next scene current
                case STATE_INIT_NEW_SCREEN:
                    currentScene = nextScene;
                    nextScene = null;
                    state = STATE_PAUSE_SCREEN;


                    //-- optionally collect garbage and give it time
                    if (((ViewHost) null).isVisible()) {
                        System.gc();
                        try {
                            Thread.sleep(60);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }


                    break;

            }
        }
    }

    protected void onLayoutReady(GraphicsHelper helper) {
        helper.setClipRect(0, 0, screenWidth, screenHeight);

        //-- while stepping through templates, there is nothing to update
        if (state == STATE_INIT && stepIndex >= 0) {
        } //-- if not running, paused or being destroyed, do nothing
        else if (!((state == STATE_RUNNING) || (state == STATE_PAUSED) || (state == STATE_DESTROY_SCREEN))) {
        } else {
            currentScene.update();
        }
    }
}
