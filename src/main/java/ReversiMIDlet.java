import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** This class represents the main application */
public class ReversiMIDlet extends MIDlet implements GameShell {
	/** The current application state */
	public GameController game;

	/** Flag indicating if the application has already been started */
	public boolean started = false;
	public Displayable previousDisplay = null;

	/** MIDlet start entry point */
	public void startApp() {
		// A second startApp after a pause reopens play by clearing the menu flag and waking the game
		// thread where a phone's move waits on the model, and builds nothing again.
		if (this.started) {
			MidletController.menuOpen = false;
			try {
				synchronized (Game.current) {
					Game.current.notifyAll();
				}
			} catch (Exception e) {}
		} else {

			try {
			// load text resources
			TextResources.loadStrings("/lang.dat");
			
			// initialize main menu
			MidletController.createMenu();
			// Set before the objects are built, so a failure below is reported once and not
			// retried on the next resume.
			this.started = true;
			Reversi model = new Reversi();
			model.prepare(true);
			BoardScreen view = new BoardScreen();
			MidletController controller = new MidletController();
			this.game = new GameController();
			GameTickTask tick = new GameTickTask(controller);
			// The view is initialized before the controller, which receives it; the tick task is
			// scheduled only after both are wired.
			view.initialize(this, controller, tick);
			this.game.setup(model, controller, true);
			controller.initialize(this, model, this.game, view, 50);
			view.setCommandListener(controller);
			// First run at once, then every 50 ms on the controller's timer.
			controller.timer.schedule(tick, 0, 50);
			
			} catch (Exception ex) {
			ex.printStackTrace();
			ErrorCanvas.getInstance(this).showError("startApp()", ex);
			}
		}
	}

	/** Called when the game is terminated */
	public void destroyApp(boolean unconditional) {

	ErrorCanvas.release();
	SoundPlayer.stop();

	MidletController.instance.saveSettings();
	}

	/** Called when the application is paused */
	public void pauseApp() {
	SoundPlayer.stop();

	// Stored on pause, so the screen in use can be brought back on resume.
	this.previousDisplay = Display.getDisplay(this).getCurrent();
		
	MidletController.menuOpen = true;
	}

	/** Called when the user chooses to quit the application */
	public void quitGame() {
	// Dropped before destroyApp, so settings are saved while the model is no longer referenced.
	this.game = null;
	destroyApp(false);
	notifyDestroyed();
	}

	/** Gets the application (MIDlet) name */
	public String getAppName() { return "Reversi"; }
	
	/** Gets the application version number */
	public String getVersion() { return ""; }

	/** Gets the localized application (MIDlet) name */
	public String getLocalizedName() { return TextResources.getString(11); }
}
