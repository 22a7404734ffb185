import java.util.TimerTask;

/** Timer task scheduled by the controller's timer; holds a reference to the controller */
public class GameTickTask extends TimerTask {
	public MidletController game;

	public GameTickTask (MidletController game) {
		this.game = game;
	}

	/**
	 * Does nothing on each tick, so the 50 ms schedule set in startApp only keeps the timer alive.
	 */
	public void run() {
	}
}
