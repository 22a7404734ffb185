/*
 * Runs the application's screens: initialize loads saved settings from the settings record store,
 * builds the sub-forms with this object as their listener and starts run on its own thread. run is
 * a timed loop that moves the canvas through its opening stages by elapsed time, then ticks the
 * game while stage 3 is shown and the menu is closed. commandAction handles the menu, form and
 * canvas commands, starts games through the GameController, and pauses or resumes play by waiting
 * on and notifying shared monitors; the static flags menuOpen, musicOn and GameScreen.demoFlag
 * link it with the canvas, sound player and timer task.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Konstroler oraz główna klasa aplikacji i pochodnych.
 * Po utworzeniu rozruszniej zadba o resztę.
 * Obsługuje zdarzenia samodzielnie oraz rejestruje inne elementy, które
 * odpowiedzą zgodnie z interfejsami.
 */
public class MidletController implements GameCallback, CommandListener, Runnable {
	public MIDlet midlet;

	/**
	 * Must run before the other methods: it sets the static instance and the display that
	 * commandAction, showText and TransitionTask use, and it ends by starting run on a new thread.
	 */
	public void initialize (
    		MIDlet hostMIDlet,
    		Game gameModel,
    		GameController engine,
    		GameScreen gameCanvas,
    		int tickTime) {
		debugStatus = "init";
    	instance = this;
    	
		this.midlet = hostMIDlet;
		this.gameModel = gameModel;
		this.engine = engine;
		this.gameCanvas = gameCanvas;
		this.tickTime = tickTime;
		display = Display.getDisplay (midlet);
		timer = new Timer ();

        // Odczyt ustawień z RMS.
        try {
	        RecordStore rs = RecordStore.openRecordStore ("settings", true);
	        // The store must hold exactly two records, IDs 1 and 2; any other count rebuilds it
	        // with defaults 7 (bits 1, 2 and 4 all set) and level 1, leaving the flag fields at
	        // their initial true values.
	        if (rs.getNumRecords () != 2) {
	        	rs.closeRecordStore ();
	        	RecordStore.deleteRecordStore ("settings");
		        rs = RecordStore.openRecordStore ("settings", true);
	        	byte[] i = new byte [1];
	        	i [0] = 7;
	        	rs.addRecord (i, 0, 1);
	        	i [0] = 1;
	        	rs.addRecord (i, 0, 1);

	        } else {
	        	byte[] buf = rs.getRecord (1);
	        	// Record 1 is a bit mask: 1 music, 2 effects, 4 extra graphics; for example 5
	        	// turns music and extra graphics on and effects off.
	        	musicOn = (buf [0] & 1) == 1;
	        	sfxOn = (buf [0] & 2) == 2;
	        	extraOn = (buf [0] & 4) == 4;
	        	buf = rs.getRecord (2);
	        	// Record 2 holds the difficulty index, which is passed to setLevel.
	        	gameModel.setLevel (buf [0]);
	        }
	        rs.closeRecordStore ();
		} catch (Exception e) {
			// A failing store leaves the flags at their initial values and the level untouched,
			// and startup continues.
			e.printStackTrace ();
		}

		debugStatus = "RMS ok";
        ((GameShell) midlet).getAppName ();
        ((GameShell) midlet).getVersion ();
        String localizedName = ((GameShell) midlet).getLocalizedName ();

        // Tworzenie podmenu.
		helpForm = new Form (TextResources.getString (6));
        helpForm.append (TextResources.getString (10));
        helpForm.addCommand (backCommand);
        helpForm.setCommandListener (this);
        aboutForm = new Form (TextResources.getString (5));
        aboutForm.append (localizedName);
        aboutForm.addCommand (backCommand);
        aboutForm.setCommandListener (this);
        levelForm = new Form (TextResources.getString (3));
        String[] levelNames = {TextResources.getString (12), TextResources.getString (13), TextResources.getString (14)};
        levelChoice = new ChoiceGroup ("", Choice.EXCLUSIVE, levelNames, null);
        // Choice index equals the level, so getLevel must stay within 0..2.
        levelChoice.setSelectedIndex (gameModel.getLevel (), true);
        levelForm.append (levelChoice);
        levelForm.addCommand (okCommand);
        levelForm.setCommandListener (this);
        musicForm = new Form (TextResources.getString (26));
        String [] musicNames = {
    		TextResources.getString (31),
    		TextResources.getString (32)
        };
        musicChoice = new ChoiceGroup ("", Choice.EXCLUSIVE, musicNames, null);
        // Index 0 means music on and index 1 off; the okCommand branch reads it back the same way.
        musicChoice.setSelectedIndex (musicOn ? 0 : 1, true);
        musicForm.append (musicChoice);
        musicForm.addCommand (okCommand);
        musicForm.setCommandListener (this);
        String[] displaySettings = {
        		TextResources.getString (25),
        		TextResources.getString (26),
        };
        optionsForm = new Form (TextResources.getString (24));
        // MULTIPLE lets both boxes be set independently: box 0 mirrors musicOn and box 1 sfxOn.
        optionsChoice = new ChoiceGroup ("", Choice.MULTIPLE, displaySettings, null);
        optionsChoice.setSelectedIndex (0, musicOn);
        optionsChoice.setSelectedIndex (1, sfxOn);
        optionsForm.append (optionsChoice);
        optionsForm.addCommand (saveCommand);
        optionsForm.setCommandListener (this);

        // Sound.
        System.out.println ("Initializing sound");
        
        // Starting control loop.
        debugStatus = "Thread started";
        // Constructing it loads the sounds through SoundPlayer.init, which runs only once.
        new SafeSound ();
        System.out.println ("Soundinitialized");
        this.gameCanvas.onPause ();
		new Thread (this).start ();
	}
	
	/**
	 * Timer dla zadań z opóźnieniem.
	 */
	public Timer timer;
	/**
	 * Czas miniony od początku gry, używany po okresach logo.
	 */
	public long currentTime = 0;
	/**
	 * Przyrost czasu na jeden krok pętli.
	 */
	public int tickTime;

	/**
	 * Model gry.
	 */
    public Game gameModel;
    /**
     * Receives the startGame calls made from menu selections in commandAction.
     */
    public GameController engine;
    // Canvas.
    public GameScreen gameCanvas;
    /**
	 * Ostatnio zainicjalizowany kontroler.
	 */
    public static MidletController instance = null;

    /**
     * Flaga czy muzyka powinna być odtwarzana.
     */
    public static boolean musicOn = true;
    /**
     * Flaga czy efekty dźwiękowe powinny zostać włączone.
     */
    public static boolean sfxOn = true;
    /**
     * Pozycje menu.
     */
    public static String[] menuItems;
    /**
     * Set by enableMenu; until then menuCommand is ignored.
     */
    public static boolean listInitialized = false;
    /**
     * Menu gry.
     */
    public static List mainMenu;

    /**
     * Wyświetlacz aplikacji.
     */
    public static Display display = null;

    /**
     * Podmenu.
     */
    public Form helpForm;
    public Form aboutForm;
    public Form levelForm;
    public Form optionsForm;
    public Form musicForm;
    /**
     * Pola wyboru w podmenu.
     */
    public ChoiceGroup optionsChoice;
    public ChoiceGroup levelChoice;
    public ChoiceGroup musicChoice;
	// Ustawienia graficzne (domyślna wartość).
    public boolean extraOn = true;
	// Polecenia widoczne na ekranie.
    public Command backCommand = new Command (TextResources.getString (7), Command.BACK, 1);
	/**
	 * okCommand is shared by levelForm and musicForm, and its branch applies both choice groups
	 * whichever form sent it.
	 */
	public Command okCommand = new Command (TextResources.getString (8), Command.BACK, 1);
	/**
	 * Compared by identity in commandAction, whose save branch also serves saveSettings.
	 */
	public Command saveCommand = new Command ("SAVE", Command.BACK, 1);
	/**
	 * Polecenie otwierajace menu.
	 */
	public Command menuCommand = new Command (TextResources.getString (9), Command.SCREEN, 1);
	/**
	 * Opis etapu inicjalizacji.
	 */
	public static String debugStatus = "";

	public Thread worker;
	public TransitionTask timeoutTask;
    public boolean inGame;

	/**
	 * blankCommand and menuCommand are always added and removed together, tracked by
	 * gameCommandsAdded.
	 */
	public static Command blankCommand = new Command (" ", Command.OK, 0);
	public static boolean gameCommandsAdded = false;

	/**
	 * FLAG aktywnosci menu.
	 */
	public static boolean menuOpen = false;

	public static boolean introShown = false;

	/**
	 * Must run before the first menu press and before run can advance time, since both read
	 * mainMenu; commandAction matches items by text, so their order only affects display, and
	 * index 0 is where the back entry gets inserted.
	 */
	public static void createMenu () {
        menuItems = new String[] {
        		TextResources.getString (1),
        		TextResources.getString (2),
        		TextResources.getString (3),
        		TextResources.getString (4),
        		TextResources.getString (26),
        		TextResources.getString (5),
        		TextResources.getString (6),
        		TextResources.getString (0)};
        mainMenu = new List (TextResources.getString (9), Choice.IMPLICIT, menuItems, null);

	}
	public void enableMenu (String [] items) {
        // Listener dla items.
        mainMenu.setCommandListener (this);
        listInitialized = true;
	}

	/**
	 * Obsluga poszczegolnych zdarzen z gry.
	 */
	public void saveSettings () {
		System.out.println ("Saving rms");
		// Reuses the save branch of commandAction; the null displayable is not read on that path.
		commandAction (saveCommand, null);
	}

	public void startThread (Thread thread, byte type) throws GameException {
		// Called by GameController.startGame with type 1 before the board is preset and type 2
		// just before the worker starts.
		if (type == 1) {
			gameModel.prepare (false);
			worker = thread;
			inGame = false;
		} else if (type == 2) {
			gameCanvas.reset ();
		}
	}

	public void release () {
		gameCanvas.onStop ();
	}

	public void showText (String message, byte timeout) {
		try {
			gameCanvas.message = message;
			// The task captures the current stage before stage 2 replaces it, so finish can
			// restore it; a new task also makes any earlier pending one do nothing, since run
			// checks that it is still timeoutTask.
			timeoutTask = new TransitionTask ();
			timeoutTask.setup (this, gameCanvas, display.getCurrent (), gameCanvas.stage);
			removeGameCommands ();
			gameCanvas.stage = 2;
			display.setCurrent (gameCanvas);
			gameCanvas.repaint ();
			// The timeout is in seconds, converted to milliseconds: 3 schedules the task after
			// 3000 ms, while a negative value never schedules it.
			if (timeout >= 0)
				timer.schedule (timeoutTask, timeout * 1000);
		} catch (Exception e) {
			System.out.println ("Exception");
			e.printStackTrace ();
		}
	}

	public void refresh () {
		// Stage 3 is the only stage in which run calls tick.
		gameCanvas.stage = 3;
		display.setCurrent (gameCanvas);
		gameCanvas.repaint ();
	}

	public void apply (byte operation, Object processed) {
		gameCanvas.applyMove (operation, processed);
	}

	public void switchScreen (byte stage) {
		try {
			// Stage 1 comes from run at time 0 and shows stage 5; stage 2 comes at 3000 and adds
			// the game commands, listener and menu, then shows stage 6.
			if (stage == 1) {
				gameCanvas.stage = 5;
				if (display != null)
					display.setCurrent (gameCanvas);
			} else if (stage == 2) {
				addGameCommands ();
				gameCanvas.setCommandListener (this);
				gameCanvas.stage = 6;
				enableMenu (menuItems);
				gameCanvas.onResize (0, 0);
				gameCanvas.repaint ();
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	public void addGameCommands () {
		gameCommandsAdded = true;
		gameCanvas.addCommand (blankCommand);
		gameCanvas.addCommand (menuCommand);
	}

	public void removeGameCommands () {
		gameCommandsAdded = false;
		gameCanvas.removeCommand (blankCommand);
		gameCanvas.removeCommand (menuCommand);
	}

	/**
	 * Zatrzymanie wątków gry.
	 */
	public void stopWorkers () {
		// Clears the menu flags first, then wakes any thread waiting on the current game thread.
		GameScreen.demoFlag = false;
		menuOpen = false;
		try {
		if (GameThread.current != null)
			synchronized (GameThread.current) {
				GameThread.current.notifyAll ();
			}
		} catch (Exception e) {}
		if (gameModel != null) {
			// over is set before notifyAll so a woken worker sees it; join then blocks until the
			// worker ends, so the startGame that follows each stopWorkers call in commandAction
			// begins after it.
			gameModel.over = true;
			synchronized (gameModel) {
				gameModel.notifyAll ();
			}
			if (worker != null) {
				try {
					worker.join ();
				} catch (Exception e) {}
			}
		}
	}

	public void commandAction (Command command, Displayable displayable) {
		try {
			if (GameThread.current != null) { 
				// In stage 3, while the game is not over, every command except save is first
				// passed to the canvas and is then still dispatched below.
				if (gameCanvas.stage == 3 && !GameThread.current.game.isGameOver ((byte) 0) && command != saveCommand)
					gameCanvas.onCommand (command, displayable);
			}
			if (command == saveCommand) {
				// No error checking here.
				System.out.println ("saveSettingsCommand requested");
				try {
					RecordStore rs = RecordStore.openRecordStore ("settings", true);
		        	byte[] i = new byte [1];
		        	// Builds record 1 from the three flags; music on, effects off and extra on
		        	// give 1 | 4 = 5.
		        	i [0] = 0;
		        	System.out.println ("   * Music: " + musicOn);
		        	if (musicOn)
		        		i [0] |= 1;
		        	if (sfxOn)
		        		i [0] |= 2;
		        	if (extraOn)
		        		i [0] |= 4;
		        	rs.setRecord (1, i, 0, 1);
		        	rs.closeRecordStore ();
		        	if (!musicOn) 
		        		gameCanvas.onKey (0);
		        	else gameCanvas.onResize (0, 0);
				} catch (Exception e) {}
			} else if (command == menuCommand) {
                // Ustawienie menu i startowego screena.
                if (listInitialized) {
                	// Opening the menu sets menuOpen, which stops both tick and the time advance
                	// in run.
                	GameScreen.titleImage = null;
                	menuOpen = true;
                	GameScreen.demoFlag = true;
                	if (GameThread.current != null) {
                		// With a game thread, the back label (string 7) is inserted at index 0
                		// once; without one, a leftover back entry is removed, so index 0 holds it
                		// only while a game exists.
                		if (!mainMenu.getString (0).equals (TextResources.getString (7)))
                			mainMenu.insert (0, TextResources.getString (7), null);
                	} else if (mainMenu.getString (0).equals (TextResources.getString (7)))
                		mainMenu.delete (0);
                	SoundPlayer.stop ();
                	display.setCurrent (mainMenu);
                	// The helper thread waits on Game.current until the resume branch notifies it;
                	// its errors are only printed.
                	new Thread () {
	            		public void run () {
	            			try {
	            				System.out.println ("paused");
	            				if (GameThread.current != null)
	            					synchronized (Game.current) {
		            					Game.current.wait ();
	            					}
		            			System.out.println ("resumed");
		            		} catch (Exception e) {
								System.out.println ("ex: " + e.toString ());
		            		}
	            		}
	            	}.start ();
                }
            } else if (command != backCommand && !(displayable.equals (mainMenu) && command == List.SELECT_COMMAND && mainMenu.getString (mainMenu.getSelectedIndex ()).equals (TextResources.getString (7)))) {
                // Reached for any command except back and except selecting the back entry in
                // mainMenu; those two fall to the branches below.
                if (command == okCommand) {
                		// Only a changed level is stored, in record 2; a changed music choice
                		// updates musicOn in memory only, since record 1 is written by the save
                		// branch.
                		if (levelChoice.getSelectedIndex () != gameModel.getLevel ()) {
                    		gameModel.setLevel (levelChoice.getSelectedIndex ());
                    		try {
                    	        RecordStore rs = RecordStore.openRecordStore ("settings", true);
                    	        rs.setRecord (2, new byte [] {(byte)gameModel.getLevel ()}, 0, 1);
                    			rs.closeRecordStore ();
                    		} catch (Exception e) {}
                    	}
                		if (musicChoice.getSelectedIndex () != (musicOn ? 0 : 1))
                		{
                			musicOn = (musicChoice.getSelectedIndex () == 0);
                		}
                    	Display.getDisplay (midlet).setCurrent (mainMenu);
            		display.setCurrent (mainMenu);
                } else if (command == List.SELECT_COMMAND && displayable == mainMenu) {
                    // Wybrano cos w mainMenu.
                    int selected = mainMenu.getSelectedIndex ();
                    String which = mainMenu.getString (selected);
                    // Items are matched by text, so if two strings were equal the first test would
                    // win.
                    if (which.equals (TextResources.getString (1))) {
                        stopWorkers ();
                        // The values 2, 3 and 1 select the mode handled by the switch in
                        // GameController.startGame.
                        engine.startGame ((byte) 2);
                    } else if (which.equals (TextResources.getString (2))) {
                        stopWorkers ();
                        engine.startGame ((byte) 3);
                    } else if (which.equals (TextResources.getString (3))) {
                        display.setCurrent (levelForm);
                    } else if (which.equals (TextResources.getString (24))) {
                        display.setCurrent (optionsForm);
                    } else if (which.equals (TextResources.getString (4))) {
                        stopWorkers ();
                        engine.startGame ((byte) 1);
                    } else if (which.equals (TextResources.getString (6))) {
                        display.setCurrent (helpForm);
                    } else if (which.equals (TextResources.getString (5))) {
                        display.setCurrent (aboutForm);
                    } else if (which.equals (TextResources.getString (0))) {
                        ((GameShell) midlet).quitGame ();
                    } else if (which.equals (TextResources.getString (26))) {
                    	Display.getDisplay (midlet).setCurrent (musicForm);
                    }
                }
            } else if (displayable == helpForm || displayable == aboutForm) {
                // Back on the help or about form returns to the menu.
                display.setCurrent (mainMenu);
            } else if (displayable != null) {
            	// Resume path, reached by back on other screens or the back entry in mainMenu:
            	// clears the menu flags and wakes waiters on Game.current.
            	GameScreen.demoFlag = false;
            	if (GameThread.current != null) {
            		// Wznowienie wątku gry.
            		menuOpen = false;
            		try {
            			synchronized (Game.current) {
            				Game.current.notifyAll ();
            			}
            		} catch (Exception e) {}
            		Game game = GameThread.current.game;
            		try {
            			// Shows the canvas only if a game exists and is not over, otherwise the
            			// menu; any failure also falls back to the menu.
            			display.setCurrent (gameCanvas != null && game != null && !game.over ? gameCanvas : mainMenu);
            		} catch (Exception e) {
            			display.setCurrent (mainMenu);
            		}
            	} else {
            		try {
            			// Without a game thread, the canvas is shown in stage 6.
            			gameCanvas.stage = 6;
            			display.setCurrent (gameCanvas);
            		} catch (Exception e) {
    					e.printStackTrace ();
            		}
            	}
            }
        } catch (Exception e) {
        	// Error message.
    		Alert alert = new Alert ("Exception occured", e.toString (), null, AlertType.ERROR);
    		// The alert stays until dismissed, after which the display moves to gameCanvas.
    		alert.setTimeout (Alert.FOREVER);
    		Display.getDisplay (midlet).setCurrent (alert, gameCanvas);
        }
    }

	/**
	 * Pętla sterująca.
	 */
	public void run () {
		// Pętla kontrolna.
		while (true) {
			try {
				// Stages are chosen by exact equality with 0, 3000 and 6000, so they fire only
				// when tickTime divides 3000; with tickTime 50, 60 advances reach 3000. While
				// currentTime is 0 this branch repeats on every pass.
				if (currentTime == 0) {
					try {
						switchScreen ((byte) 1);
						if (gameCanvas != null && !introShown) {
							introShown = true;
						}
						gameCanvas.update ();
					} catch (Exception e) {
						System.out.println ("to tu");
					}
				} else if (currentTime == 3000) {
					switchScreen ((byte) 2);
				} else if (currentTime == 3000 + 3000) {
					switchScreen ((byte) 3);
				} else if (gameCanvas != null && gameCanvas.stage == 3 && !menuOpen && GameScreen.instance != null && !GameScreen.instance.keysBlocked)
					gameCanvas.tick ();
				try {
					// Time advances only once the menu exists, is closed and is not on screen; a
					// null current screen throws and is skipped, so time stands still.
					if (gameCanvas != null && !menuOpen && midlet != null && mainMenu != null &&
							!Display.getDisplay (midlet).getCurrent ().equals (mainMenu))
					currentTime += tickTime;
				} catch (Exception e) {}
				try {
					synchronized (this) {
						// The 50 ms wait is real time, while currentTime adds tickTime per pass
						// rather than measured milliseconds.
						wait (50);
					}
				} catch (Exception e) {}
			} catch (Exception e) {
				// Errors from one pass are printed and the loop continues; it has no exit.
				System.out.println (e.getMessage () + ": " + currentTime);
			}
		}
	}
}
