/*
 * Checks how the menu grid moves and which item number each cell gives, with and without a paused
 * reading. Also checks the digit layout of the stamp from tarihiAl.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuRulesTest {

    private static MobileTarotII m;

    @BeforeClass
    public static void boot() throws Exception {
        m = TarotTestSupport.bootToMenu();
    }

    /** Presses one game action on the menu, paints it, and gives the number of the chosen item. */
    private static int press(MenuCanvas menu, int action) throws Exception {
        TarotTestSupport.action(menu, action);
        TarotTestSupport.paint(menu);
        // The item number is cursorOffset plus three per row plus the column, read after the
        // paint.
        return menu.cursorOffset + (Integer) TarotTestSupport.get(menu, "row") * 3 + (Integer) TarotTestSupport.get(menu, "column");
    }

    @Test
    public void gridMovesAndChoiceNumbersWithAndWithoutContinue() throws Exception {
        MenuCanvas menu = m.menuCanvas;
        TarotTestSupport.paint(menu);
        // Without Continue the first row holds New reading (1) and Settings (2) only.
        assertEquals(1, press(menu, Canvas.UP));
        assertEquals(1, press(menu, Canvas.LEFT));
        assertEquals(2, press(menu, Canvas.RIGHT));
        assertEquals(2, press(menu, Canvas.RIGHT));
        assertEquals(4, press(menu, Canvas.DOWN));
        assertEquals(5, press(menu, Canvas.RIGHT));
        // From 5, at the right end of the middle row, DOWN gives 7, the last item of the shorter
        // row below. Another DOWN stays put.
        assertEquals("the third row has two items", 7, press(menu, Canvas.DOWN));
        assertEquals(7, press(menu, Canvas.DOWN));
        assertEquals(6, press(menu, Canvas.LEFT));
        assertEquals(3, press(menu, Canvas.UP));
        assertEquals(1, press(menu, Canvas.UP));

        // A paused reading puts Continue (0) first, and the first row holds three items.
        m.durdurmakaydi = "1";
        TarotTestSupport.paint(menu);
        assertEquals(0, press(menu, Canvas.LEFT));
        assertEquals(1, press(menu, Canvas.RIGHT));
        assertEquals(2, press(menu, Canvas.RIGHT));
        assertEquals(2, press(menu, Canvas.RIGHT));
        assertEquals(5, press(menu, Canvas.DOWN));
        assertEquals(7, press(menu, Canvas.DOWN));
        m.durdurmakaydi = "0";
    }

    @Test
    public void tarihiAlGivesYearMonthFromZeroDayHourMinuteInTwelveDigits() {
        Calendar now = Calendar.getInstance();
        String stamp = m.tarihiAl();
        // The stamp is twelve digits: a four-digit year, then month counted from zero, day and
        // hour in two digits each. The last two digits are checked here only as digits.
        assertTrue(stamp, stamp.matches("\\d{12}"));
        assertEquals(now.get(Calendar.YEAR), Integer.parseInt(stamp.substring(0, 4)));
        assertEquals(now.get(Calendar.MONTH), Integer.parseInt(stamp.substring(4, 6)));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(stamp.substring(6, 8)));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), Integer.parseInt(stamp.substring(8, 10)));
    }
}
