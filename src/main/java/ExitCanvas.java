import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ExitCanvas extends Canvas {
    public int menuIndex;
    public ExitCanvas(MobileTarotII midlet) { }
    public final void start() { }
    public final void paint(Graphics g) { }
}
