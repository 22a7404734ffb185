import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shared canvas utilities for menu and info screens.
 */
public class BaseScreen extends Canvas {

    public void paint(Graphics g) {
    }

    public void keyPressed(int keyCode) {
    }
}
