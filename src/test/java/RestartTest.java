import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Level and Sound are read again at the next start, and Exit stores the settings and ends the
 * MIDlet: two runs of the host, one after the other, on one record store on disk.
 */
public class RestartTest {

	@Test
	public void settingsChosenThenExitAreReadAtTheNextStart() throws Exception {
		// Both child JVMs get this directory as user.home, so the second run sees the file record
		// store the first left.
		File home = Files.createTempDirectory("reversi-home").toFile();
		String first = run(home, "choose");
		assertTrue(first, first.contains("ended true"));
		String second = run(home, "read");
		assertTrue(second, second.contains("level 2 music false"));
	}

	static String run(File home, String what) throws Exception {
		// Under Surefire, the test class path is in its own property.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", classPath, "RestartTest", what).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		// Output is read to the end before waitFor, so a full pipe cannot stall the child.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		assertEquals(0, p.waitFor());
		return out.toString();
	}

	/** One start of the host; "choose" picks Hard and sound Off, then exits from the menu. */
	public static void main(String[] args) throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "ReversiMIDlet"});
		JobsTest.waitFor("the title", 8000, () -> GameScreen.stage == 6);
		MidletController c = MidletController.instance;
		if (args[0].equals("choose")) {
			JobsTest.select("Level");
			JobsTest.shows(c.levelForm);
			c.levelChoice.setSelectedIndex(2, true);
			c.commandAction(c.okCommand, c.levelForm);
			JobsTest.select("Sound");
			JobsTest.shows(c.musicForm);
			c.musicChoice.setSelectedIndex(1, true);
			c.commandAction(c.okCommand, c.musicForm);
			JobsTest.select("Exit");
			// After Exit, the bridge no longer holds a ReversiMIDlet.
			System.out.println("ended " + !(MIDletBridge.getCurrentMIDlet() instanceof ReversiMIDlet));
		} else {
			System.out.println("level " + c.gameModel.getLevel() + " music " + MidletController.musicOn);
		}
		// Ends the child JVM whatever threads the host left running.
		System.exit(0);
	}
}
