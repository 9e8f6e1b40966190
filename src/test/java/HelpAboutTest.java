/*
 * Opens help and about from the menu's second row, columns 0 and 1. Checks that each scrolls
 * between its two ends and that FIRE brings back the menu on the item that opened it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void helpAndAboutScrollToTheirEndsAndFireReturnsToTheItemLeft() throws Exception {
        MobileTarotII m = TarotTestSupport.bootToMenu();
        for (int column = 0; column < 2; column++) {
            TarotTestSupport.choose(m, 1, column);
            TarotReadingCanvas help = (TarotReadingCanvas) TarotTestSupport.waitFor(m, TarotReadingCanvas.class);
            assertSame(column == 0 ? m.helpCanvas : m.aboutCanvas, help);
            TarotTestSupport.paint(help);
            TarotTestSupport.action(help, Canvas.UP);
            assertEquals("stays at the top", 0, TarotTestSupport.get(help, "scrollIndex"));
            // Eighty DOWN presses are more than the 51 steps to the last page, so this also shows
            // that scrolling stops there.
            for (int i = 0; i < 80; i++) {
                TarotTestSupport.action(help, Canvas.DOWN);
            }
            // 67 lines, 16 shown at 240x320: the last page starts at line 51.
            assertEquals(51, TarotTestSupport.get(help, "scrollIndex"));
            TarotTestSupport.paint(help);
            TarotTestSupport.action(help, Canvas.FIRE);
            MenuCanvas menu = (MenuCanvas) TarotTestSupport.waitFor(m, MenuCanvas.class);
            assertEquals(1, TarotTestSupport.get(menu, "row"));
            assertEquals(column, TarotTestSupport.get(menu, "column"));
            assertEquals(1, menu.menuStart);
        }
    }
}
