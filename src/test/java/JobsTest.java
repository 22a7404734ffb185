/*
 * Drives the MIDlet the headless host runs through the entry points a phone would use: the
 * controller's commandAction, the menu List, and the canvas key and pointer handlers. It then
 * polls the game's static state until each job shows its effect. The helpers build on one another:
 * select opens the menu if needed and picks an item, waitForHand waits until a human may place a
 * disc, place moves the cursor and presses 5, and press waits until the canvas has taken the key.
 * State carries over between tests, so most jobs first choose a menu item that starts a fresh
 * game.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The jobs a user drives, on the real MIDlet in MicroEmulator's headless host. The host starts once
 * per JVM, so the tests share one MIDlet and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	/**
	 * Set once in startHost; every test reaches the running game through these and the static
	 * fields of the game's classes.
	 */
	static MidletController controller;
	static BoardScreen canvas;

	@BeforeClass
	public static void startHost() throws Exception {
		// The system class loader flag makes the game classes the ones this test is compiled
		// against, which the cast below and all the static reads rely on; the record store is kept
		// in memory, not on disk.
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ReversiMIDlet"});
		controller = MidletController.instance;
		canvas = (BoardScreen) controller.gameCanvas;
	}

	/**
	 * Polls every 20 ms and fails once the deadline is past. The condition is tested before the
	 * clock, so one that already holds returns at once; an exception thrown by the condition ends
	 * the wait with that exception.
	 */
	static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static Displayable current() {
		return MidletController.display.getCurrent();
	}

	static void shows(Displayable d) throws Exception {
		waitFor(d.toString(), 2000, () -> current() == d);
	}

	static Reversi model() {
		return (Reversi) MidletController.instance.gameModel;
	}

	@SuppressWarnings("unchecked")
	static Vector<Object> commands(Displayable d) throws Exception {
		// Displayable keeps its command list behind a non-public getCommands, so it is reached by
		// reflection; the tests use it to see whether the Menu command is on the canvas.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector<Object>) m.invoke(d);
	}

	/** Opens the main menu with the Menu command unless it shows, and selects the item with this text. */
	static void select(String item) throws Exception {
		MidletController c = MidletController.instance;
		// If the menu already shows, it is used as it is; otherwise the Menu command is sent as if
		// from the game canvas, and the wait makes sure the list is current before an item is
		// picked.
		if (current() != MidletController.mainMenu) {
			c.commandAction(c.menuCommand, c.gameCanvas);
			shows(MidletController.mainMenu);
		}
		List menu = MidletController.mainMenu;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getString(i).equals(item)) {
				// The item is made the selected one before SELECT_COMMAND is sent, as a List's
				// select key would do, so the handler sees this item.
				menu.setSelectedIndex(i, true);
				c.commandAction(List.SELECT_COMMAND, menu);
				return;
			}
		// Matching is on the exact text, so an item the menu lacks at that moment, such as Back
		// when no game is held, fails here.
		fail("no menu item " + item);
	}

	/** Waits until the side to move is a human one and the hand may place a disc. */
	static void waitForHand() throws Exception {
		// All four must hold in one poll: the canvas current, a game thread running, a legal cell
		// for the side to move, and waitCounter below zero, which job07 and job15 show comes after
		// a positive countdown.
		waitFor("the hand", 8000, () -> current() == canvas && GameThread.current != null
				&& model().hasMoves() && GameThread.waitCounter < 0);
	}

	static void press(int key) throws Exception {
		canvas.keyPressed(key);
		// press blocks until keyCode is back at 0, so each key is taken by the canvas before the
		// next one is sent.
		waitFor("the key to be taken", 2000, () -> canvas.keyCode == 0);
	}

	static void place(int x, int y) throws Exception {
		// The cursor fields are set directly instead of walking there with 6 and 8. For example,
		// place(5, 3) puts a disc on column 5, row 3, which job03 reads back as
		// Reversi.board[5][3].
		canvas.cursorCol = (byte) x;
		canvas.cursorRow = (byte) y;
		press('5');
	}

	/** Starts a two-player game and plays white into a position where black has no move and fewer discs. */
	static void endTwoPlayerGameWithWhiteAhead() throws Exception {
		select("Two players");
		waitForHand();
		// Every cell becomes 2, the empty value; then white holds (0,0) and black holds (1,0).
		// White's move at (2,0) flips (1,0), leaving three white discs and no black ones, so black
		// cannot move and is behind 3 to 0.
		for (byte[] column : Reversi.board)
			java.util.Arrays.fill(column, (byte) 2);
		Reversi.board[0][0] = 0;
		Reversi.board[1][0] = 1;
		place(2, 0);
		waitFor("the result", 5000, () -> GameScreen.stage == 2 && current() == canvas);
		assertEquals("White wins", canvas.message);
	}

	static int discs(int side) {
		int n = 0;
		// Side 0 is white and 1 is black; empty cells hold 2 and are never counted.
		for (byte[] column : Reversi.board)
			for (byte cell : column)
				if (cell == side)
					n++;
		return n;
	}

	@Test
	public void job01StartShowsSplashThenTitleWithMenu() throws Exception {
		waitFor("the splash", 2000, () -> GameScreen.stage == 5 && current() == canvas);
		assertNotNull(GameScreen.splashImage);
		assertFalse(commands(canvas).contains(controller.menuCommand));
		waitFor("the title", 6000, () -> GameScreen.stage == 6);
		assertTrue(commands(canvas).contains(controller.menuCommand));
		// the theme plays while the splash or the title shows
		assertSame(SoundPlayer.sounds[0], SoundPlayer.currentSound);
		// The start itself has written two records; record 2 holds the level index, as job08
		// shows.
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] {7}, rs.getRecord(1));
		rs.closeRecordStore();
	}

	@Test
	public void job02MenuListsItsEightItems() throws Exception {
		controller.commandAction(controller.menuCommand, canvas);
		shows(MidletController.mainMenu);
		List menu = MidletController.mainMenu;
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getString(i);
		assertArrayEquals(new String[] {"New game", "Two players", "Level", "Demo", "Sound", "About", "Help", "Exit"}, items);
	}

	@Test
	public void job03NewGameAgainstThePhone() throws Exception {
		select("New game");
		waitForHand();
		assertEquals(0, model().turn);
		// a cell that flips nothing is refused and the turn stays
		place(0, 0);
		// The sleep gives a wrongly accepted move time to show. place(0, 0) also left the cursor
		// at (0,0), so five presses of 6 and three of 8 below end at column 5, row 3.
		Thread.sleep(300);
		assertEquals(2, Reversi.board[0][0]);
		assertEquals(0, model().turn);
		// 6 and 8 move the hand, 5 places the disc
		for (int i = 0; i < 5; i++)
			press('6');
		for (int i = 0; i < 3; i++)
			press('8');
		assertEquals(5, canvas.cursorCol);
		assertEquals(3, canvas.cursorRow);
		// the yellow hand is drawn inside the cell it selects
		Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(shot.getGraphics());
		int[] rgb = new int[shot.getWidth() * shot.getHeight()];
		shot.getRGB(rgb, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		int left = BoardScreen.cellOffsetX + 5 * canvas.cellWidth, top = BoardScreen.cellOffsetY + 3 * canvas.cellHeight;
		int hand = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xFFFFFF) == 0xFFFF00) {
				hand++;
				int hx = i % shot.getWidth(), hy = i / shot.getWidth();
				assertTrue("hand at " + hx + "," + hy, hx >= left && hx < left + canvas.cellWidth && hy >= top && hy < top + canvas.cellHeight);
			}
		assertEquals(36, hand);
		press('5');
		assertEquals(0, Reversi.board[5][3]);
		assertEquals(0, Reversi.board[4][3]);
		// the phone answers as black, and its disc is the highlighted one
		waitFor("the phone's answer", 8000, () -> model().boardMoveCount == 2);
		waitForHand();
		assertEquals(6, discs(0) + discs(1));
		Reversi m = model();
		assertEquals(1, Reversi.board[m.lastMoveRow][m.lastMoveCol]);
		// Six pixels into the cell of the phone's last move, the buffer must show the highlight
		// colour 0x505050; the mask drops the alpha byte.
		int x = m.lastMoveRow * canvas.cellWidth + BoardScreen.cellOffsetX + 6;
		int y = m.lastMoveCol * canvas.cellHeight + BoardScreen.cellOffsetY + 6;
		int[] pixel = new int[1];
		canvas.buffer.getRGB(pixel, 0, 1, x, y, 1, 1);
		assertEquals(0x505050, pixel[0] & 0xFFFFFF);

		// where the phone has no move after yours, it passes and you move again
		for (byte[] column : Reversi.board)
			java.util.Arrays.fill(column, (byte) 2);
		Reversi.board[0][0] = 0; Reversi.board[1][0] = 1;
		Reversi.board[4][0] = 1; Reversi.board[5][0] = 1; Reversi.board[6][0] = 1; Reversi.board[7][0] = 0;
		place(2, 0);
		// The pending move clearing and a new countdown starting show that the move was handled;
		// turn still being 0 is the pass.
		waitFor("your move to be taken", 3000, () -> model().pendingMove == null && GameThread.waitCounter > 0);
		assertEquals(0, model().turn);
		waitForHand();
	}

	@Test
	public void job04TwoPlayersMoveInTurn() throws Exception {
		select("Two players");
		waitForHand();
		place(5, 3);
		waitForHand();
		assertEquals(1, model().turn);
		// a tap beside the board leaves the hand where it is
		canvas.pointerPressed(150, 50);
		assertEquals(5, canvas.cursorCol);
		assertEquals(3, canvas.cursorRow);
		// black taps the middle of its cell; the tap comes on the event thread while the update loop repaints
		boolean[] tapped = {false};
		MidletController.display.callSerially(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			canvas.pointerPressed(BoardScreen.cellOffsetX + 5 * 13 + 6, BoardScreen.cellOffsetY + 4 * 13 + 6);
			// tapped is set only after pointerPressed returns, so the wait below cannot pass
			// before the tap has been handled.
			tapped[0] = true;
		});
		waitFor("the tap to be taken", 3000, () -> tapped[0]);
		waitForHand();
		assertEquals(0, model().turn);
		assertEquals(1, Reversi.board[5][4]);
		assertEquals(1, Reversi.board[4][4]);
	}

	@Test
	public void job05DemoPlaysBothSides() throws Exception {
		select("Demo");
		waitFor("a move of each side", 15000, () -> discs(0) + discs(1) == 6);
		assertEquals(2, model().boardMoveCount);
		assertFalse(model().hasMoves());
	}

	@Test
	public void job06EndOfGameShowsTheWinnerThenTheMenu() throws Exception {
		endTwoPlayerGameWithWhiteAhead();
		Thread.sleep(2000);
		assertSame(canvas, current());
		waitFor("the main menu", 3000, () -> current() == MidletController.mainMenu);
		assertEquals("New game", MidletController.mainMenu.getString(0));
	}

	@Test
	public void job06KeyDuringTheResultEndsIt() throws Exception {
		endTwoPlayerGameWithWhiteAhead();
		canvas.keyPressed('5');
		// timeoutTask being null shows the pending timeout was cleared along with the result.
		waitFor("the main menu", 1000, () -> current() == MidletController.mainMenu);
		assertNull(controller.timeoutTask);
	}

	@Test
	public void job07MenuHoldsTheGameBackResumesNewGameEndsIt() throws Exception {
		select("Demo");
		waitFor("a move", 15000, () -> model().boardMoveCount >= 1);
		controller.commandAction(controller.menuCommand, canvas);
		// While a game is held, the menu's first item is Back, which moves New game to index 1, as
		// checked below.
		assertEquals("Back", MidletController.mainMenu.getString(0));
		// a move the phone had begun may still land; after that the game holds
		Thread.sleep(1000);
		int held = model().boardMoveCount;
		Thread.sleep(1000);
		assertEquals(held, model().boardMoveCount);

		select("Back");
		shows(canvas);
		waitFor("the demo to go on", 8000, () -> model().boardMoveCount > held);

		// Back chosen just as the phone's move reaches the hold still lets the demo go on
		waitFor("a countdown", 5000, () -> GameThread.waitCounter > 0);
		waitFor("the phone to think", 5000, () -> GameThread.waitCounter < 0);
		// a round of the game loop later its search has begun
		Thread.sleep(100);
		int thinking = model().boardMoveCount;
		// The test holds the model's monitor, so the game thread blocks on it at the hold. The
		// menu command and Back are both given while it is blocked; once the monitor is released,
		// the demo must make at least two more moves.
		synchronized (model()) {
			controller.commandAction(controller.menuCommand, canvas);
			waitFor("the hold", 3000, () -> GameThread.current.getState() == Thread.State.BLOCKED);
			select("Back");
		}
		waitFor("the demo to go on", 8000, () -> model().boardMoveCount > thinking + 1);

		controller.commandAction(controller.menuCommand, canvas);
		Thread.sleep(500);
		GameThread old = GameThread.current;
		// chosen on the event thread, as the list's keys would: the highlight moves, then it selects
		List menu = MidletController.mainMenu;
		assertEquals("New game", menu.getString(1));
		boolean[] returned = {false};
		MidletController.display.callSerially(() -> {
			menu.setSelectedIndex(1, true);
			controller.commandAction(List.SELECT_COMMAND, menu);
			returned[0] = true;
		});
		// returned is set only when commandAction comes back, so a New game that waited on the old
		// game thread would time out here instead of passing.
		waitFor("New game to return", 5000, () -> returned[0]);
		assertTrue(old.finished);
		waitForHand();
		assertNotSame(old, GameThread.current);
		assertEquals(4, discs(0) + discs(1));
	}

	@Test
	public void job08LevelIsStoredAndUsed() throws Exception {
		select("Level");
		shows(controller.levelForm);
		// Index 1 is the level the start chose; picking index 2 gives difficulty 3 and stores the
		// index, {2}, as record 2.
		assertEquals(1, controller.levelChoice.getSelectedIndex());
		controller.levelChoice.setSelectedIndex(2, true);
		controller.commandAction(controller.okCommand, controller.levelForm);
		shows(MidletController.mainMenu);
		assertEquals(3, model().difficulty);
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		assertArrayEquals(new byte[] {2}, rs.getRecord(2));
		rs.closeRecordStore();
	}

	@Test
	public void job09SoundOffSilencesEverySound() throws Exception {
		select("Sound");
		shows(controller.musicForm);
		controller.musicChoice.setSelectedIndex(1, true);
		controller.commandAction(controller.okCommand, controller.musicForm);
		shows(MidletController.mainMenu);
		assertFalse(MidletController.musicOn);
		// currentSound is cleared so that any sound started by the next two calls would show; with
		// sound off, neither sets it.
		SoundPlayer.currentSound = null;
		SafeSound.play(1, 1);
		SoundPlayer.playTheme();
		assertNull(SoundPlayer.currentSound);

		select("Sound");
		controller.musicChoice.setSelectedIndex(0, true);
		controller.commandAction(controller.okCommand, controller.musicForm);
		assertTrue(MidletController.musicOn);
		SafeSound.play(1, 1);
		assertSame(SoundPlayer.sounds[1], SoundPlayer.currentSound);
	}

	@Test
	public void job10AboutShowsTheNameAndGoesBack() throws Exception {
		select("About");
		shows(controller.aboutForm);
		assertEquals("Reversi", ((javax.microedition.lcdui.StringItem) controller.aboutForm.get(0)).getText());
		controller.commandAction(controller.backCommand, controller.aboutForm);
		shows(MidletController.mainMenu);
	}

	@Test
	public void job11HelpShowsTheTextAndGoesBack() throws Exception {
		select("Help");
		shows(controller.helpForm);
		String text = ((javax.microedition.lcdui.StringItem) controller.helpForm.get(0)).getText();
		assertTrue(text, text.contains("5 or fire places a disc"));
		controller.commandAction(controller.backCommand, controller.helpForm);
		shows(MidletController.mainMenu);
	}

	@Test
	public void job13MovesPlayTheMoveSound() throws Exception {
		select("New game");
		waitForHand();
		SoundPlayer.currentSound = null;
		place(5, 3);
		waitFor("your move's sound", 3000, () -> SoundPlayer.currentSound == SoundPlayer.sounds[1]);
		SoundPlayer.currentSound = null;
		waitFor("the phone's move sound", 5000, () -> SoundPlayer.currentSound == SoundPlayer.sounds[1]);
	}

	@Test
	public void job13ResultTextAndTuneFollowTheEndCode() throws Exception {
		Reversi game = new Reversi();
		game.turn = 4;
		assertEquals("White wins", game.getResultText());
		assertSame(SoundPlayer.sounds[3], SoundPlayer.currentSound);
		// against the phone (mode 2) a black win is your loss
		game.turn = 5;
		game.gameMode = 2;
		assertEquals("Black wins", game.getResultText());
		assertSame(SoundPlayer.sounds[2], SoundPlayer.currentSound);
		game.gameMode = 3;
		game.getResultText();
		assertSame(SoundPlayer.sounds[3], SoundPlayer.currentSound);
		game.turn = 6;
		assertEquals("Draw", game.getResultText());

		// without MMAPI the tunes go through the Nokia sound path
		Object[] players = SoundPlayer.sounds;
		SoundPlayer.stop();
		SoundPlayer.currentSound = null;
		DeviceCheck.mediaApiSupported = Boolean.FALSE;
		SoundPlayer.initialized = false;
		new SoundPlayer();
		try {
			assertTrue(SoundPlayer.sounds[2] instanceof com.nokia.mid.sound.Sound);
			game.gameMode = 2;
			game.turn = 5;
			game.getResultText();
			assertSame(SoundPlayer.sounds[2], SoundPlayer.currentSound);
		} finally {
			SoundPlayer.currentSound = null;
			SoundPlayer.sounds = players;
			DeviceCheck.mediaApiSupported = Boolean.TRUE;
		}
	}

	@Test
	public void job15HostPauseHoldsTheGameAndResumes() throws Exception {
		select("New game");
		waitForHand();
		canvas.cursorCol = 5;
		canvas.cursorRow = 3;
		org.microemu.MIDletAccess host = MIDletBridge.getMIDletAccess(controller.midlet);
		// your key is held while paused
		host.pauseApp();
		// While paused, the key does not place the disc: (5,3) is still empty after 600 ms, and
		// the held move lands only after startApp.
		canvas.keyPressed('5');
		Thread.sleep(600);
		assertEquals(2, Reversi.board[5][3]);
		host.startApp();
		waitFor("the held move", 2000, () -> Reversi.board[5][3] == 0);
		// the phone's move is held while paused
		waitFor("the phone's countdown", 5000, () -> model().turn == 1 && GameThread.waitCounter > 0);
		waitFor("the phone to think", 5000, () -> GameThread.waitCounter < 0);
		host.pauseApp();
		Thread.sleep(1500);
		assertEquals(1, model().turn);
		host.startApp();
		waitFor("the phone's move", 3000, () -> model().turn == 0);
		// Resuming must reuse the existing controller and canvas rather than build new ones.
		assertSame(controller, MidletController.instance);
		assertSame(canvas, controller.gameCanvas);
	}
}
