import java.util.Timer;
import java.util.TimerTask;

/**
 * Every 2 seconds scrolls the notice one row while rows remain below the visible ones, then counts
 * the phase down and at 0 moves on to the question screen, ending its Timer.
 */
public final class MessageTask extends TimerTask {
    private final MessageCanvas canvas;
    private final Timer timer;

    public MessageTask(MessageCanvas canvas) {
        this.canvas = canvas;
        this.timer = MessageCanvas.setTimer(canvas, new Timer());
        MessageCanvas.setTimerStarted(canvas, true);
        // The first run is after 2 s, then every 2 s.
        this.timer.schedule(this, 2000L, 2000L);
    }

    public final void run() {
        // Scrolls while rows remain below the window; e.g. index 0, 5 visible and 8 rows scrolls
        // three times.
        if (MessageCanvas.getMessageIndex(this.canvas) + MessageCanvas.getVisibleRows(this.canvas) < MessageCanvas.getMaxRows(this.canvas)) {
            MessageCanvas.nextMessage(this.canvas);
            this.canvas.repaint();
        } else if (MessageCanvas.setPhase(this.canvas, MessageCanvas.getPhase(this.canvas) - 1) <= 0) {
            // Cancelled before the switch, so no tick runs after it.
            this.timer.cancel();
            MessageCanvas.goToQuestion(this.canvas);
        }
    }
}
