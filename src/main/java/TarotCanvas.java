/*
 * Shows a full-screen text page: each paint first advances a loading bar one pixel at a time, then
 * tiles a background, draws a bottom bar and draws a title and lines of text glyph by glyph from a
 * bitmap font sheet, each line centred. start loads the images and must run before the canvas is
 * painted. Key presses page through the lines and, past the last page, build a fresh MainGame on
 * the shared MobileTarotII, or return to its menu canvas. The owning midlet supplies font
 * settings, soft-key codes and the music player, and the loading timer reaches the private timer
 * and lock through the static accessors.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TarotCanvas extends Canvas {

    /**
     * Timer of the loading task; keyPressed cancels it when leaving for the menu.
     */
    private Timer zamanlayici;
    private int ekranGenisligi;
    private int ekranYuksekligi;
    private int panelX;
    private int panelY;
    private int yaziAlaniAlti;
    private int baslikX;
    private int baslikY;
    private int yaziX;
    private int yaziY;
    private int yaziGirintisi;
    private int baslikYuk;
    private int altBosluk;
    private int satirAraligi;
    private int kaydirmaNo;
    /**
     * Lines shown per page, computed in paint and reused by keyPressed as the page step.
     */
    private int kaydirmaAdedi;
    private int satirAdedi;
    private int baslikListNo;
    private int karakterGenisligi;
    private int karakterYuksekligi;
    private int karakterNo;
    private int harfSutunu;
    private int harfSatiri;
    private int satirindakiKarakterAdedi;
    /**
     * Pixels drawn so far of the 100-pixel loading bar; each loading paint adds one.
     */
    private int yuklemeIlerleme;
    public int durum;
    private int bilgiAdedi[];
    private Image arkaplan;
    private Image altcubuk;
    private Image yukleyucu;
    private Image font1;
    private Image secim;
    private MobileTarotII midlet_GC = null;
    /**
     * Set just before switching to another screen so hideNotify leaves the music playing.
     */
    private boolean ayril;
    private boolean yukleme_ekran;
    /**
     * While true, keyPressed ignores every key; after start only setKilitli changes it.
     */
    private boolean kilitli;
    /**
     * When true, showNotify neither starts music nor repaints.
     */
    public boolean durduruldu;
    private String baslik;
    private String font;
    private String baslikList[];
    private String bilgi[][];

    public TarotCanvas(MobileTarotII midlet) {
        midlet_GC = midlet;
        durduruldu = false;
        panelX = 10;
        panelY = 10;
        // With panelY 10 the title sits at y 15, baslikYuk becomes 50 and the first text line
        // lands at y 60.
        baslikY = panelY + 5;
        yaziGirintisi = 10;
        baslikYuk = baslikY + 35;
        altBosluk = 5;
        yaziX = panelX + yaziGirintisi;
        yaziY = panelY + baslikYuk;
        satirAraligi = 15;
        font = midlet_GC.font1harfleri;
        karakterGenisligi = midlet_GC.font1genisligi;
        karakterYuksekligi = midlet_GC.font1yuksekligi;
        satirindakiKarakterAdedi = midlet_GC.font1satirindakiharfadedi;
        durum = 0;
        baslikList = new String[1];
        baslikList[0] = "VA$ VOPROS";
        // A single title with 19 lines; bilgiAdedi keeps the line count for each title.
        bilgi = new String[1][19];
        bilgi[0][0] = "ZADAYTE VA$ VOPROS";
        bilgi[0][1] = "KARTAM TARO SEYCAS!";
        bilgi[0][2] = " ";
        bilgi[0][3] = "POXALUYSTA, ZAMET&TE,";
        bilgi[0][4] = "CTO V% DOLXN% PRAVIL&NO";
        bilgi[0][5] = "POSTAVIT& VOPROS, CTOB%";
        bilgi[0][6] = "POLUCIT& NORMAL&N%Y";
        bilgi[0][7] = "OTVET OB INTERESUWJEY";
        bilgi[0][8] = "VAS PROBLEME. NAPRIMER,";
        bilgi[0][9] = "V% MOXETE ZADAVAT&";
        bilgi[0][10] = "VOPROS% TIPA: CTO MNE";
        bilgi[0][11] = "DELAT&, CTOB% NAYTI SEBE";
        bilgi[0][12] = "PARU?, CTO MNE DELAT&,";
        bilgi[0][13] = "CTOB% RE$IT& TAKUW-TO";
        bilgi[0][14] = "PROBLEMU? I T.P.";
        bilgi[0][15] = "NA SVOEM VOPROSE I";
        bilgi[0][16] = "POTOM, SKON@ENTRIRUYTES&";
        bilgi[0][17] = "OSTOROXNO V%BERITE KART%.";
        bilgi[0][18] = " ";
        bilgiAdedi = new int[1];
        bilgiAdedi[0] = bilgi[0].length;
    }

    /**
     * Resets to the first title and the top line, loads every image and enters loading mode. If
     * any image fails to load, an alert is shown and the method returns before the state below is
     * reset.
     */
    public final void start() {
        ayril = false;
        baslikListNo = 0;
        baslik = baslikList[baslikListNo];
        satirAdedi = bilgiAdedi[baslikListNo];
        try {
            arkaplan = Image.createImage(midlet_GC.arkaplanresmi);
            altcubuk = Image.createImage(midlet_GC.altcubuk2resmi);
            // The font sheet is loaded a second time as yukleyucu, which only the loading screen
            // uses and which is dropped once loading ends.
            yukleyucu = Image.createImage(midlet_GC.font1resmi);
            font1 = Image.createImage(midlet_GC.font1resmi);
            secim = Image.createImage("/resimler/menusecim3.png");
        } catch (IOException _ex) {
            Alert uyari = new Alert("Error:", "Can't open image file.(1)", null, null);
            uyari.setTimeout(Alert.FOREVER);
            Display.getDisplay(midlet_GC).setCurrent(uyari);
            return;
        }
        // Stretched to the canvas width while keeping its own height.
        altcubuk = MenuCanvas.scaleImage(altcubuk, getWidth(), altcubuk.getHeight());
        durduruldu = false;
        kaydirmaNo = 0;
        yuklemeIlerleme = 0;
        yukleme_ekran = true;
        kilitli = false;
        repaint();
    }

    public final void paint(Graphics gr) {
        ekranGenisligi = getWidth();
        ekranYuksekligi = getHeight();
        if (yukleme_ekran) {
            // Centres a 100-pixel bar; its y is ekranboyu minus 40, which is 280 with the default
            // 320.
            int yuklemeCubuk_X = (getWidth() - 100) / 2;
            int yuklemeCubuk_Y = midlet_GC.ekranboyu - 40;
            String yukyazi = "ZAGRUZKA";
            String yukHarfleri = midlet_GC.font1harfleri;
            int yukHarfGen = midlet_GC.font1genisligi;
            int yukHarfYuk = midlet_GC.font1yuksekligi;
            int yukHarfAdedi = midlet_GC.font1satirindakiharfadedi;
            // Example: an 8-character word at 8 pixels each is 64 wide, so on a 240-pixel screen
            // it starts at x 88.
            int yukyaziX = (getWidth() - yukyazi.length() * yukHarfGen) / 2;
            int yukyaziY = (yuklemeCubuk_Y - 30);
            yuklemeIlerleme = yuklemeIlerleme + 1;
            gr.setColor(0, 0, 0);
            gr.fillRect(0, 0, getWidth(), getHeight());
            for (int i = 0; i < yukyazi.length(); i++) {
                // Glyph lookup: the character's index in the font string gives the cell; with 75
                // cells per row, index 80 is column 5, row 1, read from source x 40, y 8.
                int sayi = yukHarfleri.indexOf(yukyazi.substring(i, i + 1).toUpperCase());
                int sutun = sayi % yukHarfAdedi;
                int satir = sayi / yukHarfAdedi;
                gr.drawRegion(yukleyucu, sutun * yukHarfGen, satir * yukHarfYuk, yukHarfGen, yukHarfYuk, Sprite.TRANS_NONE, yukyaziX + i * yukHarfGen, yukyaziY, Graphics.LEFT | Graphics.TOP);
            }

            gr.setColor(158, 255, 234);
            gr.drawLine(yuklemeCubuk_X, yuklemeCubuk_Y, yuklemeCubuk_X + yuklemeIlerleme, yuklemeCubuk_Y);
            gr.setColor(112, 177, 255);
            gr.drawLine(yuklemeCubuk_X, yuklemeCubuk_Y + 1, yuklemeCubuk_X + yuklemeIlerleme, yuklemeCubuk_Y + 1);
            gr.drawLine(yuklemeCubuk_X, yuklemeCubuk_Y + 2, yuklemeCubuk_X + yuklemeIlerleme, yuklemeCubuk_Y + 2);
            // After 100 loading paints the loading screen ends and one immediate repaint draws the
            // text page.
            if (yuklemeIlerleme >= 100) {
                yukleme_ekran = false;
                yukleyucu = null;
                repaint();
                serviceRepaints();
                return;
            }
            // Schedules the next loading frame; the timer class stores its Timer through
            // setZamanlayici, which keyPressed later cancels.
            new MenuTimerStarter(this);
        } else {
            yaziAlaniAlti = getHeight() - 30;
            // Number of text lines that fit between the title and the bottom bar
            kaydirmaAdedi = (yaziAlaniAlti - baslikYuk - altBosluk) / 15;
            // Shorter texts use their own line count, so paging stops after one page.
            if (satirAdedi < kaydirmaAdedi) {
                kaydirmaAdedi = satirAdedi;
            }

            // One extra tile per axis covers the remainder when the screen size is not a multiple
            // of the tile size.
            for (int d_X = 0; d_X < (ekranGenisligi / arkaplan.getWidth() + 1); d_X++) {
                for (int d_Y = 0; d_Y < (ekranYuksekligi / arkaplan.getHeight() + 1); d_Y++) {
                    gr.drawImage(arkaplan, (d_X * arkaplan.getWidth()), (d_Y * arkaplan.getHeight()), Graphics.LEFT | Graphics.TOP);
                }
            }

            // Anchored by its bottom edge to the bottom of the canvas.
            gr.drawImage(altcubuk, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

            gr.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            gr.setColor(192, 192, 192);
            baslikX = (ekranGenisligi - baslik.length() * karakterGenisligi) / 2;
            for (int h = 0; h < baslik.length(); h++) {
                karakterNo = font.indexOf(baslik.substring(h, h + 1).toUpperCase());
                harfSutunu = karakterNo % satirindakiKarakterAdedi;
                harfSatiri = karakterNo / satirindakiKarakterAdedi;
                gr.drawRegion(font1, harfSutunu * karakterGenisligi, harfSatiri * karakterYuksekligi, karakterGenisligi, karakterYuksekligi, Sprite.TRANS_NONE, baslikX + h * karakterGenisligi, baslikY, Graphics.LEFT | Graphics.TOP);
            }

            for (int i = 0; i < kaydirmaAdedi; i++) {
                // The last page may hold fewer lines than kaydirmaAdedi; rows past the end of the
                // text are skipped.
                if ((kaydirmaNo + i) < bilgiAdedi[baslikListNo]) {
                    yaziX = (ekranGenisligi - bilgi[baslikListNo][kaydirmaNo + i].length() * karakterGenisligi) / 2;
                    for (int kar = 0; kar < bilgi[baslikListNo][kaydirmaNo + i].length(); kar++) {
                        karakterNo = font.indexOf(bilgi[baslikListNo][kaydirmaNo + i].substring(kar, kar + 1).toUpperCase());
                        harfSutunu = karakterNo % satirindakiKarakterAdedi;
                        harfSatiri = karakterNo / satirindakiKarakterAdedi;
                        gr.drawRegion(font1, harfSutunu * karakterGenisligi, harfSatiri * karakterYuksekligi, karakterGenisligi, karakterYuksekligi, Sprite.TRANS_NONE, yaziX + kar * karakterGenisligi, yaziY + satirAraligi * i, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }

            gr.setColor(255, 255, 255);
            // The left icon comes from row 20 of the secim sheet on the first page and from row 0
            // after paging; the right icon always uses row 10.
            if (kaydirmaNo == 0) {
                gr.drawRegion(secim, 0, 20, 16, 10, Sprite.TRANS_NONE, 1, ekranYuksekligi - 2, Graphics.LEFT | Graphics.BOTTOM);
            } else {
                gr.drawRegion(secim, 0, 0, 16, 10, Sprite.TRANS_NONE, 1, ekranYuksekligi - 2, Graphics.LEFT | Graphics.BOTTOM);
            }
            gr.drawRegion(secim, 0, 10, 16, 10, Sprite.TRANS_NONE, ekranGenisligi, ekranYuksekligi - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    protected final void keyPressed(int tusKodu) {
        if (!kilitli) {
            int tusAnlami = getGameAction(tusKodu);
            // Right soft key or #: drops the images, marks the canvas as left so hideNotify keeps
            // the music, stops the loading timer and resets the menu canvas before showing it.
            if (tusKodu == midlet_GC.sagSoftTusu || tusKodu == KEY_POUND) {
                arkaplan = null;
                altcubuk = null;
                font1 = null;
                secim = null;
                ayril = true;
                zamanlayici.cancel();
                midlet_GC.menuCanvas.returning = true;
                midlet_GC.menuCanvas.cursorOffset = 1;
                midlet_GC.menuCanvas.menuStart = 1;
                midlet_GC.menuCanvas.cursorStep = 27;
                midlet_GC.menuCanvas.reset();
                midlet_GC.menuCanvas.setFullScreenMode(true);
                Display.getDisplay(midlet_GC).setCurrent(midlet_GC.menuCanvas);
            } else if (tusKodu == midlet_GC.solSoftTusu || tusKodu == KEY_STAR || tusAnlami == FIRE) {
                // With 19 lines and 15 per page, the first press moves kaydirmaNo from 0 to 15
                // because 0 < 4; the next press finds 15 not below 4 and starts the game.
                if (kaydirmaNo < satirAdedi - kaydirmaAdedi) {
                    kaydirmaNo += kaydirmaAdedi;
                    this.repaint();
                    serviceRepaints();
                } else {
                    arkaplan = null;
                    altcubuk = null;
                    font1 = null;
                    secim = null;
                    ayril = true;
                    if (midlet_GC.mainGame != null) {
                        midlet_GC.mainGame = null;
                    }
                    // A new MainGame replaces the old one each time, marked as resumed; it is made
                    // current before its start runs.
                    midlet_GC.mainGame = new MainGame(midlet_GC);
                    midlet_GC.mainGame.resumed = true;
                    midlet_GC.mainGame.setFullScreenMode(true);
                    Display.getDisplay(midlet_GC).setCurrent(midlet_GC.mainGame);
                    midlet_GC.mainGame.start();
                }
            }
        }
    }

    protected final void showNotify() {
        if (!durduruldu) {
            if (midlet_GC.muzikdurumu) {
                try {
                    // A loop count of -1 makes the player repeat without end; any player failure
                    // is ignored.
                    midlet_GC.musicPlayer.setLoopCount(-1);
                    midlet_GC.musicPlayer.start();
                    midlet_GC.muzikdurumu = true;
                } catch (Exception _ex) {
                }
            }
            repaint();
        }
    }

    protected final void hideNotify() {
        // Music stops when the canvas is hidden by anything other than this canvas's own screen
        // change; ayril is cleared afterwards so the next hide behaves normally.
        if (midlet_GC.muzikdurumu) {
            if (!ayril) {
                try {
                    midlet_GC.musicPlayer.stop();
                } catch (Exception _ex) {
                }
            }
        }
        ayril = false;
    }

    // Accessors used by the loading timer task
    static Timer setZamanlayici(TarotCanvas canvas, Timer zamanlayici) {
        canvas.zamanlayici = zamanlayici;
        return zamanlayici;
    }

    static Timer getZamanlayici(TarotCanvas canvas) {
        return canvas.zamanlayici;
    }

    /**
     * Returns the value it stores so a caller can use the call inside an expression.
     */
    static boolean setKilitli(TarotCanvas canvas, boolean kilit) {
        canvas.kilitli = kilit;
        return kilit;
    }
}
