import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real MIDlet in MicroEmulator's Headless mode (memory RMS, 240x320) and drives its
 * screens the way a user does: by key presses on the current canvas.
 */
final class TarotTestSupport {

    private TarotTestSupport() {
    }

    /** Starts the emulator with the MIDlet and waits for the splash screen. */
    static MobileTarotII boot() throws Exception {
        // The system class loader lets the test cast the MIDlet to MobileTarotII. The memory RMS
        // keeps the stores off disk.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", "memory", "MobileTarotII"});
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object m = MIDletBridge.getCurrentMIDlet();
            // A current screen means the MIDlet has shown its first display.
            if (m instanceof MobileTarotII && Display.getDisplay((MobileTarotII) m).getCurrent() != null) {
                return (MobileTarotII) m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** Boots, waits through the splash, answers the music question and waits for the menu. */
    static MobileTarotII bootToMenu() throws Exception {
        MobileTarotII m = boot();
        SoundOptionCanvas question = (SoundOptionCanvas) waitFor(m, SoundOptionCanvas.class);
        // The right soft key declines music; FIRE would switch it on.
        question.keyPressed(m.sagSoftTusu);
        waitFor(m, MenuCanvas.class);
        return m;
    }

    /** On the menu, moves to the given row and column of its grid, paints it and presses FIRE. */
    static void choose(MobileTarotII m, int row, int column) throws Exception {
        MenuCanvas menu = (MenuCanvas) waitFor(m, MenuCanvas.class);
        paint(menu);
        // The grid has three rows and three columns, so three UP and LEFT presses reach the top
        // left from anywhere.
        for (int i = 0; i < 3; i++) {
            action(menu, Canvas.UP);
            action(menu, Canvas.LEFT);
        }
        for (int i = 0; i < row; i++) {
            action(menu, Canvas.DOWN);
        }
        for (int i = 0; i < column; i++) {
            action(menu, Canvas.RIGHT);
        }
        paint(menu);
        action(menu, Canvas.FIRE);
    }

    static Displayable current(MobileTarotII m) {
        return Display.getDisplay(m).getCurrent();
    }

    /** Waits up to 15 s for a screen of the given class to be current. */
    static Displayable waitFor(MobileTarotII m, Class<?> screen) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current(m);
            if (screen.isInstance(d)) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("expected " + screen.getName() + ", current is " + current(m));
    }

    /** Presses the key that the device maps to a game action (Canvas.UP, FIRE, ...). */
    static void action(Canvas c, int gameAction) throws Exception {
        // Asks the canvas for the key code, so tests do not depend on the device's key layout.
        key(c, c.getKeyCode(gameAction));
    }

    static void key(final Canvas c, final int keyCode) throws Exception {
        // getDeclaredMethod finds only a method declared on the canvas's own class, not an
        // inherited one.
        final Method keyPressed = c.getClass().getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        onEventThread(() -> keyPressed.invoke(c, keyCode));
    }

    /** Paints the canvas on a 240x320 image, as the display does. */
    static Image paint(final Canvas c) throws Exception {
        final Image img = Image.createImage(240, 320);
        final Method paint = c.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        onEventThread(() -> paint.invoke(c, img.getGraphics()));
        return img;
    }

    /**
     * Runs the call on the emulator's event thread, where the display also paints and notifies the
     * screens, as a phone delivers a key press; waits for it and rethrows what it threw.
     */
    static void onEventThread(final Callable<Object> call) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially queues the call on the display's event thread; the latch lets this thread
        // wait for it.
        Display.getDisplay((MobileTarotII) MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                call.call();
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the test sees the screen's own exception.
                thrown[0] = e.getCause();
            } catch (Throwable e) {
                thrown[0] = e;
            }
            done.countDown();
        });
        // Fails after 10 s instead of hanging when the event thread is blocked.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not run the call");
        }
        if (thrown[0] instanceof Exception) {
            throw (Exception) thrown[0];
        } else if (thrown[0] != null) {
            throw (Error) thrown[0];
        }
    }

    static Object get(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not those of a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            byte[] data = rs.getRecord(id);
            // getRecord gives null for a record with no data, which reads as "".
            return data == null ? "" : new String(data);
        } finally {
            rs.closeRecordStore();
        }
    }
}
