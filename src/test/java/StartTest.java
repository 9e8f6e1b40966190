import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsThroughSplashAndMusicQuestionToMenu() throws Exception {
        MobileTarotII m = TarotTestSupport.boot();
        assertTrue(TarotTestSupport.current(m) instanceof SplashCanvas);
        SoundOptionCanvas q = (SoundOptionCanvas) TarotTestSupport.waitFor(m, SoundOptionCanvas.class);
        TarotTestSupport.key(q, m.sagSoftTusu);
        TarotTestSupport.waitFor(m, MenuCanvas.class);
        assertEquals("10001", TarotTestSupport.record("Secenekler", 1));
    }
}
