/*
 * Runs a two-step splash. Phase 0 loads both images and draws the first one centred on black,
 * phase 1 draws the logo centred on white, and any other phase draws nothing. Each paint of phase
 * 0 or 1 creates a SplashTimerStarter, which schedules a SplashTask two seconds later. The static
 * accessors give code outside the class the timer, the phase and the logo reference. restart sets
 * the phase back to 0 and repaints.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    MobileTarotII game;
    private Image logoImage;
    private Image splashImage;
    private Timer timer;
    /**
     * 0 and 1 select a splash step; advancePhase moves it on.
     */
    private int phase;
    private int screenWidth;
    private int screenHeight;

    public SplashCanvas(MobileTarotII game) {
        this.game = game;
    }

    public final void restart() {
        this.phase = 0;
        this.repaint();
    }

    public final void paint(Graphics g) {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        if (this.phase == 0) {
            try {
                this.splashImage = Image.createImage("/resimler/mes.png");
                this.logoImage = Image.createImage("/resimler/logo.png");
            } catch (IOException e) {
                Alert err = new Alert("Error:", "Can't open image file.(1)", null, null);
                err.setTimeout(Alert.FOREVER);
                Display.getDisplay(this.game).setCurrent(err);
                return;
            }

            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(255, 255, 255);
            int x = (this.screenWidth - this.splashImage.getWidth()) / 2;
            int y = (this.screenHeight - this.splashImage.getHeight()) / 2;
            // Clamping keeps an image larger than the screen anchored at the top-left; a 176 px
            // wide image on a 128 px screen gives x = -24 and is drawn at 0.
            if (x < 0) {
                x = 0;
            }

            if (y < 0) {
                y = 0;
            }

            g.drawImage(this.splashImage, x, y, Graphics.LEFT | Graphics.TOP);
            // Dropped right after drawing; the logo is kept for phase 1.
            this.splashImage = null;
            // A repaint during this phase cancels the stored timer and starts the step again.
            new SplashTimerStarter(this);
        }

        // Uses the logo loaded during phase 0, so a phase 1 paint must follow a phase 0 paint.
        if (this.phase == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(0);
            int x = (this.screenWidth - this.logoImage.getWidth()) / 2;
            int y = (this.screenHeight - this.logoImage.getHeight()) / 2;
            if (x < 0) {
                x = 0;
            }

            if (y < 0) {
                y = 0;
            }

            // Kept for repaints during this phase; SplashTask releases it when the phase ends.
            g.drawImage(this.logoImage, x, y, Graphics.LEFT | Graphics.TOP);
            new SplashTimerStarter(this);
        }

    }

    static Timer setTimer(SplashCanvas splash, Timer timer) {
        splash.timer = timer;
        return timer;
    }

    static int getPhase(SplashCanvas splash) {
        return splash.phase;
    }

    static Timer getTimer(SplashCanvas splash) {
        return splash.timer;
    }

    static void releaseLogo(SplashCanvas splash) {
        splash.logoImage = null;
    }

    // Returns the current phase, then moves to the next one
    static int advancePhase(SplashCanvas splash) {
        return splash.phase++;
    }
}
