/*
 * Sets up and runs a new reading's card pick. start loads the images, shuffles the card numbers
 * into deck, clears the picks and hands off to GameTimerStarter, which uses setTimer and
 * setInputLocked. keyPressed ignores every key while inputLocked is set, and otherwise moves the
 * cursor, picks a card or leaves. Both ways out call release before the screen changes, so
 * hideNotify keeps the music playing. The seventh pick passes the picked card numbers to a new
 * TarotCanvas2 and makes it current before calling loadCards on it.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Card-picking screen of a new reading: the 78 shuffled cards lie face down in rows; the seventh
 * pick opens the reading with the picked cards in pick order.
 */
public final class MainGame extends Canvas {
    /**
     * When true, showNotify neither restarts the music nor repaints; start clears it.
     */
    public boolean resumed;
    private Timer timer;
    /**
     * While true, keyPressed ignores every key; it is set only through setInputLocked.
     */
    private boolean inputLocked;
    /**
     * Set by release and cleared by hideNotify after reading it.
     */
    private boolean leaving;
    private MobileTarotII midlet;
    private int columns;
    /**
     * Grid position from 0 to 77, row-major: the row is cursor / columns.
     */
    private int cursor;
    /**
     * Cards picked so far, from 0 to 7, which is also the next free slot in picks.
     */
    private int pickCount;
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    /**
     * deck[i] is the card number lying face down at grid position i.
     */
    private int[] deck;
    /**
     * Card numbers in pick order, as passed on to TarotCanvas2.selectedCards.
     */
    private int[] picks;
    /**
     * Indexed by grid position, not by card number.
     */
    private boolean[] picked;
    private String fontChars;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image fontImage;
    private Image menuImage;

    public MainGame(MobileTarotII midlet) {
        this.midlet = midlet;
        // 13 columns of 6 rows hold the 78 cards.
        columns = 13;
        deck = new int[78];
        fontChars = midlet.font1harfleri;
        charWidth = midlet.font1genisligi;
        charHeight = midlet.font1yuksekligi;
        charsPerRow = midlet.font1satirindakiharfadedi;
    }

    public final void start() {
        leaving = false;
        try {
            backgroundImage = Image.createImage(midlet.arkaplanresmi);
            bottomBarImage = Image.createImage(midlet.altcubuk2resmi);
            fontImage = Image.createImage(midlet.font1resmi);
            menuImage = Image.createImage("/resimler/menusecim3.png");
        } catch (IOException e) {
            Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet).setCurrent(alert);
            return;
        }
        // Stretches the bar to the screen width and keeps its own height.
        bottomBarImage = MenuCanvas.scaleImage(bottomBarImage, getWidth(), bottomBarImage.getHeight());
        // Shuffles the card numbers 0..77: each place swaps with a random one at or before it.
        Random random = new Random();
        for (int i = 0; i < 78; i++)
            deck[i] = i;
        for (int i = 77; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int card = deck[i];
            deck[i] = deck[j];
            deck[j] = card;
        }
        // Made new on each start, so picks from an earlier game do not carry over.
        picks = new int[7];
        picked = new boolean[78];
        pickCount = 0;
        cursor = 0;
        resumed = false;
        // Keys stay locked until the starter's task unlocks them and paints the first frame.
        new GameTimerStarter(this);
    }

    public final void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // The extra tile in each direction covers a partly shown tile at the right and bottom
        // edges, e.g. a 240-pixel width with 50-pixel tiles draws 5 columns.
        for (int x = 0; x < w / backgroundImage.getWidth() + 1; x++)
            for (int y = 0; y < h / backgroundImage.getHeight() + 1; y++)
                g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawImage(bottomBarImage, 0, h, Graphics.LEFT | Graphics.BOTTOM);
        g.setColor(0, 0, 0);
        g.fillRect(10, 20, w - 20, h - 50);
        g.setColor(96, 96, 96);
        g.drawRect(10, 20, w - 20, h - 50);

        // "Choose cards n/7"
        String title = "V%BERITE KART% " + pickCount + "/7";
        int titleX = (w - title.length() * charWidth) / 2;
        for (int i = 0; i < title.length(); i++) {
            // The character is upper-cased before lookup, and its index in fontChars gives the
            // sheet column (index % charsPerRow) and row (index / charsPerRow).
            int index = fontChars.indexOf(title.substring(i, i + 1).toUpperCase());
            g.drawRegion(fontImage, index % charsPerRow * charWidth, index / charsPerRow * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, titleX + i * charWidth, 25, Graphics.LEFT | Graphics.TOP);
        }

        // Cards are 12x24 on a 16x32 grid, centred across the panel below the title.
        int left0 = (w - columns * 16) / 2 + 2;
        for (int i = 0; i < 78; i++) {
            int x = left0 + i % columns * 16;
            // The six rows run down to 45 + 5 × 32 + 24 = 229 pixels.
            int y = 45 + i / columns * 32;
            // Picked cards are filled grey, the others dark blue.
            if (picked[i])
                g.setColor(192, 192, 192);
            else
                g.setColor(40, 40, 140);
            g.fillRect(x, y, 12, 24);
            g.setColor(96, 96, 96);
            g.drawRect(x, y, 12, 24);
            // The cursor frame lies 2 pixels outside the card on every side.
            if (i == cursor) {
                g.setColor(255, 255, 255);
                g.drawRect(x - 2, y - 2, 16, 28);
            }
        }

        // The soft-key hints are cut from the top and second 10-pixel strips of menuImage.
        g.drawRegion(menuImage, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, h - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, w, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected final void keyPressed(int keyCode) {
        if (!inputLocked) {
            int action = getGameAction(keyCode);
            // Right soft key or '#' goes back to the menu.
            if (keyCode == midlet.sagSoftTusu || keyCode == KEY_POUND) {
                release();
                midlet.menuCanvas.returning = true;
                midlet.menuCanvas.cursorOffset = 1;
                midlet.menuCanvas.menuStart = 1;
                midlet.menuCanvas.cursorStep = 27;
                midlet.menuCanvas.reset();
                midlet.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
            } else if (keyCode == midlet.solSoftTusu || keyCode == KEY_STAR || action == FIRE) {
                // A card can be picked once only.
                if (!picked[cursor]) {
                    picked[cursor] = true;
                    // Stores the card number at the cursor's position, not the position itself,
                    // e.g. cursor 5 with deck[5] = 42 stores 42.
                    picks[pickCount++] = deck[cursor];
                    if (midlet.titresimdurumu)
                        Display.getDisplay(midlet).vibrate(100);
                    if (pickCount == 7) {
                        release();
                        midlet.tarotCanvas2 = new TarotCanvas2(midlet);
                        for (int i = 0; i < 7; i++)
                            midlet.tarotCanvas2.selectedCards[i] = picks[i];
                        // Mode 1 is what ExitCanvas uses for saved readings; this reading is new.
                        midlet.tarotCanvas2.gameMode = 0;
                        // Lets pauseApp keep this reading.
                        midlet.yenioyunbasladi = true;
                        midlet.tarotCanvas2.setFullScreenMode(true);
                        Display.getDisplay(midlet).setCurrent(midlet.tarotCanvas2);
                        midlet.tarotCanvas2.loadCards();
                    } else {
                        repaint();
                    }
                }
            } else {
                // LEFT and RIGHT step through positions in row-major order, so LEFT on a row's
                // first card reaches the previous row's last card, while UP and DOWN move one
                // whole row.
                if (action == LEFT)
                    cursor--;
                else if (action == RIGHT)
                    cursor++;
                else if (action == UP)
                    cursor -= columns;
                else if (action == DOWN)
                    cursor += columns;
                // Keeps the cursor within the deck.
                if (cursor < 0)
                    cursor = 0;
                if (cursor > 77)
                    cursor = 77;
                repaint();
            }
        }
    }

    // Frees the images and marks the screen as left on purpose, so hideNotify keeps the music.
    private void release() {
        backgroundImage = null;
        bottomBarImage = null;
        fontImage = null;
        menuImage = null;
        leaving = true;
    }

    protected final void showNotify() {
        if (!resumed) {
            if (midlet.muzikdurumu) {
                try {
                    midlet.musicPlayer.setLoopCount(-1);
                    midlet.musicPlayer.start();
                    midlet.muzikdurumu = true;
                } catch (Exception e) {
                }
            }
            repaint();
        }
    }

    protected final void hideNotify() {
        if (midlet.muzikdurumu && !leaving) {
            try {
                midlet.musicPlayer.stop();
            } catch (Exception e) {
            }
        }
        // Cleared so that a later hide from outside, such as a call, stops the music.
        leaving = false;
    }

    // Accessors used by GameTimerStarter and StartTask
    static Timer setTimer(MainGame game, Timer timer) {
        // Returns the timer so that a caller can store and use it in one expression.
        game.timer = timer;
        return timer;
    }

    static Timer getTimer(MainGame game) {
        return game.timer;
    }

    /**
     * Returns the value set, in the same manner as setTimer.
     */
    static boolean setInputLocked(MainGame game, boolean locked) {
        game.inputLocked = locked;
        return locked;
    }
}
