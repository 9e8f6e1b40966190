/*
 * Follows the new-reading item from the menu. The notice screen appears and moves on by itself to
 * the question screen. After its loading bar, one FIRE pages the question text and a second opens
 * the card-picking screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewReadingTest {

    @Test
    public void noticeMovesOnByItselfToTheQuestionWhichLeadsToCardPicking() throws Exception {
        MobileTarotII m = TarotTestSupport.bootToMenu();
        TarotTestSupport.choose(m, 0, 0);
        assertTrue(TarotTestSupport.waitFor(m, MessageCanvas.class) == m.messageCanvas);
        TarotCanvas question = (TarotCanvas) TarotTestSupport.waitFor(m, TarotCanvas.class);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for yuklemeIlerleme to reach 100 and kilitli to clear before
        // pressing any key.
        while (((Integer) TarotTestSupport.get(question, "yuklemeIlerleme") < 100 || (Boolean) TarotTestSupport.get(question, "kilitli"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("the loading bar ends", (Boolean) TarotTestSupport.get(question, "yukleme_ekran"));
        TarotTestSupport.paint(question);
        TarotTestSupport.action(question, Canvas.FIRE); // next page of the question text
        assertEquals(15, TarotTestSupport.get(question, "kaydirmaNo"));
        TarotTestSupport.action(question, Canvas.FIRE);
        assertSame(m.mainGame, TarotTestSupport.waitFor(m, MainGame.class));
    }
}
