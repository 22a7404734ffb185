/*
 * Answers device capability questions once each and caches every answer in a static Boolean, where
 * null means not yet checked and later calls return the stored value. The screen test builds on
 * the FullCanvas probe: only a device that has that class and a 176 by 144 canvas counts, and the
 * measured size is kept in screenInfo.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Utility checks for device capabilities and screen types.
 */
public class DeviceCheck {

    public static boolean checked = false;
    public static Boolean fullCanvasSupported = null;
    public static Boolean mediaApiSupported = null;
    public static Boolean nokiaScreenCache = null;
    public static String screenInfo = "";

    /**
     * Class.forName throws when the class is absent; any exception is caught and cached as false.
     */
    public static boolean hasNokiaFullCanvas() {
        if (fullCanvasSupported == null) {
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                fullCanvasSupported = new Boolean(true);
            } catch (Exception e) {
                fullCanvasSupported = new Boolean(false);
            }
        }
        return fullCanvasSupported;
    }

    public static boolean isNokiaScreen() {
        if (nokiaScreenCache == null) {
            if (hasNokiaFullCanvas()) {
                // The anonymous canvas is created only so its width and height can be read; this
                // method does not place it on a display.
                Canvas dummy = new Canvas() {

                    public void paint(Graphics g) {
                        g.setColor(0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                };
                screenInfo = "isNokia: " + dummy.getWidth() + " " + dummy.getHeight();
                if (dummy.getWidth() == 176 && dummy.getHeight() == 144) {
                    nokiaScreenCache = new Boolean(true);
                } else {
                    nokiaScreenCache = new Boolean(false);
                }
            } else {
                nokiaScreenCache = new Boolean(false);
            }

        }
        return nokiaScreenCache;
    }

    public static boolean hasMediaApi() {
        if (mediaApiSupported == null) {
            try {
                System.out.println("Checking MMedia API");
                Class.forName("javax.microedition.media.Manager");
                mediaApiSupported = new Boolean(true);
            } catch (Exception e) {
                mediaApiSupported = new Boolean(false);
            }
        }
        return mediaApiSupported;

    }
}
