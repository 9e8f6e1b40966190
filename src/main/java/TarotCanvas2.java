import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class TarotCanvas2 extends Canvas implements Runnable {

	private MobileTarotII midlet = null;

	private boolean loading;
	private boolean running;
	public boolean initialized;
	private Thread animThread;
	private Timer timer;

	/* çalışma ekranının boyutları */
	private int screenWidth;
	private int screenHeight;
	private int screenState;

	private int cardCount;

	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	private int innerMargin;
	private int buttonHeight;
	private int lineHeight;
	private int lineCount;
	private int scrollOffset;
	private int hoverIndex;

	/* yazı tipi ölçüleri */
	private int charWidth;
	private int charHeight;
	private int charsPerRow;
	private int extraOffset;

        private int cardWidth;
        private int cardHeight;
        private int cardSpacing;
        private int panelWidth;
        private int cardSize;
        public int gameMode;
        private int[] cardX;
	private int[] cardPositions;

	private int[] arrowFrames;

        public int[] selectedCards;
        private int[][] layoutTable;

	private String fontChars;
	private String[] menuItems;
	private String[] lines;
	private String[] cardNames;
	private String[][] cardMeanings = new String[7][2];

        private Image backgroundImage;
	private Image barImage;
	private Image font1Image;
        private Image cardImage;
        private Image logoImage;
        private Image arrowImage;

	public TarotCanvas2(MobileTarotII midlet) {
		this.midlet = midlet;

		initialized = false;

                screenWidth = 240;
                screenHeight = 320;
                cardCount = 7;
                boxY = 5;
                boxX = 10;
                cardWidth = 36;
                cardHeight = 60;
                cardSpacing = 30;
                cardX = new int[cardCount];
                // Cards fan out from the centre, odd indices stepping left and even ones right:
                // with 240 and 36 this gives 102, 72, 132, 42, 162, 12, 192, so the outermost card
                // ends at 228 and stays inside the 240 width.
                cardX[0] = (screenWidth - cardWidth) / 2;
                cardX[1] = cardX[0] - cardSpacing;
                cardX[2] = cardX[0] + cardSpacing;
                cardX[3] = cardX[1] - cardSpacing;
                cardX[4] = cardX[2] + cardSpacing;
                cardX[5] = cardX[3] - cardSpacing;
                cardX[6] = cardX[4] + cardSpacing;
                cardPositions = new int[cardCount];
                // Outer pairs sit lower to form an arc: 25 for the centre, then 27, 30 and 34 for
                // each left/right pair.
                cardPositions[0] = boxY + 20;
                // Indices 1/2, 3/4 and 5/6 must stay paired the same way cardX pairs them, or a
                // card's height would not match its side.
                cardPositions[1] = cardPositions[2] = cardPositions[0] + 2;
                cardPositions[3] = cardPositions[4] = cardPositions[0] + 5;
                cardPositions[5] = cardPositions[6] = cardPositions[0] + 9;
                innerMargin = boxX + 5;
                // With boxX 10 the margin is 15, leaving a 210 pixel panel.
                panelWidth = screenWidth - 2 * innerMargin;
                lineHeight = 15;
                boxWidth = screenWidth - 2 * boxX;
                // A 280 pixel box: 5 above, 5 below and 30 more kept free under it.
                boxHeight = screenHeight - 2 * boxY - 30;
                // Font metrics come from the midlet, so it must have them set before this canvas
                // is built.
                fontChars = midlet.font1harfleri;
                charWidth = midlet.font1genisligi;
                charHeight = midlet.font1yuksekligi;
                charsPerRow = midlet.font1satirindakiharfadedi;
                selectedCards = new int[cardCount];
                // Text is split into at most 300 lines; more would overflow this array.
                lines = new String[300];
                scrollOffset = 0;
                arrowFrames = new int[2];
                arrowFrames[0] = 0;
                arrowFrames[1] = 1;
                cardSize = 1;
                gameMode = 0;

                // 22 major arcana plus 4 suits of 14 gives 78 names.
                cardNames = new String[78];
                cardNames[0] = "BEZUME@";
                cardNames[1] = "MAG";
                cardNames[2] = "VERHOVNAQ XRI@A";
                cardNames[3] = "IMPERATRI@A";
                cardNames[4] = "IMPERATOR";
                cardNames[5] = "VERHOVN%Y XRE@";
                cardNames[6] = "VLWBLENN%E";
                cardNames[7] = "KOLESNI@A GERMESA";
                cardNames[8] = "SILA";
                cardNames[9] = "OT$EL&NIK";
                cardNames[10] = "KOLESO SUD&B%";
                cardNames[11] = "PRAVOSUDIE";
                cardNames[12] = "POVE$ENN%Y";
                cardNames[13] = "SMERT&";
                cardNames[14] = "VOZDERXANIE";
                cardNames[15] = "D&QVOL";
                cardNames[16] = "BOGADEL&NQ";
                cardNames[17] = "ZVEZDA";
                cardNames[18] = "LUNA";
                cardNames[19] = "SOLN@E";
                cardNames[20] = "SUD";
                cardNames[21] = "MIR";
                String[] statusList = new String[4];
                statusList[0] = "PENTAKLEY";
                statusList[1] = "MECEY";
                statusList[2] = "CA$";
                statusList[3] = "POSOHOV";
                // Each entry ends with a space so it can be joined directly to a suit name.
                String[] numCardList = new String[14];
                numCardList[0] = "TUZ ";
                numCardList[1] = "DVOYKA ";
                numCardList[2] = "TROYKA ";
                numCardList[3] = "CETV^RTKA ";
                numCardList[4] = "PQT^RKA ";
                numCardList[5] = "$EST^RKA ";
                numCardList[6] = "SEM^RKA ";
                numCardList[7] = "VOS&M^RKA ";
                numCardList[8] = "DEVQTKA ";
                numCardList[9] = "DESQTKA ";
                numCardList[10] = "KOROL& ";
                numCardList[11] = "KOROLEVA ";
                numCardList[12] = "R%@AR& ";
                numCardList[13] = "PAX ";

		/* küçük arkana adları: 4 takımın her biri için 14 kart, 22. indeksten başlayarak */
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < numCardList.length; j++)
				cardNames[22 + (14 * i + j)] = numCardList[j] + statusList[i];
        } // public TarotCanvas2(MobileTarotII midlet)

}
