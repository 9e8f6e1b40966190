/*
 * Follows a first start from splash to menu. The splash's first step gives way to the logo, and
 * the logo to the music question. FIRE there turns music on, and the option, pause and
 * saved-reading stores are then found written with their starting values.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartShowsSplashThenMusicQuestionThenMenuAndWritesTheStores() throws Exception {
        MobileTarotII m = TarotTestSupport.boot();
        SplashCanvas splash = (SplashCanvas) TarotTestSupport.current(m);
        // A repaint, as when the screen is shown again, starts the step again with one timer.
        TarotTestSupport.paint(splash);
        // The second splash step (the logo) comes before the music question.
        long end = System.currentTimeMillis() + 10000;
        while (SplashCanvas.getPhase(splash) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, SplashCanvas.getPhase(splash));
        TarotTestSupport.paint(splash);
        TarotTestSupport.paint(splash);
        Thread.sleep(1000);
        assertEquals("the logo stays for its own two seconds", 1, SplashCanvas.getPhase(splash));
        assertSame(splash, TarotTestSupport.current(m));
        SoundOptionCanvas question = (SoundOptionCanvas) TarotTestSupport.waitFor(m, SoundOptionCanvas.class);
        // SplashTask advances the phase a second time as it shows the music question, so the
        // splash ends at phase 2.
        assertEquals(2, SplashCanvas.getPhase(splash));

        TarotTestSupport.action(question, Canvas.FIRE);
        assertTrue("FIRE switches the music on", m.muzikdurumu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);

        assertEquals("all options on, deck 1", "00001", TarotTestSupport.record("Secenekler", 1));
        assertEquals("0", TarotTestSupport.record("DurdurulanOyun", 1));
        for (int i = 1; i <= 10; i++) {
            // All ten "Kayitlar" records start as 26 spaces, the free-slot form that the
            // saved-readings list shows as no entry.
            assertEquals("                          ", TarotTestSupport.record("Kayitlar", i));
        }
    }
}
