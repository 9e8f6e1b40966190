import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * One splash step: phase 0 moves on to the logo, phase 1 moves on to the music question. Ends the
 * Timer it was scheduled on.
 */
public final class SplashTask extends TimerTask {
    private final SplashTimerStarter starter;
    private final Timer timer;

    public SplashTask(SplashTimerStarter starter) {
        this.starter = starter;
        this.timer = SplashCanvas.getTimer(SplashTimerStarter.getSplash(starter));
    }

    public final void run() {
        // Cancels the timer this task was scheduled on, so each step fires once. The timer was
        // read when the task was built, so a timer the splash takes on later is not the one
        // cancelled.
        this.timer.cancel();
        SplashCanvas splash = SplashTimerStarter.getSplash(this.starter);
        // Any phase other than 0 or 1 does nothing, so a task that fires after phase 2 leaves the
        // screen alone.
        if (SplashCanvas.getPhase(splash) == 0) {
            SplashCanvas.advancePhase(splash);
            splash.repaint();
        } else if (SplashCanvas.getPhase(splash) == 1) {
            // Phase 2 is set before the logo is released and the question is shown, so a late task
            // falls through both branches.
            SplashCanvas.advancePhase(splash);
            SplashCanvas.releaseLogo(splash);
            splash.game.soundOptionCanvas.setFullScreenMode(true);
            Display.getDisplay(splash.game).setCurrent(splash.game.soundOptionCanvas);
            splash.game.soundOptionCanvas.init();
        }
    }
}
