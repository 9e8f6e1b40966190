/*
 * Installs a new Timer on the MainGame, schedules a StartTask 10 ms later and sets the input lock;
 * getGame exposes the game.
 */
import java.util.Timer;

public final class GameTimerStarter {
    private final MainGame game;

    public GameTimerStarter(MainGame game) {
        this.game = game;
        MainGame.setTimer(game, new Timer());
        MainGame.getTimer(game).schedule(new StartTask(this), 10L);
        MainGame.setInputLocked(game, true);
    }

    static MainGame getGame(GameTimerStarter starter) {
        return starter.game;
    }
}
