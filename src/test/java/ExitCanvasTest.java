/*
 * Checks the saved-readings list on a booted MIDlet. The save helper plays out a new reading and
 * saves it from the leave question. The list is then opened from the menu, one entry is reopened
 * as a reading, and both screens are left. Records in the "Kayitlar" store hold a 12-digit stamp
 * followed by two digits per card.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExitCanvasTest {
    private static MobileTarotII m;

    @BeforeClass
    public static void boot() throws Exception {
        m = TarotTestSupport.bootToMenu();
    }

    @Test
    public void savedReadingsAreListedNewestFirstOpenedAndLeft() throws Exception {
        int[] first = {1, 12, 23, 34, 45, 56, 77};
        int[] second = {0, 5, 10, 20, 30, 40, 50};
        save(first);
        save(second);
        TarotTestSupport.choose(m, 2, 0);
        ExitCanvas list = (ExitCanvas) TarotTestSupport.waitFor(m, ExitCanvas.class);
        String[] rows = (String[]) TarotTestSupport.get(list, "entries");
        assertEquals(2, TarotTestSupport.get(list, "entryCount"));
        // The second reading saved is listed first. substring(12) skips the stamp and leaves its
        // seven cards as two digits each, so 0 becomes 00 and 5 becomes 05.
        assertEquals("00051020304050", rows[0].substring(12));
        assertEquals("01122334455677", rows[1].substring(12));

        TarotTestSupport.action(list, Canvas.DOWN);
        // DOWN then FIRE opens the second row, the older reading. It comes back with the first
        // cards and gameMode 1, unlike the 0 given to a new reading.
        TarotTestSupport.action(list, Canvas.FIRE);
        TarotCanvas2 reading = (TarotCanvas2) TarotTestSupport.waitFor(m, TarotCanvas2.class);
        assertArrayEquals(first, reading.selectedCards);
        assertEquals(1, reading.gameMode);
        loaded(reading);
        TarotTestSupport.key(reading, m.sagSoftTusu);
        TarotTestSupport.waitFor(m, ExitCanvas.class);
        TarotTestSupport.key(list, m.sagSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
    }

    @Test
    public void rowShowsStampAsDateAndTime() {
        // The stamp's digits are year, zero-based month, day, hour and minute, so month digits 11
        // are shown as 12. The card digits after the stamp are not shown.
        assertEquals("12.12.2026 09:30", ExitCanvas.rowText("20261112093001122334455677"));
    }

    @Test
    public void freeSlotsListNothingAndFireStays() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Kayitlar", false);
        byte[] free = "                          ".getBytes();
        // Records 1 to 10 are overwritten with 26 spaces, the free-slot form.
        for (int id = 1; id <= 10; id++) {
            store.setRecord(id, free, 0, free.length);
        }
        store.closeRecordStore();
        ExitCanvas list = m.exitCanvas;
        list.start();
        Display.getDisplay(m).setCurrent(list);
        TarotTestSupport.waitFor(m, ExitCanvas.class);
        assertEquals(0, TarotTestSupport.get(list, "entryCount"));
        TarotCanvas2 before = m.tarotCanvas2;
        // With no entries, FIRE must neither build a new reading nor leave the list.
        TarotTestSupport.action(list, Canvas.FIRE);
        assertSame(before, m.tarotCanvas2);
        assertSame(list, TarotTestSupport.current(m));
    }

    /** Shows a new reading, waits out its loading screen and saves it, back to the menu. */
    private static void save(int[] cards) throws Exception {
        TarotCanvas2 t = m.tarotCanvas2 = new TarotCanvas2(m);
        t.selectedCards = cards;
        t.gameMode = 0;
        TarotTestSupport.onEventThread(() -> {
            t.setFullScreenMode(true);
            Display.getDisplay(m).setCurrent(t);
            t.loadCards();
            return null;
        });
        loaded(t);
        TarotTestSupport.key(t, m.sagSoftTusu);
        // After the right soft key, screenState 2 is the save question, where the left soft key
        // saves and returns to the menu.
        assertEquals(2, TarotTestSupport.get(t, "screenState"));
        TarotTestSupport.key(t, m.solSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
    }

    private static void loaded(TarotCanvas2 t) throws Exception {
        TarotTestSupport.waitFor(m, TarotCanvas2.class);
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds while screenState is 0, the loading state. On timeout it ends
        // quietly and leaves the caller's checks to fail.
        while ((Integer) TarotTestSupport.get(t, "screenState") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
