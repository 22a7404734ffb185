/*
 * Ends a timed message shown by showText: when its timer fires it restores the captured canvas
 * stage, clears the message and overlay, re-adds the game commands, drops the menu's back entry,
 * stops the sound and shows the main menu.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Zadanie kończące wyświetlanie komunikatu i wracające do menu.
 */
public class TransitionTask extends TimerTask {
	
	private GameScreen gameCanvas;
	private MidletController controller;
	private byte state;
	private Displayable returnScreen;
	
	public void setup (MidletController controller, GameScreen gameCanvas, Displayable returnScreen, byte state) {
		this.controller = controller;
		this.gameCanvas = gameCanvas;
		this.returnScreen = returnScreen;
		this.state = state;
	}

	public void run () {
		// Only the task still held in timeoutTask acts; an earlier one replaced by a newer
		// showText does nothing.
		if (controller.timeoutTask == this) finish ();
	}

	public void finish () {
		System.out.println ("FINISH");
		gameCanvas.stage = state;
		gameCanvas.message = null;
		gameCanvas.overlayImage = null;
		controller.timeoutTask = null;
		controller.addGameCommands ();
		controller.mainMenu.removeCommand (controller.backCommand);
		if (controller.mainMenu.getString (0).equals (TextResources.getString (7)))
			controller.mainMenu.delete (0);
		SoundPlayer.stop ();
		
		controller.display.setCurrent (controller.mainMenu);
	}

}
