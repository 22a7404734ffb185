/**
 * Wraps two SoundPlayer statics so they play only while musicOn is set and swallow any exception;
 * constructing it runs SoundPlayer's init.
 */
public class SafeSound extends SoundPlayer {
	
	public static boolean ready = false;

	public SafeSound () {}

	public static void playThemeIfIdle () {
		try {
			if (MidletController.musicOn)
				SoundPlayer.playThemeIfIdle ();
		} catch (Exception e) {}
	}

	public static void play (int index, int repetition) {
		try {
			if (MidletController.musicOn)
				SoundPlayer.play (index, repetition);
		} catch (Exception e) {}
	}

}
