import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainGame extends Canvas {
    public boolean resumed;
    private Timer timer;
    private boolean inputLocked;
    public MainGame(MobileTarotII midlet) { }
    public final void start() { }
    public final void paint(Graphics g) { }
    static Timer setTimer(MainGame game, Timer timer) { game.timer = timer; return timer; }
    static Timer getTimer(MainGame game) { return game.timer; }
    static boolean setInputLocked(MainGame game, boolean locked) { game.inputLocked = locked; return locked; }
}
