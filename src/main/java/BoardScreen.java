/*
 * Draws an 8x8 Reversi board on a canvas and turns keys and taps into moves for the game model.
 * redrawBoard renders the board image, the stones and, on the non-isNokiaScreen layout, the stone
 * counts into an off-screen buffer. paint copies that buffer on each frame and overlays the cursor
 * hand or an hourglass, then the bottom panel naming the side to move. Keys stored by onKey are
 * handled on the next tick, while a tap is mapped to a cell and handled at once as fire. A valid
 * fire applies the move to the model, redraws, and hands the move to the game thread as a pending
 * move; initialize must run before update, which reads the font it sets.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen extends GameScreen {

	/**
	 * Frame 0 to 3 of the hourglass strip; paint advances it by one, wrapping after 3, each time
	 * it draws the hourglass.
	 */
	public byte hourglassFrame = 0;

	public static int titleX;
	public static int titleY;

	public static int coinX;
	public static int coinY;
	public static int textY;

	/**
	 * Offsets of the hand image inside a cell, added to the cell origin in paint; on the
	 * isNokiaScreen layout paint overwrites handX with a value taken from the screen width.
	 */
	public static int handX = DeviceCheck.isNokiaScreen() ? 9 : 4;
	public static int handY = DeviceCheck.isNokiaScreen() ? 7 : 4;

	/**
	 * Pixel origin of the top-left cell: redrawBoard draws every cell from here and pointerPressed
	 * maps taps back from it, so the two must stay in step.
	 */
	public static final int cellOffsetX = DeviceCheck.isNokiaScreen() ? 9 : 5;
	public static final int cellOffsetY = DeviceCheck.isNokiaScreen() ? 7 : 7;

	public short cellHeight;
	public short cellWidth;

	public short boardHeight;
	public short boardWidth;

	public Image handImage;
	public Image hourglassImage;
	public Image panelImage;
	public Image redCoinImage;
	public Image blackCoinImage;

	public Image buffer;
	public Graphics bufferGraphics;

	public short labelWidth;
	public short hintY;
	public short blinkMax;
	public short hintOffset;

	/**
	 * Set to the current time when reset or applyMove redraws the board, and to 0 by each cursor
	 * move.
	 */
	public long lastMoveTime = 0;

	private Font font;

	public byte cursorCol = 0;
	public byte cursorRow = 0;

	public boolean dirty = true;

	public byte boardOffsetX = 0;

	public Image[] cellImages;

	/**
	 * Ping-pong counter used while the user has no move: paint steps it up while blinkDirection is
	 * 0 and down while it is 1, turning at blinkMax and at 1.
	 */
	public byte blinkCounter = 0;
	public byte blinkDirection = 0;

	public int lastAction = -1;

	/**
	 * paint draws the hourglass only while this is negative.
	 */
	public long hourglassStart = -1;

	/** Indicates the key which has been pressed, as the game action GameScreen.keyPressed maps it to */
	public int keyCode;

	
	public BoardScreen() {
	}

	public void initialize(GameShell shell, MidletController controller, GameTickTask tick) throws GameException {
		super.init(shell, controller);
		// tile size depends on the screen type
		this.cellHeight = DeviceCheck.isNokiaScreen() ? (short)20 : (short)13;
		this.cellWidth = DeviceCheck.isNokiaScreen() ? (short)20 : (short)13;
		// Eight cells each way, so 160 pixels with 20-pixel cells or 104 with 13-pixel cells.
		this.boardHeight = (short) (this.cellHeight * 8);
		this.boardWidth = (short) (this.cellWidth * 8);
		// redrawBoard paints the whole board into this screen-sized buffer and paint copies it in
		// one call, so a frame costs one image copy instead of 64 cell draws.
		this.buffer = Image.createImage(super.screenWidth, super.screenHeight);
		this.bufferGraphics = this.buffer.getGraphics();
		setColor(this.bufferGraphics, 0xFF766454);
		this.bufferGraphics.fillRect(0, 0, super.screenWidth, super.screenHeight);
		// The hand's origin: on Nokia screens it centres the board plus one extra cell column,
		// (176-160-20)/2 = -2, and paint moves handX to match; elsewhere it is cellOffsetX, where
		// redrawBoard draws the first column at any width.
		this.boardOffsetX = (byte) (DeviceCheck.isNokiaScreen() ? (super.screenWidth - this.boardWidth - this.cellWidth) / 2 : cellOffsetX);
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Width of the side-to-move label, string 19 with string 23 inserted, plus 3 pixels of
		// margin.
		this.labelWidth = (short) (this.font.stringWidth(
				TextResources.getFormattedString(19, new String[] {
						TextResources.getString(23)}))+3);
		this.hintY = (short) ((this.cellHeight * 8) + (this.font.getHeight()/3));
		// Range of the blink counter: with a 128-pixel screen, a 40-pixel label and 13-pixel
		// cells, (128 - 40 - 13) * 3 / 5 = 45.
		this.blinkMax = (short) ((super.screenWidth - this.font.stringWidth(
				TextResources.getFormattedString(19, new String[] {TextResources.getString(23)})) - this.cellWidth)*3/5);
		this.hintOffset = (short) (this.font.getHeight()/3);
	}
	
	/** Resets the view */
	public void reset() {
		this.redrawBoard();
		this.lastMoveTime = System.currentTimeMillis();
	}

	public void onStop() {}

	/**
	 * Draws the board buffer, the cursor hand or the hourglass, and the panel.
	 */
	public void paint (Graphics g) {
		// Only stage 3 shows the board; any other stage is drawn by GameScreen.paint alone.
		if (GameScreen.stage == 3) {
				g.drawImage(this.buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
				
				// update blinker
				try {
					// While the model is ready, not over and the user has no move, blinkCounter
					// ping-pongs; with blinkMax 45 it climbs from 1 to 45, turns, and falls back
					// to 1. Model exceptions are swallowed so the frame is still drawn.
					if (GameScreen.stage == 3) {
						if (this.controller.gameModel.ready && !this.controller.gameModel.over && !this.controller.gameModel.isGameOver((byte)0)) {
							if (this.controller.gameModel.hasMoves()) {
								if (!this.hasPointerEvents() && System.currentTimeMillis()-this.lastMoveTime >= 500) {
								}
							} else {
								if (this.blinkDirection == 0) {
									this.blinkCounter += 1;
								} else {
									this.blinkCounter -= 1;
								}

								if (this.blinkCounter >= this.blinkMax) {
									this.blinkDirection = 1;
								} else {
									if (this.blinkCounter <= 1) {
										this.blinkDirection = 0;
									}
								}
							}
						}
					}
				} catch (Exception ex) {
				}
				
				try {
					if (this.controller.gameModel.ready && !this.controller.gameModel.over && !this.controller.gameModel.isGameOver((byte)0)) {
						if (this.controller.gameModel.hasMoves()) {
							if (DeviceCheck.isNokiaScreen()) {
								// With a 176-pixel screen this gives 88 - 80 + 3 = 11, and adding
								// boardOffsetX of -2 gives 9, the cellOffsetX at which redrawBoard
								// draws the first column.
								handX = super.screenWidth/2 - cellWidth * 4 + 3;
							}
							
							// cursorCol moves the hand along x and cursorRow along y, the same
							// mapping pointerPressed uses.
							g.drawImage(this.handImage, handX + this.boardOffsetX + (this.cursorCol * this.cellWidth), handY + cellOffsetY + (this.cursorRow * this.cellHeight), Graphics.TOP|Graphics.LEFT);
						} else {
							// The strip holds four 17-pixel frames side by side; clipping to the
							// top-right 17x17 square and shifting the strip left by 17 times the
							// frame shows one, so frame 2 puts the strip at screenWidth - 51.
							if (this.hourglassStart < 0) {
								this.hourglassFrame = (byte) ((this.hourglassFrame + 1) % 4);
								g.setClip(super.screenWidth-17, 0, 17, 17);
								g.drawImage(this.hourglassImage, super.screenWidth-17 - (17*this.hourglassFrame), 0, Graphics.TOP|Graphics.LEFT);
							}
							// The full clip is restored so drawPanel and GameScreen.paint can draw
							// anywhere.
							g.setClip(0, 0, super.screenWidth, super.screenHeight);
						}
					}
					
					this.drawPanel(g);
					// GameScreen.paint is added on top only while GameThread.current is set, which
					// run does from its start until it returns.
					if(GameThread.current != null){
						super.paint(g);
					}	
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		} else {
			super.paint(g);
		}
	}

	/** Draws the entire board */
	public synchronized void redrawBoard() {
		// Each call rebuilds the whole buffer: background, board image, all stones and, on one
		// layout, the counts.
		try {
		Reversi model = (Reversi)this.controller.gameModel;
		int listWhites = 0;
		int listBlacks = 0;

		setColor(this.bufferGraphics, 0xFF766454);
		this.bufferGraphics.fillRect(0,0,super.screenWidth,super.screenHeight);
		this.bufferGraphics.setColor(0x000000);

		// When the board image is missing it is reloaded, after dropping the title image and
		// running the collector.
		if (this.boardImage == null) {
			GameScreen.titleImage = null;
			System.gc();
			try {
				this.boardImage = Image.createImage("/board.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		boolean isNokia = DeviceCheck.isNokiaScreen();

		// Centred at the top on the isNokiaScreen layout, otherwise left-aligned two pixels down.
		this.bufferGraphics.drawImage(this.boardImage, (isNokia ? super.screenWidth / 2 : 0), (isNokia ? 0 : 2), (isNokia ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
		
		// The first index of Reversi.board runs along x and the second along y, so row here is the
		// screen column. Value 0 draws cellImages[0], value 1 draws cellImages[1], and value 2
		// draws nothing, leaving the board image visible.
		for (byte row = 0; row < 8; row++) {
			for (byte col = 0; col < 8; col++) {
				// The last move's cell uses image 3 for value 0 and image 4 for value 1.
				if (row == model.lastMoveRow && col == model.lastMoveCol) {
					if (Reversi.board[row][col] == 0) {
						this.bufferGraphics.drawImage( this.cellImages[3], (row * this.cellWidth) + cellOffsetX, (col * this.cellHeight) + cellOffsetY, Graphics.TOP|Graphics.LEFT);
					} else if (Reversi.board[row][col] == 1) {
						this.bufferGraphics.drawImage( this.cellImages[4], (row * this.cellWidth) + cellOffsetX, (col * this.cellHeight) + cellOffsetY, Graphics.TOP|Graphics.LEFT);
					}
				} else {
					if (Reversi.board[row][col] != 2) {
						this.bufferGraphics.drawImage(
								this.cellImages[Reversi.board[row][col]], (row * this.cellWidth) + cellOffsetX, (col * this.cellHeight) + cellOffsetY, Graphics.TOP|Graphics.LEFT);
					}
				}
				// Only values 0 and 1 are tallied; any other value counts for neither side.
				if (Reversi.board[row][col] == 0) {
					listWhites++;
				} else {
					if (Reversi.board[row][col] == 1) {
						listBlacks++;
					}
				}
			}
		}

		// Count text is centred half a cell in from the right edge, over stones right-aligned at
		// screenWidth. With 13-pixel cells countY is 52: the value-0 stone ends at 38, its count
		// ends at 52, the value-1 stone starts at 52 and its count starts at 65.
		int countX = super.screenWidth-this.cellWidth/2 - 1;
		int countY = boardHeight/2;
		this.bufferGraphics.setColor(0x00FFFFFF);
		
		// On the isNokiaScreen layout the counts are drawn in the panel by drawPanel instead.
		if (!DeviceCheck.isNokiaScreen()) {
			this.bufferGraphics.drawImage(this.cellImages[0], super.screenWidth, countY-this.cellHeight-1, Graphics.RIGHT | Graphics.BOTTOM);
			this.bufferGraphics.drawString(""+listWhites, countX, countY, Graphics.HCENTER | Graphics.BOTTOM);
			this.bufferGraphics.drawImage(this.cellImages[1], super.screenWidth, countY, Graphics.RIGHT | Graphics.TOP);
			this.bufferGraphics.drawString(""+listBlacks, countX, countY+this.cellHeight, Graphics.HCENTER | Graphics.TOP);
		}

		this.bufferGraphics.setColor(0x000000);
		this.bufferGraphics.setFont(this.font);

		// repaint only queues a paint; the new buffer appears on the next paint.
		this.repaint();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	}

	/** Draws the 'attributes panel' */
	public void drawPanel(Graphics g) {
		Reversi model = (Reversi)this.controller.gameModel;
		// On the isNokiaScreen layout the panel is always drawn, elsewhere only while
		// GameThread.waitCounter is 0 or more.
		if (GameThread.waitCounter > -1 || DeviceCheck.isNokiaScreen()) {
			g.drawImage(this.panelImage, 0, this.getHeight()- this.panelImage.getHeight(), Graphics.TOP|Graphics.LEFT);
			boolean isNokia = DeviceCheck.isNokiaScreen();
			
			// Turn 0 inserts string 22 into string 19 and turn 1 inserts string 23; any other turn
			// draws no label. Each label is drawn black one pixel right and down, then white,
			// which gives it a shadow.
			switch (model.turn) {
			case 0:
				if (!isNokia) {
					String text = TextResources.getFormattedString(19, new String[] {TextResources.getString(22)});
					g.setColor(0x00000000);
					g.drawString(text, 6, this.textY+1, Graphics.TOP|Graphics.LEFT);
					g.setColor(0x00FFFFFF);
					g.drawString(text, 5, this.textY, Graphics.TOP|Graphics.LEFT);
					// coinX and coinY come from update and place the coin at the right of the
					// panel.
					g.drawImage(this.redCoinImage, coinX, coinY, Graphics.TOP|Graphics.LEFT);
				} else {
					String text = TextResources.getFormattedString(19, new String[] {TextResources.getString(22)});
					g.setColor(0x00000000);
					// Here the coin sits at the bottom-left, x 12, and the label starts 14 pixels
					// past the coin's width, 3 pixels below textY.
					g.drawString(text, this.redCoinImage.getWidth() + 15, this.textY+3+1, Graphics.TOP|Graphics.LEFT);
					g.setColor(0x00FFFFFF);
					g.drawString(text, this.redCoinImage.getWidth() + 14, this.textY+3, Graphics.TOP|Graphics.LEFT);
					g.drawImage(this.redCoinImage, 12,  super.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			case 1:
				if (!isNokia) {
					this.message = TextResources.getFormattedString( 19, new String[] { TextResources.getString( 23 ) } );
					g.setColor(0x00000000);
					g.drawString(this.message, 6, this.textY+1, Graphics.TOP|Graphics.LEFT);
					g.setColor(0x00FFFFFF);
					g.drawString(this.message, 5, this.textY, Graphics.TOP|Graphics.LEFT);
					g.drawImage(this.blackCoinImage, coinX, coinY, Graphics.TOP|Graphics.LEFT);
				} else {
					String text = TextResources.getFormattedString( 19, new String[] { TextResources.getString( 23 ) } );
					g.setColor(0x00000000);
					g.drawString(text, this.blackCoinImage.getWidth() + 15, this.textY+3+1, Graphics.TOP|Graphics.LEFT);
					g.setColor(0x00FFFFFF);
					g.drawString(text, this.blackCoinImage.getWidth() + 14, this.textY+3, Graphics.TOP|Graphics.LEFT);
					g.drawImage(this.blackCoinImage, 12,  super.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			}

			int countX = super.screenWidth-this.cellWidth/2 - 1;
			int countY = boardHeight/2;
			
			int listWhites = 0;
			int listBlacks = 0;
			// The stones are counted again here because redrawBoard keeps no counts.
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					if (Reversi.board[row][col] == 0) {
						listWhites++;
					} else {
						if (Reversi.board[row][col] == 1) {
							listBlacks++;
						}
					}
				}
			}
			
			g.setColor(0x00FFFFFF);
			if (DeviceCheck.isNokiaScreen()) {
				// With stone width w, measured from mid-screen: the value-0 stone starts at +w,
				// its count is centred at +2.5w, the value-1 stone starts at +3w and its count is
				// centred at +4.5w.
				int labelX = super.screenWidth/2 + 2 * this.cellImages[0].getWidth() + this.cellImages[0].getWidth()/2;
				int labelY = super.screenHeight - 2;
				
				g.drawImage(this.cellImages[0], super.screenWidth/2 + this.cellImages[0].getWidth(), labelY, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString(""+listWhites, labelX, labelY-3, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(this.cellImages[1], super.screenWidth/2 + 3 * this.cellImages[0].getWidth(), labelY, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString(""+listBlacks, labelX + 2 * this.cellImages[0].getWidth(), labelY - 3, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}

	public void pointerPressed(int x, int y) {
		// The tap is mapped from where redrawBoard draws the cells; a tap beside the board is ignored.
		if (x < cellOffsetX || y < cellOffsetY || x >= cellOffsetX + this.boardWidth || y >= cellOffsetY + this.boardHeight)
			return;
		// On the non-isNokiaScreen layout, with offset 5 and 13-pixel cells, a tap at x 31 gives
		// (31 - 5) / 13 = column 2.
		this.cursorCol = (byte) ((x - cellOffsetX) / this.cellWidth);
		this.cursorRow = (byte) ((y - cellOffsetY) / this.cellHeight);
		
		// The tap then acts as fire on that cell, under the same rules as a key.
		this.handleKey(FIRE);
		
		try {
			// Wakes any thread waiting on this screen's monitor, as update also does.
			synchronized (this) {
				this.notifyAll();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Moves the cursor or plays the cursor cell; nothing happens while GameThread.waitCounter is 0
	 * or more, or while the model reports no move for the user.
	 */
	public void handleKey(int key) {

		// delay user input until last move finished
		if (GameThread.waitCounter > -1)
				return;
		
		try {
			Reversi model = (Reversi)this.controller.gameModel;
		if (model.hasMoves()) {
			switch (key) {
			case UP:
				// Arrow keys keep the cursor within 0 to 7, so a key pressed at the edge changes
				// nothing.
				if (this.cursorRow > 0) {
					this.dirty = true;
					this.lastMoveTime = 0;
					--this.cursorRow;
				}
				break;
			case LEFT:
				if (this.cursorCol > 0) {
					this.dirty = true;
					this.lastMoveTime = 0;
					--this.cursorCol;
				}
				break;
			case RIGHT:
				if (this.cursorCol < 7) {
					this.dirty = true;
					this.lastMoveTime = 0;
					++this.cursorCol;
				}
				break;
			case DOWN:
				if (this.cursorRow < 7) {
					this.dirty = true;
					this.lastMoveTime = 0;
					++this.cursorRow;
				}
				break;
			case FIRE:
				// The move is built for the current player at (cursorCol, cursorRow); if the model
				// rejects it the key is ignored with no feedback. Flips are computed on the board
				// as it was before applyMove.
				FlipChecker move = new FlipChecker();
				
				move.setPosition(model.currentPlayer((byte)0), this.cursorCol, this.cursorRow);
				if (model.isValidMove((byte)0, move)) {
					move.computeFlips(Reversi.board);
					
					// apply move
					model.applyMove((byte)0, move);
					model.finishTurn((byte)0);
						// The board is redrawn before the move is handed to the game thread.
						this.redrawBoard();
						
						// Input only reaches here while waitCounter is below 0, which is when
						// GameThread.run's human branch polls takePendingMove, so the thread takes
						// this move on its next loop.
						model.setPendingMove(move);
				}
				break;
			}
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called when the update loop occurs. Not synchronized: serviceRepaints waits for the event
	 * thread, which takes this screen's lock in redrawBoard and pointerPressed.
	 */
	public void tick() throws GameException {
		// A keyCode of 0 means no key is pending; it is cleared after handling so each press acts
		// once.
		if (this.keyCode != 0) {
			this.handleKey(this.keyCode);
			this.keyCode = 0;
		}
			// serviceRepaints makes paint run before tick returns, so each tick shows a fresh
			// frame.
			this.repaint();
			this.serviceRepaints();
	}

	public void update() {
		// Indexes 0 and 1 draw board values 0 and 1, and indexes 3 and 4 draw those values on the
		// last-move cell.
		this.cellImages = new Image[5];
		try{
			this.handImage = Image.createImage("/hand.png");
			this.panelImage = Image.createImage("/panel.png");
			// Centres a line of text vertically in the bottom panel; it reads the font, so
			// initialize must have run first.
			this.textY = (this.getHeight() - this.panelImage.getHeight()/2) - this.font.getHeight()/2;
			this.boardImage = Image.createImage("/board.png");
			this.cellImages[0] = Image.createImage("/w.png");
			this.cellImages[1] = Image.createImage("/b.png");
			this.cellImages[2] = Image.createImage("/e.png");
			System.gc();
			this.cellImages[3] = Image.createImage("/wl.png");
			this.cellImages[4] = Image.createImage("/bl.png");
			this.redCoinImage = Image.createImage("/redbigcoin.png");
			this.blackCoinImage = Image.createImage("/blackbigcoin.png");
			this.hourglassImage = Image.createImage("/hourglass.png");
			this.titleX = (this.getWidth()/2) - 8;
			this.titleY = 10;
			// The coin is right-aligned 2 pixels in from the edge and centred vertically in the
			// panel, on the same centre line as textY.
			coinX = (this.getWidth() - this.redCoinImage.getWidth()) - 2;
			coinY = (this.getHeight() - this.panelImage.getHeight()/2) - this.redCoinImage.getHeight()/2;
			System.gc();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// paused is set and waiters are woken even if an image failed to load, because the catch
		// above only prints the error.
		super.paused = true;
		synchronized (this) {
			this.notifyAll();
		}
	}

	public void onCommand(Command c, Displayable d) {}

	public void applyMove(byte player, Object data) {
		// View callback for a move made elsewhere: it rebuilds the buffer and restarts
		// lastMoveTime.
		this.redrawBoard();
		this.lastMoveTime = System.currentTimeMillis();
	}

	/** Takes the key as GameScreen.keyPressed maps it (2, 4, 6, 8 and 5 as the arrows and fire); tick handles it */
	public void onKey(int keyCode) {
		// The code is only stored and handled on the next tick, so a second key pressed before
		// then replaces the first.
		this.keyCode = keyCode;
	}

	public void onPause() {}

	public void onResize(int width, int height) {}
}
