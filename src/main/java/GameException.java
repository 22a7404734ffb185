/** Represents a game exception */
public class GameException extends Exception {
	/**
	 * Carries only a message.
	 */
	public GameException(String msg) {
		super(msg);
		}
	}
