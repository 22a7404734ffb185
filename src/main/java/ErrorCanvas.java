import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Ekran wyświetlający komunikat o błędzie.
 */
public class ErrorCanvas extends Canvas implements Runnable {
	/**
	 * Single shared screen, created on the first getInstance call; later calls return it even when
	 * given a different MIDlet.
	 */
	private static ErrorCanvas instance = null;
	private MIDlet midlet = null;
	private volatile boolean started = false;
	private String message = "";

	public ErrorCanvas (MIDlet midlet) {
		// Rejestrowanie aplikacji.
		this.midlet = midlet;
	}

	public void showError (String message, Exception exception) {
		// The exception must not be null, since toString is called on it here.
		this.message = message + ":" + exception.toString ();
		Display display = Display.getDisplay (midlet);
		display.setCurrent (this);
	}

	public void paint (Graphics graphics) {
		try {
			// Drawn only once per message: the text is cleared after painting, so later repaints
			// leave the previous frame untouched.
			if (!this.message.equals ("")) {
				graphics.setColor (0x000000);
				graphics.fillRect (0, 0, getWidth (), getHeight ());
				graphics.setColor (0xFFFFFF);
				graphics.drawString (message, 0, 0, Graphics.TOP | Graphics.LEFT);
				this.message = "";
			}
		} catch (Exception e) {}
	}

	public static ErrorCanvas getInstance (MIDlet midlet) {
		if (instance == null)
			instance = new ErrorCanvas (midlet);
		return instance;
	}

	/**
	 * Ends the repaint loop of the shared screen; called when the MIDlet is destroyed.
	 */
	public static void release () {
		if (instance != null)
			instance.started = false;
	}

	/**
	 * Wątek.
	 */
	public void run () {
		// The loop runs until release clears started.
		started = true;
		while (started) {
			// Wyrysowanie oraz obsługa zdarzeń.
			repaint ();
			serviceRepaints ();
			// Oczekiwanie, aby dać szanse innym wątkom aplikacji.
			try {
				synchronized (this) {
					// Waits up to 100 ms per pass, so the screen is repainted about ten times a
					// second.
					wait (100);
				}
			} catch (Exception e) {
			}
		}
	}

}
