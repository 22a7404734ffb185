import java.util.TimerTask;

/** Timer task scheduled by the controller's timer; holds a reference to the controller */
public class GameTickTask extends TimerTask {
	public MidletController controller;

	public GameTickTask (MidletController controller) {
		this.controller = controller;
	}

	/**
	 * Does nothing on each tick, so the 50 ms schedule set in startApp only keeps the timer alive.
	 */
	public void run() {
	}
}
