/** Class which must be implemented by all game models (threaded model) */
public abstract class Game {
	/** Indicates that the game is over and no other calls are allowed */
	public volatile boolean over;
	/** Indicates that the game loop must be terminated */
	public boolean aborted = false;
	/** The current turn (player side) */
	public byte turn;
	/** The current turn phase */
	public byte phase;
	/** The latest move result */
	public Object moveResult;
	/** The pending move entered by the user, or null */
	public Object pendingMove;
	/** The number of moves made */
	public int moveCount;
	/** Indicates that the game is prepared and ready */
	public boolean ready;
	public byte[] legalMoves;
	public byte[] boardState;
	/** Reference to the current game model */
	public static Game current = null;
	
	/** The game mode stored by GameController.startGame (1 demo, 2 against the phone, 3 two players), -1 if none; the game thread switches turns when it is 2 */
	public int gameMode = -1;
	
	/** Activates this model and resets its state */
	public void activate() {
		// Makes this model the current one and clears the end, ready and abort flags and the move
		// count; turn and phase are kept.
		current = this;
		over = false;     
		ready = false;
		aborted = false;
		moveCount = 0;
	}

	/** Locks the caller until activation is complete */
	public synchronized void waitUntilReady() throws GameException {
		// Wakes when the game becomes ready or is marked over, so a game ended during setup does
		// not block.
		while (!this.ready && !over) {
			try {
				this.wait();
			} catch (Exception ex) {
			}
		}
	}

	/** Toggle player turns */
	public void switchTurn() {
		try{
			// Any turn value other than 0 or 1 is left unchanged.
			switch (this.currentPlayer((byte)0)) {
				case 0: {
					this.turn = 1;
					break;
				}

				case 1: {
					this.turn = 0;
					break;
				}
			}
		} catch(Exception ex){}
	}

	/** Extract a new pending move which has been entered by the view/user */
	public Object takePendingMove() {
		// Reads and clears the move without a lock, while setPendingMove holds the model's lock.
		Object result = this.pendingMove;
		this.pendingMove = null;
		return result;
	}

	/** Set a pending move object for the current game (used to enter user moves) */
	public synchronized void setPendingMove(Object move) {
		this.pendingMove = move;
		// Wakes threads waiting on the model, including the game thread's timed waits.
		this.notifyAll();
	}

	/** Prepare a new game */
	public abstract void prepare(boolean resume) throws GameException;

	/** Indicates whether the game is over */
	public abstract boolean isGameOver(byte sign) throws GameException;

	/** Gets the side to move */
	public abstract byte currentPlayer(byte sign) throws GameException;

	/** Determine the status of the specified player */
	public abstract byte getStatus(byte sign) throws GameException;

	/** Compute the next CPU move */
	public abstract Object computeMove() throws GameException;

	/** Performs the specified move */
	public abstract void applyMove(byte sign, Object move) throws GameException;

	/** Finishes the current move */
	public abstract void finishTurn(byte sign) throws GameException;

	/** Indicates whether the user may enter a move */
	public abstract boolean hasMoves() throws GameException;

	/** Get the game result text */
	public abstract String getResultText() throws GameException;

	/** Sets the level (0 easy, 1 medium, 2 hard) */
	public abstract void setLevel(int level);

	/** Gets the current level */
	public abstract int getLevel();
	}
