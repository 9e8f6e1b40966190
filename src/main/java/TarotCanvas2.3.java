import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class TarotCanvas2 extends Canvas implements Runnable {

	private MobileTarotII midlet=null;
	
	private boolean yuklemeEkraniDurumu;

	private boolean running;
	
	public boolean initialized;
	
	private Thread thread;
	
	private Timer timer;
	
	private int screenWidth;
	private int screenHeight;
	
	private int screenState; // 0=yükleme ekranı; 1=sonuç okunuyor; 2=sonuç kaydedilsin mi sorusu
	private int cardCount;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int knifeTop; // Satırların x değeri.
	private int knifeLeft; // İlk satırın y değeri.
	private int lineHeight;
	private int lineCount;
	private int knifeBottom; // Ekranda gösterilen ilk satırın sırası.
	private int knifeRight; // Ekrana sığan satır adedi.
	private int knifeFrameWidth;
	private int knifeFrameHeight;
	private int charsPerRow;
	private int yuklemeSirasi;
	private int kartboyuyuk;
	private int kartboyu;
	private int iki; // Bir satırın en fazla genişliği.
	private int menuIndex;
	
	public int oyunturu;
	
	private int[] cardX;
	private int[] cardY;
	private int[] menuFrame;
	public int[] kartdizisi;
	private int[][] fullRGB;
	private String fot;
	private String[] dataDizisi;
	private String[] line;
	private String[] kartad;
	private String[][] butondata = new String[7][2];
	private Image imgBackground;
	private Image imgMenuBar;
	private Image imgFont;
	private Image imgBlue16;
	private Image img6;
	private Image imgMenuUp;

	public final void run() {
		
		while (running) {
			
			if (running) {
				
				repaint();
				
			}
			
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			
		}
		
	}

	private void yukle(Graphics g) {
		
			int barX = (getWidth() - 100) / 2;
			int barY = midlet.ekranboyu - 40;
			String loadingText = "ZAGRUZKA";
			String letters = midlet.font1harfleri;
			int charWidth = midlet.font1genisligi;
			int charHeight = midlet.font1yuksekligi;
			int charsInRow = midlet.font1satirindakiharfadedi;
			int textX = (getWidth() - loadingText.length() * charWidth) / 2;
			int textY = barY - 30;

			// Each paint extends the bar by one pixel. After 100 paints the loading screen ends,
			// which matches the 100-pixel bar width.
			yuklemeSirasi++;

			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			for (int index = 0; index < loadingText.length(); index++) {
				
				String letter = loadingText.substring(index, index + 1).toUpperCase();
				int letterIndex = letters.indexOf(letter);
				int column = letterIndex % charsInRow;
				int row = letterIndex / charsInRow;

				g.drawRegion(imgFont, column * charWidth, row * charHeight, charWidth, charHeight, 0, textX + index * charWidth, textY, 20);

			}

			g.setColor(158, 255, 234);
			g.drawLine(barX, barY, barX + yuklemeSirasi, barY);
			g.setColor(112, 177, 255);
			g.drawLine(barX, barY + 1, barX + yuklemeSirasi, barY + 1);
			g.drawLine(barX, barY + 2, barX + yuklemeSirasi, barY + 2);

			if (yuklemeSirasi >= 100) {

				screenState++;
				// The font image is only used by the loading screen, so it is released once
				// loading is done.
				imgFont = null;
				repaint();
				serviceRepaints();

			} else {

				// Until the bar is full, each paint schedules the next one through RepaintTask.
				new RepaintTask(this);

			}
			
	}

	public final void paint(Graphics g) {
		
		if (screenState == 0) {
			
			yukle(g);
			
		} else {

			for (int y = 0; y < screenHeight; y += imgBackground.getHeight()) {

				for (int x = 0; x < screenWidth; x += imgBackground.getWidth()) {

					g.drawImage(imgBackground, x, y, 20);

				}
			}
			
			g.drawImage(imgMenuBar, 0, getHeight(), 36);
			g.setColor(0);
			g.fillRect(boxX, boxY, boxWidth, this.boxHeight);
			g.setColor(96, 96, 96);
			g.drawRect(boxX, boxY, boxWidth, this.boxHeight);

			String sayfa3metin = "VA$E GADANIE";

			// The shift binds after the subtraction, so this centers the text: (width - textWidth)
			// / 2.
			int startX = screenWidth - (sayfa3metin.length() * knifeFrameWidth) >> 1;
			int startY = boxY + 5;
			
			for (int index = 0; index < sayfa3metin.length(); index++) {

				String letter = sayfa3metin.substring(index, index + 1).toUpperCase();

				int letterIndex = fot.indexOf(letter);

				int column = letterIndex % charsPerRow;

				int row = letterIndex / charsPerRow;

				g.drawRegion(imgBlue16, column * knifeFrameWidth, row * knifeFrameHeight, knifeFrameWidth, knifeFrameHeight, 0, startX + index * knifeFrameWidth, startY, 20);
				
			}

			if (midlet.kartresimdurumu) {

				for (int x = cardCount - 1; x >= 0; x--) {

					// Cards are drawn from last to first, so the first card ends up on top where
					// they overlap.
					g.drawRGB(fullRGB[x], 0, kartboyuyuk, cardX[x], cardY[x], kartboyuyuk, kartboyu, false);

				}

			}

			// Rows that fit between the first text row and the bottom of the box, at a fixed 15
			// pixels per row. The count is clamped so the last visible row never passes lineCount.
			knifeRight = ((boxY + this.boxHeight) - knifeLeft) / 15;
			if (knifeBottom + knifeRight > lineCount)
				knifeRight = lineCount - knifeBottom;

			for (int lineNo = 0; lineNo < knifeRight; lineNo++) {

				int lineX = knifeTop;
				int lineY = knifeLeft + lineNo * lineHeight;

				for (int index = 0; index < line[knifeBottom + lineNo].length(); index++) {

					String letter = line[knifeBottom + lineNo].substring(index, index + 1).toUpperCase();

					int letterIndex = fot.indexOf(letter);

					int column = letterIndex % charsPerRow;

					int row = letterIndex / charsPerRow;

					g.drawRegion(imgBlue16, column * knifeFrameWidth, row * knifeFrameHeight, knifeFrameWidth, knifeFrameHeight, 0, lineX + index * knifeFrameWidth, lineY, 20);

				}
			}
			
			if (this.screenState == 1) {

				menuFrame[0] = 0;
				if (knifeBottom + knifeRight >= lineCount)
					menuFrame[0] = 1;

				menuFrame[1] = 0;
				if (knifeBottom == 0)
					menuFrame[1] = 1;
				// The sheet is read as four quarter-width frames. menuFrame picks the left or
				// right half, so each arrow swaps to its second frame at the end or start of the
				// text.
				g.drawRegion(imgMenuUp, menuFrame[0] * (imgMenuUp.getWidth() >> 1), 0, imgMenuUp.getWidth() >> 2, imgMenuUp.getHeight(), 0, (screenWidth >> 1) - 8, screenHeight - 2, 33);

				g.drawRegion(imgMenuUp, (imgMenuUp.getWidth() >> 2) + menuFrame[1] * (imgMenuUp.getWidth() >> 1), 0, imgMenuUp.getWidth() >> 2, imgMenuUp.getHeight(), 0, (screenWidth >> 1) + 8, screenHeight - 2, 33);

			}

			g.drawRegion(img6, 0, 10, 16, 10, 0, screenWidth, screenHeight - 2, 40);

			if (this.screenState == 2) {

				String soru = "SOHRANIT& 'TO GADANIE?";
				int soruX = screenWidth - (soru.length() * knifeFrameWidth) >> 1;
				int soruY = screenHeight - imgMenuBar.getHeight() + 1;
				for (int index = 0; index < soru.length(); index++) {

					String letter = soru.substring(index, index + 1).toUpperCase();
					
					int letterIndex = fot.indexOf(letter);
					int column = letterIndex % charsPerRow;
					int row = letterIndex / charsPerRow;

					g.drawRegion(imgBlue16, column * knifeFrameWidth, row * knifeFrameHeight, knifeFrameWidth, knifeFrameHeight, 0, soruX + index * knifeFrameWidth, soruY, 36);
					
				}

				g.drawRegion(img6, 0, 0, 16, 10, 0, 1, screenHeight - 2, 36);

			}

		}
		
	}

	protected final synchronized void keyPressed(int keyCode) {
		
		int action = getGameAction(keyCode);
		
		if (keyCode == midlet.sagSoftTusu || keyCode == 35) { // 35 = #
			
			if (screenState == 1) {

				// Only game type 0 asks whether to save. Other types leave the screen directly.
				if (oyunturu == 0) {

					screenState = 2;
					
				} else {

					switchScreen();
				}

			} else if (screenState == 2) {

				switchScreen();
				
			}
			
		} else if (keyCode == midlet.solSoftTusu || keyCode == 42) { // 42 = *
			
			if (screenState == 2) {

				// The record is the date text followed by a two-digit number for each card, with 7
				// written as "07". Values over 99 would break the fixed width.
				String kayit = midlet.tarihiAl();

				for (int i = 0; i < cardCount; i++) {

					String kartNo = kartdizisi[i] + "";
					if (kartNo.length() == 1)
						kartNo = "0" + kartNo;
					kayit = kayit + kartNo;

				}

				// Slots that cannot be read stay null. If the store is missing or holds fewer than
				// 10 records, the read stops at the first exception, and the rest stay null.
				String[] kayitlar = new String[10];
				try {

					RecordStore store = RecordStore.openRecordStore("Kayitlar", false);

					for (int i = 0; i < 10; i++) {

						byte[] data = store.getRecord(i + 1);
						kayitlar[i] = new String(data, 0, data.length);

					}

					store.closeRecordStore();
					// The store is deleted and rebuilt so that record IDs always run from 1 to 10
					// in age order, oldest first.
					RecordStore.deleteRecordStore("Kayitlar");

				} catch (RecordStoreException e) {

				}

				// Kayıtlar bir üste kaydırılır, en eski kayıt silinir.
				for (int i = 0; i < 9; i++)
					kayitlar[i] = kayitlar[i + 1];

				kayitlar[9] = kayit;
				try {

					RecordStore store = RecordStore.openRecordStore("Kayitlar", true);

					for (int i = 0; i < 10; i++) {

						String text = kayitlar[i];
						// A null slot throws NullPointerException here. The RecordStoreException
						// handler does not catch it.
						byte[] data = text.getBytes();
						store.addRecord(data, 0, data.length);

					}

					store.closeRecordStore();

				} catch (RecordStoreException e) {
				}

				switchScreen();

			}
			
		} else {

			if (screenState == 1) {

				switch (action) {
					
				case UP: // 1 - UP
					
					knifeBottom--;
					if (knifeBottom < 0) {

						knifeBottom = 0;

					}
					break;
					
				case DOWN: // 6 - DOWN
					
					knifeBottom++;
					// The DOWN bound uses the row count from the last paint. The return skips
					// nothing after the switch, so it acts like the break.
					if (knifeBottom > lineCount - knifeRight) {

						knifeBottom = lineCount - knifeRight;
						return;

					}
					break;
					
				}

			}
			
		}
		
	}

	private void buildLines() {

		lineCount = 0;

		for (int i = 0; i < cardCount; i++) {

			line[lineCount] = (i + 1) + ". " + butondata[i][0];
			lineCount++;
			line[lineCount] = "  " + butondata[i][1];
			lineCount++;

			if(midlet.kartisimdurumu) {

				line[lineCount] = "(" + kartad[kartdizisi[i]] +")";
				lineCount++;

			}

			int cut = 0;
			int offset = 0;
			
			// Metin, satır genişliğine sığacak şekilde boşluklardan bölünür.
			while (knifeFrameWidth * dataDizisi[i].length() >= iki) {

				// Finds the shortest prefix whose pixel width reaches iki. With knifeFrameWidth 8
				// and iki 160, cut ends at 20, so the piece is 20 characters and its last one may
				// overflow the row.
				for (cut = 0; knifeFrameWidth * dataDizisi[i].substring(0, cut).length() < iki; cut++)
					;
				
				String part = dataDizisi[i].substring(0, cut);
				
				// Scans backward from the last character of the piece for a space. A piece with no
				// space at all is emitted whole, so a word wider than the row is split mid-word.
				for (int pos = part.length() - 1; pos > -1; pos--){

					if (part.indexOf(" ") == -1) {

						line[lineCount] = part;
						lineCount++;
						offset += part.length();
						break;

					}

					if (part.substring(pos, pos + 1).equals(" ")) {

						// The line keeps the text before the space. offset skips that space too,
						// so the next line does not start with it.
						line[lineCount] = part.substring(0, pos);
						lineCount++;
						offset += pos + 1;
						break;

					}
				}

				// Drops the consumed part and loops until the rest is narrower than iki. The rest
				// is then written below as the final line of this card.
				dataDizisi[i] = dataDizisi[i].substring(offset, dataDizisi[i].length());
				offset = 0;
				
			}

			line[lineCount] = dataDizisi[i];
			lineCount++;
			// A one-space line separates cards. The line array must hold two lines per card, one
			// more when card names are shown, plus every wrapped line and these separators.
			line[lineCount] = " ";
			lineCount++;
			
		}
		
	}

	private void switchScreen() {
		
		// This flag tells hideNotify, which runs when the canvas is replaced, not to stop the
		// music.
		yuklemeEkraniDurumu = true;
		timer.cancel();
		
		if (oyunturu == 1) {

			yuklemeEkraniDurumu = true;

			midlet.exitCanvas.setFullScreenMode(true);
			Display.getDisplay(midlet).setCurrent(midlet.exitCanvas);
			midlet.exitCanvas.start();
			
		} else {

			midlet.menuCanvas.returning = true;

			midlet.menuCanvas.selectedIndex = menuIndex;
			midlet.menuCanvas.targetIndex = menuIndex;
			// 27 is taken as the menu row pitch, so the menu reopens scrolled to the entry it was
			// left at.
			midlet.menuCanvas.scrollOffset = menuIndex * 27;

			midlet.menuCanvas.setFullScreenMode(true);
			Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
			midlet.menuCanvas.start();

			midlet.yenioyunbasladi = false;
			midlet.durdurmakaydi = "0";

		}
		
	}

	protected final void showNotify() {
		
		if (!initialized) {
			
			if (midlet.muzikdurumu) {

				try {

					midlet.musicPlayer.setLoopCount(-1);
					midlet.musicPlayer.start();
					midlet.muzikdurumu = true;

				} catch (Exception e) {
				}

			}
			
			repaint();
			
		}
		
		// The flag is cleared on every show, so only a hide triggered by switchScreen keeps the
		// music playing.
		yuklemeEkraniDurumu = false;
		
	}

	protected final void hideNotify() {
		
		// Leaving the screen drops all images and card pixels. Painting again later without
		// reloading them would fail.
		thread = null;
		imgBackground = null;
		imgMenuBar = null;
		imgFont = null;
		imgBlue16 = null;
		img6 = null;
		imgMenuUp = null;
		
		for (int i = 0; i < cardCount; i++) {

			fullRGB[i] = null;

		}

		if (midlet.muzikdurumu && !yuklemeEkraniDurumu) {

			try {
				midlet.musicPlayer.stop();
			} catch (Exception e) {
			}

		}
		
	}

	/**
	 * Static access to the private timer field, probably used by RepaintTask.
	 */
	static Timer setTimer(TarotCanvas2 canvas, Timer timer) {
		return canvas.timer = timer;
	}
	
	static Timer getTimer(TarotCanvas2 canvas) {
		return canvas.timer;
	}

}
