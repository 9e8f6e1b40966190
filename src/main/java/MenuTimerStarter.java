/*
 * Installs a new Timer on the TarotCanvas through setZamanlayici, schedules a ClockTask 10 ms
 * later and calls setKilitli with true; getCore exposes the canvas.
 */
import java.util.Timer;

public final class MenuTimerStarter {
    private final TarotCanvas core;

    public MenuTimerStarter(TarotCanvas core) {
        this.core = core;
        TarotCanvas.setZamanlayici(core, new Timer());
        TarotCanvas.getZamanlayici(core).schedule(new ClockTask(this), 10L);
        TarotCanvas.setKilitli(core, true);
    }

    static TarotCanvas getCore(MenuTimerStarter starter) {
        return starter.core;
    }
}
