/*
 * Runs one play session: the paddle, balls, falling items and gun shots, the level and area
 * progression, the end-of-game dialogs and the high-score entry and submission. The expected call
 * order is constructor, then newGame, then pause, which loads every resource, builds the layout
 * and starts the first level through startNextLevel. After that, each frame calls reset and draw,
 * setSpeed handles key presses, seek handles key releases, and destroy releases the sprites and
 * views. The balls, items and monsters vectors are shared by the update, collision, bonus and
 * paint methods. A non-null dialog or menuController stops gameplay updates and sends keys to that
 * dialog or menu instead.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public class GameScreen implements TextProvider, ComponentPainter, LayoutHost, Screen, MenuListener {
	/**
	 * Set by the constructor. firePlayerShot reaches addMonster through this reference rather than
	 * through this.
	 */
	public static GameScreen instance;
	Paddle player;
	GameMap board;
	/**
	 * Holds BallPaddle objects. addBall caps the count at GameConfig.maxBalls, and bonus type 11
	 * hands this same Vector object to the paddle.
	 */
	Vector balls;
	/**
	 * Holds both falling bonuses from addItem and monster shots from addMonsterShot. Both draw on
	 * the same GameConfig.maxItems cap.
	 */
	Vector items;
	/**
	 * Holds the TimedMover shots spawned by firePlayerShot through addMonster, capped at
	 * GameConfig.maxBullets. Finished entries are removed at the end of updateGame.
	 */
	Vector monsters;
	/**
	 * While false, updateGame does nothing and paintGame draws only the board, so the paddle may
	 * be null.
	 */
	boolean playing;
	/**
	 * Earliest time in milliseconds when the gun may fire again. Zero means no gun shot has been
	 * fired yet, and the gun fires at once.
	 */
	long hitCooldownUntil;
	/**
	 * Time of the next periodic speed-up of all balls. Zero until the first frame of updateGame
	 * schedules it.
	 */
	long nextPulseTime;
	boolean moveRight;
	boolean moveLeft;
	boolean fireRequested;
	int lives;
	/**
	 * Makes showEndDialog rank the score at most once. Later calls treat the score as not a high
	 * score.
	 */
	boolean scoreChecked;
	/**
	 * List position where the score will be inserted into the local table. It stays -1 until
	 * showEndDialog finds a place under GameConfig.maxLocalScores.
	 */
	int hiScoreSlot = -1;
	MenuLevel pauseMenu;
	MenuLevel inputMenu;
	/**
	 * While non-null, updateGame returns early, setSpeed passes keys to it, and seek ignores
	 * releases. hideDialog sets it back to null.
	 */
	Menu dialog;
	int score;
	String scoreText;
	Random random = new Random();
	/**
	 * Non-null while the pause menu or the name-entry menu is shown. setSpeed then forwards key
	 * presses to it, and reset skips game updates.
	 */
	KeyHandler menuController;
	public static Sprite racketImage;
	public static Sprite gunImage;
	public static Sprite stickImage;
	public static Sprite signalImage;
	public static Sprite bulletImage;
	public static Sprite ballImage;
	public static Sprite ghostBallImage;
	public static Sprite fireBallImage;
	/**
	 * The brick tables here and below are filled by pause from bricks.cfg. Index 0 is left unset,
	 * so child i of the file is stored at index i + 1.
	 */
	public static Sprite[] brickImages;
	public static int[] brickHits;
	public static int[] brickScores;
	public static int[] brickTypes;
	public static Sprite blinkImage;
	Element[] monsterDefs;
	/**
	 * One int array per pathN element of monsters.cfg, in order from path0 until the first missing
	 * id. diePaths is built the same way from the diepathN elements.
	 */
	public static Vector monsterPaths;
	public static Vector diePaths;
	public static Sprite powerBrickImage;
	public static Sprite powerFireImage;
	/**
	 * Set when showEndDialog finds a high-score place. Cleared by submitHighScore once the score
	 * has been handed to submitScore.
	 */
	public boolean hiScorePending = false;
	public String playerName = "player";
	public String phoneNumber = "00000000000";
	public String country = "jordan";
	/**
	 * The level timer and the area timer run in milliseconds. An end time of zero means the span
	 * is still running, and startNextLevel uses that to decide which start times to reset.
	 */
	long levelStartTime;
	long levelEndTime;
	long areaStartTime;
	long areaEndTime;
	long now;
	LevelProgress level;
	Widget gameView;
	Widget overlayView;
	MenuView menuPanel;
	Widget gmDialog;
	Widget mmDialog;
	private MessagePanel hud;
	LayoutEngine viewManager;
	SoundPlayer sound;
	/**
	 * Remembers whether sound was enabled when close opened the pause menu, so that stop can turn
	 * it back on.
	 */
	public static boolean soundWasOn;
	Widget gameRoot;
	Widget livesView;
	Widget scoreView;
	Widget statusView;
	Widget gmContentView;
	Widget gmTitleView;
	Widget mmContentView;
	Widget mmTitleView;

	public void onRequestResult(int cmdId, boolean hasData) {
		switch (cmdId) {
		case 0:
			if (hasData) {
				String raw = Localizer.translate("MSG_COMMIT_SCORE_DONE");
				String txt = TextUtils.replaceAll("@SCORE@", "" + score, raw);
				// The URL is read from the value attribute of urlRatings under moduleScoring in
				// the current DOM, so both elements must exist or this chain fails.
				String url = Main.currentDom().findById("moduleScoring").findById("urlRatings").getAttribute("value");
				txt = TextUtils.replaceAll("@URL@", url, txt);
				dialog = Menu.create(8, this, Localizer.translate("ID_COMMIT_SCORE"), txt, new Command(0, "CMD_NEXT"));
				showDialogView();
				break;
			}
			String raw = Localizer.translate("MSG_COMMIT_SCORE_ERR");
			String txt = TextUtils.replaceAll("@SCORE@", "" + score, raw);
			dialog = Menu.create(9, this, Localizer.translate("ID_COMMIT_SCORE"), txt, new Command(0, "CMD_RETRY"),
					new Command(1, "CMD_NOT_SEND"));
			showDialogView();

		}
	}

	/**
	 * Pre-sizes the three object vectors to their configured caps with a capacity increment of 0.
	 * It also publishes this object through the static instance field.
	 */
	public GameScreen() {
		instance = this;
		balls = new Vector(GameConfig.maxBalls, 0);
		items = new Vector(GameConfig.maxItems, 0);
		monsters = new Vector(GameConfig.maxBullets, 0);
		board = new GameMap();
		playing = false;
		hitCooldownUntil = 0L;
		scoreChecked = false;
	}

	public void clearInputFlags() {
		moveRight = false;
		moveLeft = false;
		fireRequested = false;
	}

	/**
	 * Runs once per updateGame frame. Holding a key therefore repeats the move, and a held fire
	 * key calls firePlayerShot on every frame until seek clears the flag.
	 */
	public void handleInput() {
		if (player != null) {
			if (moveLeft) {
				player.moveRight();
			}
			if (moveRight) {
				player.moveLeft();
			}
			if (fireRequested) {
				firePlayerShot(player);
			}
		}
	}

	/**
	 * The gun part only runs when flag 2 is set and the cooldown has passed. It spawns one shot at
	 * the paddle's left edge and one 4*scale units in from its right edge, both at the paddle's
	 * bottom. Then it clears flag 4 if the paddle is shielded, detaches every ball from the
	 * paddle, and drops any mode-1 ball back to mode 0. The local row is the same object as paddle
	 * throughout.
	 */
	public void firePlayerShot(Paddle paddle) {
		Paddle row = paddle;
		// flag 2: the paddle carries the gun
		if ((paddle.flags & 2) == 2) {
			row = paddle;
			// With gunShootTimeout of, for example, 300, a shot at time t stores t+300. Fire
			// presses before then only run the release part below.
			if ((hitCooldownUntil == 0L) || (System.currentTimeMillis() >= hitCooldownUntil)) {
				row = paddle;
				instance.addMonster(row, row.bounds.origin.x, row.bounds.getBottom());
				row = paddle;
				instance.addMonster(row, row.bounds.getRight() - 4 * GameConfig.scale, row.bounds.getBottom());
				row.fireRequested = true;
				hitCooldownUntil = System.currentTimeMillis() + GameConfig.gunShootTimeout;
			}
		}
		row = paddle;
		if (row.isShielded()) {
			row.clearFlags(4);
		}
		// Releasing the balls here is how a ball held on the paddle at the start of a life is
		// launched by the fire key.
		for (int i = 0; i < this.balls.size(); i++) {
			BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
			row = paddle;
			ball.detach(row);
			if (ball.mode == 1) {
				ball.setMode(0, 0);
			}
		}
	}

	/**
	 * Must run before pause, because pause ends in startNextLevel, which reads level. Score resets
	 * to 0 and lives to GameConfig.initLifes.
	 */
	public void newGame(int levelIndex) {
		this.level = new LevelProgress();
		this.lives = GameConfig.initLifes;
		this.level.setArea(levelIndex);
		this.score = 0;
		this.scoreText = null;
	}

	/**
	 * Clears every moving object and the board's bonus and blast layers, then either ends the game
	 * or spawns a new paddle.
	 */
	public void loseLife() {
		System.out.println("Lose life...");
		stopSound();
		clearInputFlags();
		this.playing = false;
		this.board.monster = null;
		this.monsters.removeAllElements();
		this.items.removeAllElements();
		this.balls.removeAllElements();
		this.board.bonusLayer.clear();
		this.board.blastLayer.clear();
		this.player = null;
		// respawnPlayer takes the life, so lives count the spare paddles. With initLifes 3, the
		// first level start leaves 2, and losses go 2 to 1 to 0. The fourth loss finds 0 and calls
		// gameOver.
		if (this.lives == 0) {
			gameOver();
			return;
		}
		respawnPlayer();
	}

	/**
	 * Also refreshes the cached score text and marks the score widget visible so that it is
	 * repainted.
	 */
	public void addScore(int n) {
		this.score += n;
		this.scoreText = ("" + this.score);
		if (this.scoreView != null) {
			this.scoreView.setVisible(true);
		}
	}

	/**
	 * The first call compares the score with the stored local table, LSN for names and LSV for
	 * scores held as strings. It records the insertion slot when the score ranks. A score of zero
	 * is never ranked. The dialog index encodes the outcome: 1 is game over without a high score,
	 * 2 is game over with one, 3 is completion without one, and 4 is completion with one.
	 */
	public void showEndDialog(boolean levelComplete) {
		boolean isHiScore = false;
		if (!this.scoreChecked) {
			this.scoreChecked = true;
			if (this.score != 0) {
				Vector names = new Vector();
				Vector scores = new Vector();
				names = RecordPrefs.getInstance().getVector("LSN");
				scores = RecordPrefs.getInstance().getVector("LSV");
				if ((names == null) || (scores == null)) {
					names = new Vector();
					scores = new Vector();
				}
				int place = 0;
				// Stops at the first stored score strictly lower than this one. With stored 500
				// and 300 and a score of 400, place is 1. A score of 300 ties, so it passes that
				// entry and gets place 2.
				while (place < scores.size()) {
					int sc = Integer.parseInt((String) scores.elementAt(place));
					if (this.score > sc) {
						break;
					}
					place++;
				}
				// Ranks only when place is inside the table size. With maxLocalScores 5 and five
				// stored scores all higher, place is 5 and the score does not rank.
				if (place < GameConfig.maxLocalScores) {
					isHiScore = true;
					this.hiScoreSlot = place;
					this.hiScorePending = true;
				}
			}

		}

		if (levelComplete) {
			if (isHiScore) {
				String raw = Localizer.translate("MSG_COMPLETE_HISCORE");
				String txt = TextUtils.replaceAll("@SCORE@", "" + this.score, raw);
				txt = TextUtils.replaceAll("@TIME@", formatTime(this.levelEndTime - this.levelStartTime), txt);
				this.dialog = Menu.create(4, this, Localizer.translate("ID_GAME_COMPLETE"), txt, new Command(0,
						"CMD_NEXT"));
				showDialogView();
			} else {
				String raw = Localizer.translate("MSG_COMPLETE_NOHISCORE");
				String txt = TextUtils.replaceAll("@SCORE@", "" + this.score, raw);
				txt = TextUtils.replaceAll("@TIME@", formatTime(this.levelEndTime - this.levelStartTime), txt);
				this.dialog = Menu.create(3, this, Localizer.translate("ID_GAME_COMPLETE"), txt, new Command(0,
						"CMD_NEXT"));
				showDialogView();
			}
		} else if (isHiScore) {
			String raw = Localizer.translate("MSG_GAMEOVER_HISCORE");
			String txt = TextUtils.replaceAll("@SCORE@", "" + this.score, raw);
			txt = TextUtils.replaceAll("@TIME@", formatTime(this.levelEndTime - this.levelStartTime), txt);
			this.dialog = Menu.create(2, this, Localizer.translate("ID_GAME_OVER"), txt, new Command(0, "CMD_NEXT"));
			showDialogView();
		} else {
			String raw = Localizer.translate("MSG_GAMEOVER_NOHISCORE");
			String txt = TextUtils.replaceAll("@SCORE@", "" + this.score, raw);
			txt = TextUtils.replaceAll("@TIME@", formatTime(this.levelEndTime - this.levelStartTime), txt);
			this.dialog = Menu.create(1, this, Localizer.translate("ID_GAME_OVER"), txt, new Command(0, "CMD_NEXT"));
			showDialogView();
		}
	}

	public void gameOver() {
		System.out.println("set game over");
		this.levelEndTime = System.currentTimeMillis();
		stopSound();
		System.out.println("after stop sound");
		if (Main.currentDom() == null) {
			System.out.println("_dom missing in sound");
		}
		System.out.println("after play sound");
		this.moveRight = false;
		this.moveLeft = false;
		this.fireRequested = false;
		this.playing = false;
		clearInputFlags();
		this.playing = false;
		this.board.monster = null;
		this.monsters.removeAllElements();
		this.items.removeAllElements();
		this.balls.removeAllElements();
		this.board.bonusLayer.clear();
		this.board.blastLayer.clear();
		this.player = null;

		this.gameView.setVisible(true);
		showEndDialog(false);
	}

	/**
	 * updateGame sets levelEndTime and areaEndTime before calling this, so the completion dialog
	 * can show the elapsed time.
	 */
	public void gameComplete() {
		System.out.println("set game end");
		stopSound();
		System.out.println("after stop");

		System.out.println("after start");
		this.moveRight = false;
		this.moveLeft = false;
		this.fireRequested = false;
		this.playing = false;
		clearInputFlags();
		this.playing = false;
		this.board.monster = null;
		this.monsters.removeAllElements();
		this.items.removeAllElements();
		this.balls.removeAllElements();
		this.board.bonusLayer.clear();
		this.board.blastLayer.clear();
		this.player = null;

		this.gameView.setVisible(true);
		showEndDialog(true);
	}

	/**
	 * Runs three passes. The board moves or bounces each ball that is not in mode 1. Each gun shot
	 * is tested against the board and finished if it touches something. Each shot is then tested
	 * against each ball, and on overlap the ball gets a random new angle and the shot is finished.
	 */
	public void checkBallCollisions() {
		int size = this.balls.size();
		for (int i = 0; i < size; i++) {
			BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
			if (ball.mode != 1) {
				this.board.updatePlayer(ball);
			}
		}
		boolean destroyed;
		for (int i = 0; i < this.monsters.size(); i++) {
			TimedMover monster = (TimedMover) this.monsters.elementAt(i);
			destroyed = this.board.handleTouch(monster.getBounds());
			if (destroyed) {
				monster.finish();
			}
		}

		size = this.balls.size();
		for (int i = 0; i < this.monsters.size(); i++) {
			for (int j = 0; j < size; j++) {
				Rect m = ((TimedMover) this.monsters.elementAt(i)).getBounds();
				Rect b = ((BallPaddle) this.balls.elementAt(j)).getBounds();

				// Two spans overlap when either start lies inside the other, edges included. For
				// example, m.x = 10 with b.x = 5 and b.width = 8 gives 10 in [5, 13], so the X
				// axis hits.
				boolean hitX = (m.origin.x >= b.origin.x) && (m.origin.x <= b.origin.x + b.width);
				if (!hitX) {
					hitX = (b.origin.x >= m.origin.x) && (b.origin.x <= m.origin.x + m.width);
				}

				boolean hitY = (m.origin.y >= b.origin.y) && (m.origin.y <= b.origin.y + b.height);
				if (!hitY) {
					hitY = (b.origin.y >= m.origin.y) && (b.origin.y <= m.origin.y + m.height);
				}

				// Math.abs of nextInt() % 32 gives an angle from 0 to 31 inclusive.
				if ((hitX) && (hitY)) {
					((BallPaddle) this.balls.elementAt(j)).setAngle(Math.abs(this.random.nextInt() % 32));

					((TimedMover) this.monsters.elementAt(i)).finish();
				}
			}
		}
	}

	/**
	 * An item counts as caught when its centre point lies inside the paddle bounds. Caught items
	 * are only marked finished here, and updateGame removes them afterwards.
	 */
	public void checkItemCatch(Paddle paddle) {
		Rect row = paddle.bounds;
		for (int i = 0; i < this.items.size(); i++) {
			Mover item = (Mover) this.items.elementAt(i);
			Rect r = item.getBounds();
			if (row.contains(r.getCenterX(), r.getCenterY())) {
				System.out.println("ITEM CATCH:" + item.index + "  " + r.toString() + " rack " + row.toString());
				applyItem(item, paddle);
				// The score comes from the bonus.cfg score table at the item's index.
				addScore(Mover.scores[item.index]);
				((Mover) this.items.elementAt(i)).finish();
			}
		}
	}

	/**
	 * Applies one caught item by its type. Most cases first clear the paddle flags 1, 2 and 4 that
	 * conflict with the new effect, so that only one of them is set afterwards. Flag 2 is the gun
	 * tested in firePlayerShot. Types outside 1 to 13 have no effect.
	 */
	public void applyItem(Mover item, Paddle paddle) {
		switch (item.type) {
		// Types 1 and 2 clear all three flags and change only the paddle stage, 2 or 1
		// respectively.
		case 1:
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			paddle.setStage(2);
			break;
		case 2:
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			paddle.setStage(1);
			break;
		case 3:
			paddle.clearFlags(2);
			paddle.clearFlags(4);
			paddle.setFlags(1);
			break;
		case 4:
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.setFlags(2);
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);

				ball.detach(paddle);
			}
			break;
		case 5:
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);

				ball.slowDown();
			}
			break;
		case 6:
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);

				ball.speedUp();
			}
			break;
		case 7:
			paddle.clearFlags(4);

			// split every ball into two more, up to the ball limit
			int origSize = this.balls.size();
			for (int i = 0; (i < origSize) && (this.balls.size() < GameConfig.maxBalls); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
				int r = ball.getSpeed();
				int s = ball.angle;
				ball.setMode(0, 0);
				int x = ball.getX();
				int y = ball.getY();
				addBall(x, y, r, s - 1, false, paddle);
				addBall(x, y, r, s + 1, false, paddle);
			}
			break;
		case 8:
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
				// Every ball gets mode 2 for GameConfig.bonusDuration and is released from the
				// paddle.
				ball.setMode(2, GameConfig.bonusDuration);
				ball.detach(paddle);
			}
			break;
		case 9:
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
				ball.detach(paddle);
				ball.setMode(1, GameConfig.bonusDuration);
			}
			break;
		case 10:
			// An extra life also drops every ball to mode 0 for bonusDuration.
			this.lives += 1;
			paddle.clearFlags(4);
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
				ball.setMode(0, GameConfig.bonusDuration);
			}
			break;
		case 11:
			paddle.clearFlags(1);
			paddle.clearFlags(2);
			paddle.setFlags(4);

			// The paddle gets a reference to the same Vector object, so balls added or removed
			// later are seen by the paddle too.
			paddle.balls = this.balls;
			break;
		case 12:
			// Starts the board's auto-destroy and calls reset on every ball and every falling
			// item.
			this.board.startAutoDestroy();
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
				ball.reset();
			}
			for (int i = 0; i < this.items.size(); i++) {
				Mover mover = (Mover) this.items.elementAt(i);
				mover.reset();
			}
			break;
		case 13:
			// Marks the paddle finished. The next updateGame sees isFinished and calls loseLife.
			paddle.finish();
		}
	}

	/**
	 * New balls are dropped silently once GameConfig.maxBalls is reached. The target paddle is
	 * stored even when attach is false, and attachTo is called only when attach is true.
	 */
	public void addBall(int x, int y, int r, int s, boolean attach, Paddle row) {
		if (this.balls.size() >= GameConfig.maxBalls) {
			return;
		}
		BallPaddle ball = new BallPaddle();
		ball.setPosition(x, y);
		ball.setSpeed(r);
		ball.setAngle(s);
		ball.target = row;
		if (attach) {
			ball.attachTo(row);
		}
		this.balls.addElement(ball);
	}

	public void addItem(int bonusType, int x, int y) {
		if (this.items.size() >= GameConfig.maxItems) {
			return;
		}
		Mover item = new Mover(bonusType);
		item.setPosition(x, y);
		this.items.addElement(item);
	}

	/**
	 * Returns before creating anything when the items cap is full or the board has no ammo sprite,
	 * whatever the type. Type 0 uses the board's ammo sprite, and other types use the bonus
	 * template of that number.
	 */
	public void addMonsterShot(Spawner monster, int type) {
		if (this.items.size() >= GameConfig.maxItems) {
			return;
		}
		Mover shot;
		if (this.board.ammoSprite == null) {
			return;
		}
		System.out.println("Monster Shoot");
		if (type == 0) {
			shot = new Mover(this.board.ammoSprite);
		} else {
			shot = new Mover(type);
		}
		// Centres the shot horizontally on the spawner, and places it so that the shot's bottom
		// sits at the spawner's vertical centre.
		shot.setPosition(monster.getBounds().getCenterX() - shot.getBounds().getCenterX(),
				monster.getBounds().getCenterY() - shot.getBounds().getBottom());

		this.items.addElement(shot);
	}

	/**
	 * Creates one TimedMover shot at the given point and restarts its delay. The paddle argument
	 * is not read here.
	 */
	public void addMonster(Paddle paddle, int x, int y) {
		if (this.monsters.size() >= GameConfig.maxBullets) {
			return;
		}
		TimedMover mon = new TimedMover();
		mon.setPosition(x, y);
		mon.resetDelay();
		this.monsters.addElement(mon);
	}

	/**
	 * Takes one life and builds a fresh paddle centred horizontally at y 0, with one ball attached
	 * at its bottom centre. It then shows dialog 6 with the area and level names. updateGame waits
	 * until that dialog closes, and attach case 6 then starts the level sound.
	 */
	public void respawnPlayer() {
		System.out.println("using new life...");
		this.lives -= 1;

		this.player = new Paddle();
		Paddle row = this.player;
		this.player.bounds.origin.x = (GameConfig.gridWidthScaled / 2 - this.player.bounds.width / 2);
		this.player.bounds.origin.y = 0;
		// Speed 2100 and angle 0 are the starting values for the first ball of each life.
		addBall(row.getBounds().getCenterX(), row.getBounds().getBottom(), 2100, 0, true, row);
		this.playing = true;

		this.gameView.setVisible(true);
		this.dialog = Menu.create(6, this, Localizer.translate(this.level.getCurrentAreaName()),
				Localizer.translate(this.level.getLevelName()), new Command(0, "CMD_NEXT"));
		showDialogView();
	}

	/**
	 * Re-reads the SND preference, which defaults to true, on each call and applies it to
	 * SoundPlayer before playing. A looped attribute set to true makes the sound repeat until
	 * stopSound. Otherwise it plays once.
	 */
	public void playSound(Element elm) {
		if (elm == null) {
			return;
		}
		SoundPlayer.setEnabled(RecordPrefs.getInstance().getBoolean("SND", true));
		if (RecordPrefs.getInstance().getBoolean("SND", true)) {
			try {
				this.sound = SoundPlayer.create(elm.getAttribute("src"));
				if (elm.getBooleanAttribute("looped", false)) {
					// In the MMAPI Player convention, a loop count of -1 repeats playback
					// indefinitely.
					this.sound.setLoopCount(-1);
				} else {
					this.sound.setLoopCount(1);
				}
				this.sound.play();
			} catch (IOException ioe) {
			} catch (MediaException me) {
			}
		}
	}

	/**
	 * Stops through the static SoundPlayer.stopCurrent, and only when this screen started a sound
	 * that has not been stopped.
	 */
	public void stopSound() {
		if (this.sound != null) {
			SoundPlayer.stopCurrent();
			this.sound = null;
		}
	}

	/**
	 * Restarts the timers as needed, clears all moving objects and board layers, loads the current
	 * level's source from LevelProgress, and spawns a paddle.
	 */
	public void startNextLevel() {
		this.now = System.currentTimeMillis();
		// The area timer restarts only when the previous area has ended or no area has started
		// yet, so it spans all levels of one area.
		if ((this.areaEndTime != 0L) || (this.areaStartTime == 0L)) {
			this.areaStartTime = this.now;
			this.areaEndTime = 0L;
		}

		// While levelEndTime is zero, this resets levelStartTime on every call. The @TIME@ shown
		// in end dialogs therefore counts from the most recent call here.
		if ((this.levelEndTime == 0L) || (this.levelStartTime == 0L)) {
			this.levelStartTime = this.now;
			this.levelEndTime = 0L;
		}

		System.out.println("startNextlevel:" + this.level.area + " " + this.level.level);
		this.playing = false;
		clearInputFlags();
		if (this.board.monster != null) {
			this.board.monster = null;
		}
		if (this.monsters != null) {
			this.monsters.removeAllElements();
		}
		if (this.items != null) {
			this.items.removeAllElements();
		}
		if (this.balls != null) {
			this.balls.removeAllElements();
		}
		this.board.bonusLayer.clear();
		this.board.blastLayer.clear();
		this.board.loadLevel(this.level.getLevelSrc(), this.level.getLevelName());
		respawnPlayer();
	}

	/**
	 * Whole seconds are split into hours, then minutes and seconds padded to two digits. For
	 * example, 3,725,000 ms becomes 3725 s, which gives 1 hour, 2 minutes and 5 seconds, returned
	 * as "1:02:05". Hours are not padded.
	 */
	private static String formatTime(long msec) {
		long seconds = msec / 1000L;
		long hours = seconds / 3600L;
		seconds -= 3600L * hours;
		long minutes = seconds / 60L;
		seconds -= 60L * minutes;
		return hours + ":" + (minutes < 10L ? "0" + minutes : new StringBuffer().append("").append(minutes).toString()) + ":"
				+ (seconds < 10L ? "0" + seconds : new StringBuffer().append("").append(seconds).toString());
	}

	/**
	 * One game step. It checks for loss and level clear, applies input, ticks the paddle, balls,
	 * items, shots and board, runs the collision and catch checks, and finally removes finished
	 * objects. It stops early while not playing or while a dialog is open.
	 */
	public void updateGame() {
		if (!this.playing) {
			return;
		}
		if (this.dialog != null) {
			return;
		}
		// No balls left, no paddle, or a finished paddle each cost a life. Processing then goes on
		// in the same frame with the state loseLife left behind.
		if ((this.balls.size() == 0) || (this.player == null) || (this.player.isFinished())) {
			loseLife();
		}
		// A level counts as done only once the board is cleared, its blast layer is inactive and
		// its effect list is empty, so the final animations finish first.
		if ((this.board.isCleared()) && (!this.board.blastLayer.active) && (this.board.effects.size() == 0)) {
			if (this.level.level >= LevelProgress.getLevelCount(this.level.area) - 1) {
				int increasedArea = this.level.area + 1;
				// NOA stores how many areas are unlocked, defaulting to 1. Finishing area 0 gives
				// increasedArea 1, so NOA is raised to 2 if it was lower and area 1 exists.
				if (RecordPrefs.getInstance().getInt("NOA", 1) < increasedArea + 1
						&& increasedArea < LevelProgress.getAreaCount()) {
					RecordPrefs.getInstance().setInt(increasedArea + 1, "NOA");
					RecordPrefs.getInstance().save();
				}
				// Finishing the last level of the last area ends the game as complete. Other areas
				// show dialog 5, and attach case 5 then moves to the next area.
				if (this.level.area == LevelProgress.getAreaCount() - 1) {
					this.areaEndTime = System.currentTimeMillis();
					this.levelEndTime = System.currentTimeMillis();
					gameComplete();
					return;
				}
				this.areaEndTime = System.currentTimeMillis();
				this.playing = false;
				String raw = Localizer.translate("MSG_AREA_COMPLETE");
				String txt = TextUtils.replaceAll("@SCORE@", "" + score, raw);
				txt = TextUtils.replaceAll("@TIME@", formatTime(this.areaEndTime - this.areaStartTime), txt);
				this.dialog = Menu.create(5, this, Localizer.translate("ID_AREA_COMPLETE"), txt, new Command(0,
						"CMD_NEXT"));
				showDialogView();
				playSound(Main.currentDom().findById("defs").findById("sndAreaComplete"));
				return;
			}
			// Within an area, a cleared level advances the level, grants one extra life and loads
			// the next level immediately.
			this.level.advanceLevel();
			this.lives += 1;
			startNextLevel();
		}

		handleInput();
		boolean speedUp = false;
		// Every bonusDuration*5 ms all balls get one speedUp. The first time through only sets the
		// schedule, because nextPulseTime is still zero.
		if (System.currentTimeMillis() >= this.nextPulseTime) {
			if (this.nextPulseTime != 0L) {
				speedUp = true;
			}

			this.nextPulseTime = (System.currentTimeMillis() + GameConfig.bonusDuration * 5);
		}

		if (this.player != null) {
			this.player.tick();
		}
		int bonusIndex;
		for (bonusIndex = 0; bonusIndex < this.balls.size(); bonusIndex++) {
			BallPaddle ball = (BallPaddle) this.balls.elementAt(bonusIndex);
			ball.update();
			if (speedUp) {
				ball.speedUp();
			}
		}
		for (bonusIndex = 0; bonusIndex < this.items.size(); bonusIndex++) {
			Mover item = (Mover) this.items.elementAt(bonusIndex);
			item.tick();
		}
		for (bonusIndex = 0; bonusIndex < this.monsters.size(); bonusIndex++) {
			TimedMover monster = (TimedMover) this.monsters.elementAt(bonusIndex);
			monster.update();
		}
		this.board.tick();
		checkBallCollisions();
		if (this.items.size() > 0) {
			checkItemCatch(this.player);
		}
		// The index advances only when nothing was removed, so the element that shifts into a
		// removed slot is still checked.
		bonusIndex = 0;
		while (bonusIndex < this.balls.size()) {
			BallPaddle ball = (BallPaddle) this.balls.elementAt(bonusIndex);
			if (ball.isFinished()) {
				this.balls.removeElementAt(bonusIndex);
			} else {
				bonusIndex++;
			}
		}
		bonusIndex = 0;
		while (bonusIndex < this.items.size()) {
			Mover item = (Mover) this.items.elementAt(bonusIndex);
			if (item.isFinished()) {
				this.items.removeElementAt(bonusIndex);
			} else {
				bonusIndex++;
			}
		}
		bonusIndex = 0;
		while (bonusIndex < this.monsters.size()) {
			TimedMover monster = (TimedMover) this.monsters.elementAt(bonusIndex);
			if (monster.isFinished()) {
				this.monsters.removeElementAt(bonusIndex);
			} else {
				bonusIndex++;
			}
		}
	}

	/**
	 * Drawn after the balls and before the shots, as called from paintGame.
	 */
	public void paintItems(Graphics g) {
		if (this.items.size() == 0) {
			return;
		}
		for (int i = 0; i < this.items.size(); i++) {
			Mover item = (Mover) this.items.elementAt(i);
			item.paint(g);
		}
	}

	public void paintBalls(Graphics g) {
		for (int i = 0; i < this.balls.size(); i++) {
			BallPaddle ball = (BallPaddle) this.balls.elementAt(i);
			ball.paint(g);
		}
	}

	public void paintMonsters(Graphics g) {
		for (int i = 0; i < this.monsters.size(); i++) {
			TimedMover mon = (TimedMover) this.monsters.elementAt(i);
			mon.paint(g);
		}
	}

	/**
	 * Fills the view with the board background and clips drawing to the view. The board is drawn
	 * first, then the paddle, balls, items and shots. The graphics state is saved before clipping
	 * and restored on both exit paths.
	 */
	public void paintGame(Graphics g, Widget view) {
		DrawingCanvas.setColor(g, this.board.bgColor);
		g.fillRect(view.getAbsX(), view.getAbsY(), view.getWidth(), view.getHeight());
		GraphicsState.save(g);

		DrawingCanvas.clipRect(g, view.getAbsX(), view.getAbsY(), view.getWidth(), view.getHeight());

		this.board.paint(g);
		// When not playing, the paddle may be null, so only the board is drawn.
		if (!this.playing) {
			GraphicsState.restore(g);

			return;
		}
		this.player.paint(g);
		paintBalls(g);
		paintItems(g);
		paintMonsters(g);

		GraphicsState.restore(g);
	}

	/**
	 * Re-enables sound and resumes the current sound only when close recorded that sound was on
	 * before pausing.
	 */
	public void stop() {
		if (soundWasOn) {
			SoundPlayer.setEnabled(true);
			if (this.sound != null) this.sound.play();
		}
	}

	/**
	 * Opens the pause menu unless a menu or dialog is already open or no level is running. It
	 * records the sound state and then mutes SoundPlayer until stop restores it.
	 */
	public void close() {
		if ((this.menuController != null) || (this.dialog != null) || (!this.playing)) {
			return;
		}
		if (SoundPlayer.isEnabled()) {
			soundWasOn = true;
		} else {
			soundWasOn = false;
		}
		SoundPlayer.setEnabled(false);
		this.menuPanel.setMenu(this.pauseMenu);
		this.menuController = new KeyHandler(this.pauseMenu, false);
		this.pauseMenu.select(0);
		refreshMenuItems();
		showMainMenu();
	}

	/**
	 * Handles a key press. Nothing happens while RunLoop is paused. The open dialog gets the
	 * normalized action first, then the open menu gets the raw key code, and only then do the game
	 * keys apply.
	 */
	public void setSpeed(int key) {
		if (RunLoop.paused) {
			return;
		}
		int action = KeyMapper.normalizeKey(key);
		if (this.dialog != null) {
			this.dialog.onKey(action);
			return;
		}
		if (this.menuController != null) {
			this.menuController.onKeyPressed(key);
			return;
		}
		// -7 opens the pause menu. -4 and -3 set the movement flags, and -5 sets the fire flag.
		// These flags stay set until seek clears them on release.
		switch (action) {
		case -7:
			this.menuPanel.setMenu(this.pauseMenu);
			this.menuController = new KeyHandler(this.pauseMenu, false);
			this.pauseMenu.select(0);
			refreshMenuItems();
			showMainMenu();
			break;
		case -4:
			this.moveLeft = true;
			break;
		case -3:
			this.moveRight = true;
			break;
		case -5:
			this.fireRequested = true;
			break;
		// These keys apply bonus effects directly: 49 gives all balls mode 2, 51 gives mode 1, 55
		// starts board auto-destroy, and 57 sets paddle flag 2, the gun.
		case 49:
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);

				ball.setMode(2, GameConfig.bonusDuration);
			}
			break;
		case 51:
			for (int i = 0; i < this.balls.size(); i++) {
				BallPaddle ball = (BallPaddle) this.balls.elementAt(i);

				ball.setMode(1, GameConfig.bonusDuration);
			}
			break;
		case 55:
			this.board.startAutoDestroy();
			break;
		case 57:
			this.player.setFlags(2);
			break;
		}
	}

	/**
	 * Handles a key release. Releasing a move key clears its flag and resets the paddle. Releasing
	 * fire clears the fire flag. Releases are ignored while paused or while a dialog or menu is
	 * open.
	 */
	public void seek(int key) {
		if (RunLoop.paused) {
			return;
		}
		if (this.dialog != null) {
			return;
		}
		if (this.menuController != null) {
			return;
		}
		switch (KeyMapper.normalizeKey(key)) {
		case -4:
			this.moveLeft = false;
			if (this.player != null) {
				this.player.reset();
			}
			break;
		case -3:
			this.moveRight = false;
			if (this.player != null) {
				this.player.reset();
			}
			break;
		case -5:
			this.fireRequested = false;
			break;
		}
	}

	public long getElapsed() {
		return 55L;
	}

	/**
	 * Loads everything the game screen needs and reports progress from 0 to 100 to RunLoop along
	 * the way. Fonts are loaded only if still null. The monster paths, brick and bonus tables,
	 * sprites, pause menu and widget layout are rebuilt on each call. It finishes by starting the
	 * current level, so newGame must have run first.
	 */
	public void pause() {
		MarkupParser parser = new MarkupParser();

		RunLoop.getInstance().setProgress(0);
		Element defs = Main.currentDom().findById("defs");
		if (GameConfig.fontMenu == null) {
			GameConfig.fontMenu = BitmapFont.load(defs.findById("fontMenu").getAttribute("src"), 0);
		}
		if (GameConfig.fontIngame == null) {
			GameConfig.fontIngame = BitmapFont.load(defs.findById("fontIngame").getAttribute("src"), 0);
		}
		if (GameConfig.fontSmall == null) {
			GameConfig.fontSmall = BitmapFont.load(defs.findById("fontScore").getAttribute("src"), 0);
		}
		RunLoop.getInstance().setProgress(5);
		// Each config file is opened, parsed and closed before its contents are used. An
		// IOException on close is ignored.
		PakInputStream pis = PakInputStream.open("monsters.cfg");
		Element monsters = parser.parse(pis, true);
		try {
			pis.close();
		} catch (IOException ioe) {
		}
		this.monsterDefs = monsters.getElementsByTag("monster");
		monsterPaths = new Vector(1, 1);
		int index = 0;
		// Path ids are read in sequence from path0 until the first missing id. Each value
		// attribute is a comma-separated list of integers, so a value of "1, 2,3" gives {1, 2, 3}
		// after trimming.
		Element elm = monsters.findById("path" + index);
		while (elm != null) {
			String[] sc = TextUtils.split(',', elm.getAttribute("value"));
			int[] path = new int[sc.length];
			for (int i = 0; i < sc.length; i++) {
				path[i] = Integer.parseInt(TextUtils.trim(sc[i]));
			}
			monsterPaths.addElement(path);
			index++;
			elm = monsters.findById("path" + index);
			System.gc();
		}

		RunLoop.getInstance().setProgress(10);

		diePaths = new Vector(1, 1);
		index = 0;
		elm = monsters.findById("diepath" + index);
		while (elm != null) {
			String[] sc = TextUtils.split(',', elm.getAttribute("value"));
			int[] path = new int[sc.length];
			for (int i = 0; i < sc.length; i++) {
				path[i] = Integer.parseInt(TextUtils.trim(sc[i]));
			}
			diePaths.addElement(path);
			index++;
			elm = monsters.findById("diepath" + index);
			System.gc();
		}

		RunLoop.getInstance().setProgress(15);

		racketImage = Sprite.load("racketrow");
		ballImage = Sprite.load("ballnormal");
		ghostBallImage = Sprite.load("ballghost");
		fireBallImage = Sprite.load("ballfire");

		RunLoop.getInstance().setProgress(20);

		gunImage = Sprite.load("tool_gun");
		bulletImage = Sprite.load("bullet");
		signalImage = Sprite.load("signalrow");
		stickImage = Sprite.load("stick");

		RunLoop.getInstance().setProgress(30);

		pis = PakInputStream.open("bricks.cfg");
		Element bricks = parser.parse(pis, true);
		try {
			pis.close();
		} catch (IOException ioe) {
		}
		// The arrays are one longer than the number of brick entries so that brick child i lands
		// at index i + 1, with slot 0 unused.
		brickImages = new Sprite[bricks.getChildCount() + 1];
		brickHits = new int[bricks.getChildCount() + 1];
		brickScores = new int[bricks.getChildCount() + 1];
		brickTypes = new int[bricks.getChildCount() + 1];
		for (int i = 0; i < bricks.getChildCount(); i++) {
			Element brick = bricks.getChild(i);
			brickImages[(i + 1)] = Sprite.load(brick.getAttribute("src"));
			// Missing hit and score attributes default to the brick's 1-based index. A missing
			// type defaults to 0.
			brickHits[(i + 1)] = brick.parseIntAttribute("hit", i + 1);
			brickScores[(i + 1)] = brick.parseIntAttribute("score", i + 1);
			brickTypes[(i + 1)] = brick.parseIntAttribute("type", 0);
		}
		System.gc();

		RunLoop.getInstance().setProgress(40);
		powerBrickImage = Sprite.load("pbrick");
		powerFireImage = Sprite.load("pfire");
		blinkImage = Sprite.load("blink");
		Sprite.load("blink");
		RunLoop.getInstance().setProgress(45);
		pis = PakInputStream.open("bonus.cfg");
		Element bonus = parser.parse(pis, true);
		try {
			pis.close();
		} catch (IOException ioe) {
		}
		// Mover tables use the same 1-based layout as the bricks. A missing score or type defaults
		// to the entry's 1-based index.
		Mover.templates = new Sprite[bonus.getChildCount() + 1];
		Mover.scores = new int[bonus.getChildCount() + 1];
		Mover.types = new int[bonus.getChildCount() + 1];
		for (int i = 0; i < bonus.getChildCount(); i++) {
			Element bonusNode = bonus.getChild(i);
			Mover.templates[(i + 1)] = Sprite.load(bonusNode.getAttribute("src"));
			Mover.scores[(i + 1)] = bonusNode.parseIntAttribute("score", i + 1);
			Mover.types[(i + 1)] = bonusNode.parseIntAttribute("type", i + 1);
		}
		System.gc();
		RunLoop.getInstance().setProgress(60);
		this.pauseMenu = RandomModifier.buildMenu(Main.currentDom().findById("menu").findById("pausemenu"), this, this);
		this.pauseMenu.setWrapping(true);
		this.viewManager = new LayoutEngine();

		Element layout = Main.currentDom().findById("layout");

		this.gameView = ((Widget) layout.findById("gameView"));
		this.gameView.refresh();
		Widget game = this.gameView.findDescendant("game");

		this.gameRoot = game;
		this.gameRoot.markLaidOut(true);
		game.setPrefWidth(GameConfig.gridWidthPixels, false);
		game.setPainter(this);
		RunLoop.getInstance().setProgress(70);
		this.viewManager.layout(this.gameView);
		// The game widget's laid-out height becomes the grid height in pixels, and that height
		// times GameConfig.scale gives the scaled grid height. The absolute origin of the widget
		// becomes the grid origin, and only then is the map image ensured.
		GameConfig.gridHeightScaled = (GameConfig.gridHeightPixels = this.gameRoot.getHeight()) * GameConfig.scale;
		GameConfig.gridX = game.getAbsX();
		GameConfig.gridY = game.getAbsY();
		this.board.ensureMapImage();
		RunLoop.getInstance().setProgress(80);

		this.gmDialog = ((Widget) layout.findById("dialogDesignGM"));
		this.gmDialog.refresh();
		this.gmDialog.setEnabled(false);
		// Two dialog frames are prepared disabled, with this screen painting their title and
		// content. showDialogView later enables the first frame for dialogs 1 to 6 and the second
		// for all other dialogs.
		this.viewManager.layout(this.gmDialog);
		Widget title = this.gmDialog.findDescendant("dialogTitle");

		this.gmTitleView = title;
		if (title != null) {
			title.setPainter(this);
		}
		Widget content = this.gmDialog.findDescendant("dialogContent");

		this.gmContentView = content;
		if (content != null) {
			content.setPainter(this);
		}

		this.mmDialog = ((Widget) layout.findById("dialogDesignMM"));
		this.mmDialog.refresh();
		this.mmDialog.setEnabled(false);

		title = this.mmDialog.findDescendant("dialogTitle");
		this.mmTitleView = title;
		if (title != null) {
			title.setPainter(this);
		}
		content = this.mmDialog.findDescendant("dialogContent");
		this.mmContentView = content;
		if (content != null) {
			content.setPainter(this);
		}
		RunLoop.getInstance().setProgress(85);
		Widget parent = this.gameRoot;
		// Both dialog frames are sized to the game widget and added as its children, so they draw
		// over the board.
		this.viewManager.layoutNode(this.gmDialog, this.gameRoot.getWidth(), this.gameRoot.getHeight());
		this.viewManager.layoutNode(this.mmDialog, this.gameRoot.getWidth(), this.gameRoot.getHeight());
		parent.addChild(this.gmDialog);
		parent.addChild(this.mmDialog);
		RunLoop.getInstance().setProgress(90);

		Widget menuDefn = (Widget) layout.findById("menuDesignGM");
		parent = this.gameRoot;
		this.menuPanel = new MenuView(parent, menuDefn);
		Widget itemTpl = (Widget) layout.findById("item");
		this.menuPanel.setItemTemplate(itemTpl);
		itemTpl = (Widget) layout.findById("edititem");
		MenuView menuView = this.menuPanel;
		LayoutEngine layoutEngine = new LayoutEngine();
		menuView.commandItemTemplate = itemTpl;

		// The edit-item template is laid out against the menu content area. The menu view then
		// paints the caption and value of both its normal and selected states.
		layoutEngine.layoutNode(menuView.commandItemTemplate, menuView.contentComponent.getWidth(), menuView.contentComponent.getHeight());
		title = menuView.commandItemTemplate.findChildByName("normal").findDescendant("edititem.caption");
		if (title != null) {
			title.setPainter(menuView);
		}
		title = menuView.commandItemTemplate.findChildByName("normal").findDescendant("edititem.value");
		if (title != null) {
			title.setPainter(menuView);
		}
		title = menuView.commandItemTemplate.findChildByName("selected").findDescendant("edititem.caption");
		if (title != null) {
			title.setPainter(menuView);
		}
		title = menuView.commandItemTemplate.findChildByName("selected").findDescendant("edititem.value");
		if (title != null) {
			title.setPainter(menuView);
		}
		this.pauseMenu.resetChild();

		RunLoop.getInstance().setProgress(95);
		// Without a gameViewOverlay element, the lives, score and status widgets are looked up
		// inside gameView instead.
		this.overlayView = ((Widget) layout.findById("gameViewOverlay"));
		if (this.overlayView != null) {
			this.overlayView.refresh();
			this.viewManager.layout(this.overlayView);
		} else {
			this.overlayView = this.gameView;
		}
		this.livesView = this.gameRoot;

		this.livesView = this.overlayView.findDescendant("boardLives");
		this.livesView.setPainter(this);
		this.scoreView = this.overlayView.findDescendant("boardScore");
		this.scoreView.setPainter(this);

		Widget status = this.overlayView.findDescendant("statusbar");
		status.setPainter(this);

		this.statusView = status;
		if (status != null) {
			status.setPainter(this);
		}
		// The message panel draws in the status widget with the menu font, and its messages come
		// from onPageChanged and attachAt.
		this.hud = new MessagePanel(GameConfig.fontMenu, 1, status);
		RunLoop.getInstance().setProgress(100);

		this.gameView.refresh();
		startNextLevel();
	}

	/**
	 * Per-frame tick. It keeps the status bar visible while the message panel is busy and updates
	 * that panel. When no dialog or menu is open, it runs updateGame twice, so game logic advances
	 * two steps per frame.
	 */
	public void reset() {
		if (RunLoop.paused) {
			return;
		}
		if ((this.gameView.isSelectable()) && (this.hud.isBusy())) {
			this.statusView.setVisible(true);
		}
		this.hud.update();
		if (this.dialog != null) {
			return;
		}
		if (this.menuController != null) {
			return;
		}
		if (this.gameView.isSelectable()) {
			this.gameRoot.setVisible(true);
		}
		for (int i = 0; i < 2; i++) {
			updateGame();
		}
	}

	/**
	 * Stops sound, releases the board images, most shared sprites and the views. After this call,
	 * draw finds null views and paints nothing.
	 */
	public void destroy() {
		stopSound();
		this.board.clearTileImage();
		this.board.mapImage = null;
		racketImage = null;
		ballImage = null;
		ghostBallImage = null;
		fireBallImage = null;
		gunImage = null;
		bulletImage = null;
		signalImage = null;
		stickImage = null;
		brickImages = null;
		blinkImage = null;
		Mover.templates = null;
		monsterPaths = null;

		this.dialog = null;
		this.gameView.invalidate();
		this.overlayView.invalidate();
		this.gameView = null;
		this.overlayView = null;
		this.menuPanel = null;
	}

	/**
	 * While RunLoop is paused, it clears the whole screen to white and shows the translated
	 * LANDE_SCAPE_MSG text instead of the game. Otherwise it paints the game view and then the
	 * overlay.
	 */
	public void draw(Graphics g) {
		if (RunLoop.paused) {
			g.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
			g.setColor(Colors.WHITE);
			g.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
			g.setColor(Colors.BLACK);
			// The wrap width is the screen width minus half of it, which is half the screen.
			Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop
					.getInstance().getWidth()
					- RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);
			for (int i = 0; i < Main.landScapeMSG.size(); i++) {
				// Each wrapped line is centred horizontally and stacked one font height apart,
				// starting half a line above the vertical centre. Anchor 20 is Graphics.TOP |
				// Graphics.LEFT.
				g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), RunLoop.getInstance().getWidth()
						/ 2
						- GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2,
						RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i
								- GameConfig.fontIngame.getFontHeight() / 2, 20);
			}
			return;
		}
		if (this.gameView != null) {
			this.gameView.paint(g);
		}
		if (this.overlayView != null) {
			this.overlayView.paint(g);
		}
	}

	public void showMainMenu() {
		this.menuPanel.setVisible(true);
		this.menuPanel.container.setVisible(true);
		this.gameView.setVisible(true);
	}

	public void hideMenu() {
		clearInputFlags();
		this.menuPanel.setVisible(false);
		this.gameView.setVisible(true);
	}

	/**
	 * Copies every MenuLevel slot into the message panel by index, so that the status bar shows
	 * the current menu's commands.
	 */
	public void refreshMenuItems() {
		for (int i = 0; i < MenuLevel.slots.length; i++) {
			onPageChanged(i);
		}
	}

	public void setMenu(MenuLevel menu) {
		this.menuPanel.setMenu(menu);
		this.menuPanel.container.setVisible(true);
	}

	public void onBack() {
		this.menuPanel.container.setVisible(true);
	}

	public void onPageChanged(int index) {
		this.hud.setMessage(index, MenuLevel.slots[index]);
	}

	/**
	 * Uses the translated label, falling back to the raw label when the translation is empty or
	 * null. Item 11 gets ": ON" or ": OFF" appended from the SND preference. An item without a
	 * label shows an empty string.
	 */
	public String getText(MenuItem item) {
		if (item.getLabel() != null) {
			String result = Localizer.translate(item.getLabel());
			if ((result == "") || (result == null)) {
				result = item.getLabel();
			}
			if (item.getId() == 11) {
				if (RecordPrefs.getInstance().getBoolean("SND", true)) {
					result = result + " : " + Localizer.translate("ID_ON");
				} else {
					result = result + " : " + Localizer.translate("ID_OFF");
				}
			}
			return result;
		}
		return "";
	}

	/**
	 * Runs when a menu item is chosen. It hides the menu and drops menuController first, which
	 * lets reset run the game again.
	 */
	public void showItem(MenuItem item) {
		int id = item.getId();
		hideMenu();
		this.menuController = null;
		switch (id) {
		case 2:
			// Case 2 comes from showNickEntry, whose three items are nickname, country and phone
			// in that order. It saves all three to preferences. Only when all three are non-empty
			// does it insert the name and score into the local table at hiScoreSlot.
			TextInputItem nickItem = (TextInputItem) this.inputMenu.items.elementAt(0);

			RecordPrefs.getInstance().setString(nickItem.getText(), "nickname");

			TextInputItem countryItem = (TextInputItem) this.inputMenu.items.elementAt(1);

			TextInputItem phoneItem = (TextInputItem) this.inputMenu.items.elementAt(2);

			this.playerName = nickItem.getText();
			RecordPrefs.getInstance().setString(countryItem.getText(), "country");
			this.country = countryItem.getText();
			this.phoneNumber = phoneItem.getText();
			RecordPrefs.getInstance().setString(phoneItem.getText(), "phonenumber");
			RecordPrefs.getInstance().save();

			String n = nickItem.getText();
			System.err.println("here>>>>>>>>>>>>>>>>>>>");
			if ((n != null) && (n.length() != 0) && (this.country.length() != 0) && (this.phoneNumber.length() != 0)) {
				System.err.println("done");
				Vector names = new Vector();
				Vector scores = new Vector();

				names = RecordPrefs.getInstance().getVector("LSN");

				scores = RecordPrefs.getInstance().getVector("LSV");
				if ((names == null) || (scores == null)) {
					names = new Vector();
					scores = new Vector();
				}
				// The insert shifts lower entries down, and the table is then cut back to
				// maxLocalScores. With a limit of 5, five entries and slot 2, there are six
				// entries after the insert, and the one at index 5 is dropped.
				names.insertElementAt(new String(n), this.hiScoreSlot);

				scores.insertElementAt("" + this.score, this.hiScoreSlot);
				if (names.size() > GameConfig.maxLocalScores) {
					names.removeElementAt(GameConfig.maxLocalScores);
					scores.removeElementAt(GameConfig.maxLocalScores);
				}
				RecordPrefs.getInstance().setVector(names, "LSN");
				RecordPrefs.getInstance().setVector(scores, "LSV");
				RecordPrefs.getInstance().save();
			}
			// When GameConfig.moduleEnabled is set, the score goes through the online submission
			// flow. Otherwise play returns to the main menu.
			if (GameConfig.moduleEnabled) {
				submitHighScore();
			} else {
				Main.instance().startMainMenu();
			}
			break;
		case 1:
			Main.instance().startMainMenu();
			break;
		case 3:
			// the nick-only menu has one item; country and phone stay as they were entered
			nickItem = (TextInputItem) this.inputMenu.items.elementAt(0);
			this.playerName = nickItem.getText();
			// Case 3 comes from showNickOnly, whose single item is the nickname. An empty
			// nickname, or a previously stored empty country or phone, reopens the nickname menu
			// instead of submitting.
			if ((nickItem.getText().equals("")) || (this.phoneNumber.equals("")) || (this.country.equals(""))) {
				showNickOnly();
			} else {
				RecordPrefs.getInstance().setString(nickItem.getText(), "nickname");
				RecordPrefs.getInstance().setString(this.country, "country");
				RecordPrefs.getInstance().setString(this.phoneNumber, "phonenumber");
				RecordPrefs.getInstance().save();
				submitHighScore();
			}
			break;
		case 11:
			// Item 11 flips the SND preference. Turning sound off stops the current sound, and
			// turning it on starts the level sound again.
			if (RecordPrefs.getInstance().getBoolean("SND", true)) {
				RecordPrefs.getInstance().setBoolean(false, "SND");
				stopSound();
			} else {
				RecordPrefs.getInstance().setBoolean(true, "SND");
				playSound(this.level.getLevelSound());
			}
			break;
		}
	}

	public void onItemChanged() {
		if (this.menuPanel == null) {
			return;
		}
		this.menuPanel.container.setVisible(true);
	}

	/**
	 * Single paint callback for every widget registered with setPainter in pause. The widget is
	 * matched by identity against the stored fields, and unnamed widgets are skipped.
	 */
	public void paintComponent(Graphics g, Widget comp) {
		if (comp.getName() == null) {
			return;
		}
		if (comp == this.gameRoot) {
			paintGame(g, comp);
		} else if (comp == this.livesView) {
			GameConfig.fontSmall.drawString(g, "x" + this.lives, comp.getAbsX(), comp.getAbsY() + comp.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
		} else if (comp == this.scoreView) {
			if (this.scoreText == null) {
				GameConfig.fontSmall.drawString(g, "" + this.score, comp.getAbsX() + comp.getWidth(), comp.getAbsY() + comp.getHeight() / 2,
						10);
			} else {
				GameConfig.fontSmall.drawString(g, "" + this.score, comp.getAbsX() + comp.getWidth(), comp.getAbsY() + comp.getHeight() / 2,
						10);
			}
		} else if (comp == this.statusView) {
			// While SmsSender is sending, the status bar shows a centred waiting text. Otherwise
			// it shows the message panel when a menu or dialog is open, or the back-to-menu hint
			// during play.
			if (!SmsSender.sending) {
				if ((this.menuController != null) || (this.dialog != null)) {
					this.hud.render(g, comp.getAbsX(), comp.getAbsY());
				} else {
					GameConfig.fontIngame.drawString(g, Localizer.translate("ID_BACK_TO_MENU"), comp.getAbsX() + comp.getWidth(),
							comp.getAbsY() + comp.getHeight(), 40);
				}

			} else {
				GameConfig.fontIngame.drawString(g, Localizer.translate("ID_WAITING"), comp.getAbsX() + comp.getWidth() / 2,
						comp.getAbsY() + comp.getHeight() / 2, 3);
			}
		} else if ((comp == this.gmContentView) || (comp == this.mmContentView)) {
			if (this.dialog != null) {
				this.dialog.paint(g, comp);
			}
		} else if ((comp == this.gmTitleView) || (comp == this.mmTitleView)) {
			if (this.dialog != null) {
				this.dialog.paintTitle(g, comp);
			}
		}
	}

	/**
	 * Dialogs 1 to 6, the end, area and level dialogs, use the gmDialog frame. Every other index
	 * uses mmDialog. hideDialog and getViewAt must keep the same split, or the wrong frame stays
	 * enabled.
	 */
	public void showDialogView() {
		switch (this.dialog.getIndex()) {
		case 3:
		case 4:
		case 1:
		case 2:
		case 6:
		case 5:
			this.gmDialog.setEnabled(true);
			break;
		default:
			this.mmDialog.setEnabled(true);
		}

		this.gameView.setVisible(true);
	}

	/**
	 * Hands the score to an OnlineScoreDialog scene and switches RunLoop to it, with this screen
	 * as backdrop and MenuScene next. The phone argument n goes to lastName and the country
	 * argument c goes to comment.
	 */
	public void submitScore(String name, String n, String c) {
		OnlineScoreDialog score = new OnlineScoreDialog(1, 3);
		System.out.println("name : " + name + "country" + c + "   phone Number : " + n + "   Score : " + this.score);

		score.score = (this.score);
		OnlineScoreDialog.playerName = name;
		OnlineScoreDialog.lastName = n;
		OnlineScoreDialog.comment = c;

		score.setBackdrop(this);
		score.setNextScreen(MenuScene.getInstance());
		RunLoop.getInstance().setScene(score);
	}

	/**
	 * Must only run while dialog is set, because it reads the dialog's index. It disables the
	 * matching frame and clears dialog, which resumes updateGame.
	 */
	public void hideDialog() {
		clearInputFlags();
		switch (this.dialog.getIndex()) {
		case 3:
		case 4:
		case 1:
		case 2:
		case 6:
		case 5:
			this.gmDialog.setEnabled(false);
			break;
		default:
			this.mmDialog.setEnabled(false);
		}

		this.dialog = null;
		this.gameView.setVisible(true);
	}

	/**
	 * Builds a three-item input menu, nickname, country and phone, all with item id 2. Each is
	 * prefilled from the stored preferences and limited to 16 characters. It copies the prefilled
	 * values into the fields, then opens the menu with its own key handler.
	 */
	void showNickEntry() {
		this.inputMenu = new MenuLevel(this);
		TextInputItem nickItem = new CommandBar(this, 2, "LBL_ENTER_NICK");

		nickItem.setKeyText("CMD_CONTINUE");

		nickItem.setMaxLength(16);
		nickItem.setCaret(0);
		nickItem.setEditing(true);
		nickItem.setText(RecordPrefs.getInstance().getStringOr("nickname", ""));
		this.inputMenu.addItem(nickItem);
		this.playerName = nickItem.getText();
		System.err.println("P name" + this.playerName);

		TextInputItem countryItem = new CommandBar(this, 2, "LBL_ENTER_COUNTRY");

		countryItem.setKeyText("CMD_CONTINUE");

		countryItem.setMaxLength(16);
		countryItem.setCaret(0);
		countryItem.setEditing(true);
		countryItem.setText(RecordPrefs.getInstance().getStringOr("country", ""));
		this.inputMenu.addItem(countryItem);
		this.country = countryItem.getText();
		System.err.println("P country" + this.country);

		TextInputItem phoneItem = new CommandBar(this, 2, "LBL_ENTER_PHONE");

		phoneItem.setKeyText("CMD_CONTINUE");

		phoneItem.setMaxLength(16);
		// The phone field starts with its caret at position 2, where the other two fields start at
		// 0.
		phoneItem.setCaret(2);
		phoneItem.setEditing(true);
		phoneItem.setText(RecordPrefs.getInstance().getStringOr("phonenumber", ""));
		this.phoneNumber = phoneItem.getText();
		this.inputMenu.addItem(phoneItem);
		System.err.println("P phone" + this.phoneNumber);

		this.menuPanel.setMenu(this.inputMenu);
		this.menuController = new KeyHandler(this.inputMenu, false);
		this.inputMenu.select(0);
		refreshMenuItems();
		showMainMenu();
	}

	/**
	 * Builds a single nickname item with id 3, so showItem treats its confirmation as case 3 and
	 * keeps the stored country and phone.
	 */
	void showNickOnly() {
		this.inputMenu = new MenuLevel(this);
		CommandBar nickItem = new CommandBar(this, 3, "LBL_ENTER_NICK");

		nickItem.setKeyText("CMD_CONTINUE");

		nickItem.setMaxLength(16);
		nickItem.setCaret(0);
		nickItem.setEditing(true);
		nickItem.setText(RecordPrefs.getInstance().getStringOr("nickname", ""));
		this.inputMenu.addItem(nickItem);

		this.menuPanel.setMenu(this.inputMenu);
		this.menuController = new KeyHandler(this.inputMenu, false);
		this.inputMenu.select(0);
		refreshMenuItems();
		showMainMenu();
	}

	/**
	 * Only a pending high score is submitted, and then only if name, country and phone are all
	 * non-empty. Otherwise it asks for them again. With nothing pending, it goes straight to the
	 * menu scene.
	 */
	void submitHighScore() {
		if (this.hiScorePending) {
			if ((this.playerName.equals("")) || (this.country.equals("")) || (this.phoneNumber.equals(""))) {
				showNickEntry();
			} else {
				System.err.println("hjkl;");
				submitScore(this.playerName, this.phoneNumber, this.country);
				this.hiScorePending = false;
			}
		} else {
			RunLoop.getInstance().setScene(MenuScene.getInstance());
		}
	}

	/**
	 * Handles a dialog command. hideDialog runs first so the dialog is cleared before any step
	 * that opens a new one. Dialog 5 moves to the next area with one extra life, and 6 starts the
	 * level sound. The high-score dialogs 2 and 4 open name entry, while 1 and 3 submit or return
	 * to the menu.
	 */
	public void attach(Menu menu, Command command) {
		hideDialog();
		switch (menu.getIndex()) {
		case 5:
			stopSound();
			this.level.advanceArea();
			this.lives += 1;
			startNextLevel();
			break;
		case 6:
			playSound(this.level.getLevelSound());
			break;
		case 2:
			stopSound();
			showNickEntry();
			break;
		case 4:
			stopSound();
			showNickEntry();
			break;
		case 1:
			stopSound();
			if (GameConfig.moduleEnabled) {
				submitHighScore();
			} else {
				Main.instance().startMainMenu();
			}
			break;
		case 3:
			stopSound();
			if (GameConfig.moduleEnabled) {
				submitHighScore();
			} else {
				Main.instance().startMainMenu();
			}
			break;
		case 8:
			Main.instance().startMainMenu();
			break;
		// Dialogs 7 and 9 both treat command 0 as retry, which opens the nickname entry, and any
		// other command as a return to the main menu.
		case 7:
			if (command.getId() == 0) {
				showNickOnly();
			} else {
				Main.instance().startMainMenu();
			}
			break;
		case 9:
			if (command.getId() == 0) {
				showNickOnly();
			} else {
				Main.instance().startMainMenu();
			}
			break;
		}
	}

	/**
	 * Routes a status message into the message panel slot given by statusType.
	 */
	public void attachAt(int statusType, Command message) {
		this.hud.setMessage(statusType, message);
	}

	public void refresh() {
		this.gameView.setVisible(true);
	}

	/**
	 * Returns the content widget of the frame that showDialogView uses for this dialog index,
	 * following the same 1 to 6 split.
	 */
	public Widget getViewAt(int index) {
		Widget content;
		switch (index) {
		case 3:
		case 4:
		case 1:
		case 2:
		case 6:
		case 5:
			content = this.gmDialog.findDescendant("dialogContent");
			break;
		default:
			content = this.mmDialog.findDescendant("dialogContent");
		}

		return content;
	}
}
