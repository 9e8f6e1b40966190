import java.util.Timer;
import java.util.TimerTask;

/**
 * Unlocks the card-picking screen's keys and paints it. Ends the Timer it was scheduled on.
 */
public final class StartTask extends TimerTask {
    private final GameTimerStarter starter;
    private final Timer timer;

    public StartTask(GameTimerStarter starter) {
        this.starter = starter;
        this.timer = MainGame.getTimer(GameTimerStarter.getGame(starter));
    }

    public final void run() {
        // One-shot: cancels the game's timer first, and the keys stay locked until this runs.
        this.timer.cancel();
        MainGame game = GameTimerStarter.getGame(this.starter);
        MainGame.setInputLocked(game, false);
        game.repaint();
    }
}
