/*
 * Tests the card-picking screen. The first test reaches it from the menu through the notice and
 * question screens and picks seven cards. The other tests build their own MainGame and check the
 * pick count and the cursor limits. Keys are ignored until StartTask clears inputLocked, so each
 * test waits for that first.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The reading test walks from the menu, so it runs first; the rule tests show their own MainGame.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainGameTest {
    private static MobileTarotII m;

    @BeforeClass
    public static void boot() throws Exception {
        m = TarotTestSupport.bootToMenu();
    }

    @Test
    public void a_newReadingPassesSevenPickedCardsToTheReading() throws Exception {
        // FIRE on the menu's current item, then again on the notice, leads to the question screen.
        TarotTestSupport.action((Canvas) TarotTestSupport.current(m), Canvas.FIRE);
        TarotTestSupport.action((Canvas) TarotTestSupport.waitFor(m, MessageCanvas.class), Canvas.FIRE);
        TarotCanvas q = (TarotCanvas) TarotTestSupport.waitFor(m, TarotCanvas.class);
        // Waits for the loading bar, painted by its timer, to end; then pages through the text.
        for (int i = 0; i < 500 && (isTrue(q, "yukleme_ekran") || isTrue(q, "kilitli")); i++)
            Thread.sleep(20);
        TarotTestSupport.paint(q);
        // Up to ten FIREs page through the question text until another screen takes over.
        for (int i = 0; i < 10 && TarotTestSupport.current(m) == q; i++)
            TarotTestSupport.action(q, Canvas.FIRE);
        MainGame g = (MainGame) TarotTestSupport.waitFor(m, MainGame.class);
        waitUnlocked(g);
        for (int i = 0; i < 7; i++) {
            TarotTestSupport.action(g, Canvas.RIGHT);
            TarotTestSupport.action(g, Canvas.RIGHT);
            // Each round moves the cursor two places before picking, so the picks land on deck
            // positions 2, 4, up to 14. The i-th chosen card must therefore equal deck[2 * i + 2].
            TarotTestSupport.action(g, Canvas.FIRE);
        }
        TarotTestSupport.waitFor(m, TarotCanvas2.class);
        int[] deck = (int[]) TarotTestSupport.get(g, "deck");
        boolean[] seen = new boolean[78];
        for (int i = 0; i < 7; i++) {
            int card = m.tarotCanvas2.selectedCards[i];
            assertEquals(deck[2 * i + 2], card);
            // Each card must lie in 0 to 77 and appear only once among the seven.
            assertTrue(card >= 0 && card < 78 && !seen[card]);
            seen[card] = true;
        }
        assertTrue(m.yenioyunbasladi);
    }

    @Test
    public void b_sameCardPickedTwiceCountsOnce() throws Exception {
        MainGame g = show();
        for (int i = 0; i < 7; i++)
            TarotTestSupport.action(g, Canvas.FIRE);
        // Seven FIREs at one cursor position count as a single pick.
        assertEquals(1, TarotTestSupport.get(g, "pickCount"));
    }

    @Test
    public void c_cursorStaysWithinDeck() throws Exception {
        MainGame g = show();
        TarotTestSupport.action(g, Canvas.LEFT);
        TarotTestSupport.action(g, Canvas.UP);
        assertEquals(0, TarotTestSupport.get(g, "cursor"));
        for (int i = 0; i < 80; i++)
            TarotTestSupport.action(g, Canvas.RIGHT);
        // LEFT and UP at position 0 keep the cursor at 0. Eighty RIGHTs and a DOWN leave it at 77,
        // the last of the 78 cards.
        TarotTestSupport.action(g, Canvas.DOWN);
        assertEquals(77, TarotTestSupport.get(g, "cursor"));
    }

    private static MainGame show() throws Exception {
        MainGame g = new MainGame(m);
        g.start();
        g.setFullScreenMode(true);
        Display.getDisplay(m).setCurrent(g);
        waitUnlocked(g);
        return g;
    }

    private static void waitUnlocked(MainGame g) throws Exception {
        // Polls up to 500 times, 10 ms apart (about five seconds), then fails if keys are still
        // locked.
        for (int i = 0; i < 500 && isTrue(g, "inputLocked"); i++)
            Thread.sleep(10);
        assertFalse(isTrue(g, "inputLocked"));
    }

    /**
     * Reads a private Boolean field by reflection and unboxes it.
     */
    private static boolean isTrue(Object o, String field) throws Exception {
        return ((Boolean) TarotTestSupport.get(o, field)).booleanValue();
    }
}
