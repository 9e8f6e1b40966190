/*
 * Shows a question screen and sets game.muzikdurumu from the key pressed, starting the musicPlayer
 * when it is true, before handing over to menuCanvas. init first finds the device's soft key codes
 * by key name and stores them in game.solSoftTusu and game.sagSoftTusu, which the other canvases
 * compare key codes against. paint records the screen size in game.ekraneni and game.ekranboyu,
 * where CardMeaningsCanvas reads it. paint also loads and releases all of its images within each
 * call.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SoundOptionCanvas extends Canvas {
    /**
     * Static, so every instance shares the size last read in paint.
     */
    private static int screenWidth;
    private static int screenHeight;
    private MobileTarotII game = null;
    private Image logoImage;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image menuImage;
    private Image fontImage;
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private boolean soundOn;
    private boolean exiting;
    private String fontChars;

    public SoundOptionCanvas(MobileTarotII game) {
        this.game = game;
        this.fontChars = this.game.font2harfleri;
        this.charWidth = this.game.font2genisligi;
        this.charHeight = this.game.font2yuksekligi;
        this.charsPerRow = this.game.font2satirindakiharfadedi;
    }

    public final void init() {
        // Fallback codes, kept when no key name matches in the scan below.
        this.game.solSoftTusu = -6;
        this.game.sagSoftTusu = -7;

        // Detect the soft key codes from the device's key names
        for(int i = -127; i < 127; ++i) {
            boolean keyExists = true;

            try {
                this.getKeyName(i);
            } catch (Exception e) {
                keyExists = false;
            }

            if (keyExists) {
                String keyName = this.getKeyName(i).toUpperCase();
                if (keyName.indexOf("SOFT") >= 0) {
                    // Only names containing SOFT, in any case, count. The 1/L and 2/R tests use
                    // the name's own case, so "Soft2" becomes the right key. A later matching code
                    // overwrites an earlier one.
                    if (this.getKeyName(i).indexOf("1") >= 0 || this.getKeyName(i).indexOf("L") >= 0) {
                        this.game.solSoftTusu = i;
                    } else if (this.getKeyName(i).indexOf("2") >= 0 || this.getKeyName(i).indexOf("R") >= 0) {
                        this.game.sagSoftTusu = i;
                    }
                }
            }
        }

        this.soundOn = true;
        this.exiting = false;
        this.repaint();
        this.serviceRepaints();
    }

    public final void paint(Graphics g) {
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        this.game.ekraneni = screenWidth;
        this.game.ekranboyu = screenHeight;

        // Images are loaded on every paint and each reference is dropped once it has been drawn,
        // so nothing is kept between paints.
        try {
            this.backgroundImage = Image.createImage(this.game.arkaplanresmi);
            this.bottomBarImage = Image.createImage(this.game.altcubuk2resmi);
            this.logoImage = Image.createImage("/resimler/ilkresim.png");
            this.menuImage = Image.createImage("/resimler/menusecim3.png");
            this.fontImage = Image.createImage(this.game.font2resmi);
        } catch (IOException e) {
            Alert err = new Alert("Error:", "Can't open image file.(1)", null, null);
            err.setTimeout(Alert.FOREVER);
            Display.getDisplay(this.game).setCurrent(err);
            return;
        }

        this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, screenWidth, this.bottomBarImage.getHeight());
        g.setColor(118, 118, 118);
        g.fillRect(0, 0, screenWidth, screenHeight);

        for(int col = 0; col < screenWidth / this.backgroundImage.getWidth() + 1; ++col) {
            for(int row = 0; row < screenHeight / this.backgroundImage.getHeight() + 1; ++row) {
                g.drawImage(this.backgroundImage, col * this.backgroundImage.getWidth(), row * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        this.backgroundImage = null;
        g.drawImage(this.bottomBarImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        // Centres the image horizontally, 10 px above the middle of the area above the bar.
        g.drawImage(this.logoImage, screenWidth / 2, (screenHeight - this.bottomBarImage.getHeight()) / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
        this.logoImage = null;
        // Places the text 11 px above the bar; with a 320 px screen and a 20 px bar, textY is 320
        // - 20 - 12 + 1 = 289.
        int textTop = screenHeight - this.bottomBarImage.getHeight() - 15 + 3;
        String question = "VKL MUZ%KU?";
        int textX = (screenWidth - question.length() * this.charWidth) / 2;
        int textY = textTop + 1;

        // Each character is cut from the bitmap font sheet
        for(int pos = 0; pos < question.length(); ++pos) {
            int charIndex = this.fontChars.indexOf(question.substring(pos, pos + 1).toUpperCase());
            int glyphCol = charIndex % this.charsPerRow;
            int glyphRow = charIndex / this.charsPerRow;
            g.drawRegion(this.fontImage, glyphCol * this.charWidth, glyphRow * this.charHeight, this.charWidth, this.charHeight, Sprite.TRANS_NONE, textX + pos * this.charWidth, textY, Graphics.LEFT | Graphics.TOP);
        }

        g.setColor(255, 255, 255);
        g.drawRegion(this.menuImage, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(this.menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, screenWidth, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        this.bottomBarImage = null;
        this.menuImage = null;
    }

    protected final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        // FIRE turns the music on. It is checked first, so a key that is also a back key ends with
        // the music off.
        switch(action) {
            case FIRE:
                this.soundOn = true;
                this.exiting = true;
                this.game.muzikdurumu = true;
                break;
        }

        // The back keys turn the music off, and the left soft key and '*' turn it on like FIRE.
        // Any other key leaves the flags as they are.
        if (keyCode != this.game.sagSoftTusu && keyCode != KEY_POUND) {
            if (keyCode == this.game.solSoftTusu || keyCode == KEY_STAR) {
                this.soundOn = true;
                this.exiting = true;
                this.game.muzikdurumu = true;
            }
        } else {
            this.soundOn = false;
            this.exiting = true;
            this.game.muzikdurumu = false;
        }

        if (this.exiting) {
            if (this.soundOn) {
                this.game.muzikdurumu = true;

                try {
                    // A loop count of -1 repeats the track indefinitely; player exceptions are
                    // ignored, so the switch to the menu still happens.
                    this.game.musicPlayer.setLoopCount(-1);
                    this.game.musicPlayer.start();
                    this.game.muzikdurumu = true;
                } catch (Exception e) {
                }
            }

            this.game.menuCanvas.setFullScreenMode(true);
            this.game.menuCanvas.reset();
            Display.getDisplay(this.game).setCurrent(this.game.menuCanvas);
            this.game.menuCanvas.returning = true;
        }

    }
}
