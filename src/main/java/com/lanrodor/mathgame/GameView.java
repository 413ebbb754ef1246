/*
 * Runs the game screen: a SurfaceView whose own thread redraws about every 30 ms while a spaceship
 * carrying an equation falls toward the keypad. The constructor lays out the background, status
 * bar and keypad and prepares the equation engine. keyPressed checks a typed answer; a correct one
 * destroys the ship and adds 10 points. spaceshipDestroyed then either raises the level and shows
 * a level balloon, or spawns the next ship. A ship that passes the keypad costs a life, and losing
 * the last life ends the game through GameViewInterface.onGameOver.
 */
package com.lanrodor.mathgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable {

    private final GameViewInterface gameInterface;

    private final Rect viewport;
    private final Background background;
    private final StatusBar statusBar;
    private final KeyPad keyPad;
    private final Spaceship spaceship;
    private final LevelBalloon levelBalloon;

    private Thread thread;
    private boolean isPlaying;
    private final int tickTime = 30;  // milliseconds per frame

    private final SurfaceHolder surfaceHolder;

    private int speed = 0;
    private int posX = 0;
    private int posY = 0;
    private int limitY = 0;
    /**
     * Starts at 1 and indexes scoreByLevel as level − 1.
     */
    private int level = 1;
    /**
     * Index of the next equation; it selects both the difficulty tier and the planned operation.
     */
    private int equationCounter = 0;

    private final EquationEngine equationEngine;

    private int speedLevel = 0;
    private int posLevelX = 0;
    private int posLevelY = 0;

    /**
     * Score needed to leave each level; these are the same values as the GameLevels points, so
     * level 1 needs 10 and level 9 needs 900.
     */
    private final int[] scoreByLevel = {10, 100, 150, 200, 300, 400, 500, 700, 900, 1100};

    private SoundPool soundPool;
    private int audio;

    public GameView(Context context, int width, int height, int typeOfOperations, GameViewInterface gameInterface) {
        super(context);
        this.gameInterface = gameInterface;
        isPlaying = false;

        setFocusable(true);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        setZOrderOnTop(true);
        setBackgroundColor(Color.BLACK);

        viewport = new Rect(0, 0, width, height);

        // Components
        int backgroundHeight = viewport.bottom - 100;
        // The background stops 100 px above the bottom; the status bar takes the top twelfth and
        // the keypad the bottom quarter.
        Rect backgroundRect = new Rect(viewport.left, viewport.top,
                viewport.right, backgroundHeight);
        background = new Background();
        background.init(backgroundRect);

        int statusBarHeight = viewport.height() / 12;
        Rect statusBarRect = new Rect(viewport.left, viewport.top,
                viewport.right, statusBarHeight);
        statusBar = new StatusBar();
        statusBar.init(statusBarRect);

        int keyPadHeight = viewport.height() / 4;
        Rect keyPadRect = new Rect(viewport.left,
                viewport.bottom - keyPadHeight, viewport.right, viewport.bottom);

        keyPad = new KeyPad();
        keyPad.setView(this);
        keyPad.init(keyPadRect);

        equationEngine = new EquationEngine();

        // Seven tiers: six of 8 questions, then 1500. setType must follow, since it builds the
        // type plan from these totals.
        equationEngine.setDifficultyLevels(new int[]{8, 8, 8, 8, 8, 8, 1500});
        equationEngine.setType(typeOfOperations);

        spaceship = new Spaceship();
        spaceship.setView(this);
        initSpaceship();

        levelBalloon = new LevelBalloon();

        // Largest top y the ship may reach, so that its bottom edge meets the keypad's top.
        limitY = keyPad.getSize().top - spaceship.getSize().height();

    }

    private void initSpaceship() {
        Log.d("===Main", "Init spaceship");
        // The ship is two fifths of the screen wide, with a 35:20 width-to-height ratio.
        final int spaceshipWidth = viewport.width() * 2 / 5;
        final int spaceshipHeight = spaceshipWidth * 20 / 35;

        // Pixels moved per frame; a 2000 px tall view gives 10.
        speed = viewport.height() / 200;

        // Random positions
        int type = (int) Math.floor(Math.random() * (3 - 0) + 0);
        spaceship.setType(type);
        // The random offset runs from 0 to width − 1.5 × ship width, and a quarter ship width is
        // added. This keeps at least a quarter width clear at both edges.
        posX = (int) ((Math.random() * ((viewport.width() - spaceshipWidth * 3 / 2)))) + spaceshipWidth / 4;
        posY = statusBar.getSize().bottom;

        Rect spaceshipRect = new Rect(posX, posY, posX
                + spaceshipWidth, posY + spaceshipHeight);
        spaceship.init(spaceshipRect);
        // Advancing the counter after use means the next ship uses the next index; after eight
        // ships it moves to the next tier.
        Equation equation = equationEngine.getEquation(equationCounter);
        spaceship.setEquation(equation);
        spaceship.setEnabled(true);
        spaceship.setDead(false);
        equationCounter++;
    }

    private void initLevelBalloon() {

        final int levelBalloonWidth = viewport.width() * 1 / 2;
        final int levelBalloonHeight = levelBalloonWidth / 4;

        speedLevel = viewport.height() / 200;
        // Puts the balloon's right edge a fifth of its width from the screen's right edge.
        posLevelX = viewport.width() - levelBalloonWidth - levelBalloonWidth / 5;
        posLevelY = statusBar.getSize().bottom;

        Rect levelBalloonRect = new Rect(posLevelX, posLevelY, posLevelX
                + levelBalloonWidth, posLevelY + levelBalloonHeight);
        levelBalloon.init(levelBalloonRect);
        // level has already been raised by spaceshipDestroyed when this runs.
        levelBalloon.setLevel(level - 1);
        levelBalloon.setEnabled(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new Thread(this);
        isPlaying = true;
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag so run leaves its loop, then waits, so that no frame draws onto a
        // surface that is going away.
        isPlaying = false;
        try {
            if (thread != null)
                thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (isPlaying) {
            if (surfaceHolder.getSurface().isValid()) {
                long startTime = System.currentTimeMillis();

                Canvas canvas = surfaceHolder.lockCanvas();
                // A null canvas ends the thread while isPlaying stays true; restart builds a new
                // thread only once this one is no longer alive.
                if (canvas == null)
                    return;
                canvas.save();

                canvas.drawColor(Color.BLACK);

                update(canvas);

                canvas.restore();

                surfaceHolder.unlockCanvasAndPost(canvas);
                long timeMillis = System.currentTimeMillis() - startTime;
                // Pause
                if (timeMillis < tickTime) {
                    try {
                        Thread.sleep(tickTime - timeMillis);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the later events of the gesture coming here.
        keyPad.onTouchEvent(event);
        return true;
    }

    public void keyPressed(String result) {
        // Compares against the answer's decimal text, so "14" matches 14 but "014" does not.
        // setAudio must have run before the first correct answer.
        if (result.equals(String.valueOf(spaceship.getEquation().result))) {
            spaceship.destroy(true);
            statusBar.setScore(statusBar.getScore() + 10);
            soundPool.play(audio, 1, 1, 1, 0, 1);
        } else {
            Log.d("=== Main", "inCorrect");
        }
    }

    public void spaceshipDestroyed() {
        keyPad.setDisplay("");
        spaceship.setEnabled(false);
        int score = statusBar.getScore();
        // Levels up once the score reaches the current level's threshold, while level is below 10.
        // For example, at level 1 a score of 10 moves to level 2 and shows the balloon; the next
        // ship spawns when the balloon finishes falling in update.
        if (level < scoreByLevel.length && score >= scoreByLevel[level - 1]) {
            level++;
            initLevelBalloon();
        } else {
            initSpaceship();
        }
    }

    public void restart() {
        isPlaying = true;
        level = 1;
        equationCounter = 0;
        statusBar.setScore(0);
        statusBar.setLife(3);
        // gameOver clears thread, so a new one is built here unless a recreated surface already
        // started one; a Java Thread can only be started once.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
        // equationCounter is back at 0, so the first ship comes from tier 0 again.
        initSpaceship();
    }

    public void equationTest() {
        // Logs 100 division equations for each of the seven tiers 0–6.
        int LEVELS = 7;

        int count = 100;

        Log.d("===EquationTester", "============================================================");
        Log.d("===EquationTester", "EQUATION TEST RESULTS");

        for (int l = 0; l < LEVELS; l++) {
            Log.d("===EquationTester", "============================================================");
            Log.d("===EquationTester", "=== LEVEL " + l);
            Log.d("===EquationTester", "============================================================");

            for (int i = 0; i < count; i++) {
                Equation equation = equationEngine.getDivEquation(l);
                Log.d("===EquationTester", "Equation: " + equation.toString());
            }

        }
    }

    private void update(Canvas canvas) {
        if (spaceship.isEnabled()) {
            // Past limitY the ship costs a life, or on the last life ends the game; in both cases
            // the ship is destroyed and the position reset.
            posY = posY + speed;
            if (posY > limitY) {
                int life = statusBar.getLife();
                posY = 0;
                if (life > 1) {
                    statusBar.setLife(life - 1);
                } else {
                    gameOver();
                }
                spaceship.destroy(false);
            }
        }

        if (levelBalloon.isEnabled()) {
            posLevelY = posLevelY + speedLevel;
            // Once the balloon falls past the same limit it is hidden and the next ship starts.
            if (posLevelY > limitY) {
                posLevelY = 0;
                levelBalloon.setEnabled(false);
                initSpaceship();
            }
        }

        // Later draws paint over earlier ones, so the status bar and keypad stay above the ship
        // and balloon.
        background.update(canvas);
        spaceship.update(canvas, posX, posY);
        levelBalloon.update(canvas, posLevelX, posLevelY);
        statusBar.update(canvas);
        keyPad.update(canvas);
    }

    private void gameOver() {
        // Score and level are read before anything resets. Clearing isPlaying ends run after this
        // frame, and dropping thread lets restart build a new one.
        int score = statusBar.getScore();
        int level = this.level;
        isPlaying = false;
        equationCounter = 0;
        spaceship.spaceshipDestroyed();
        gameInterface.onGameOver(score, level);
        thread = null;
    }

    public Rect getViewport() {
        return viewport;
    }

    public KeyPad getKeyPad() {
        return keyPad;
    }

    public Spaceship getSpaceship() {
        return spaceship;
    }

    public LevelBalloon getLevelBalloon() {
        return levelBalloon;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    /**
     * Setting false stops the frame loop after its current frame.
     */
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setAudio(SoundPool soundPool, int audio) {
        this.soundPool = soundPool;
        this.audio = audio;
    }

    /**
     * Receives the final score and level when the last life is lost.
     */
    public interface GameViewInterface {
        void onGameOver(int score, int level);
    }

}
