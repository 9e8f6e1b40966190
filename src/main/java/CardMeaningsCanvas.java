/*
 * Shows a scrollable list of 78 entries drawn with a bitmap font, and opens CardDetailCanvas for
 * the chosen entry. The constructor builds the list from 22 fixed strings followed by 56
 * rank-plus-suit strings. loadImages must run before the canvas is painted, because paint
 * dereferences every image and hideNotify drops them all. keyPressed moves selectedIndex and
 * scrollOffset using the visibleRows value left by the last paint. The exiting flag tells
 * hideNotify whether to keep the game's musicPlayer running.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CardMeaningsCanvas extends Canvas {
    /**
     * Cleared by loadImages; while it is set, showNotify neither starts music nor repaints.
     */
    public boolean paused;
    private MobileTarotII game;
    /**
     * Set just before switching to another screen so that hideNotify keeps the music playing;
     * hideNotify clears it again.
     */
    private boolean exiting;
    private int screenWidth;
    private int screenHeight;
    /**
     * Y of the first list row; paint sets it to 50 each time.
     */
    private int listTop;
    private int entryCount;
    /**
     * selectedIndex is the absolute entry index and scrollOffset is the entry in the top row, so
     * the selection is on screen while scrollOffset <= selectedIndex < scrollOffset + visibleRows.
     */
    private int selectedIndex;
    private int scrollOffset;
    /**
     * Starts at 15 and is recomputed by paint from the screen height; keyPressed clamps scrolling
     * against the latest value.
     */
    private int visibleRows;
    private int rowY;
    private int titleX;
    private int titleY;
    private int textX;
    private int rowHeight;
    private int charWidth;
    /**
     * Menu position captured at construction and written back to menuCanvas when leaving through
     * the back keys.
     */
    public int menuIndex;
    private int charHeight;
    private int charsPerRow;
    private String title;
    private String fontChars;
    private String[] entries;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image fontImage;
    private Image menuImage;
    private Image arrowImage;

    public CardMeaningsCanvas(MobileTarotII game) {
        this.game = game;
        this.screenWidth = this.game.ekraneni;
        this.screenHeight = this.game.ekranboyu;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.entryCount = 78;
        this.visibleRows = 15;
        this.menuIndex = this.game.menuCanvas.menuStart;
        this.title = "ZNACENIQ KART";
        this.rowHeight = 15;
        this.fontChars = this.game.font1harfleri;
        this.charWidth = this.game.font1genisligi;
        this.charHeight = this.game.font1yuksekligi;
        this.charsPerRow = this.game.font1satirindakiharfadedi;

        // Indexes 0 to 21 get fixed strings; 22 to 77 are filled by the loop below.
        this.entries = new String[this.entryCount];
        this.entries[0] = "BEZUME@";
        this.entries[1] = "MAG";
        this.entries[2] = "VERHOVNAQ XRI@A";
        this.entries[3] = "IMPERATRI@A";
        this.entries[4] = "IMPERATOR";
        this.entries[5] = "VERHOVN%Y XRE@";
        this.entries[6] = "VLWBLENN%E";
        this.entries[7] = "KOLESNI@A GERMESA";
        this.entries[8] = "SILA";
        this.entries[9] = "OT$EL&NIK";
        this.entries[10] = "KOLESO SUD&B%";
        this.entries[11] = "PRAVOSUDIE";
        this.entries[12] = "POVE$ENN%Y";
        this.entries[13] = "SMERT&";
        this.entries[14] = "VOZDERXANIE";
        this.entries[15] = "D&QVOL";
        this.entries[16] = "BOGADEL&NQ";
        this.entries[17] = "ZVEZDA";
        this.entries[18] = "LUNA";
        this.entries[19] = "SOLN@E";
        this.entries[20] = "SUD";
        this.entries[21] = "MIR";

        String[] suits = new String[]{"PENTAKLEY", "MECEY", "CA$", "POSOHOV"};
        String[] ranks = new String[]{"TUZ ", "DVOYKA ", "TROYKA ", "CETV^RTKA ",
                "PQT^RKA ", "$EST^RKA ", "SEM^RKA ",
                "VOS&M^RKA ", "DEVQTKA ", "DESQTKA ",
                "KOROL& ", "KOROLEVA ", "R%@AR& ", "PAX "};

        // Minor arcana: 14 ranks for each of the 4 suits
        for(int suit = 0; suit < 4; ++suit) {
            for(int rank = 0; rank < 14; ++rank) {
                // The index is 22 + suit * 14 + rank, so each suit takes a block of 14: suit 1
                // with rank 0 lands at 36, and suit 3 with rank 13 at 77, the last slot. Each rank
                // string ends in a space, which separates it from the suit.
                this.entries[22 + suit * 14 + rank] = ranks[rank] + suits[suit];
            }
        }

    }

    public final void loadImages() {
        this.exiting = false;
        // Clears the game's reference to any earlier detail canvas.
        if (this.game.cardDetailCanvas != null) {
            this.game.cardDetailCanvas = null;
        }

        try {
            this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
            this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
            this.fontImage = Image.createImage(this.game.font1resmi);
            this.menuImage = Image.createImage("/resimler/menusecim3.png");
            this.arrowImage = Image.createImage("/resimler/oklar.png");
        } catch (IOException e) {
            Alert err = new Alert("Error:", "Can't open image file.(1)", null, null);
            err.setTimeout(Alert.FOREVER);
            Display.getDisplay(this.game).setCurrent(err);
            return;
        }

        // Stretches the bar to the full screen width while keeping its own height.
        this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, this.screenWidth, this.bottomBarImage.getHeight());
        // Clearing paused lets showNotify start the music and repaint when the canvas next becomes
        // visible.
        this.paused = false;
        this.repaint();
    }

    public final void paint(Graphics g) {
        int panelWidth = this.screenWidth - 20;
        int panelHeight = this.screenHeight - 70;
        this.listTop = 50;
        // Counts the rows that fit in the panel below listTop, plus one. For a 320 px high screen
        // the panel is 250 px, giving (250 - 50) / 15 + 1 = 14 rows.
        this.visibleRows = (panelHeight - this.listTop) / this.rowHeight + 1;

        // Tiles the background across the screen; the +1 covers a partial tile at the right and
        // bottom edges.
        for(int col = 0; col < this.screenWidth / this.backgroundImage.getWidth() + 1; ++col) {
            for(int row = 0; row < this.screenHeight / this.backgroundImage.getHeight() + 1; ++row) {
                g.drawImage(this.backgroundImage, col * this.backgroundImage.getWidth(), row * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        // Pins the bar to the bottom edge of the canvas.
        g.drawImage(this.bottomBarImage, 0, this.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        // The lower 10 px strip of the menu sheet goes in the bottom-right corner and the upper
        // strip in the bottom-left.
        g.drawRegion(this.menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, this.screenWidth, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawRegion(this.menuImage, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        // 1 selects the greyed-out arrow frame when the list end is reached
        int endReached = 0;
        int startReached = 0;
        if (this.selectedIndex >= this.entryCount - 1) {
            endReached = 1;
        }

        if (this.selectedIndex <= 0) {
            startReached = 1;
        }

        // The arrow sheet holds four frames, each a quarter of its width. The arrow left of centre
        // uses frame 0, or frame 2 at the last entry. The arrow right of centre uses frame 1, or
        // frame 3 at the first entry.
        g.drawRegion(this.arrowImage, endReached * (this.arrowImage.getWidth() >> 1), 0, this.arrowImage.getWidth() >> 2, this.arrowImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) - 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawRegion(this.arrowImage, (this.arrowImage.getWidth() >> 2) + startReached * (this.arrowImage.getWidth() >> 1), 0, this.arrowImage.getWidth() >> 2, this.arrowImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) + 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0, 0, 0);
        // Draws a black panel with a grey border, 10 px in from each side, running from y 20 down
        // to 50 px above the bottom.
        g.fillRect(10, 20, panelWidth, panelHeight);
        g.setColor(96, 96, 96);
        g.drawRect(10, 20, panelWidth, panelHeight);
        this.titleY = 25;
        this.titleX = (this.screenWidth - this.title.length() * this.charWidth) / 2;

        // Each character is cut from the bitmap font sheet
        for(int i = 0; i < this.title.length(); ++i) {
            // Finds the character in the font's character string and turns its index into a cell
            // of the sheet; with 10 characters per row, index 13 is column 3, row 1.
            int charIndex = this.fontChars.indexOf(this.title.substring(i, i + 1).toUpperCase());
            int glyphCol = charIndex % this.charsPerRow;
            int glyphRow = charIndex / this.charsPerRow;
            g.drawRegion(this.fontImage, glyphCol * this.charWidth, glyphRow * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, this.titleX + i * this.charWidth, this.titleY, Graphics.LEFT | Graphics.TOP);
        }

        for(int i = 0; i < this.visibleRows; ++i) {
            // Reads entries[scrollOffset + i], so scrollOffset + visibleRows must not exceed
            // entryCount.
            String line = this.entries[this.scrollOffset + i];
            if (this.scrollOffset + i == this.selectedIndex) {
                // Wrapping the selected entry in markers widens it by four characters before it is
                // centred.
                line = "> " + line + " <";
            }

            // The shift applies after the subtraction, giving (width - text width) / 2; a
            // 7-character line at 8 px per character on a 240 px screen starts at x = 92.
            this.textX = this.screenWidth - line.length() * this.charWidth >> 1;
            this.rowY = this.listTop + i * this.rowHeight;

            for(int pos = 0; pos < line.length(); ++pos) {
                int charIndex = this.fontChars.indexOf(line.substring(pos, pos + 1).toUpperCase());
                int glyphCol = charIndex % this.charsPerRow;
                int glyphRow = charIndex / this.charsPerRow;
                g.drawRegion(this.fontImage, glyphCol * this.charWidth, glyphRow * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, this.textX + pos * this.charWidth, this.rowY, Graphics.LEFT | Graphics.TOP);
            }
        }

    }

    /**
     * The right soft key or '#' goes back to the menu; the left soft key or '*' counts
     * as FIRE and opens the card.
     */
    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (keyCode != this.game.sagSoftTusu && keyCode != KEY_POUND) {
            if (keyCode == this.game.solSoftTusu || keyCode == KEY_STAR) {
                action = FIRE;
            }

            // Keys with no UP, DOWN or FIRE action fall through the switch and do nothing.
            switch(action) {
                case UP:
                    // Moving above the top row scrolls up one and keeps the selection in the top
                    // row. At entry 0 the step to -1 is clamped back, so both values stay 0.
                    --this.selectedIndex;
                    if (this.selectedIndex < this.scrollOffset) {
                        --this.scrollOffset;
                        this.selectedIndex = this.scrollOffset;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                            this.selectedIndex = this.scrollOffset;
                        }
                    }

                    this.repaint();
                    // serviceRepaints makes the repaint finish before the next key is handled.
                    this.serviceRepaints();
                    break;
                case DOWN:
                    // Moving below the last visible row scrolls down one. Once scrollOffset would
                    // pass entryCount - visibleRows (63 with 15 rows), it is pinned there and the
                    // selection stays on entry 77.
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.scrollOffset + this.visibleRows - 1) {
                        ++this.scrollOffset;
                        this.selectedIndex = this.scrollOffset + this.visibleRows - 1;
                        if (this.scrollOffset > this.entryCount - this.visibleRows) {
                            this.scrollOffset = this.entryCount - this.visibleRows;
                            this.selectedIndex = this.scrollOffset + this.visibleRows - 1;
                        }
                    }

                    this.repaint();
                    this.serviceRepaints();
                    break;
                case FIRE:
                    // Marks the switch as internal so that hideNotify leaves the music running.
                    this.exiting = true;
                    if (this.game.cardDetailCanvas != null) {
                        this.game.cardDetailCanvas = null;
                    }

                    // The new detail canvas gets the absolute index and the displayed string of
                    // the selected entry before show() runs.
                    this.game.cardDetailCanvas = new CardDetailCanvas(this.game);
                    this.game.cardDetailCanvas.fromMeanings = true;
                    this.game.cardDetailCanvas.cardIndex = this.selectedIndex;
                    this.game.cardDetailCanvas.cardName = this.entries[this.selectedIndex];
                    this.game.cardDetailCanvas.setFullScreenMode(true);
                    Display.getDisplay(this.game).setCurrent(this.game.cardDetailCanvas);
                    this.game.cardDetailCanvas.show();
            }
        } else {
            // Restores the menu's saved position and flags it as returning before making it
            // current and calling reset.
            this.exiting = true;
            this.game.menuCanvas.menuStart = this.menuIndex;
            this.game.menuCanvas.cursorOffset = this.menuIndex;
            this.game.menuCanvas.returning = true;
            this.game.menuCanvas.setFullScreenMode(true);
            Display.getDisplay(this.game).setCurrent(this.game.menuCanvas);
            this.game.menuCanvas.reset();
        }

    }

    protected final void showNotify() {
        if (!this.paused) {
            if (this.game.muzikdurumu) {
                try {
                    // A loop count of -1 makes the Player repeat indefinitely; any exception from
                    // the player is ignored, so showing the screen still goes ahead.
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
        // The music is stopped only when the canvas is hidden without a screen switch made by this
        // class.
        if (this.game.muzikdurumu && !this.exiting) {
            try {
                this.game.musicPlayer.stop();
            } catch (Exception e) {
            }
        }

        // Releases every image; exiting is reset, so the next hide stops the music unless another
        // switch sets it first.
        this.backgroundImage = null;
        this.bottomBarImage = null;
        this.fontImage = null;
        this.menuImage = null;
        this.arrowImage = null;
        this.exiting = false;
    }
}
