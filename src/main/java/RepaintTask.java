import java.util.Timer;
import java.util.TimerTask;

/**
 * Paints the reading screen's next loading frame 10 ms from now, on a Timer stored in the canvas
 * (switchScreen cancels it). Ends that Timer once it has run.
 */
public final class RepaintTask extends TimerTask {
    private final TarotCanvas2 canvas;
    private final Timer timer;

    public RepaintTask(TarotCanvas2 canvas) {
        this.canvas = canvas;
        // Each new task replaces the Timer stored in the canvas and runs once, 10 ms later.
        this.timer = TarotCanvas2.setTimer(canvas, new Timer());
        TarotCanvas2.getTimer(canvas).schedule(this, 10L);
    }

    public final void run() {
        // Cancelling here ends the Timer after this single run.
        this.timer.cancel();
        this.canvas.repaint();
    }
}
