/*
 * Tests the reading screen on one booted MIDlet. newReading opens seven fixed cards as a fresh
 * reading. The tests check its text, scrolling, saving into "Kayitlar", pausing and resuming
 * through the menu, and how loadCards lays out rows. CARDS and DIGITS describe the same reading;
 * DIGITS writes each card as two digits, the form in which records and the pause store keep it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReadingTest {

    private static final int[] CARDS = {1, 40, 0, 77, 13, 22, 9};
    /**
     * The cards 1, 40, 0, 77, 13, 22 and 9 become 01, 40, 00, 77, 13, 22 and 09.
     */
    private static final String DIGITS = "01400077132209";
    private static MobileTarotII m;

    @BeforeClass
    public static void boot() throws Exception {
        m = TarotTestSupport.bootToMenu();
    }

    /** Opens a new reading of CARDS as the card-picking screen does and waits for its text. */
    private static TarotCanvas2 newReading() throws Exception {
        // Built and shown on the emulator's event thread, as a key press would run it, with
        // yenioyunbasladi set as for a new game.
        TarotTestSupport.onEventThread(() -> {
            m.tarotCanvas2 = new TarotCanvas2(m);
            System.arraycopy(CARDS, 0, m.tarotCanvas2.selectedCards, 0, 7);
            m.tarotCanvas2.gameMode = 0;
            m.yenioyunbasladi = true;
            m.tarotCanvas2.setFullScreenMode(true);
            Display.getDisplay(m).setCurrent(m.tarotCanvas2);
            m.tarotCanvas2.loadCards();
            return null;
        });
        return waitForText(m.tarotCanvas2);
    }

    private static TarotCanvas2 waitForText(TarotCanvas2 reading) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Polls up to 15 seconds while screenState is 0; it must then be 1, the text, before the
        // first paint.
        while ((Integer) TarotTestSupport.get(reading, "screenState") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the loading bar ends", 1, TarotTestSupport.get(reading, "screenState"));
        TarotTestSupport.paint(reading);
        return reading;
    }

    private static String joined(TarotCanvas2 reading) throws Exception {
        String[] lines = (String[]) TarotTestSupport.get(reading, "lines");
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < (Integer) TarotTestSupport.get(reading, "lineCount"); i++) {
            all.append(lines[i]).append('\n');
        }
        return all.toString();
    }

    @Test
    public void readingShowsSevenTextsScrollsAndSavesAsTheNewestRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Kayitlar", false);
        // Seeds record 10 with a saved reading of the same cards so the two exits can be told
        // apart. Leaving without saving keeps it at 10; saving moves it down to 9.
        store.setRecord(10, "20260001120001400077132209".getBytes(), 0, 26);
        store.closeRecordStore();

        TarotCanvas2 reading = newReading();
        String text = joined(reading);
        for (int i = 0; i < 7; i++) {
            // Each position's block starts with its number and first heading, then the second
            // heading indented by two spaces, then a row opening with "(" for the card name.
            assertTrue(text.contains((i + 1) + ". " + TarotCanvas2.positionHeadings[i][0] + "\n  " + TarotCanvas2.positionHeadings[i][1] + "\n("));
        }
        assertTrue("card 1 by name", text.contains("(MAG)"));
        int[] arrows = (int[]) TarotTestSupport.get(reading, "arrowFrames");
        assertEquals("up arrow grey at the top", 1, arrows[1]);
        TarotTestSupport.action(reading, Canvas.UP);
        assertEquals(0, TarotTestSupport.get(reading, "scrollOffset"));
        // Four hundred DOWN presses, each painted, go past the last page, so scrollOffset must
        // stop at lineCount minus visibleRows.
        for (int i = 0; i < 400; i++) {
            TarotTestSupport.action(reading, Canvas.DOWN);
            TarotTestSupport.paint(reading);
        }
        int lineCount = (Integer) TarotTestSupport.get(reading, "lineCount");
        assertEquals(lineCount - (Integer) TarotTestSupport.get(reading, "visibleRows"), TarotTestSupport.get(reading, "scrollOffset"));
        assertEquals("down arrow grey at the end", 1, arrows[0]);

        // The right soft key asks whether to save; the right soft key again leaves without saving.
        TarotTestSupport.key(reading, m.sagSoftTusu);
        assertEquals(2, TarotTestSupport.get(reading, "screenState"));
        TarotTestSupport.paint(reading);
        TarotTestSupport.key(reading, m.sagSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
        assertEquals("20260001120001400077132209", TarotTestSupport.record("Kayitlar", 10));

        // The left soft key saves: record 10 is the new reading, record 9 the former record 10.
        reading = newReading();
        TarotTestSupport.key(reading, m.sagSoftTusu);
        TarotTestSupport.key(reading, m.solSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
        String saved = TarotTestSupport.record("Kayitlar", 10);
        // The new record is any 12-digit stamp followed by DIGITS. Record 1 stays a free slot of
        // 26 spaces, and yenioyunbasladi is cleared once the reading is saved.
        assertTrue(saved, saved.matches("\\d{12}" + DIGITS));
        assertEquals("20260001120001400077132209", TarotTestSupport.record("Kayitlar", 9));
        assertEquals("                          ", TarotTestSupport.record("Kayitlar", 1));
        assertFalse(m.yenioyunbasladi);
    }

    @Test
    public void pausedReadingIsContinuedFromTheMenuAfterTheNextStart() throws Exception {
        newReading();
        Player player = m.musicPlayer;
        assertNotNull(player);
        // Pausing with a reading open stores the flag and the reading's cards, which the menu
        // offers back as Continue after startApp.
        m.pauseApp();
        assertEquals("1", TarotTestSupport.record("DurdurulanOyun", 1));
        assertEquals(DIGITS, TarotTestSupport.record("DurdurmaVerileri", 1));

        m.startApp();
        assertSame("the resume goes on with the player, not a second one left open", player, m.musicPlayer);
        SoundOptionCanvas question = (SoundOptionCanvas) TarotTestSupport.waitFor(m, SoundOptionCanvas.class);
        TarotTestSupport.key(question, m.sagSoftTusu);
        // With a paused reading the menu's first cell is Continue. Row 0, column 0 therefore
        // resumes in the existing TarotCanvas2 with its cards and gameMode 0.
        TarotTestSupport.choose(m, 0, 0);
        TarotCanvas2 reading = waitForText((TarotCanvas2) TarotTestSupport.waitFor(m, TarotCanvas2.class));
        assertSame(m.tarotCanvas2, reading);
        assertArrayEquals(CARDS, reading.selectedCards);
        assertEquals(0, reading.gameMode);
    }

    @Test
    public void buildLinesCutsAtSpacesWithinThePanelAndAddsNameRowsOnlyWhenNamesAreOn() throws Exception {
        for (boolean names : new boolean[] {true, false}) {
            m.kartisimdurumu = names;
            TarotCanvas2 reading = new TarotCanvas2(m);
            System.arraycopy(CARDS, 0, reading.selectedCards, 0, 7);
            reading.loadCards();
            TarotTestSupport.set(reading, "running", Boolean.FALSE);
            String[] lines = joined(reading).split("\n");
            int row = 0;
            for (int i = 0; i < 7; i++) {
                // Each block is walked as two heading rows, then a "(name)" row only when names
                // are on, then text rows up to the " " row, then that row. The rows must be used
                // up exactly after seven blocks.
                row += 2;
                if (names) {
                    assertEquals("(" + ((String[]) TarotTestSupport.get(reading, "cardNames"))[CARDS[i]] + ")", lines[row++]);
                }
                StringBuilder text = new StringBuilder();
                while (!lines[row].equals(" ")) {
                    // Rows are held to 8 pixels per character below 210, so at most 26 characters
                    // (208).
                    assertTrue(lines[row], lines[row].length() * 8 < 210);
                    text.append(text.length() == 0 ? "" : " ").append(lines[row++]);
                }
                row++;
                // The joined text rows must give back this card's text for position i in
                // oyunFalYazilari.
                assertEquals(TarotCanvas2.oyunFalYazilari[CARDS[i]][i], text.toString());
            }
            assertEquals(lines.length, row);
        }
        // Restores kartisimdurumu because the MIDlet is shared.
        m.kartisimdurumu = true;
    }

    @Test
    public void withoutPicturesTheTextStartsFortyBelowTheBoxTop() throws Exception {
        TarotCanvas2 reading = new TarotCanvas2(m);
        // kartresimdurumu is off only for the first loadCards and restored before the second. With
        // pictures on, textTop must then be 34 + 60 + 10 = 104.
        m.kartresimdurumu = false;
        reading.loadCards();
        m.kartresimdurumu = true;
        TarotTestSupport.set(reading, "running", Boolean.FALSE);
        assertEquals((Integer) TarotTestSupport.get(reading, "boxY") + 40, TarotTestSupport.get(reading, "textTop"));
        reading.loadCards();
        TarotTestSupport.set(reading, "running", Boolean.FALSE);
        assertEquals(34 + 60 + 10, TarotTestSupport.get(reading, "textTop"));
    }
}
