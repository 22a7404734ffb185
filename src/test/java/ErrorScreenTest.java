/*
 * Loads a second ReversiMIDlet, after the host has started, through a class loader that hides the
 * splash image, runs its startApp and checks that it shows an ErrorCanvas from that same loader.
 */
import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: a failure inside startApp shows ErrorCanvas with the place and the exception. */
public class ErrorScreenTest {

	@Test
	public void missingSplashImageShowsTheErrorScreen() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ReversiMIDlet"});
		// A second copy of the suite whose jar lacks /brand0.png, with statics of its own.
		URL suite = ReversiMIDlet.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader withoutSplash = new URLClassLoader(new URL[] {suite}, getClass().getClassLoader()) {
			// Names without a dot, the game's own classes, are defined by this loader itself, so
			// the copy gets fresh statics. Dotted names, such as the MIDP and emulator classes, go
			// to the parent, so Display and MIDletBridge are shared with the host.
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.indexOf('.') >= 0)
					return super.loadClass(name, resolve);
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}

			public URL getResource(String name) {
				return name.endsWith("brand0.png") ? null : super.getResource(name);
			}
		};
		MIDlet midlet = (MIDlet) withoutSplash.loadClass("ReversiMIDlet").newInstance();
		MIDletBridge.setCurrentMIDlet(midlet);
		midlet.getClass().getMethod("startApp").invoke(midlet);

		Display display = Display.getDisplay(midlet);
		JobsTest.waitFor("a screen", 2000, () -> display.getCurrent() != null);
		Displayable shown = display.getCurrent();
		assertEquals("ErrorCanvas", shown.getClass().getName());
		// The loader check proves the screen came from the copy, not from the MIDlet the host
		// started.
		assertSame(withoutSplash, shown.getClass().getClassLoader());
	}
}
