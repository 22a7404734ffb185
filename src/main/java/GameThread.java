/** This class represents the main logic to control games */
public class GameThread extends Thread {
	/** Indicates whether the thread has terminated */
	public boolean finished = false;

	/** The current game model */
	public Game game;
	
	/** The current game view */
	public GameCallback view;
	
	/** The currently running game thread */
	public static GameThread current = null;
	
	/** A value which indicates that the next move can be computed */
	public static boolean moveReady = true;
	/** Wait time in ticks before a move */
	public static int waitCounter = 0;
	/** Amount of ticks to wait before computing moves */
	public static final int waitTicks = DeviceCheck.isNokiaScreen() ? 1 : 33;
	/**
	 * False from the moment a human turn starts until that player's move is taken; a CPU turn
	 * hands the turn back while it is false.
	 */
	public boolean moveSent = true;
	/** Set when a CPU turn handed the turn back before the human move was taken */
	public boolean turnHandedBack = false;
	
	/** Counts the number of loop iterations */
	public long loopCount = 0;

	/** Binds the view to the game model */
	public void bind(Game model, GameCallback callback) {
		this.game = model;
		this.view = callback;
	}

	public static boolean running = false;

	public static boolean feedbackEnabled = true;

	/** Main loop which updates and refreshes the UI according to the model */
	public void run() {
		if (DeviceCheck.hasNokiaFullCanvas()) {
			SoundPlayer.stop();
		}
		
		GameThread.running = true;
		
		GameThread.current = this;

		GameThread.moveReady = true;
		// The first move is delayed by a full wait; on Nokia screens that is 1 tick, elsewhere 33.
		waitCounter = waitTicks;

		try {
			// wait until model is initialized
			this.game.waitUntilReady();
			
			// refresh user interface
			this.view.refresh();

			// additional state variables
			Object move = null;
			
			this.loopCount = 0;
			
			this.game.pendingMove = null;

			// main loop
			while (!this.game.isGameOver((byte)0) && !this.game.over && !(this.game.aborted)) {
				// count loop iteration
				++this.loopCount;

				try {
					// On other versions the loop only spins, with no pause between rounds.
					if(GameScreen.isFullVersion()){

				// obtain player status
				byte player = this.game.currentPlayer((byte)0);
				byte status = this.game.getStatus(player);
				
				if (status == 0) {
					this.moveSent = false;
					// player is human
					if (moveReady) {
						move = null;
						
						waitCounter = waitTicks;
						moveReady = false;
					}

					// The human move is taken only after the countdown goes below zero, so input
					// arriving during the delay is held.
					if (waitCounter < 0) {
						// obtain player move
						if (move == null) {
							move = this.game.takePendingMove();
							if(move != null){
								System.out.println("JEEE");
							}
							moveSent = false;
						}
						if (move != null) {
							moveReady = true;
							SafeSound.play(1, 1);
							
							this.moveSent = true;
							
							// In game mode 2 the thread switches the turn itself, where a CPU turn
							// handed it back; after a pass the turn stays with the player who moved.
							if (this.game.gameMode == 2 && this.turnHandedBack) {
								this.turnHandedBack = false;
								System.out.println("Switching");
								this.game.switchTurn();
							}
							try {
								synchronized (this.game) {
									this.game.wait(500);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							System.out.println("move finished");
							waitCounter = waitTicks;
						}
					} else {
						// decrease "thinking" counter
						if (!MidletController.menuOpen && !GameScreen.instance.keysBlocked) {
							// The countdown stops while the menu is open or keys are blocked.
							--waitCounter;
						}
					}
				} else {
					if (status == 1) {
						
						// A CPU turn that comes before the human move is taken flips the turn back
						// and runs the loop again at once.
						if(!moveSent){
							System.out.println("Not yet");
							this.game.switchTurn();
							this.turnHandedBack = true;
							Thread.yield();
							continue;
						}
						
						// player is CPU
						if (waitCounter < 0) {
							if (!feedbackEnabled) {
								waitCounter = waitTicks;
								
								// play sound
								SafeSound.play(1, 1);
							}

							System.out.println("Game STATUS: "+this.game.turn);

							// think
							move = this.game.computeMove();
								moveReady = true;

							this.game.applyMove((byte)0, move);

							// Each stage of the CPU move blocks with no limit while the menu is
							// open, until something notifies the model; the flag is read again under
							// the model's lock, where the resume path clears it before notifying.
							if (MidletController.menuOpen) {
								try {
								synchronized (game) {
									if (MidletController.menuOpen)
										game.wait();
								}
							} catch (Exception ex) {
							}
							}

							this.view.apply((byte)3, move);

							if (MidletController.menuOpen) {
								try {
								synchronized (game) {
									if (MidletController.menuOpen)
										game.wait();
								}
							} catch (Exception ex) {
							}
							}

							this.game.finishTurn((byte)0);

							if (MidletController.menuOpen) {
								try {
								synchronized (game) {
									if (MidletController.menuOpen)
										game.wait();
								}
							} catch (Exception ex) {
							}
							}

							this.view.apply((byte)2, null);

							if (feedbackEnabled) {
								SafeSound.play(1, 1);
							}
							
							try {
								System.out.println("waiting");
								synchronized (this.game) {
									this.game.wait(500);
								}
								System.out.println("waiting done");
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							if (feedbackEnabled) {
								waitCounter = waitTicks;
							}
						} else {
							// decrease "thinking" counter
							if (!MidletController.menuOpen && !GameScreen.instance.keysBlocked) {
								--waitCounter;
							}
						}
					}
				}
				
				// Any move taken this round is recorded, counted, and the countdown restarted.
				if (move != null) {
					game.moveResult = move;
					game.moveCount++;
					moveReady = true;
					moveSent = true;
					move = null;
					waitCounter = waitTicks;
				}

				// allow other threads to run
				try {
					synchronized (this) {
						// A 30 ms pause each round lets the UI and timer threads run.
						this.wait(30);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
					}
				} catch (Exception ex1) {
					// A failing round ends the game instead of being repeated.
					ex1.printStackTrace();
					break;
				}
			}
			
			// The view is released before the result is shown; an outside stop that set over skips
			// the result text.
			this.view.release();
			
			if (!this.game.over) {
				try {
					Thread.sleep(500);
				} catch (Exception ex) {
				}

				this.view.showText(this.game.getResultText(), (byte)3);
			}
			
			this.game.over = true;
			this.finished = true;
			
			synchronized (this) {
				this.notifyAll();
			}
			
			System.out.println("FINISHED");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		GameThread.current = null;
	}
}
