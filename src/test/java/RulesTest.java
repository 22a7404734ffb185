import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules every game rests on: the ray walk, moves and their undo, the hand-over and the end codes. */
public class RulesTest {
	private Reversi game;

	@Before
	public void setUp() throws Exception {
		// Reversi's texts come from TextResources and are loaded before the game is built.
		TextResources.loadStrings("/lang.dat");
		game = new Reversi();
		game.prepare(true);
	}

	/**
	 * 2 marks an empty cell; 0 is white and 1 is black.
	 */
	private void clearBoard() {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				Reversi.board[r][c] = 2;
	}

	@Test
	public void rayWalkCountsOnlyEnclosedRuns() {
		clearBoard();
		byte[][] b = Reversi.board;
		// direction 4 (0,+1): two black discs closed by white
		b[3][4] = 1; b[3][5] = 1; b[3][6] = 0;
		// direction 6 (+1,0): black runs to the edge, nothing closes it
		b[4][3] = 1; b[5][3] = 1; b[6][3] = 1; b[7][3] = 1;
		// direction 3 (0,-1): black followed by an empty cell
		b[3][2] = 1;
		// direction 0 (-1,-1): one black disc closed by white
		b[2][2] = 1; b[1][1] = 0;
		FlipChecker move = new FlipChecker();
		move.setPosition((byte) 0, (byte) 3, (byte) 3);
		assertTrue(move.canFlip(b));
		move.computeFlips(b);
		// Indexed by direction: one flip in direction 0 and two in direction 4.
		assertArrayEquals(new byte[] {1, 0, 0, 0, 2, 0, 0, 0}, move.flips);

		// the same cell for black encloses nothing
		move.setPosition((byte) 1, (byte) 3, (byte) 3);
		assertFalse(move.canFlip(b));
		// a taken cell is refused even where a line would close
		b[3][3] = 1;
		move.setPosition((byte) 0, (byte) 3, (byte) 3);
		assertFalse(game.isValidMove((byte) 0, move));
	}

	@Test
	public void applyAndRevertAreInversesOnSimBoard() throws Exception {
		game.initGame();
		byte[][] before = new byte[8][8];
		for (int r = 0; r < 8; r++)
			before[r] = game.simBoard[r].clone();
		FlipChecker move = new FlipChecker();
		move.setPosition((byte) 0, (byte) 5, (byte) 3);
		assertTrue(game.isValidMove((byte) 2, move));
		move.computeFlips(game.simBoard);
		// First argument 2 changes only simBoard. The shown board keeps its black disc at (4,3),
		// and no last move is recorded.
		game.applyMove((byte) 2, move);
		assertEquals(0, game.simBoard[5][3]);
		assertEquals(0, game.simBoard[4][3]);
		assertEquals(1, Reversi.board[4][3]);
		assertEquals(-1, game.lastMoveRow);
		game.revertMove((byte) 2, move);
		for (int r = 0; r < 8; r++)
			assertArrayEquals(before[r], game.simBoard[r]);
	}

	@Test
	public void finishTurnHandsOverOrEndsTheGame() throws Exception {
		FlipChecker move = new FlipChecker();
		move.setPosition((byte) 0, (byte) 5, (byte) 3);
		move.computeFlips(Reversi.board);
		// First argument 0 plays on the shown board, after flips computed from it.
		game.applyMove((byte) 0, move);
		game.finishTurn((byte) 0);
		assertEquals(1, game.turn);
		assertFalse(game.isGameOver((byte) 0));

		// black has no move but white has one: black passes and white moves again
		clearBoard();
		Reversi.board[0][0] = 0; Reversi.board[1][0] = 1;
		game.turn = 0;
		game.finishTurn((byte) 0);
		assertEquals(0, game.turn);

		// white ahead, black has no move
		clearBoard();
		// White 2, black 1, and no disc touches the other colour, so nobody can move.
		Reversi.board[0][0] = 0; Reversi.board[0][1] = 0; Reversi.board[7][7] = 1;
		game.turn = 0;
		game.finishTurn((byte) 0);
		assertEquals(4, game.turn);
		assertTrue(game.isGameOver((byte) 0));

		// black ahead, white has no move
		Reversi.board[0][0] = 1; Reversi.board[0][1] = 1;
		game.turn = 1;
		game.finishTurn((byte) 0);
		assertEquals(5, game.turn);

		// level, nobody can move
		Reversi.board[0][0] = 0; Reversi.board[7][6] = 1;
		Reversi.board[0][1] = 0;
		game.turn = 0;
		game.finishTurn((byte) 0);
		assertEquals(6, game.turn);
	}

	@Test
	public void levelAboveEasyWeighsTheCorners() throws Exception {
		clearBoard();
		Reversi.board[0][0] = 1;
		Reversi.board[3][3] = 0;
		game.initGame();
		game.setLevel(0);
		int easy = game.evaluate();
		game.setLevel(1);
		int medium = game.evaluate();
		// equal discs, so only the noise (under 20) and the corner's 1000 remain
		assertTrue("easy " + easy, Math.abs(easy) < 20);
		assertTrue("medium " + medium, medium > 980);
	}
}
