import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs a user drives, on the real MIDlet in MicroEmulator's headless host. The host starts once
 * per JVM, so the tests share one MIDlet and run in name order, each from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	static MidletController controller;

	@BeforeClass
	public static void startHost() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ReversiMIDlet"});
		controller = MidletController.instance;
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static Displayable current() {
		return MidletController.display.getCurrent();
	}

	@SuppressWarnings("unchecked")
	static Vector<Object> commands(Displayable d) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector<Object>) m.invoke(d);
	}

	@Test
	public void job01StartShowsSplashThenTitleWithMenu() throws Exception {
		waitFor("the splash", 2000, () -> GameScreen.stage == 5 && current() == controller.gameCanvas);
		assertNotNull(GameScreen.splashImage);
		assertFalse(commands(controller.gameCanvas).contains(controller.menuCommand));
		waitFor("the title", 6000, () -> GameScreen.stage == 6);
		assertTrue(commands(controller.gameCanvas).contains(controller.menuCommand));
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] {7}, rs.getRecord(1));
		rs.closeRecordStore();
	}

	@Test
	public void job02MenuListsItsEightItems() throws Exception {
		controller.commandAction(controller.menuCommand, controller.gameCanvas);
		assertSame(MidletController.mainMenu, current());
		List menu = MidletController.mainMenu;
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getString(i);
		assertArrayEquals(new String[] {"New game", "Two players", "Level", "Demo", "Sound", "About", "Help", "Exit"}, items);
	}
}
