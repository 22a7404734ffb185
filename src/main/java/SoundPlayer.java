/*
 * Plays the game's sounds through one shared static slot. init, run once through the constructor,
 * fills sounds with MMAPI Players from the MIDI resources when DeviceCheck.hasMediaApi is true,
 * and otherwise with device Sound objects from the tone tables. play and stop cast by asking
 * hasMediaApi again, so both calls must get the same answer as init. Only one sound is tracked:
 * play stops the previous one before starting the next.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Odtwarzanie dźwięków przez MMAPI lub Nokia Sound.
 */
public class SoundPlayer {
	/**
	 * Typed Sound[] or Player[] by init; indexes match both soundFiles and soundData.
	 */
	public static Object [] sounds;
	public static boolean initialized = false;
	public final static String[] soundFiles = {
		"/theme.mid",
		"/move.mid",
		"/lose.mid",
		"/win.mid"};

	/**
	 * Used only without MMAPI; the table count and order must match soundFiles so an index names
	 * the same sound on both paths.
	 */
	public final static byte[][] soundData = { 
		{(byte)2,(byte)74,(byte)58,(byte)101,(byte)141,(byte)161,(byte)149,(byte)141,(byte)173,(byte)149,
			(byte)201,(byte)205,(byte)124,(byte)4,(byte)0,(byte)137,(byte)22,(byte)106,(byte)6,(byte)224,(byte)114,
			(byte)10,(byte)34,(byte)194,(byte)112,(byte)34,(byte)196,(byte)154,(byte)129,(byte)184,(byte)28,
			(byte)130,(byte)136,(byte)176,(byte)156,(byte)8,(byte)177,(byte)38,(byte)160,(byte)90,(byte)4,(byte)96,
			(byte)78,(byte)5,(byte)96,(byte)90,(byte)6,(byte)32,(byte)106,(byte)6,(byte)32,(byte)90,(byte)6,(byte)32,
			(byte)70,(byte)6,(byte)160,(byte)110,(byte)10,(byte)35,(byte)2,(byte)112,(byte)35,(byte)4,
			(byte)154,(byte)129,(byte)184,(byte)40,(byte)139,(byte)9,(byte)192,(byte)139,(byte)18,(byte)106,(byte)6,
			(byte)224,(byte)114,(byte)10,(byte)34,(byte)194,(byte)112,(byte)34,(byte)194,(byte)48,(byte)39,(byte)2,
			(byte)144,(byte)43,(byte)2,(byte)172,(byte)42,(byte)194,(byte)112,(byte)73,(byte)200,(byte)24,(byte)130,
			(byte)136,(byte)192,(byte)156,(byte)18,(byte)110,(byte)6,(byte)152,(byte)110,(byte)6,(byte)24,(byte)0
		},
		{
				(byte)2,(byte)74,(byte)58,(byte)101,(byte)141,(byte)161,(byte)149,(byte)141,(byte)173,(byte)149,
				(byte)201,(byte)205,(byte)124,(byte)4,(byte)0,(byte)5,(byte)22,(byte)70,(byte)0,(byte)0
		},
		{
				(byte)2,(byte)74,(byte)58,(byte)89,(byte)181,(byte)141,(byte)209,(byte)189,(byte)185,(byte)148,(byte)4,
				(byte)0,(byte)25,(byte)28,(byte)97,(byte)166,(byte)24,(byte)98,(byte)6,(byte)26,(byte)109,(byte)134,
				(byte)160,(byte)105,(byte)134,(byte)32,(byte)97,(byte)133,(byte)224,(byte)97,(byte)128,(byte)0
		},
		{
				(byte)2,(byte)74,(byte)58,(byte)89,(byte)181,(byte)141,(byte)209,(byte)189,(byte)185,(byte)148,(byte)4,
				(byte)0,(byte)51,(byte)42,(byte)77,(byte)36,(byte)24,(byte)77,(byte)132,(byte)216,(byte)93,(byte)132,
				(byte)24,(byte)77,(byte)132,(byte)24,(byte)93,(byte)132,
				(byte)24,(byte)105,(byte)132,(byte)24,(byte)162,(byte)44,(byte)32,(byte)196,(byte)154,(byte)97,(byte)6,
				(byte)40,(byte)139,(byte)8,(byte)48,(byte)147,(byte)8,(byte)48,(byte)154,(byte)0,(byte)0}	
	};

	/**
	 * The last sound started; stop and the next play stop it.
	 */
	public static Object currentSound = null;

	/**
	 * Konstruktor domyślny ładuje dźwięki.
	 */
	public SoundPlayer () {
		System.out.println ("NativeSound()");
		init ();
	}

	public void init () {
		// initialized is set after the attempt even when loading fails, so a failed init is not
		// retried.
		if (!initialized) {
			System.out.println ("init()");
			try {
				if (!DeviceCheck.hasMediaApi ()) {
					System.out.println ("MMapi ! detected");
					sounds = new Sound [soundData.length];
					for (int i = 0; i < soundData.length; i++)
						sounds [i] = new Sound (soundData [i], Sound.FORMAT_TONE);
				} else {
					int index = 0;
					try {
						System.out.println ("MMapi detected");
						sounds = new Player [soundFiles.length];
						for (index = 0; index < soundFiles.length; index++) {
							try {
								// A failure for one file is caught here, leaving that slot null
								// and letting the rest load; play on that index then fails and
								// the error is swallowed.
								sounds [index] = Manager.createPlayer (getClass ().getResourceAsStream (soundFiles [index]), "audio/midi");
								((Player) sounds [index]).realize ();
								((Player) sounds [index]).prefetch ();
								// Index 0 loops without end on the Player path, so the theme keeps
								// playing until stopped.
								if (index == 0)
									((Player) sounds [index]).setLoopCount (-1);
							} catch (Exception e) {
								System.out.println ("SND : " + soundFiles [index] + " " + e.toString ());
								e.printStackTrace ();
							}
						}
					} catch (Exception e) {
						// Catches failures outside the per-file try; index names the file reached.
						System.out.println ("Can't load sound! : " + soundFiles [index] + " " + e.toString ());
					}
				}
			} catch (Exception e) {
				System.out.println ("snd init failed");
			}
			initialized = true;
		}
	}

	/**
	 * Włączenie melodii, gdy nie trwa gra.
	 */
	public static void playThemeIfIdle () {
		// The theme plays only while no game thread exists.
		if (GameThread.current == null)
			playTheme ();
	}

	public static void play (int index, int repetition) {
		// Plays nothing while musicOn is false; the previous sound is stopped first so only one
		// plays. repetition reaches only Sound.play, while Players ignore it and use the loop
		// count set in init.
		if (MidletController.musicOn)
			try {
				// Zatrzymanie poprzedniego dźwięku.
				if (currentSound != null)
					if (!DeviceCheck.hasMediaApi ())
						((Sound) currentSound).stop ();
					else
						((Player) currentSound).stop ();
				if (!DeviceCheck.hasMediaApi ()) {
					currentSound = sounds [index];
					((Sound) currentSound).play (repetition);
				} else {
					currentSound = sounds [index];
					((Player) currentSound).start ();
				}
			} catch (Exception e) {}

	}

	public static void playTheme () {
		// Index 0 is the theme.
		play (0, 0);
	}

	/**
	 * Zatrzymanie bieżącego dźwięku.
	 */
	public static void stop () {
		// Does nothing before any sound has played.
		if (currentSound != null)
			try {
				if (!DeviceCheck.hasMediaApi ())
					((Sound) currentSound).stop ();
				else
					((Player) currentSound).stop ();
			} catch (Exception e) {}
	}
}
