import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrollable meaning of one card: its name, its picture when pictures are on, and for each of the
 * seven spread positions the heading and the card's text from TarotCanvas2's table.
 */
public final class CardDetailCanvas extends Canvas {
	/**
	 * Screen and panel sizes are set in show() from getWidth and getHeight; paint relies on show()
	 * having run first.
	 */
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
	 * First row shown; UP and DOWN keep it within 0..lineCount - visibleLines.
	 */
	private int scrollIndex;
	private int visibleLines;
	private int lineCount;
	private int fontCharWidth;
	private int fontCharHeight;
	private int fontCharsPerRow;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image fontImage;
	private Image arrowsImage;
	private Image menuImage;
	private Image cardImage;
	private MobileTarotII midlet = null;
	/**
	 * Set by the caller before show(): true returns to the meanings list on the way back, false to
	 * the menu.
	 */
	public boolean fromMeanings;
	public int cardIndex;
	public String cardName;
	/**
	 * True only from a back key until the next hideNotify, which reads it and clears it.
	 */
	private boolean switchingScreen;
	private String fontCharset;
	private String[] textLines;

	public CardDetailCanvas(MobileTarotII midlet) {
		this.midlet = midlet;
		// Seven headings of two lines, the wrapped texts and the separators; 300 as in TarotCanvas2.
		this.textLines = new String[300];
		this.panelX = 10;
		this.panelY = 10;
		this.paddingX = 10;
		this.paddingTop = 25;
		this.paddingBottom = 5;
		this.textStartX = this.panelX + this.paddingX;
		this.lineHeight = 15;
		this.fontCharset = this.midlet.font1harfleri;
		this.fontCharWidth = this.midlet.font1genisligi;
		this.fontCharHeight = this.midlet.font1yuksekligi;
		this.fontCharsPerRow = this.midlet.font1satirindakiharfadedi;
	}

	/**
	 * Loads the images and builds the rows for cardIndex; call it after the canvas is made current.
	 */
	public final void show() {
		// Cleared at each show, so a hide before any back key stops the music.
		this.switchingScreen = false;

		try {
			this.backgroundImage = Image.createImage(this.midlet.arkaplanresmi);
			this.bottomBarImage = Image.createImage(this.midlet.altcubuk2resmi);
			this.fontImage = Image.createImage(this.midlet.font1resmi);
			this.arrowsImage = Image.createImage("/resimler/oklar.png");
			this.menuImage = Image.createImage("/resimler/menusecim3.png");
			if (this.midlet.kartresimdurumu) {
				// The card number padded to three digits, e.g. 5 gives k005.png.
				String number = "00" + this.cardIndex;
				this.cardImage = Image.createImage("/resimler/kartlar/k" + number.substring(number.length() - 3) + ".png");
			}
		} catch (IOException e) {
			Alert resourceAlert = new Alert("Error:", "Can't open image file.(1)", null, null);
			resourceAlert.setTimeout(Alert.FOREVER);
			Display.getDisplay(this.midlet).setCurrent(resourceAlert);
			return;
		}

		// Stretched to the full screen width; the bar keeps its own height.
		this.bottomBarImage = MenuCanvas.scaleImage(this.bottomBarImage, this.getWidth(), this.bottomBarImage.getHeight());
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		this.panelWidth = this.screenWidth - 20;
		// The panel starts 10 px from the top and ends 40 px above the bottom, leaving room for
		// the bar.
		this.panelHeight = this.screenHeight - 50;
		// Rows start under the title, or 5 pixels under the picture drawn there.
		this.textStartY = this.panelY + this.paddingTop;
		if (this.midlet.kartresimdurumu) {
			this.textStartY += this.cardImage.getHeight() + 5;
		}

		// Same rows as TarotCanvas2.buildLines, with this card's text for every position.
		this.lineCount = 0;
		for (int i = 0; i < 7; ++i) {
			this.textLines[this.lineCount++] = (i + 1) + ". " + TarotCanvas2.positionHeadings[i][0];
			this.textLines[this.lineCount++] = "  " + TarotCanvas2.positionHeadings[i][1];
			// Wrapped inside the panel's left and right padding.
			this.lineCount = TarotCanvas2.wrapText(TarotCanvas2.oyunFalYazilari[this.cardIndex][i], this.textLines, this.lineCount, this.fontCharWidth, this.panelWidth - 2 * this.paddingX);
			this.textLines[this.lineCount++] = " ";
		}

		// Rows that fit between textStartY and the panel's bottom padding; e.g. height 320 and no
		// picture gives (280 - 5 - 35) / 15 = 16 rows.
		this.visibleLines = (this.panelY + this.panelHeight - this.paddingBottom - this.textStartY) / this.lineHeight;
		// A shorter text shows all its rows, so paint never reads past lineCount and DOWN stays
		// disabled.
		if (this.lineCount < this.visibleLines) {
			this.visibleLines = this.lineCount;
		}

		this.scrollIndex = 0;
		this.repaint();
	}

	public final void paint(Graphics graphics) {
		for(int x = 0; x < this.screenWidth / this.backgroundImage.getWidth() + 1; ++x) {
			for(int y = 0; y < this.screenHeight / this.backgroundImage.getHeight() + 1; ++y) {
				graphics.drawImage(this.backgroundImage, x * this.backgroundImage.getWidth(), y * this.backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}

		graphics.drawImage(this.bottomBarImage, 0, this.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		// Back on the right soft key.
		graphics.drawRegion(this.menuImage, 0, 10, 16, 10, Sprite.TRANS_NONE, this.screenWidth, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		// Frame 1 greys the down arrow at the last row and the up arrow at the first.
		int downFrame = this.scrollIndex < this.lineCount - this.visibleLines ? 0 : 1;
		int upFrame = this.scrollIndex > 0 ? 0 : 1;
		// The arrow sheet has four equal cells: frame 0 in the left half, frame 1 in the right,
		// with down first and up second in each half; a 64 px sheet gives down at 0 or 32 and up
		// at 16 or 48.
		graphics.drawRegion(this.arrowsImage, downFrame * (this.arrowsImage.getWidth() >> 1), 0, this.arrowsImage.getWidth() >> 2, this.arrowsImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) - 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		graphics.drawRegion(this.arrowsImage, (this.arrowsImage.getWidth() >> 2) + upFrame * (this.arrowsImage.getWidth() >> 1), 0, this.arrowsImage.getWidth() >> 2, this.arrowsImage.getHeight(), Sprite.TRANS_NONE, (this.screenWidth >> 1) + 8, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		graphics.setColor(96, 96, 96);
		graphics.drawRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
		// Centred by character count, since every glyph has the same width.
		this.drawText(graphics, this.cardName, (this.screenWidth - this.cardName.length() * this.fontCharWidth) / 2, this.panelY + 5);
		if (this.midlet.kartresimdurumu) {
			// Centred under the title.
			graphics.drawImage(this.cardImage, this.screenWidth >> 1, this.panelY + this.paddingTop, Graphics.HCENTER | Graphics.TOP);
		}

		for(int i = 0; i < this.visibleLines; ++i) {
			this.drawText(graphics, this.textLines[this.scrollIndex + i], this.textStartX, this.textStartY + this.lineHeight * i);
		}
	}

	/**
	 * Draws text with the bitmap font; every character must be in fontCharset.
	 */
	private void drawText(Graphics graphics, String text, int x, int y) {
		for(int charIndex = 0; charIndex < text.length(); ++charIndex) {
			// Glyphs are looked up upper-cased, and the sheet is read row by row; e.g. 16 per row
			// and index 20 gives column 4, row 1.
			int glyphIndex = this.fontCharset.indexOf(text.substring(charIndex, charIndex + 1).toUpperCase());
			int column = glyphIndex % this.fontCharsPerRow;
			int row = glyphIndex / this.fontCharsPerRow;
			graphics.drawRegion(this.fontImage, column * this.fontCharWidth, row * this.fontCharHeight, this.fontCharWidth, this.fontCharHeight, Sprite.TRANS_NONE, x + charIndex * this.fontCharWidth, y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * UP and DOWN scroll one row; the right soft key, '#' or FIRE go back.
	 */
	protected final void keyPressed(int keyCode) {
		int action = this.getGameAction(keyCode);
		// Scrolls only within range, so nothing repaints at either end.
		if (action == UP && this.scrollIndex > 0) {
			--this.scrollIndex;
			this.repaint();
		} else if (action == DOWN && this.scrollIndex < this.lineCount - this.visibleLines) {
			++this.scrollIndex;
			this.repaint();
		} else if (action == FIRE || keyCode == this.midlet.sagSoftTusu || keyCode == KEY_POUND) {
			// Set before the screen change so hideNotify leaves the music playing.
			this.switchingScreen = true;
			if (this.fromMeanings) {
				// Images first, so the list never paints without them; this also drops this
				// canvas from midlet.cardDetailCanvas.
				this.midlet.cardMeaningsCanvas.loadImages();
				Display.getDisplay(this.midlet).setCurrent(this.midlet.cardMeaningsCanvas);
			} else {
				this.midlet.menuCanvas.returning = true;
				Display.getDisplay(this.midlet).setCurrent(this.midlet.menuCanvas);
				this.midlet.menuCanvas.reset();
			}

			// Dropped after leaving; show() must load them again before this canvas is painted.
			this.backgroundImage = null;
			this.bottomBarImage = null;
			this.fontImage = null;
			this.arrowsImage = null;
			this.menuImage = null;
			this.cardImage = null;
		}
	}

	protected final void showNotify() {
		if (this.midlet.muzikdurumu) {
			try {
				// A loop count of -1 repeats the music indefinitely.
				this.midlet.musicPlayer.setLoopCount(-1);
				this.midlet.musicPlayer.start();
				this.midlet.muzikdurumu = true;
			} catch (Exception e) {
			}
		}

		this.repaint();
	}

	protected final void hideNotify() {
		// Music stops only when the canvas is hidden by something other than this screen's own
		// way back.
		if (this.midlet.muzikdurumu && !this.switchingScreen) {
			try {
				this.midlet.musicPlayer.stop();
			} catch (Exception e) {
			}
		}

		// Cleared so that a later hide, not caused by the way back, stops the music.
		this.switchingScreen = false;
	}
}
