/*
 * Replaces the splash canvas's timer with a new one and, for phases 0 and 1, schedules a
 * SplashTask on it 2000 ms later; getSplash lets holders of the starter reach the canvas.
 */
import java.util.Timer;

public final class SplashTimerStarter {
    private final SplashCanvas splash;

    public SplashTimerStarter(SplashCanvas splash) {
        this.splash = splash;
        // A repaint within a phase starts it again: the timer it replaces is cancelled first.
        if (SplashCanvas.getTimer(splash) != null) {
            SplashCanvas.getTimer(splash).cancel();
        }
        SplashCanvas.setTimer(splash, new Timer());
        // For any other phase the new timer is left with nothing scheduled.
        if (SplashCanvas.getPhase(splash) == 0) {
            SplashCanvas.getTimer(splash).schedule(new SplashTask(this), 2000L);
        }

        if (SplashCanvas.getPhase(splash) == 1) {
            SplashCanvas.getTimer(splash).schedule(new SplashTask(this), 2000L);
        }

    }

    static SplashCanvas getSplash(SplashTimerStarter starter) {
        return starter.splash;
    }
}
