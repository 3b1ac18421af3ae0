/*
 * Drives a leaderboard exchange with an online server as a small state machine: 0 shows the start
 * view, 1 queues a request, 2 waits for and reads the reply, 3 leaves for the next screen and 4
 * handles failure. mode 0 sends only the user hash, and mode 1 also sends name, score and country.
 * onBack starts the exchange from state 0, reset advances it by one step per call, and draw
 * renders the view for the current state. Subclasses supply the player data, receive the parsed
 * results and draw each view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScoreSubmitter extends BaseScreen implements Screen {
    private final String gameId;
    private int mode = 0;
    private int state = 0;
    private Screen backdrop = null;
    private Screen nextScreen = null;
    public int waitTicks = 0;
    private int tickCounter = 0;

    private ScoreSubmitter(String gameKey, int operation) {
        gameId = gameKey;
        mode = operation;
    }

    public ScoreSubmitter(String serverUrl, String gameKey, int operation) {
        this(gameKey, operation);
        OnlineManager.init(serverUrl);
    }

    /**
     * Back only starts the exchange from the start view; in later states it is swallowed, and it
     * is always reported as handled.
     */
    public final boolean onBack() {
        if (RunLoop.paused) return true;

        switch (state) {
            case 0:
                state = 1;
                break;
        }
        return true;
    }

    /**
     * Leaves for nextScreen whatever the current state, unless the run loop is paused.
     */
    public final boolean onFire() {
        if (RunLoop.paused) return false;

        RunLoop.getInstance().setScene(nextScreen);
        return true;
    }

    /**
     * Clears the wait counter and always reports inactive.
     */
    public final boolean isActive() {
        waitTicks = 0;
        return false;
    }

    public final void reset() {
        OnlineManager server = OnlineManager.getInstance();

        switch (state) {
            case 0:
                return;
            case 1:
                boolean queued = false;
                switch (mode) {
                    case 0:
                        queued = server.queueQuery(new StringBuffer().append("gid=").append(gameId).append("&uph=").append(getUserHash()).toString());
                        break;
                    case 1:
                        queued = server.queueQuery(new StringBuffer().append("gid=").append(gameId).append("&un=").append(getUserName()).append("&uph=").append(getUserHash()).append("&sc=").append(getScore()).append("&ucty=").append(getCountry()).toString());
                        System.err.println(new StringBuffer().append("success=").append(queued).toString());
                        break;
                }
                System.err.println(new StringBuffer().append("check success=").append(queued).toString());
                // If the server refuses the query the state stays 1, so the next call builds and
                // queues it again.
                if (queued) {
                    state = 2;
                    System.err.println("success");
                }
                break;
            case 2:
                if (server.isBusy()) {
                    // waitTicks rises once every six busy calls, at tickCounter 0, 6, 12 and so
                    // on.
                    if ((tickCounter % 6) == 0) {
                        waitTicks++;
                    }
                    tickCounter++;
                    return;
                }

                if (!server.isReady()) {
                    return;
                }

                System.err.println(new StringBuffer().append("is waiting hanndle=").append(server.responseCode).toString());
                switch (server.responseCode) {
                    case 1:
                        String data = server.responseBody;
                        Vector names = new Vector();
                        Vector scores = new Vector();
                        // Reads at most ten blocks named PLAYER1 to PLAYER10; an exception while
                        // taking a block's NAME or SCORE ends the loop, so the lists keep only the
                        // players read before it.
                        for (int i = 0; i < 10; i++) {
                            String blockName = new StringBuffer().append("PLAYER").append(i + 1).toString();
                            String block = OnlineManager.extractTag(blockName, data);
                            try {
                                names.addElement(new String(OnlineManager.extractTag("NAME", block)));
                                scores.addElement(new String(OnlineManager.extractTag("SCORE", block)));
                            } catch (Exception error) {
                                break;
                            }
                        }

                        setResults(names, scores);
                        System.err.println("state is success");
                        state = 3;
                        break;
                    case -1:
                        state = 3;
                        break;
                    case 0:
                    case 2:
                        state = 4;
                        break;
                }

                // The server is reset after any response code, including codes not listed above,
                // which leave the state at 2.
                server.reset();
                return;
            case 3:
                this.onFire();
                return;
            case 4:
                switch (mode) {
                    case 0:
                        this.onFire();
                        return;
                    // A failed score submission returns to the start view, from which back starts
                    // a new attempt.
                    case 1:
                        state = 0;
                        return;
                }
                return;
        }
    }

    public final void draw(Graphics g) {
        if (backdrop != null) {
            backdrop.draw(g);
        }

        drawBackground(g);

        // States 3 and 4 draw only the backdrop and background, since the next reset call moves
        // them on.
        switch (state) {
            case 0:
                drawStart(g);
                return;
            case 1:
            case 2:
                drawProgress(g);
                return;
        }
    }

    protected abstract void drawBackground(Graphics g);

    protected abstract void drawStart(Graphics g);

    protected abstract void drawProgress(Graphics g);

    public final void setBackdrop(Screen screen) {
        this.backdrop = screen;
    }

    public final void setNextScreen(Screen menu) {
        this.nextScreen = menu;
    }

    public abstract String getUserHash();

    public abstract String getUserName();

    public abstract String getCountry();

    public abstract int getScore();

    public abstract void setResults(Vector names, Vector scores);
}
