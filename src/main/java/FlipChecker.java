/**
 * Checks, for one square of an 8x8 byte board, which straight lines of opponent pieces end in one
 * of the player's pieces. setPosition must be called first: it stores the square and derives the
 * opponent, and both scans read those fields and leave their loop state in public fields.
 */
public class FlipChecker {

	public byte player;
	public byte opponent;
	public byte row;
	public byte col;
	public byte [] flips = new byte [8];
	public int dirIndex;
	public int dRow;
	public int dCol;
	public int checkRow;
	public int checkCol;
	public int flipCount;

	
	/**
	 * Returns true at the first direction where one or more opponent cells are followed, still on
	 * the board, by a player cell; from (3,3) with opponents at (3,4),(3,5) and the player at
	 * (3,6), direction 4 matches.
	 */
	public boolean canFlip (byte board[][]) {
		dirIndex = -1;
		for (dRow = -1; dRow <= 1; dRow ++)
			for (dCol = -1; dCol <= 1; dCol ++) {
				if (dRow == 0 && dCol == 0) continue;
				dirIndex ++;
				flipCount = 0;
				checkRow = row + dRow;
				checkCol = col + dCol;
				while (checkRow >= 0 && checkRow <= 7 && checkCol >= 0 && checkCol <= 7 && board [checkRow][checkCol] == opponent) {
					flipCount ++;
					checkRow += dRow;
					checkCol += dCol;
				}
				if (flipCount > 0 && checkRow >= 0 && checkRow <= 7 && checkCol >= 0 && checkCol <= 7)
					if (board [checkRow][checkCol] == player) {
						return true;
					}
			}
		return false;
	}

	public void setPosition (byte player, byte row, byte col) {
		this.player = player;
		// Players are 0 and 1: 0 gives opponent 1, and 1 gives 0.
		opponent = (byte)((player + 1) % 2);
		this.row = row;
		this.col = col;
	}

	public void computeFlips (byte board[][]) {
		dirIndex = -1;
		for (dRow = -1; dRow <= 1; dRow ++)
			for (dCol = -1; dCol <= 1; dCol ++) {
				if (dRow == 0 && dCol == 0) continue;
				dirIndex ++;
				// flips[d] ends as the count of enclosed opponent cells in direction d, or 0; d
				// runs 0..7 with dRow outer and (0,0) skipped.
				flips [dirIndex] = 0;
				checkRow = row + dRow;
				checkCol = col + dCol;
				while (checkRow >= 0 && checkRow <= 7 && checkCol >= 0 && checkCol <= 7 && board [checkRow][checkCol] == opponent) {
					flips [dirIndex] ++;
					checkRow += dRow;
					checkCol += dCol;
				}
				if (flips [dirIndex] > 0 && (!(checkRow >= 0 && checkRow <= 7 && checkCol >= 0 && checkCol <= 7) || board [checkRow][checkCol] != player))
					flips [dirIndex] = 0;
			}
	}
}
