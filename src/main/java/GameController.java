/*
 * Starts a new game: startGame records the mode, creates the worker thread, lets the callback
 * prepare around it, presets the board state for the mode, then starts the worker and wakes
 * threads waiting on the model.
 */
import java.util.Random;

/**
 * Przebieg gry.
 */
public class GameController {
	public Game model;
	public GameCallback listener;
	public boolean aiEnabled = false;
	public Random random;

	public void setup (Game model, GameCallback listener, boolean aiEnabled) {
		this.model = model;
		this.listener = listener;
		this.aiEnabled = aiEnabled;
		random = new Random ();
	}
	
	public void startGame (byte mode) throws GameException {
		model.gameMode = mode;
		GameThread workerThread = new GameThread ();
		listener.startThread (workerThread, (byte) 1);
		workerThread.bind (model, listener);
		model.prepare (false);
		switch (mode) {
		case 1:
			for (int i = 0; i < model.legalMoves.length; i++) {
				model.boardState [i] = 1;
			}
			break;
		case 2:
			model.boardState [0] = 0;
			for (int i = 1; i < model.legalMoves.length; i++) {
				model.boardState [i] = 1;
			}
			break;
		case 3:
			model.boardState [0] = 0;
			model.boardState [1] = 0;
			break;
		default:
		}
		listener.startThread (workerThread, (byte) 2);
		workerThread.start ();
		// ready is set and the model notified only after the worker has started and the board is
		// preset, so waiters resume on a prepared model.
		model.ready = true;
		synchronized (model) {
			model.notifyAll ();
		}
	}
}
