/*
 * Draws a menu of 48-pixel icon buttons in three rows over a tiled background and a stretched
 * bottom bar, and spells the label of the highlighted button with glyphs cut from a bitmap font
 * strip. paint loads the images when needsImageLoad is set. keyPressed moves row and column and on
 * FIRE turns them into an index that opens another screen held by the midlet. showNotify and
 * hideNotify reload or release the images and start or stop the shared musicPlayer. A menuStart of
 * 1 hides the first top-row icon and shifts both the highlight and the option index by
 * cursorOffset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

// ============================================================================
// MAIN MENU SCREEN CANVAS CLASS
// ============================================================================
public final class MenuCanvas extends Canvas {

	/**
	 * row and column locate the highlighted button; keyPressed clamps each to 0..2 and never wraps
	 * them.
	 */
	private int w, h, column, row, previousRow;
	/**
	 * needsImageLoad makes the next paint reload every image. actionTaken marks that a menu choice
	 * is moving to another screen, so hideNotify leaves the music running.
	 */
	private boolean needsImageLoad, justShown, actionTaken;
	/**
	 * Set to true by a screen that is about to hand control back, so showNotify keeps the current
	 * state instead of resetting it; paint clears it on the first paint after a reset.
	 */
	public boolean returning;
	private Image[] buttonImages;
	private Image backgroundImage, bottomBarImage, fontImage, highlightImage;
	private MobileTarotII midlet = null;
	/**
	 * menuStart is the first top-row icon that is drawn. cursorOffset times cursorStep shifts the
	 * highlight along the top row, and cursorOffset is also added to the option index.
	 */
	public int cursorOffset, menuStart, cursorStep;
	/**
	 * thirdRowOffset shifts the third row right. paintCount counts paints since the last reset or
	 * showNotify. The char fields give the glyph cell size and how many cells sit in one row of
	 * the font image.
	 */
	private int thirdRowOffset, paintCount, charWidth, charHeight, charsPerRow;
	/**
	 * A character's position in this string is its cell number in fontImage.
	 */
	private String fontChars;
	/**
	 * Indexed by cursorOffset + row * 3 + column, in both paint and keyPressed.
	 */
	private String[] menuOptions;

	/**
	 * Constructs the main menu canvas.
	 * @param midlet reference to the parent MIDlet
	 */
	public MenuCanvas(MobileTarotII midlet) {
		w = getWidth();
		h = getHeight();
		column = 0;
		row = 0;
		previousRow = 0;
		justShown = true;
		returning = false;
		this.midlet = midlet;
		cursorOffset = 1;
		menuStart = cursorOffset;
		buttonImages = new Image[3];
		cursorStep = 27;
		thirdRowOffset = 27;
		fontChars = this.midlet.font1harfleri;
		charWidth = this.midlet.font1genisligi;
		charHeight = this.midlet.font1yuksekligi;
		charsPerRow = this.midlet.font1satirindakiharfadedi;
		menuOptions = new String[8];
		menuOptions[0] = "PRODOLXIT&";     // Continue
		menuOptions[1] = "NOVOE GADANIE";  // New reading
		menuOptions[2] = "NASTROYKI";      // Settings
		menuOptions[3] = "POMOJ&";         // Help
		menuOptions[4] = "OB IGRE";        // About game
		menuOptions[5] = "V%YTI";          // Exit
		menuOptions[6] = "SOHRANENN%E GADANIQ"; // Saved readings
		menuOptions[7] = "ZNACENIQ KART";  // Card meanings
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION PREPARES THE MENU TO BE REDRAWN
	// -----------------------------------------------------------------------
	final public void reset() {
		// Zeroing paintCount lets paint clear returning on the first paint. needsImageLoad brings
		// back the images that hideNotify dropped.
		actionTaken = false;
		needsImageLoad = true;
		paintCount = 0;
		repaint();
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION DRAWS THE MENU TO THE SCREEN
	// -----------------------------------------------------------------------
	final public void paint(Graphics g) {
		// When durdurmakaydi is "1", all three cursor values drop to 0, so the top row shows all
		// three icons and option 0 can be reached.
		if (midlet.durdurmakaydi.equals("1")) {
			menuStart = 0;
			cursorOffset = 0;
			cursorStep = 0;
		}
		w = getWidth();
		h = getHeight();
		// 164 is the width of three 48-pixel buttons spaced 58 apart (58 + 58 + 48), so on a
		// 176-pixel screen the grid starts at x = 6.
		int left = (w - 164) / 2;
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0, 0, 0);

		if (needsImageLoad) {
			try {
				buttonImages[0] = Image.createImage("/resimler/menutuslari00.png");
				buttonImages[1] = Image.createImage("/resimler/menutuslari01.png");
				buttonImages[2] = Image.createImage("/resimler/menutuslari02.png");
				highlightImage = Image.createImage("/resimler/menu_tus_arkaplan_6.png");
				backgroundImage = Image.createImage(midlet.arkaplanresmi);
				bottomBarImage = Image.createImage(midlet.altcubuk2resmi);
				fontImage = Image.createImage(midlet.font1resmi);
			} catch (IOException e) {
				Alert alert = new Alert("Error:",
						"Can't open image file.(1)", null, null);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(midlet).setCurrent(alert);
				return;
			}
			// Stretches the bar to the screen width and keeps its own height; it is drawn
			// bottom-anchored below.
			bottomBarImage = scaleImage(bottomBarImage, w, bottomBarImage.getHeight());
			needsImageLoad = false;
		}

		int barX = (w - 160) / 2;
		// The label box sits 12 pixels above the top edge of the bottom bar; the box itself spans
		// barY - 4 to barY + 13.
		int barY = h - bottomBarImage.getHeight() - 15 + 3;
		// Uses the black set above to clear the whole screen before the tiles are drawn.
		g.fillRect(0, 0, w, h);

		// Adding one tile covers the partial last tile: with w = 176 and 50-pixel tiles, four
		// columns reach x = 200.
		for (int x = 0; x < w / backgroundImage.getWidth() + 1; x++) {
			for (int y = 0; y < h / backgroundImage.getHeight() + 1; y++) {
				g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}

		g.drawImage(bottomBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		paintCount++;
		// The label box is filled black, then outlined in grey at the same bounds.
		g.fillRect(barX - 1, barY - 4, 162, 17);
		g.setColor(0xc0, 0xc0, 0xc0);
		g.drawRect(barX - 1, barY - 4, 162, 17);

		if (!justShown) {
			cursorOffset = 0;
		}
		// The first paint after a reset or showNotify clears returning; from the second paint on,
		// justShown is false.
		if (paintCount < 2) {
			returning = false;
		}
		if (paintCount > 1) {
			needsImageLoad = false;
			justShown = false;
		}
		// Whatever the branches above set, cursorOffset ends as 1 only when menuStart is 1 and the
		// top row is highlighted, and 0 otherwise.
		cursorOffset = 0;
		cursorStep = 0;
		// With menuStart 1 and column 0, the highlight x is left + 29 - 1, one pixel left of the
		// first visible icon, which the loop below draws at left + (1 - 1) * 58 + 29.
		if (menuStart == 1 && row == 0) {
			cursorStep = 29;
			cursorOffset = menuStart;
		}
		int rowOffset = 0;
		if (row == 2) {
			rowOffset = thirdRowOffset;
		}
		// The rows sit at y = 30, 86 and 142, 56 apart; the highlight is drawn one pixel up and to
		// the left of its button.
		g.drawImage(highlightImage, left + column * 58 + cursorOffset * cursorStep + rowOffset - 1, 30 + row * 56 - 1, Graphics.LEFT | Graphics.TOP);
		for (int col = menuStart; col < 3; col++) {
			// Each buttonImages strip stacks three 48x48 icons vertically, so col * 48 is the
			// source y of the icon.
			g.drawRegion(buttonImages[0], 0, col * 48, 48, 48, Sprite.TRANS_NONE, left + (col - menuStart) * 58 + menuStart * 58 / 2, 30, Graphics.LEFT | Graphics.TOP);
		}
		for (int col = 0; col < 3; col++) {
			g.drawRegion(buttonImages[1], 0, col * 48, 48, 48, Sprite.TRANS_NONE, left + col * 58, 86, Graphics.LEFT | Graphics.TOP);
		}
		for (int col = 0; col < 3; col++) {
			g.drawRegion(buttonImages[2], 0, col * 48, 48, 48, Sprite.TRANS_NONE, left + col * 58 + thirdRowOffset, 142, Graphics.LEFT | Graphics.TOP);
		}
		// For example, menuStart 1 with row 0 and column 1 gives 1 + 0 + 1 = 2, and row 2 with
		// column 1 gives 7; keyPressed caps column at 1 on the third row, which keeps the index
		// within the eight labels.
		String label = menuOptions[cursorOffset + row * 3 + column];
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Centres the label: with w = 176 and 8-pixel cells, a 9-letter label starts at (176 - 72)
		// / 2 = 52.
		int textX = (w - label.length() * charWidth) / 2;
		int textY = barY + 4;
		for (int i = 0; i < label.length(); i++) {
			// Each character is upper-cased and looked up in fontChars. With charsPerRow 10, index
			// 23 gives source cell column 3, row 2.
			int index = fontChars.indexOf(label.substring(i, i + 1).toUpperCase());
			int sx = index % charsPerRow;
			int sy = index / charsPerRow;
			g.drawRegion(fontImage, sx * charWidth, sy * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, textX + i * charWidth, textY - 2, Graphics.LEFT | Graphics.TOP);
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION HANDLES KEY PRESSES IN THE MENU
	// -----------------------------------------------------------------------
	final protected void keyPressed(int keyCode) {
		int k = getGameAction(keyCode);
		// '*' acts as select and '#' below acts as exit, matching the softkeys.
		if (keyCode == midlet.solSoftTusu || keyCode == KEY_STAR) {
			k = FIRE; // Left softkey or '*' = select
		}
		// The right softkey or '#' quits at once: it stops and closes the player if music is on,
		// then destroys the MIDlet. Exceptions are swallowed so the exit still goes ahead.
		if (keyCode == midlet.sagSoftTusu || keyCode == KEY_POUND) {
			// Exit game
			if (midlet.muzikdurumu) {
				try {
					midlet.musicPlayer.stop();
					midlet.musicPlayer.close();
					midlet.musicPlayer = null;
					midlet.muzikdurumu = false;
				} catch (Exception e) {
				}
			}
			try {
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			} catch (Exception e) {
			}
			return;
		}

		switch (k) {
		case UP:
			// Moving up stops at row 0. On that row, when menuStart is 1, only two icons exist, so
			// column is capped at 1.
			previousRow = row;
			row--;
			if (row < 0) {
				row = 0;
			}
			if (row == 0 && menuStart == 1 && column > 1) {
				column = 1;
			}
			repaint();
			break;
		case DOWN:
			previousRow = row;
			row++;
			if (row > 2) {
				row = 2;
			}
			// Only the else branch can fire after moving down; the third row, shifted by
			// thirdRowOffset, allows only columns 0 and 1 here.
			if (row == 0 && menuStart == 1 && column > 1) {
				column = 1;
			} else if (row == 2 && column > 1 && thirdRowOffset > 0) {
				column = 1;
			}
			repaint();
			break;
		case LEFT:
			previousRow = row;
			column--;
			if (column < 0) {
				column = 0;
			}
			repaint();
			break;
		case RIGHT:
			previousRow = row;
			column++;
			if (column > 2) {
				column = 2;
			}
			if (row == 0 && menuStart == 1 && column > 1) {
				column = 1;
			}
			if (row == 2 && thirdRowOffset > 0 && column > 1) {
				column = 1;
			}
			repaint();
			break;
		case FIRE:
			// Same formula paint uses for the label, so FIRE acts on the option whose label is
			// shown.
			int choice = cursorOffset + (row * 3 + column);

			// Continue
			if (choice == 0) {
				// actionTaken is set before switching screens so hideNotify does not stop the
				// music.
				actionTaken = true;
				if (midlet.tarotCanvas2 != null) {
					midlet.tarotCanvas2 = null;
				}
				midlet.tarotCanvas2 = new TarotCanvas2(midlet);
				midlet.tarotCanvas2.initialized = true;
				midlet.tarotCanvas2.gameMode = 0;
				// Reads seven cards from the first 14 characters of alinandurdurmaverisi, two
				// decimal digits each: "0512..." gives 5, then 12. A shorter string or a non-digit
				// pair throws from substring or parseInt.
				for (int i = 0; i < 7; i++) {
					midlet.tarotCanvas2.selectedCards[i] = Integer.parseInt(midlet.alinandurdurmaverisi.substring(
							(i << 1), (i << 1) + 2));
				}
				midlet.tarotCanvas2.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.tarotCanvas2);
				midlet.tarotCanvas2.loadCards();
				previousRow = row;
				justShown = true;
			}
			// New reading
			if (choice == 1) {
				actionTaken = true;
				midlet.messageCanvas.loaded = true;
				midlet.messageCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.messageCanvas);
				midlet.messageCanvas.start();
				previousRow = row;
				// Once durdurmakaydi is no longer "1", paint stops forcing menuStart to 0.
				midlet.durdurmakaydi = "0";
				justShown = true;
			}
			// Settings
			if (choice == 2) {
				actionTaken = true;
				midlet.settingsCanvas.loadSettings();
				midlet.settingsCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.settingsCanvas);
				// Passing menuStart lets the settings screen restore the menu layout when it
				// returns.
				midlet.settingsCanvas.menuIndex = menuStart;
				previousRow = row;
				justShown = true;
			}
			// Help
			if (choice == 3) {
				actionTaken = true;
				midlet.helpCanvas.loadResources();
				midlet.helpCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.helpCanvas);
				midlet.helpCanvas.menuIndex = menuStart;
				previousRow = row;
				justShown = true;
			}
			// About
			if (choice == 4) {
				actionTaken = true;
				midlet.aboutCanvas.loadResources();
				midlet.aboutCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.aboutCanvas);
				midlet.aboutCanvas.menuIndex = menuStart;
				previousRow = row;
				justShown = true;
			}
			// Exit
			if (choice == 5) {
				actionTaken = true;
				try {
					midlet.musicPlayer.stop();
					midlet.musicPlayer.close();
					midlet.musicPlayer = null;
				} catch (Exception e) {
					// Ignore errors
				}
				// Player errors are ignored, so pause and destroy still run even when no player
				// exists.
				midlet.pauseApp();
				try {
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
				} catch (Exception e) {
				}
				justShown = true;
			}
			// Saved readings
			if (choice == 6) {
				actionTaken = true;
				midlet.exitCanvas.start();
				midlet.exitCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.exitCanvas);
				midlet.exitCanvas.menuIndex = menuStart;
				previousRow = row;
				justShown = true;
			}
			// Card meanings
			if (choice == 7) {
				actionTaken = true;
				midlet.cardMeaningsCanvas.setFullScreenMode(true);
				Display.getDisplay(midlet).setCurrent(midlet.cardMeaningsCanvas);
				midlet.cardMeaningsCanvas.loadImages();
				midlet.cardMeaningsCanvas.menuIndex = menuStart;
				previousRow = row;
				justShown = true;
			}
			break;
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION SCALES AN IMAGE TO THE GIVEN WIDTH AND HEIGHT
	// -----------------------------------------------------------------------
	public static Image scaleImage(Image image, int width, int height) {
		// Nearest-neighbour resize: target pixel (col, row) copies source pixel (col * srcWidth /
		// width, row * srcHeight / height). Stretching 120 to 240 wide maps target column 5 to
		// source column 2.
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int[] pixels = new int[srcWidth * srcHeight];
		image.getRGB(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		int[] scaledPixels = new int[width * height];

		for (int row = 0; row < height; row++) {
			int targetOffset = row * width;
			int sourceOffset = (row * srcHeight / height) * srcWidth;
			for (int col = 0; col < width; col++) {
				scaledPixels[targetOffset + col] = pixels[sourceOffset + (col * srcWidth / width)];
			}
		}
		// Passing true keeps the alpha channel read by getRGB.
		return Image.createRGBImage(scaledPixels, width, height, true);
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION IS CALLED WHEN THE MENU CANVAS BECOMES VISIBLE
	// -----------------------------------------------------------------------
	final protected void showNotify() {
		// When returning, it only restarts looping music, and only if the player is in the
		// PREFETCHED state; the grid position and loaded state are kept.
		if (returning && midlet.muzikdurumu
				&& midlet.musicPlayer.getState() == Player.PREFETCHED) {
			try {
				midlet.musicPlayer.setLoopCount(-1);
				midlet.musicPlayer.start();
			} catch (Exception e) {
				// Ignore errors
			}
		}
		// On a fresh showing it rebuilds everything: images reload on the next paint and
		// paintCount restarts, so returning is cleared again.
		if (!returning) {
			previousRow = row;
			needsImageLoad = true;
			justShown = true;
			paintCount = 0;
			if (midlet.muzikdurumu) {
				try {
					midlet.musicPlayer.setLoopCount(-1);
					midlet.musicPlayer.start();
					midlet.muzikdurumu = true;
				} catch (Exception e) {
					// Ignore errors
				}
			}
			repaint();
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION IS CALLED WHEN THE MENU CANVAS IS HIDDEN
	// -----------------------------------------------------------------------
	final protected void hideNotify() {
		// Music stops only when the menu is hidden without a menu choice.
		if (midlet.muzikdurumu && !actionTaken) {
			try {
				midlet.musicPlayer.stop();
			} catch (Exception e) {
				// Ignore errors
			}
		}
		// Images are dropped to free memory, but needsImageLoad is not set here, so reset or the
		// non-returning path of showNotify must set it before the next paint.
		backgroundImage = null;
		bottomBarImage = null;
		buttonImages[0] = null;
		buttonImages[1] = null;
		buttonImages[2] = null;
		highlightImage = null;
		fontImage = null;
		actionTaken = false;
	}

}
