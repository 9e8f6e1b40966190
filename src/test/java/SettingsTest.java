/*
 * Changes two settings on the settings screen, saving once with FIRE and once with the left soft
 * key. Checks the "Secenekler" record each time, then checks that startApp reads the record back
 * over changed fields.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void optionsChangeWithArrowsAreSavedByFireAndLeftSoftKeyAndReadBackByStartApp() throws Exception {
        MobileTarotII m = TarotTestSupport.bootToMenu();
        TarotTestSupport.choose(m, 0, 1);
        SettingsCanvas settings = (SettingsCanvas) TarotTestSupport.waitFor(m, SettingsCanvas.class);
        TarotTestSupport.action(settings, Canvas.DOWN);
        TarotTestSupport.action(settings, Canvas.RIGHT); // vibration off
        TarotTestSupport.action(settings, Canvas.UP);
        // From the second row, two UPs pass the first row and wrap to the last row, the deck.
        TarotTestSupport.action(settings, Canvas.UP); // wraps to the deck
        TarotTestSupport.action(settings, Canvas.LEFT); // deck 0
        TarotTestSupport.action(settings, Canvas.FIRE);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
        // In "11000" the first four digits are read back as muzikdurumu, titresimdurumu,
        // kartisimdurumu and kartresimdurumu, with 1 giving false, and the last digit is
        // destedurumu. The leading 1 comes from the music question answered in bootToMenu.
        assertEquals("11000", TarotTestSupport.record("Secenekler", 1));
        assertFalse(m.titresimdurumu);
        assertEquals(0, m.destedurumu);

        TarotTestSupport.choose(m, 0, 1);
        settings = (SettingsCanvas) TarotTestSupport.waitFor(m, SettingsCanvas.class);
        for (int i = 0; i < 4; i++) {
            // The screen reopens on the deck row, and four DOWNs from there wrap round to
            // pictures.
            TarotTestSupport.action(settings, Canvas.DOWN); // the screen keeps its row: deck, then on to pictures
        }
        TarotTestSupport.action(settings, Canvas.RIGHT); // pictures off
        TarotTestSupport.key(settings, m.solSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
        assertEquals("11010", TarotTestSupport.record("Secenekler", 1));

        m.titresimdurumu = true;
        m.kartresimdurumu = true;
        m.destedurumu = 1;
        // The fields are first set away from the saved "11010", so only startApp reading the
        // record can give the values asserted below.
        m.startApp();
        assertFalse(m.muzikdurumu);
        assertFalse(m.titresimdurumu);
        assertTrue(m.kartisimdurumu);
        assertFalse(m.kartresimdurumu);
        assertEquals(0, m.destedurumu);
    }
}
