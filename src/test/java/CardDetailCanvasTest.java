/*
 * Drives the card-detail screen on a booted MIDlet. One test opens it from the card-meanings list,
 * scrolls it to its end and leaves it. The other builds it directly for each of the 78 cards and
 * checks its wrapped text. The position helper rebuilds one position's text from the wrapped rows
 * so that it can be compared with TarotCanvas2.oyunFalYazilari.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class CardDetailCanvasTest {
    private static MobileTarotII m;

    @BeforeClass
    public static void start() throws Exception {
        m = TarotTestSupport.bootToMenu();
    }

    @Test
    public void opensTheChosenCardFromTheListScrollsAndGoesBack() throws Exception {
        TarotTestSupport.choose(m, 2, 1); // Card meanings
        CardMeaningsCanvas list = (CardMeaningsCanvas) TarotTestSupport.waitFor(m, CardMeaningsCanvas.class);
        // Three DOWN presses from the first entry select entry 3, so the detail screen must open
        // with cardIndex 3 and that entry's name.
        for (int i = 0; i < 3; i++) {
            TarotTestSupport.action(list, Canvas.DOWN);
        }
        TarotTestSupport.action(list, Canvas.FIRE);
        CardDetailCanvas c = (CardDetailCanvas) TarotTestSupport.waitFor(m, CardDetailCanvas.class);
        assertEquals(3, c.cardIndex);
        assertEquals(((String[]) TarotTestSupport.get(list, "entries"))[3], c.cardName);
        assertEquals(TarotCanvas2.oyunFalYazilari[3][0], position(c, 0));
        TarotTestSupport.paint(c);

        int rows = (Integer) TarotTestSupport.get(c, "lineCount");
        // One DOWN per row is more than enough to reach the bottom. The index stops at lineCount
        // minus visibleLines, which must be positive so that this text really scrolls.
        for (int i = 0; i < rows; i++) {
            TarotTestSupport.action(c, Canvas.DOWN);
        }
        int end = rows - (Integer) TarotTestSupport.get(c, "visibleLines");
        assertTrue(end > 0);
        assertEquals(end, TarotTestSupport.get(c, "scrollIndex"));
        TarotTestSupport.paint(c);

        // The right soft key returns to the same list object with its selection still on 3 and
        // drops the detail canvas reference.
        TarotTestSupport.key(c, m.sagSoftTusu);
        assertSame(list, TarotTestSupport.waitFor(m, CardMeaningsCanvas.class));
        assertEquals(3, TarotTestSupport.get(list, "selectedIndex"));
        assertNull(m.cardDetailCanvas);
        TarotTestSupport.paint(list);
    }

    @Test
    public void rowsHoldTheSevenTextsOfTheCardWithinThePanel() throws Exception {
        for (int card = 0; card < 78; card++) {
            CardDetailCanvas c = new CardDetailCanvas(m);
            c.cardIndex = card;
            c.setFullScreenMode(true);
            c.show();
            assertEquals(220, TarotTestSupport.get(c, "panelWidth"));
            int width = (Integer) TarotTestSupport.get(c, "panelWidth");
            for (int i = 0; i < 7; i++) {
                assertEquals(TarotCanvas2.oyunFalYazilari[card][i], position(c, i));
            }
            String[] lines = (String[]) TarotTestSupport.get(c, "textLines");
            for (int k = 0; k < (Integer) TarotTestSupport.get(c, "lineCount"); k++) {
                // Each row is held to 8 pixels per character below the panel width less 20. With a
                // width of 220 the bound is 200, so 24 characters (192) pass and 25 (200) fail.
                assertTrue(lines[k], 8 * lines[k].length() < width - 20);
            }
        }
    }

    /** The wrapped rows of position i, between its two heading rows and the " " row, joined. */
    private static String position(CardDetailCanvas c, int i) throws Exception {
        String[] lines = (String[]) TarotTestSupport.get(c, "textLines");
        int k = 0;
        // Walks forward to the heading row of position i, numbered from 1. The next row must be
        // the second heading indented by two spaces, and the text rows follow until the " " row,
        // joined back with single spaces.
        while (!lines[k].equals((i + 1) + ". " + TarotCanvas2.positionHeadings[i][0])) {
            k++;
        }
        assertEquals("  " + TarotCanvas2.positionHeadings[i][1], lines[k + 1]);
        StringBuffer text = new StringBuffer(lines[k + 2]);
        for (k += 3; !lines[k].equals(" "); k++) {
            text.append(' ').append(lines[k]);
        }
        return text.toString();
    }
}
