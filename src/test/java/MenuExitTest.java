/*
 * Checks both ways out of the menu: the item at row 1, column 2 and the right soft key each end
 * the MIDlet. A fresh MIDlet is booted for the second case.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuExitTest {

    private static void waitForExit(MobileTarotII m) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the emulator to stop reporting this MIDlet as current.
        while (MIDletBridge.getCurrentMIDlet() == m && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotSame("the MIDlet has ended", m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void exitItemAndRightSoftKeyEndTheMidlet() throws Exception {
        MobileTarotII m = TarotTestSupport.bootToMenu();
        TarotTestSupport.choose(m, 1, 2);
        waitForExit(m);

        m = TarotTestSupport.bootToMenu();
        TarotTestSupport.key((MenuCanvas) TarotTestSupport.current(m), m.sagSoftTusu);
        waitForExit(m);
    }
}
