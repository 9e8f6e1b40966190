/*
 * Shows a fixed block of 67 text lines under a title in a scrollable black panel, drawing every
 * character from a bitmap font sheet over a tiled background, with a bottom bar and two arrow
 * indicators. The constructor fixes the layout and copies font metrics from the midlet, and
 * loadResources must then run before the canvas is painted, because paint uses the images,
 * titleText and textLines it sets. paint recomputes the panel size from the current screen on
 * every call, and keyPressed relies on the visibleLines value from the last paint. FIRE hands
 * control back to the midlet's menuCanvas, while showNotify and hideNotify start and stop the
 * shared music player.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TarotReadingCanvas extends Canvas {
	private int screenWidth;
	private int screenHeight;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int textStartX;
	private int textStartY;
	private int paddingX;
	private int paddingTop;
	private int paddingBottom;
	private int lineHeight;
	/**
	 * Index in textLines of the top line shown; UP and DOWN keep it between 0 and lineCount -
	 * visibleLines.
	 */
	private int scrollIndex;
	/**
	 * Set in paint from the panel height and capped at lineCount, so it is only valid after a
	 * paint.
	 */
	private int visibleLines;
	private int lineCount;
	private int fontCharWidth;
	private int fontCharHeight;
	private int fontCharsPerRow;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image fontImage;
	private Image arrowsImage;
	private MobileTarotII midlet = null;
	/**
	 * Menu position taken from menuCanvas.menuStart at construction and written back on FIRE, so
	 * the menu reopens at the same entry.
	 */
	public int menuIndex;
	/**
	 * Set on FIRE so the hideNotify caused by leaving for the menu keeps the music playing.
	 */
	private boolean switchingScreen;
	private boolean pendingReload;
	private String titleText;
	private String fontCharset;
	private String[] textLines;

	public TarotReadingCanvas(MobileTarotII midlet) {
		this.midlet = midlet;
		this.menuIndex = this.midlet.menuCanvas.menuStart;
		this.pendingReload = false;
		// loadResources fills indices 0 through 66, and paint calls length() on every line it
		// shows, so each index below lineCount must be filled before painting.
		this.lineCount = 67;
		this.textLines = new String[this.lineCount];
		this.panelX = 10;
		this.panelY = 10;
		this.paddingX = 10;
		this.paddingTop = 25;
		this.paddingBottom = 5;
		// With these values text starts at x = 20, y = 35.
		this.textStartX = this.panelX + this.paddingX;
		this.textStartY = this.panelY + this.paddingTop;
		// paint and keyPressed divide by the literal 15 when counting visible lines, so that
		// divisor must change along with this value.
		this.lineHeight = 15;
		this.fontCharset = this.midlet.font1harfleri;
		this.fontCharWidth = this.midlet.font1genisligi;
		this.fontCharHeight = this.midlet.font1yuksekligi;
		this.fontCharsPerRow = this.midlet.font1satirindakiharfadedi;
	}

	/**
	 * On any image failure this shows an alert that never times out and returns before setting the
	 * title or text, so paint must not run afterwards.
	 */
	public final void loadResources() {
		this.switchingScreen = false;

		try {
			this.backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
			this.bottomBarImage = Image.createImage(this.midlet.altcubuk2resmi);
			this.fontImage = Image.createImage(this.midlet.font1resmi);
			this.arrowsImage = Image.createImage("/resimler/oklar.png");
		} catch (IOException e) {
			Alert resourceAlert = new Alert("Error:", "Can't open image file.(1)", null, null);
			resourceAlert.setTimeout(Alert.FOREVER);
			Display.getDisplay(this.midlet).setCurrent(resourceAlert);
			return;
		}

		// Reached only when every image loaded; a failed load shows the alert and returns above.
		this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, this.getWidth(), this.bottomBarImage.getHeight());
		this.titleText = "POMOJ&";
		this.textLines[0] = "KLWCI";
		this.textLines[1] = "STRELKI: DVIXENIE";
		this.textLines[2] = "OK: V%BRAT&";
		this.textLines[3] = "SOFT1: PRINQT&";
		this.textLines[4] = "SOFT2: V%YTI";
		this.textLines[5] = " ";
		this.textLines[6] = "GADANIE";
		this.textLines[7] = "RASKLAD KONSKIM KOP%TOM,";
		this.textLines[8] = "ODIN IZ NAIBOLEE";
		this.textLines[9] = "RASPROSTRANENN%H METODOV";
		this.textLines[10] = "GADANIQ, B%L PRINQT DLQ";
		this.textLines[11] = "KOLOD% TARO, KOTORUW V%";
		this.textLines[12] = "ISPOL&ZUETE.";
		this.textLines[13] = " ";
		this.textLines[14] = "PRI RASKLADE KONSKIM";
		this.textLines[15] = "KOP%TOM, V% ZADAETE";
		this.textLines[16] = "VOPROS%, KOGDA VAM NUXNO";
		this.textLines[17] = "POLUCIT& NAPRAVLENIE DLQ";
		this.textLines[18] = "RE$ENIQ PROBLEM%. V%";
		this.textLines[19] = "MOXETE ZADAVAT& VOPROS%";
		this.textLines[20] = "TIPA: CTO MNE DELAT&,";
		this.textLines[21] = "CTOB% NAYTI SEBE PARU?,";
		this.textLines[22] = "CTO MNE DELAT&, CTOB%";
		this.textLines[23] = "ODOLET& TAKUW-TO";
		this.textLines[24] = "PROBLEMU?, KAK MNE";
		this.textLines[25] = "POBOROT& PROBLEMU,";
		this.textLines[26] = "KOTORAQ VOZNIKLA U MENQ";
		this.textLines[27] = "V DELOVOY XIZNI? I T.P.";
		this.textLines[28] = "POTOM, NUXNO POLNOST&W";
		this.textLines[29] = "SOSREDOTOCIT& VSE SVOE";
		this.textLines[30] = "VNIMANIE NA KARTAH.";
		this.textLines[31] = " ";
		this.textLines[32] = "RASKLAD KONSKIM KOP%TOM";
		this.textLines[33] = "OTVECAET TREM VIDAM";
		this.textLines[34] = "VOPROSOV: 1. VOZMOXNOSTI";
		this.textLines[35] = "I OPASNOSTI,";
		this.textLines[36] = "PRIVLEKAEM%E VOPROSOM,";
		this.textLines[37] = "2. PRO$L%E POZI@II I";
		this.textLines[38] = "POSTUPKI CELOVEKA,";
		this.textLines[39] = "ZADAWJEGO VOPROS, 3.,";
		this.textLines[40] = "KAKOGO RODA PODHOD NUXNO";
		this.textLines[41] = "PRINQT& CELOVEKU,";
		this.textLines[42] = "OTNOSITEL&NO VOPROSA.";
		this.textLines[43] = " ";
		this.textLines[44] = "POSLE PROCTENIQ VSEH";
		this.textLines[45] = "SEMI KOMMENTARIEV, VAM";
		this.textLines[46] = "NUXNO DOSTIC&";
		this.textLines[47] = "SOBSTVENNOGO";
		this.textLines[48] = "UMOZAKLWCENIQ, CTOB%";
		this.textLines[49] = "OSM%SLENNO SOPOSTAVIT&";
		this.textLines[50] = "IH VMESTE, OTNOSITEL&NO";
		this.textLines[51] = "SEBQ. NA PERV%Y VZGLQD,";
		this.textLines[52] = "NEKOTOR%E VA$I";
		this.textLines[53] = "UMOZAKLWCENIQ,";
		this.textLines[54] = "BAZIRUWJIESQ NA";
		this.textLines[55] = "KOMMENTARIQH KART, MOGUT";
		this.textLines[56] = "POKAZAT&SQ VAM NEMNOGO";
		this.textLines[57] = "PROTIVORECIV%MI, NO,";
		this.textLines[58] = "CTOB% PONQT& VES&";
		this.textLines[59] = "GLUBOKIY SM%SL, NUXNO";
		this.textLines[60] = "VREMQ. CEM BOL&$E V%";
		this.textLines[61] = "BUDETE P%TAT&SQ, TEM";
		this.textLines[62] = "BOL&$E BUDET SVQZ& MEXDU";
		this.textLines[63] = "VAMI I KARTAMI, CTO";
		this.textLines[64] = "POZVOLIT VAM PONQT& IH";
		this.textLines[65] = "ZNACENIE LUC$E.";
		this.textLines[66] = " ";
		// Scrolling restarts at the top each time the resources are loaded.
		this.pendingReload = false;
		this.scrollIndex = 0;
		this.repaint();
	}

	public final void paint(Graphics graphics) {
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		this.panelWidth = this.getWidth() - 20;
		this.panelHeight = this.getHeight() - 50;
		// Example: on a 320-pixel-high screen panelHeight is 270, and (270 - 25 - 5) / 15 gives 16
		// visible lines.
		this.visibleLines = (this.panelHeight - this.paddingTop - this.paddingBottom) / 15;
		if (this.lineCount < this.visibleLines) {
			this.visibleLines = this.lineCount;
		}

		// The extra tile in each direction covers the remainder; a 240-wide screen with 64-wide
		// tiles draws 240 / 64 + 1 = 4 columns, covering 256 pixels.
		for(int x = 0; x < this.screenWidth / this.backgroundImage.getWidth() + 1; ++x) {
			for(int y = 0; y < this.screenHeight / this.backgroundImage.getHeight() + 1; ++y) {
				graphics.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}

		// The bar sits flush against the bottom edge of the screen.
		graphics.drawImage(this.bottomBarImage, 0, this.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		// Frame 0 is used when scrolling in that direction is still possible and frame 1 when the
		// limit is reached; element 0 tracks scrolling down and element 1 scrolling up.
		int[] arrowFrames = new int[2];
		arrowFrames[0] = 0;
		if (this.lineCount > (this.panelHeight - this.paddingTop - this.paddingBottom) / 15 && this.scrollIndex < this.lineCount - this.visibleLines) {
			arrowFrames[0] = 0;
		} else {
			arrowFrames[0] = 1;
		}

		arrowFrames[1] = 0;
		if (this.scrollIndex > 0) {
			arrowFrames[1] = 0;
		} else {
			arrowFrames[1] = 1;
		}

		// The arrow sheet is cut into four quarter-width cells: the left arrow uses cell 0 or 2 (x
		// = frame × half width) and the right arrow uses cell 1 or 3 (quarter + frame × half). For
		// a 64-wide sheet the left arrow reads x = 0 or 32 and the right arrow reads x = 16 or 48,
		// each 16 wide, drawn 8 pixels either side of centre.
		graphics.drawRegion(this.arrowsImage, arrowFrames[0] * (this.arrowsImage.getWidth() >> 1), 0, this.arrowsImage.getWidth() >> 2, this.arrowsImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) - 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		graphics.drawRegion(this.arrowsImage, (this.arrowsImage.getWidth() >> 2) + arrowFrames[1] * (this.arrowsImage.getWidth() >> 1), 0, this.arrowsImage.getWidth() >> 2, this.arrowsImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) + 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		graphics.setColor(96, 96, 96);
		graphics.drawRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.setColor(192, 192, 192);
		// Centring uses the fixed glyph width; a 6-character title with 8-pixel glyphs on a
		// 240-wide screen starts at (240 - 48) / 2 = 96.
		int centerX = (this.screenWidth - this.titleText.length() * this.fontCharWidth) / 2;
		int titleY = this.panelY + 5;

		// Each character is cut from the bitmap font sheet by its position in the charset
		for(int charIndex = 0; charIndex < this.titleText.length(); ++charIndex) {
			int glyphIndex;
			// The glyph's position in fontCharset gives its cell in the sheet: with 10 characters
			// per row, index 23 is column 23 % 10 = 3 and row 23 / 10 = 2.
			int column = (glyphIndex = this.fontCharset.indexOf(this.titleText.substring(charIndex, charIndex + 1).toUpperCase())) % this.fontCharsPerRow;
			int row = glyphIndex / this.fontCharsPerRow;
			graphics.drawRegion(this.fontImage, column * this.fontCharWidth, row * this.fontCharHeight, this.fontCharWidth, this.fontCharHeight, Sprite.TRANS_NONE, centerX + charIndex * this.fontCharWidth, titleY, Graphics.LEFT | Graphics.TOP);
		}

		// Row i shows textLines[scrollIndex + i] at y = 35 + 15 × i.
		for(int i = 0; i < this.visibleLines; ++i) {
			int lineX = this.textStartX;
			int lineY = this.textStartY + this.lineHeight * i;

			// Characters advance by the fixed glyph width with no wrapping, so each line must
			// already fit the panel width.
			for(int charIndex = 0; charIndex < this.textLines[this.scrollIndex + i].length(); ++charIndex) {
				int glyphIndex;
				int column = (glyphIndex = this.fontCharset.indexOf(this.textLines[this.scrollIndex + i].substring(charIndex, charIndex + 1).toUpperCase())) % this.fontCharsPerRow;
				int row = glyphIndex / this.fontCharsPerRow;
				graphics.drawRegion(this.fontImage, column * this.fontCharWidth, row * this.fontCharHeight, this.fontCharWidth, this.fontCharHeight, Sprite.TRANS_NONE, lineX + charIndex * this.fontCharWidth, lineY, Graphics.LEFT | Graphics.TOP);
			}
		}

	}

	/**
	 * Keys are handled through their game actions, so the UP, DOWN and FIRE cases cover whichever
	 * physical keys the device maps to them.
	 */
	protected final void keyPressed(int keyCode) {

		switch(this.getGameAction(keyCode)) {

		case UP:
			if (this.scrollIndex > 0) {
			--this.scrollIndex;
			this.repaint();
		}
			break;
		case DOWN:
			if (this.lineCount > (this.panelHeight - this.paddingTop - this.paddingBottom) / 15 && this.scrollIndex < this.lineCount - this.visibleLines) {
			++this.scrollIndex;
			this.repaint();
		}
		break;
		case FIRE:
			// This is set before setCurrent so that hiding this canvas does not stop the music.
			this.switchingScreen = true;
			this.midlet.menuCanvas.reset();
			this.midlet.menuCanvas.setFullScreenMode(true);
			Display.getDisplay(this.midlet).setCurrent(this.midlet.menuCanvas);
			this.midlet.menuCanvas.menuStart = this.menuIndex;
			this.midlet.menuCanvas.cursorOffset = this.menuIndex;
			this.midlet.menuCanvas.returning = true;
			// The images are released, so loadResources has to run again before this canvas is
			// shown and painted.
			this.backgroundImage = null;
			this.bottomBarImage = null;
			this.fontImage = null;
			this.arrowsImage = null;
		}
	}

	/**
	 * A loop count of -1 makes the player repeat without end; any player exception is ignored, so
	 * the screen still repaints.
	 */
	protected final void showNotify() {
		if (this.midlet.muzikdurumu) {
			try {
				this.midlet.musicPlayer.setLoopCount(-1);
				this.midlet.musicPlayer.start();
				this.midlet.muzikdurumu = true;
			} catch (Exception e) {
			}
		}

		this.repaint();
	}

	protected final void hideNotify() {
		// The music stops only when something other than this canvas's own FIRE handover hides it.
		if (this.midlet.muzikdurumu && !this.switchingScreen) {
			try {
				this.midlet.musicPlayer.stop();
			} catch (Exception e) {
				
			}
		}

		// The flag is cleared so that a later hide does stop the music.
		this.switchingScreen = false;
	}
	
	}
