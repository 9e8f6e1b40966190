/*
 * Boots the tarot application: the constructor sets screen, soft-key and bitmap-font defaults,
 * then builds every canvas once with a reference back to itself, so those canvases read these
 * public fields as shared state. startApp reads the option digits from record storage, makes sure
 * the other stores exist, picks up any game saved at the last pause and shows the splash canvas.
 * pauseApp writes the seven chosen cards and a paused flag so the next start can offer them again,
 * and destroyApp releases the music player.
 */
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MobileTarotII extends MIDlet {

    MenuCanvas menuCanvas;
    TarotCanvas2 tarotCanvas2;
    TarotReadingCanvas helpCanvas;
    TarotReadingCanvas aboutCanvas;
    SplashCanvas splashCanvas;
    SoundOptionCanvas soundOptionCanvas;
    SettingsCanvas settingsCanvas;
    MessageCanvas messageCanvas;
    TarotCanvas tarotCanvas;
    MainGame mainGame;
    ExitCanvas exitCanvas;
    CardMeaningsCanvas cardMeaningsCanvas;
    CardDetailCanvas cardDetailCanvas;
    /**
     * Option flags that startApp fills from the stored option digits; true means the option is on.
     */
    public boolean muzikdurumu;
    public boolean titresimdurumu;
    public boolean kartisimdurumu;
    public boolean kartresimdurumu;
    /**
     * Set false at construction and by durdurmaKontrolu; while true, pauseApp saves the current
     * selected cards.
     */
    public boolean yenioyunbasladi;
    /**
     * Deck number, taken from the fifth stored option digit.
     */
    public int destedurumu;
    /**
     * Raw key codes that canvases compare against in keyPressed for the left and right soft keys.
     */
    public int solSoftTusu;
    public int sagSoftTusu;
    /**
     * Default screen size; TarotCanvas places its loading bar from ekranboyu rather than from the
     * real canvas height.
     */
    public int ekraneni;
    public int ekranboyu;
    /**
     * Paused-game flag as read from DurdurulanOyun: "1" when a game was saved at the last pause,
     * otherwise "0". pauseApp checks the value kept here.
     */
    public String durdurmakaydi;
    public String arkaplanresmi;
    /**
     * Glyph order of the font sheet: a character's index in this string picks its cell, with the
     * matching satirindakiharfadedi count of cells per row.
     */
    public String font1harfleri;
    public String font2harfleri;
    public String altcubuk2resmi;
    public String font1resmi;
    public String font2resmi;
    /**
     * Saved card digits loaded by durdurmaKontrolu; stays empty when no paused game was stored.
     */
    public String alinandurdurmaverisi = new String();
    public int font1genisligi;
    public int font1yuksekligi;
    public int font1satirindakiharfadedi;
    public int font2genisligi;
    public int font2yuksekligi;
    public int font2satirindakiharfadedi;
    public InputStream is;
    /**
     * Set by startApp when the platform lists image/jpeg among its content types for http.
     */
    public boolean jpegdestegivar;
    Player musicPlayer;
    private InputStream musicStream;

    public MobileTarotII() {
        solSoftTusu = -6;
        sagSoftTusu = -7;
        ekraneni = 240;
        ekranboyu = 320;
        muzikdurumu = true;
        titresimdurumu = true;
        kartisimdurumu = true;
        kartresimdurumu = true;
        destedurumu = 1;
        arkaplanresmi = "/resimler/arkaplan.png";
        altcubuk2resmi = "/resimler/altcubuk2.png";
        font2resmi = "/resimler/font1_rusca.png";
        font2harfleri = "! [[[[[[()*+,-./:;<=>?[[[[[_[{|}ABVGDE^XZIYKLMNOPRSTUFH@C$J#%&'WQ0123456789";
        font2genisligi = 8;
        font2yuksekligi = 8;
        font2satirindakiharfadedi = 75;
        font1resmi = "/resimler/font1_rusca.png";
        font1harfleri = "! [[[[[[()*+,-./:;<=>?[[[[[_[{|}ABVGDE^XZIYKLMNOPRSTUFH@C$J#%&'WQ0123456789";
        font1genisligi = 8;
        font1yuksekligi = 8;
        font1satirindakiharfadedi = 75;
        // The font fields above must be set before the canvases are built, because TarotCanvas
        // copies the font1 settings in its own constructor.
        menuCanvas = new MenuCanvas(this);
        tarotCanvas2 = new TarotCanvas2(this);
        helpCanvas = new TarotReadingCanvas(this);
        aboutCanvas = new TarotReadingCanvas(this);
        soundOptionCanvas = new SoundOptionCanvas(this);
        splashCanvas = new SplashCanvas(this);
        settingsCanvas = new SettingsCanvas(this);
        messageCanvas = new MessageCanvas(this);
        tarotCanvas = new TarotCanvas(this);
        mainGame = new MainGame(this);
        exitCanvas = new ExitCanvas(this);
        cardMeaningsCanvas = new CardMeaningsCanvas(this);
        cardDetailCanvas = new CardDetailCanvas(this);
        yenioyunbasladi = false;
        jpegdestegivar = false;
    }

    public void startApp() {
        // Any match in the list turns jpegdestegivar on; nothing here turns it off again.
        String contentTypes[] = Manager.getSupportedContentTypes("http");
        for (int i = 0; i < contentTypes.length; i++)
            if (contentTypes[i].equals("image/jpeg"))
                jpegdestegivar = true;

        // Built once; a resume after pauseApp goes on with the player it already has.
        if (musicPlayer == null)
            muzikcalariHazirla();
        String ayarlar = "";
        try {
            byte data[];
            // Opening with create set to false throws when the store does not exist yet, which
            // sends control to the catch that writes the defaults.
            RecordStore recordstore = RecordStore.openRecordStore("Secenekler", false);
            ayarlar = new String(data = recordstore.getRecord(1), 0, data.length);
            recordstore.closeRecordStore();
        } catch (RecordStoreException recordstoreexception) {
            try {
                // Default options: the first four digits 0 leave all four flags on, and the last
                // digit selects deck 1.
                ayarlar = "00001";
                RecordStore recordstore = RecordStore.openRecordStore("Secenekler", true);
                byte kayitverisi[] = ayarlar.getBytes();
                recordstore.addRecord(kayitverisi, 0, kayitverisi.length);
                recordstore.closeRecordStore();
            } catch (RecordStoreException recordstoreexception1) {
            }
        }
        // One digit per option: a 1 switches the option off; the last digit is the deck.
        muzikdurumu = true;
        // Example: a stored "01002" keeps muzikdurumu true, turns titresimdurumu off, keeps the
        // next two flags on and sets destedurumu to 2.
        if (Integer.parseInt(ayarlar.substring(0, 1)) == 1)
            muzikdurumu = false;
        titresimdurumu = true;
        if (Integer.parseInt(ayarlar.substring(1, 2)) == 1)
            titresimdurumu = false;
        kartisimdurumu = true;
        if (Integer.parseInt(ayarlar.substring(2, 3)) == 1)
            kartisimdurumu = false;
        kartresimdurumu = true;
        if (Integer.parseInt(ayarlar.substring(3, 4)) == 1)
            kartresimdurumu = false;
        // Parsed from a single character, so destedurumu ends up between 0 and 9.
        destedurumu = Integer.parseInt(ayarlar.substring(4, 5));
        // Both calls run before the splash is shown, so the stores exist and the paused-game
        // fields are set before any canvas is displayed.
        initRecords();
        durdurmaKontrolu();
        splashCanvas.setFullScreenMode(true);
        splashCanvas.restart();
        Display.getDisplay(this).setCurrent(splashCanvas);
    }

    /**
     * Loads the MIDI resource and takes the player through realize and prefetch so a later start
     * has less work to do. Any failure returns quietly, which can leave musicPlayer null; the
     * player calls in this document sit inside try blocks.
     */
    public void muzikcalariHazirla() {
        try {
            musicStream = getClass().getResourceAsStream("/sesler/muzik.mid");
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Only checks that the Kayitlar store can be read; the record text is discarded. When opening
     * or reading fails, a new store gets ten blank records of equal length, which in a fresh store
     * take record IDs 1 to 10.
     */
    private static void initRecords() {
        try {
            byte data[];
            RecordStore recordstore = RecordStore.openRecordStore("Kayitlar", false);
            new String(data = recordstore.getRecord(1), 0, data.length);
            recordstore.closeRecordStore();
        } catch (RecordStoreException recordstoreexception) {
            try {
                String bosKayitlar[] = {
                                                                        "                          ", "                          ", "                          ", "                          ", "                          ", "                          ", "                          ", "                          ", "                          ", "                          "
                                };
                RecordStore recordstore = RecordStore.openRecordStore("Kayitlar", true);
                for (int i = 0; i < bosKayitlar.length; i++) {
                    byte data[] = bosKayitlar[i].getBytes();
                    recordstore.addRecord(data, 0, data.length);
                }

                recordstore.closeRecordStore();
            } catch (RecordStoreException recordstoreexception1) {
            }
        }
    }

    /**
     * Reads the paused flag, loads the saved card string only when that flag is 1, and then writes
     * 0 back, so a saved game is offered once unless pauseApp writes the flag again.
     */
    public void durdurmaKontrolu() {
        // Default when the store is missing or unreadable, so the parse below sees "0".
        durdurmakaydi = "0";
        try {
            byte data[];
            RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", false);
            durdurmakaydi = new String(data = recordstore.getRecord(1), 0, data.length);
            recordstore.closeRecordStore();
        } catch (RecordStoreException recordstoreexception) {
        }
        if (Integer.parseInt(durdurmakaydi) == 1)
            try {
                byte data[];
                RecordStore recordstore = RecordStore.openRecordStore("DurdurmaVerileri", false);
                alinandurdurmaverisi = new String(data = recordstore.getRecord(1), 0, data.length);
                recordstore.closeRecordStore();
            } catch (RecordStoreException recordstoreexception1) {
            }
        // setRecord needs record 1 to exist; when the store or record is missing, the catch
        // creates the store and adds the record instead. The finally closes the store even when
        // setRecord throws.
        try {
            RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", false);
            String kayit1 = "0";
            byte kayitverisi[] = kayit1.getBytes();
            try {
                recordstore.setRecord(1, kayitverisi, 0, kayitverisi.length);
            } finally {
                recordstore.closeRecordStore();
            }
        } catch (RecordStoreException recordstoreexception2) {
            try {
                RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", true);
                String kayit1 = "0";
                byte kayitverisi[] = kayit1.getBytes();
                recordstore.addRecord(kayitverisi, 0, kayitverisi.length);
                recordstore.closeRecordStore();
            } catch (RecordStoreException recordstoreexception3) {
            }
        }
        yenioyunbasladi = false;
    }

    /**
     * Saves only when a new game began in this session; otherwise, if a paused game was loaded at
     * start, the flag is put back to 1 so its saved cards stay available for the next start.
     */
    public void pauseApp() {
        if (yenioyunbasladi) {
            try {
                RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", false);
                String kayit1 = "1";
                byte kayitverisi[] = kayit1.getBytes();
                try {
                    recordstore.setRecord(1, kayitverisi, 0, kayitverisi.length);
                } finally {
                    recordstore.closeRecordStore();
                }
            } catch (RecordStoreException recordstoreexception) {
                try {
                    RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", true);
                    String kayit1 = "1";
                    byte kayitverisi[] = kayit1.getBytes();
                    recordstore.addRecord(kayitverisi, 0, kayitverisi.length);
                    recordstore.closeRecordStore();
                } catch (RecordStoreException recordstoreexception1) {
                }
            }
            // Each selected card is stored as two digits.
            String kayit2 = new String();
            // Example: cards 3, 12, 0, 45, 7, 21, 9 give the string 03120045072109, fourteen
            // digits for seven cards, which durdurmaKontrolu later reads back into
            // alinandurdurmaverisi.
            for (int k = 0; k < 7; k++) {
                String sayi = "" + tarotCanvas2.selectedCards[k];
                if (sayi.length() == 1)
                    sayi = "0" + sayi;
                kayit2 = kayit2 + sayi;
            }

            try {
                RecordStore recordstore = RecordStore.openRecordStore("DurdurmaVerileri", false);
                byte kayitverisi[] = kayit2.getBytes();
                try {
                    recordstore.setRecord(1, kayitverisi, 0, kayitverisi.length);
                } finally {
                    recordstore.closeRecordStore();
                }
            } catch (RecordStoreException recordstoreexception2) {
                try {
                    RecordStore recordstore = RecordStore.openRecordStore("DurdurmaVerileri", true);
                    byte kayitverisi[] = kayit2.getBytes();
                    recordstore.addRecord(kayitverisi, 0, kayitverisi.length);
                    recordstore.closeRecordStore();
                } catch (RecordStoreException recordstoreexception3) {
                    return;
                }
            }
        } else if (!yenioyunbasladi && durdurmakaydi.equals("1"))
            try {
                RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", false);
                String kayit1 = "1";
                byte kayitverisi[] = kayit1.getBytes();
                try {
                    recordstore.setRecord(1, kayitverisi, 0, kayitverisi.length);
                } finally {
                    recordstore.closeRecordStore();
                }
            } catch (RecordStoreException recordstoreexception5) {
                try {
                    RecordStore recordstore = RecordStore.openRecordStore("DurdurulanOyun", true);
                    String kayit1 = "1";
                    byte kayitverisi[] = kayit1.getBytes();
                    recordstore.addRecord(kayitverisi, 0, kayitverisi.length);
                    recordstore.closeRecordStore();
                } catch (RecordStoreException recordstoreexception6) {
                }
            }
    }

    /**
     * Builds a twelve-digit timestamp: four-digit year, then month, day, hour and minute as two
     * digits each, left-padded with zeros. Calendar.MONTH counts from 0, so the first month is
     * written 00; month index 3, day 7, hour 9 and minute 5 end the string with 03070905.
     */
    public String tarihiAl() {
        Calendar zaman = Calendar.getInstance();
        String yil = "" + zaman.get(Calendar.YEAR);
        if (yil.length() < 4) {
            for (int k = yil.length(); k < 4; k++)
                yil = "0" + yil;

        }
        String ay = "" + zaman.get(Calendar.MONTH);
        if (ay.length() < 2) {
            for (int k = ay.length(); k < 2; k++)
                ay = "0" + ay;

        }
        String gun = "" + zaman.get(Calendar.DAY_OF_MONTH);
        if (gun.length() < 2) {
            for (int k = gun.length(); k < 2; k++)
                gun = "0" + gun;

        }
        String saat = "" + zaman.get(Calendar.HOUR_OF_DAY);
        if (saat.length() < 2) {
            for (int k = saat.length(); k < 2; k++)
                saat = "0" + saat;

        }
        String dakika = "" + zaman.get(Calendar.MINUTE);
        if (dakika.length() < 2) {
            for (int k = dakika.length(); k < 2; k++)
                dakika = "0" + dakika;

        }
        String tarihsaat = yil + ay + gun + saat + dakika;
        // A year of more than four digits would make the string longer, so only the last twelve
        // characters are kept.
        if (tarihsaat.length() > 12)
            tarihsaat = tarihsaat.substring(tarihsaat.length() - 12);
        return tarihsaat;
    }

    /**
     * Releases the player only while music is on, then clears the flag; exceptions are swallowed,
     * including the case where no player was built.
     */
    public void destroyApp(boolean uygulamaBitsin) {
        if (muzikdurumu)
            try {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
                muzikdurumu = false;
            } catch (Exception exception) {
            }

    }

}
