import java.util.Timer;
import java.util.TimerTask;

/**
 * Unlocks the question screen's keys and paints its next loading frame. Ends the Timer it was
 * scheduled on.
 */
public final class ClockTask extends TimerTask {
    private final MenuTimerStarter starter;
    private final Timer timer;

    public ClockTask(MenuTimerStarter starter) {
        this.starter = starter;
        // Taken when the task is made, so run cancels the same Timer the task was scheduled on.
        this.timer = TarotCanvas.getZamanlayici(MenuTimerStarter.getCore(starter));
    }

    public final void run() {
        // Cancelling the Timer inside run lets this run finish and stops any further runs.
        this.timer.cancel();
        TarotCanvas core = MenuTimerStarter.getCore(this.starter);
        TarotCanvas.setKilitli(core, false);
        core.repaint();
    }
}
