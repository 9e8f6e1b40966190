import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * List of the readings saved in store Kayitlar, newest first, each shown by its date and time;
 * choosing one opens it again on the reading screen.
 */
public final class ExitCanvas extends Canvas {
    // The menu's first-row start, given back to the menu when this screen is left.
    public int menuIndex;
    private MobileTarotII game;
    /**
     * True from a key that leaves this screen until the next hideNotify clears it.
     */
    private boolean exiting;
    private int screenWidth;
    private int screenHeight;
    private int listTop;
    private int entryCount;
    private int selectedIndex;
    private int scrollOffset;
    private int visibleRows;
    private int rowHeight;
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private String title;
    private String fontChars;
    // Saved records as stored (12-digit stamp, then seven two-digit cards), newest first.
    private String[] entries;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image fontImage;
    private Image menuImage;
    private Image arrowImage;

    public ExitCanvas(MobileTarotII game) {
        this.game = game;
        this.screenWidth = this.game.ekraneni;
        this.screenHeight = this.game.ekranboyu;
        this.listTop = 50;
        this.rowHeight = 15;
        // Rows that fit in the panel below listTop, plus one, as in CardMeaningsCanvas.
        this.visibleRows = (this.screenHeight - 70 - this.listTop) / this.rowHeight + 1;
        this.title = "SOHRANENN%E GADANIQ";
        this.fontChars = this.game.font1harfleri;
        this.charWidth = this.game.font1genisligi;
        this.charHeight = this.game.font1yuksekligi;
        this.charsPerRow = this.game.font1satirindakiharfadedi;
        // The store holds ten slots.
        this.entries = new String[10];
    }

    /**
     * Reloads the images that hideNotify dropped and reads the saved readings again; call it each
     * time before the canvas is shown.
     */
    public final void start() {
        this.exiting = false;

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

        this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, this.screenWidth, this.bottomBarImage.getHeight());
        // Count, selection and scroll start from zero on each start, so the list is built again.
        this.entryCount = 0;
        this.selectedIndex = 0;
        this.scrollOffset = 0;

        try {
            // With false, a store that does not exist throws, and the list stays empty.
            RecordStore store = RecordStore.openRecordStore("Kayitlar", false);

            // Record 10 is the newest, so the records are read from 10 down; a free slot is all
            // spaces and is skipped.
            for(int id = 10; id > 0; --id) {
                // A read that fails ends the loop, and the rows read before it stay listed.
                byte[] data = store.getRecord(id);
                String record = new String(data, 0, data.length);
                if (record.trim().length() > 0) {
                    // Old array slots are not cleared; only the first entryCount are ever read.
                    this.entries[this.entryCount++] = record;
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }

        this.repaint();
    }

    /**
     * Row text of a saved record: its stamp as day.month.year hour:minute, the month counted from
     * 1, e.g. "202611120930..." gives "12.12.2026 09:30".
     */
    static String rowText(String record) {
        int month = Integer.parseInt(record.substring(4, 6)) + 1;
        return record.substring(6, 8) + "." + (month < 10 ? "0" : "") + month + "." + record.substring(0, 4) + " " + record.substring(8, 10) + ":" + record.substring(10, 12);
    }

    public final void paint(Graphics g) {
        int panelWidth = this.screenWidth - 20;
        int panelHeight = this.screenHeight - 70;

        for(int col = 0; col < this.screenWidth / this.backgroundImage.getWidth() + 1; ++col) {
            for(int row = 0; row < this.screenHeight / this.backgroundImage.getHeight() + 1; ++row) {
                g.drawImage(this.backgroundImage, col * this.backgroundImage.getWidth(), row * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        g.drawImage(this.bottomBarImage, 0, this.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(this.menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, this.screenWidth, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawRegion(this.menuImage, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        // 1 selects the greyed-out arrow frame at either end of the list
        int endReached = 0;
        int startReached = 0;
        // With no entries both tests hold (0 >= -1 and 0 <= 0), so both arrows are greyed.
        if (this.selectedIndex >= this.entryCount - 1) {
            endReached = 1;
        }

        if (this.selectedIndex <= 0) {
            startReached = 1;
        }

        g.drawRegion(this.arrowImage, endReached * (this.arrowImage.getWidth() >> 1), 0, this.arrowImage.getWidth() >> 2, this.arrowImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) - 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawRegion(this.arrowImage, (this.arrowImage.getWidth() >> 2) + startReached * (this.arrowImage.getWidth() >> 1), 0, this.arrowImage.getWidth() >> 2, this.arrowImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) + 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0, 0, 0);
        g.fillRect(10, 20, panelWidth, panelHeight);
        g.setColor(96, 96, 96);
        g.drawRect(10, 20, panelWidth, panelHeight);
        int titleX = (this.screenWidth - this.title.length() * this.charWidth) / 2;

        // Each character is cut from the bitmap font sheet
        for(int i = 0; i < this.title.length(); ++i) {
            int charIndex = this.fontChars.indexOf(this.title.substring(i, i + 1).toUpperCase());
            int glyphCol = charIndex % this.charsPerRow;
            int glyphRow = charIndex / this.charsPerRow;
            g.drawRegion(this.fontImage, glyphCol * this.charWidth, glyphRow * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, titleX + i * this.charWidth, 25, Graphics.LEFT | Graphics.TOP);
        }

        // Stops at entryCount, so a short list draws fewer rows than fit.
        for(int i = 0; i < this.visibleRows && this.scrollOffset + i < this.entryCount; ++i) {
            String line = rowText(this.entries[this.scrollOffset + i]);
            if (this.scrollOffset + i == this.selectedIndex) {
                // The markers add four characters; the row is centred after they are added.
                line = "> " + line + " <";
            }

            // Subtraction binds tighter than the shift, so this halves the whole free width.
            int textX = this.screenWidth - line.length() * this.charWidth >> 1;
            int rowY = this.listTop + i * this.rowHeight;

            for(int pos = 0; pos < line.length(); ++pos) {
                int charIndex = this.fontChars.indexOf(line.substring(pos, pos + 1).toUpperCase());
                int glyphCol = charIndex % this.charsPerRow;
                int glyphRow = charIndex / this.charsPerRow;
                g.drawRegion(this.fontImage, glyphCol * this.charWidth, glyphRow * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, textX + pos * this.charWidth, rowY, Graphics.LEFT | Graphics.TOP);
            }
        }

    }

    /**
     * The right soft key or '#' goes back to the menu; the left soft key or '*' counts
     * as FIRE and opens the selected reading.
     */
    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        // The right soft key and '#' are tested before the game action, so they always go back,
        // even when they also map to an action.
        if (keyCode != this.game.sagSoftTusu && keyCode != KEY_POUND) {
            if (keyCode == this.game.solSoftTusu || keyCode == KEY_STAR) {
                action = FIRE;
            }

            switch(action) {
                // UP and DOWN stop at the list ends; the window scrolls when the selection leaves
                // it.
                case UP:
                    if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                        if (this.selectedIndex < this.scrollOffset) {
                            --this.scrollOffset;
                        }
                    }

                    this.repaint();
                    // The new selection is painted before the next key is handled.
                    this.serviceRepaints();
                    break;
                case DOWN:
                    if (this.selectedIndex < this.entryCount - 1) {
                        ++this.selectedIndex;
                        // E.g. 14 visible rows: moving to index 14 with offset 0 moves the offset
                        // to 1.
                        if (this.selectedIndex > this.scrollOffset + this.visibleRows - 1) {
                            ++this.scrollOffset;
                        }
                    }

                    this.repaint();
                    this.serviceRepaints();
                    break;
                case FIRE:
                    // With no readings saved, FIRE does nothing.
                    if (this.entryCount == 0) {
                        break;
                    }

                    // Set before leaving so hideNotify keeps the music playing across the change
                    // of screen.
                    this.exiting = true;
                    // A new reading canvas each time, replacing the one held by the midlet.
                    this.game.tarotCanvas2 = new TarotCanvas2(this.game);
                    // The cards follow the 12-digit stamp, two digits each.
                    for(int i = 0; i < 7; ++i) {
                        // Card i is read from characters 12 + 2i to 13 + 2i, so the seventh is
                        // read from 24..25 and a record must be at least 26 characters long.
                        this.game.tarotCanvas2.selectedCards[i] = Integer.parseInt(this.entries[this.selectedIndex].substring(12 + i * 2, 14 + i * 2));
                    }

                    // Mode 1 leaves without asking to save and comes back to this list.
                    this.game.tarotCanvas2.gameMode = 1;
                    this.game.tarotCanvas2.initialized = true;
                    this.game.tarotCanvas2.setFullScreenMode(true);
                    Display.getDisplay(this.game).setCurrent(this.game.tarotCanvas2);
                    this.game.tarotCanvas2.loadCards();
            }
        } else {
            // Sets exiting first, so the music goes on while the menu is shown on its earlier
            // item.
            this.exiting = true;
            // The menu comes back on the row it showed when this list was opened.
            this.game.menuCanvas.menuStart = this.menuIndex;
            this.game.menuCanvas.cursorOffset = this.menuIndex;
            this.game.menuCanvas.returning = true;
            this.game.menuCanvas.setFullScreenMode(true);
            Display.getDisplay(this.game).setCurrent(this.game.menuCanvas);
            this.game.menuCanvas.reset();
        }

    }

    protected final void showNotify() {
        if (this.game.muzikdurumu) {
            try {
                this.game.musicPlayer.setLoopCount(-1);
                this.game.musicPlayer.start();
                this.game.muzikdurumu = true;
            } catch (Exception e) {
            }
        }

        this.repaint();
    }

    /**
     * The music stops only when the app itself is hidden, not when the user moves to another
     * screen; the images are released either way.
     */
    protected final void hideNotify() {
        if (this.game.muzikdurumu && !this.exiting) {
            try {
                this.game.musicPlayer.stop();
            } catch (Exception e) {
            }
        }

        // Released on every hide; start() must reload them before the next paint.
        this.backgroundImage = null;
        this.bottomBarImage = null;
        this.fontImage = null;
        this.menuImage = null;
        this.arrowImage = null;
        // Cleared so a later hide caused by something else stops the music.
        this.exiting = false;
    }
}
