/*
 * Draws a title and the message rows with a bitmap font over a tiled background, starting at
 * messageIndex. start loads the images, fills the eight rows and resets messageIndex and
 * timerStarted. Each later paint then creates a MessageTask until timerStarted is set. The static
 * accessors let code outside the class reach the timer, phase, message index and row counts, and
 * goToQuestion leaves by the same path as the confirm keys. Both the confirm keys and the back
 * keys release the images and set leaving, so hideNotify keeps the music playing during the
 * switch.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows a fixed eight-line notice, scrolled by a timer, and then moves on to the question screen.
 */
public final class MessageCanvas extends Canvas {
    /**
     * While this is false, showNotify starts the music and repaints; start sets it false.
     */
    public boolean loaded;
    private int charIndex;
    /**
     * Index of the message shown in the top row; nextMessage advances it.
     */
    private int messageIndex;
    private int row;
    private int column;
    private int screenWidth;
    private int screenHeight;
    private int topY;
    private int maxRows;
    /**
     * Rows that fit on screen, at most maxRows; recomputed on every paint.
     */
    private int visibleRows;
    private Timer timer;
    /**
     * Read by paint and openQuestion, and set from outside through setTimerStarted.
     */
    private boolean timerStarted;
    /**
     * Set before switching away so that hideNotify keeps the music running.
     */
    private boolean leaving;
    private int phase;
    private int rowPadding;
    private int titleX;
    private int titleY;
    private int rowX;
    private int rowStartY;
    private int rowSpacing;
    private int topMargin;
    private int areaHeight;
    private int blockHeight;
    private int rowGap;
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private String title;
    private String[] messages;
    private String fontChars;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image menuImage;
    private Image fontImage;
    private MobileTarotII game = null;

    public MessageCanvas(MobileTarotII game) {
        this.game = game;
        this.loaded = false;
        this.maxRows = 8;
        this.messages = new String[this.maxRows];
        this.topY = 10;
        this.topMargin = 10;
        this.titleY = this.topMargin + 5;
        this.rowPadding = 10;
        this.blockHeight = 40;
        this.rowGap = 5;
        this.rowX = this.topY + this.rowPadding;
        // Message rows start 50 px down (a 10 px margin plus a 40 px block) and are 15 px apart.
        this.rowStartY = this.topMargin + this.blockHeight;
        this.rowSpacing = 15;
        this.fontChars = this.game.font2harfleri;
        this.charWidth = this.game.font2genisligi;
        this.charHeight = this.game.font2yuksekligi;
        this.charsPerRow = this.game.font2satirindakiharfadedi;
    }

    public final void start() {
        this.leaving = false;

        try {
            this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
            this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
            this.fontImage = Image.createImage(this.game.font2resmi);
            this.menuImage = Image.createImage("/resimler/menusecim3.png");
        } catch (IOException e) {
            Alert err = new Alert("Error:", "Can't open image file.(1)", null, null);
            err.setTimeout(Alert.FOREVER);
            Display.getDisplay(this.game).setCurrent(err);
            return;
        }

        // The bar is stretched to the canvas width and keeps its own height.
        this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, this.getWidth(), this.bottomBarImage.getHeight());
        this.title = "SPERVA PROCTITE!";
        this.messages[0] = "POXALUYSTA, NE GADAYTE";
        this.messages[1] = "SEBE SAMI. CTOB% PONQT&";
        this.messages[2] = "GLUBOKIY SM%SL KART";
        this.messages[3] = "TARO, V%BERITE SVOI";
        this.messages[4] = "KART% I DAYTE TELEFON";
        this.messages[5] = "SVOEMU DRUGU I PUST& ON";
        this.messages[6] = "PROCTET VA$U SUD&BU.";
        this.messages[7] = " ";
        // With messageIndex at 0 the first message is in the top row, and clearing timerStarted
        // makes the next paint create a new MessageTask.
        this.loaded = false;
        this.messageIndex = 0;
        this.phase = 2;
        this.timerStarted = false;
        this.repaint();
    }

    public final void paint(Graphics g) {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.areaHeight = this.getHeight() - 50;
        // Counts the rows that fit below the title block. A 320 px screen gives (270 - 40 - 5) /
        // 15 = 15, capped to 8; a 160 px screen gives (110 - 45) / 15 = 4.
        this.visibleRows = (this.areaHeight - this.blockHeight - this.rowGap) / 15;
        if (this.maxRows < this.visibleRows) {
            this.visibleRows = this.maxRows;
        }

        for(int col = 0; col < this.screenWidth / this.backgroundImage.getWidth() + 1; ++col) {
            for(int tileRow = 0; tileRow < this.screenHeight / this.backgroundImage.getHeight() + 1; ++tileRow) {
                g.drawImage(this.backgroundImage, col * this.backgroundImage.getWidth(), tileRow * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        g.drawImage(this.bottomBarImage, 0, this.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        this.titleX = (this.screenWidth - this.title.length() * this.charWidth) / 2;

        // Each character is cut from the bitmap font sheet
        for(int i = 0; i < this.title.length(); ++i) {
            this.charIndex = this.fontChars.indexOf(this.title.substring(i, i + 1).toUpperCase());
            this.column = this.charIndex % this.charsPerRow;
            this.row = this.charIndex / this.charsPerRow;
            g.drawRegion(this.fontImage, this.column * this.charWidth, this.row * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, this.titleX + i * this.charWidth, this.titleY, Graphics.LEFT | Graphics.TOP);
        }

        for(int i = 0; i < this.visibleRows; ++i) {
            // Each row reads messages[messageIndex + i], so messageIndex must stay at or below
            // maxRows - visibleRows. Each row is centred from its own length.
            this.rowX = (this.screenWidth - this.messages[this.messageIndex + i].length() * this.charWidth) / 2;

            for(int pos = 0; pos < this.messages[this.messageIndex + i].length(); ++pos) {
                this.charIndex = this.fontChars.indexOf(this.messages[this.messageIndex + i].substring(pos, pos + 1).toUpperCase());
                this.column = this.charIndex % this.charsPerRow;
                this.row = this.charIndex / this.charsPerRow;
                g.drawRegion(this.fontImage, this.column * this.charWidth, this.row * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, this.rowX + pos * this.charWidth, this.rowStartY + this.rowSpacing * i, Graphics.LEFT | Graphics.TOP);
            }
        }

        g.setColor(255, 255, 255);
        g.drawRegion(this.menuImage, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(this.menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, this.screenWidth, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        // Until timerStarted is set, every paint constructs another MessageTask with this canvas.
        if (!this.timerStarted) {
            new MessageTask(this);
        }

    }

    protected final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        // The left soft key, '*' or FIRE goes on to the question screen; the right soft key or '#'
        // goes back to the menu and stops the timer.
        if (keyCode != this.game.solSoftTusu && keyCode != KEY_STAR && gameAction != FIRE) {
            if (keyCode == this.game.sagSoftTusu || keyCode == KEY_POUND) {
                // Setting leaving keeps hideNotify from stopping the music across the switch to
                // the menu.
                this.leaving = true;
                this.timer.cancel();
                this.game.menuCanvas.returning = true;
                // The menu gets fixed start, cursor offset and cursorStep values and is reset
                // before it becomes current.
                this.game.menuCanvas.menuStart = 1;
                this.game.menuCanvas.cursorOffset = 1;
                this.game.menuCanvas.cursorStep = 27;
                this.game.menuCanvas.reset();
                this.game.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(this.game).setCurrent(this.game.menuCanvas);
                this.game.yenioyunbasladi = false;
                // The images are released, so start must run again before this canvas can paint.
                this.backgroundImage = null;
                this.bottomBarImage = null;
                this.menuImage = null;
                this.fontImage = null;
            }
        } else {
            this.openQuestion();
        }

    }

    protected final void showNotify() {
        if (!this.loaded) {
            if (this.game.muzikdurumu) {
                try {
                    // A loop count of -1 repeats the track indefinitely; player exceptions are
                    // ignored.
                    this.game.musicPlayer.setLoopCount(-1);
                    this.game.musicPlayer.start();
                    this.game.muzikdurumu = true;
                } catch (Exception e) {
                }
            }

            this.repaint();
        }

    }

    protected final void hideNotify() {
        // The music is stopped only when the canvas is hidden without one of its own screen
        // switches; leaving is then reset for next time.
        if (this.game.muzikdurumu && !this.leaving) {
            try {
                this.game.musicPlayer.stop();
            } catch (Exception e) {
            }
        }

        this.leaving = false;
    }

    /**
     * Goes on to the question screen: stops the scroll timer, frees the images and starts that
     * screen.
     */
    private void openQuestion() {
        // A fresh canvas has no timer until setTimer runs, so cancel is called only after
        // timerStarted has been set.
        if (this.timerStarted) {
            this.timer.cancel();
        }

        this.backgroundImage = null;
        this.bottomBarImage = null;
        this.menuImage = null;
        this.fontImage = null;
        this.leaving = true;
        // The question canvas gets durduruldu set and durum 0 before it becomes current and its
        // start runs.
        this.game.tarotCanvas.durduruldu = true;
        this.game.tarotCanvas.durum = 0;
        this.game.tarotCanvas.setFullScreenMode(true);
        Display.getDisplay(this.game).setCurrent(this.game.tarotCanvas);
        this.game.tarotCanvas.start();
    }

    /**
     * setTimer and setTimerStarted return the value they store, so a caller can assign it and use
     * it in one expression.
     */
    static Timer setTimer(MessageCanvas canvas, Timer timer) {
        canvas.timer = timer;
        return timer;
    }

    static int getPhase(MessageCanvas canvas) {
        return canvas.phase;
    }

    static Timer getTimer(MessageCanvas canvas) {
        return canvas.timer;
    }

    static boolean setTimerStarted(MessageCanvas canvas, boolean timerStarted) {
        canvas.timerStarted = timerStarted;
        return timerStarted;
    }

    // Returns the current message index, then scrolls one row further
    static int nextMessage(MessageCanvas canvas) {
        return canvas.messageIndex++;
    }

    static int getMessageIndex(MessageCanvas canvas) {
        return canvas.messageIndex;
    }

    static int getMaxRows(MessageCanvas canvas) {
        return canvas.maxRows;
    }

    static int getVisibleRows(MessageCanvas canvas) {
        return canvas.visibleRows;
    }

    static int setPhase(MessageCanvas canvas, int phase) {
        canvas.phase = phase;
        return phase;
    }

    /**
     * Lets code outside the class take the same exit as the confirm keys.
     */
    static void goToQuestion(MessageCanvas canvas) {
        canvas.openQuestion();
    }
}
