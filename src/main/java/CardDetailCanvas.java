import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CardDetailCanvas extends Canvas {
    public boolean fromMeanings;
    public int cardIndex;
    public String cardName;
    public CardDetailCanvas(MobileTarotII midlet) { }
    public final void show() { }
    public final void paint(Graphics g) { }
}
