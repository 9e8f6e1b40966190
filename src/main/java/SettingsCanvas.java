/*
 * Shows five two-valued settings on a dark panel, each as a title line and a value line drawn with
 * the bitmap font. UP and DOWN pick a setting and LEFT and RIGHT cycle its value. FIRE, the left
 * softkey or '*' copies the choices into the midlet flags, stores them in the "Secenekler" record
 * store and returns to the menu. loadSettings must run before the canvas is shown so that
 * selections mirror the midlet flags. Images load in paint and are released in hideNotify.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsCanvas extends Canvas {

	private int w;
	private int h;
	/**
	 * Sizes titles, optionValues, optionRanges and selections; because titles is sized during
	 * field initialisation, optionCount must stay declared above it.
	 */
	private int optionCount = 5;
	/**
	 * Number of values each setting cycles through; LEFT and RIGHT wrap within 0 to range - 1, so
	 * no range may exceed columnCount.
	 */
	private int[] optionRanges;
	private int listTop;
	private int columnCount = 2;
	private String[] titles = new String[optionCount];
	private String[][] optionValues;
	private String title;
	private String fontChars;
	private int titleX;
	private int titleY;
	private int itemX;
	private int itemY;
	private int charWidth;
	private int charHeight;
	private int charsPerRow;
	private int rowGap;
	/**
	 * Focused setting, wrapping between 0 and optionCount - 1.
	 */
	private int selectedIndex;
	/**
	 * Chosen value index per setting; for the four boolean flags 0 means the flag is true and 1
	 * means false.
	 */
	private int[] selections;
	private boolean needsImageLoad;
	private boolean actionTaken;
	private MobileTarotII midlet;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image fontImage;
	/**
	 * The menu's menuStart when this screen was opened, written back to the menu on exit.
	 */
	public int menuIndex;
	private boolean bottomBarScaled;

	/**
	 * Constructs the settings screen canvas.
	 * @param midlet reference to the parent MIDlet
	 */
	public SettingsCanvas(MobileTarotII midlet) {
		titles[0] = "MENW MUZ%KA";
		titles[1] = "VIBRA)IQ";
		titles[2] = "NAZVANIQ KART";
		titles[3] = "IZOBRAXENIQ KART";
		titles[4] = "KOLODA";

		optionValues = new String[optionCount][columnCount];
		optionValues[0][0] = "VKL";      // Music ON
		optionValues[0][1] = "V%KL";     // Music OFF
		optionValues[1][0] = "VKL.";     // Vibration ON
		optionValues[1][1] = "V%KL.";    // Vibration OFF
		optionValues[2][0] = "POKAZAT&"; // Show
		optionValues[2][1] = "SPRQTAT&"; // Hide
		optionValues[3][0] = "POKAZAT&";
		optionValues[3][1] = "SPRQTAT&";
		optionValues[4][0] = "KLASSICESKIY"; // Classic deck
		optionValues[4][1] = "NOV%Y";        // New deck

		optionRanges = new int[optionCount];
		optionRanges[0] = 2;
		optionRanges[1] = 2;
		optionRanges[2] = 2;
		optionRanges[3] = 2;
		optionRanges[4] = 2;

		rowGap = 2;
		selectedIndex = 0;
		selections = new int[optionCount];
		needsImageLoad = true;

		this.midlet = midlet;
		// Reads menuCanvas, so the menu canvas must exist before this one is built.
		menuIndex = this.midlet.menuCanvas.menuStart;
		title = "NASTROYKI"; // Settings
		fontChars = this.midlet.font1harfleri;
		charWidth = this.midlet.font1genisligi;
		charHeight = this.midlet.font1yuksekligi;
		charsPerRow = this.midlet.font1satirindakiharfadedi;
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION LOADS THE SETTINGS
	// -----------------------------------------------------------------------
	final public void loadSettings() {
		// Forces a reload of the images so the next paint draws from fresh copies.
		actionTaken = false;
		needsImageLoad = true;

		selections[0] = 0;
		if (!midlet.muzikdurumu)
			selections[0] = 1; // Music

		selections[1] = 0;
		if (!midlet.titresimdurumu)
			selections[1] = 1; // Vibration

		selections[2] = 0;
		if (!midlet.kartisimdurumu)
			selections[2] = 1; // Card names

		selections[3] = 0;
		if (!midlet.kartresimdurumu)
			selections[3] = 1; // Card pictures

		// Copied as is, so destedurumu must be 0 or 1 to index optionValues[4] in paint.
		selections[4] = midlet.destedurumu; // Deck type
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION DRAWS THE SETTINGS TO THE SCREEN
	// -----------------------------------------------------------------------
	final public void paint(Graphics g) {
		w = getWidth();
		h = getHeight();

		int panelWidth = w - 20;
		int panelHeight = h - 50;

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

		if (needsImageLoad) {
			try {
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
			// Runs only when every image loaded; a failed load shows the alert and returns above.
			bottomBarImage = MenuCanvas.scaleImage(bottomBarImage, w,
					bottomBarImage.getHeight());
			bottomBarScaled = false;
			needsImageLoad = false;
		}

		// Each setting takes three line heights (title, value, blank). With h = 208, charHeight 8
		// and rowGap 2, panelHeight is 158, the list needs 150, gap is 4 and listTop is 24.
		int gap = (panelHeight - optionCount * (3 * (charHeight + rowGap))) / 2;
		listTop = 20 + gap;

		// Draw background
		g.setColor(192, 192, 192);
		for (int x = 0; (x < (w / backgroundImage.getWidth()) + 1); x++)
			for (int y = 0; (y < (h / backgroundImage.getHeight()) + 1); y++)
				g.drawImage(backgroundImage, x * backgroundImage.getWidth(), y
						* backgroundImage.getHeight(), Graphics.LEFT
						| Graphics.TOP);

		g.drawImage(bottomBarImage, 0, getHeight(),
				Graphics.LEFT | Graphics.BOTTOM);

		g.setColor(0, 0, 0);
		g.fillRect(10, 20, panelWidth, panelHeight);
		g.setColor(96, 96, 96);
		g.drawRect(10, 20, panelWidth, panelHeight);

		// Draw title
		titleY = 25;
		// The title is drawn only if it fits above the list: in the example above, 24 - 25 is
		// below 10, so it is skipped; with h = 320, listTop is 80 and it is drawn.
		if (listTop - titleY >= charHeight + rowGap) {
			titleX = (w - title.length() * charWidth) / 2;
			for (int i = 0; i < title.length(); i++) {
				int index = fontChars.indexOf(title.substring(i, i + 1).toUpperCase());
				int sx = index % charsPerRow;
				int sy = index / charsPerRow;
				g.drawRegion(fontImage, sx * charWidth, sy * charHeight,
						charWidth, charHeight, Sprite.TRANS_NONE, titleX + i
								* charWidth, titleY, Graphics.LEFT | Graphics.TOP);
			}
		}

		// Draw options
		for (int row = 0; row < optionCount; row++) {
			// Option label
			itemX = (w - titles[row].length() * charWidth) / 2;
			itemY = listTop + row * 3 * (charHeight + rowGap);
			for (int i = 0; i < titles[row].length(); i++) {
				int index = fontChars.indexOf(titles[row].substring(i, i + 1).toUpperCase());
				int sx = index % charsPerRow;
				int sy = index / charsPerRow;
				g.drawRegion(fontImage, sx * charWidth, sy * charHeight,
						charWidth, charHeight, Sprite.TRANS_NONE, itemX + i
								* charWidth, itemY, Graphics.LEFT | Graphics.TOP);
			}

			// Current value
			String value = optionValues[row][selections[row]];
			if (row == selectedIndex) {
				value = "< " + value + " >"; // Left/right arrows
			}
			itemX = (w - value.length() * charWidth) / 2;
			itemY = listTop + (charHeight + rowGap) + row * 3
					* (charHeight + rowGap);
			for (int i = 0; i < value.length(); i++) {
				int index = fontChars.indexOf(value.substring(i, i + 1).toUpperCase());
				int sx = index % charsPerRow;
				int sy = index / charsPerRow;
				g.drawRegion(fontImage, sx * charWidth, sy * charHeight,
						charWidth, charHeight, Sprite.TRANS_NONE, itemX + i
								* charWidth, itemY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION SAVES THE SETTINGS PREFERENCES
	// -----------------------------------------------------------------------
	private void saveSettings() {
		// Builds one digit per setting, so selections {0,1,0,0,1} become "01001".
		String data = "";
		for (int i = 0; i < optionCount; i++) {
			data = data + selections[i];
		}

		try {
			// Passing false means the store and record 1 must already exist. Any
			// RecordStoreException is swallowed, so the new flags then last only for this session;
			// finally closes the store even if setRecord fails.
			RecordStore store = RecordStore.openRecordStore("Secenekler", false);
			byte[] bytes = data.getBytes();
			try {
				store.setRecord(1, bytes, 0, bytes.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION HANDLES KEY PRESSES IN THE SETTINGS MENU
	// -----------------------------------------------------------------------
	final protected void keyPressed(int keyCode) {
		// This path and the FIRE case run the same apply-and-return steps.
		if (keyCode == midlet.solSoftTusu || keyCode == Canvas.KEY_STAR) {
			// Left softkey or '*' = apply the settings and go back to menu
			actionTaken = true;
			// Set before switching so the menu's showNotify keeps its state instead of resetting.
			midlet.menuCanvas.returning = true;

			// Apply settings before leaving
			if (selections[0] == 0) {
				try {
					midlet.musicPlayer.setLoopCount(-1);
					midlet.musicPlayer.start();
					midlet.muzikdurumu = true;
				} catch (Exception e) {
				}
			}
			if (selections[0] == 1) {
				try {
					midlet.musicPlayer.stop();
					midlet.muzikdurumu = false;
				} catch (Exception e) {
				}
			}

			// Each flag is true for value 0 and false for value 1, the inverse of loadSettings.
			if (selections[1] == 1)
				midlet.titresimdurumu = false;
			else
				midlet.titresimdurumu = true;

			if (selections[2] == 1)
				midlet.kartisimdurumu = false;
			else
				midlet.kartisimdurumu = true;

			if (selections[3] == 1)
				midlet.kartresimdurumu = false;
			else
				midlet.kartresimdurumu = true;

			midlet.destedurumu = selections[4];

			// Save settings
			saveSettings();

			// Return to menu
			midlet.menuCanvas.reset();
			// reset above makes the menu reload the images its hideNotify released.
			midlet.menuCanvas.setFullScreenMode(true);
			Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
			// Restores the top-row layout that the menu had when this screen opened.
			midlet.menuCanvas.menuStart = menuIndex;
			midlet.menuCanvas.cursorOffset = menuIndex;
			return;
		}

		int gameAction = getGameAction(keyCode);
		switch (gameAction) {
		case Canvas.UP:
			// UP from the first setting wraps to the last, and DOWN from the last wraps to the
			// first.
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = optionCount - 1;
			repaint();
			break;

		case Canvas.DOWN:
			selectedIndex++;
			if (selectedIndex > optionCount - 1)
				selectedIndex = 0;
			repaint();
			break;

		case Canvas.LEFT:
			// With two values, LEFT from 0 wraps to 1 and RIGHT from 1 wraps to 0.
			selections[selectedIndex]--;
			if (selections[selectedIndex] < 0)
				selections[selectedIndex] = optionRanges[selectedIndex] - 1;
			repaint();
			break;

		case Canvas.RIGHT:
			selections[selectedIndex]++;
			if (selections[selectedIndex] > optionRanges[selectedIndex] - 1)
				selections[selectedIndex] = 0;
			repaint();
			break;

		case Canvas.FIRE:
			// Apply and return to menu
			actionTaken = true;
			midlet.menuCanvas.returning = true;

			if (selections[0] == 0) {
				try {
					midlet.musicPlayer.setLoopCount(-1);
					midlet.musicPlayer.start();
					midlet.muzikdurumu = true;
				} catch (Exception e) {
				}
			}
			if (selections[0] == 1) {
				try {
					midlet.musicPlayer.stop();
					midlet.muzikdurumu = false;
				} catch (Exception e) {
				}
			}

			if (selections[1] == 1)
				midlet.titresimdurumu = false;
			else
				midlet.titresimdurumu = true;

			if (selections[2] == 1)
				midlet.kartisimdurumu = false;
			else
				midlet.kartisimdurumu = true;

			if (selections[3] == 1)
				midlet.kartresimdurumu = false;
			else
				midlet.kartresimdurumu = true;

			midlet.destedurumu = selections[4];

			saveSettings();

			// Return to menu
			midlet.menuCanvas.reset();
			midlet.menuCanvas.setFullScreenMode(true);
			Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
			midlet.menuCanvas.menuStart = menuIndex;
			midlet.menuCanvas.cursorOffset = menuIndex;
			break;
		}
	}

	// -----------------------------------------------------------------------
	// THIS FUNCTION IS CALLED WHEN THE SETTINGS CANVAS BECOMES VISIBLE
	// -----------------------------------------------------------------------
	final protected void showNotify() {
		// Every showing reloads the images on the next paint, and looping music resumes if it is
		// enabled.
		needsImageLoad = true;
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

	// -----------------------------------------------------------------------
	// THIS FUNCTION IS CALLED WHEN THE SETTINGS CANVAS IS HIDDEN
	// -----------------------------------------------------------------------
	final protected void hideNotify() {
		// Music stops only when leaving without applying; actionTaken is then cleared for the next
		// visit, and needsImageLoad makes paint reload the images released here.
		if (midlet.muzikdurumu && !actionTaken) {
			try {
				midlet.musicPlayer.stop();
			} catch (Exception e) {
				// Ignore errors
			}
		}
		backgroundImage = null;
		bottomBarImage = null;
		fontImage = null;
		needsImageLoad = true;
		actionTaken = false;
	}

}
