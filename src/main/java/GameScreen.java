/*
 * Abstract canvas that draws the screen picked by the static stage value, maps key presses to ids
 * for subclasses, and reacts to the canvas being shown or hidden. init must run first: it records
 * the shell and controller, makes this the shared instance, fixes the screen size and loads the
 * splash image that paint draws. While stage is 6 on a device with FullCanvas, paint starts a
 * thread that repaints about every 20 ms until stage changes. Both that thread and stage 5 clear
 * repaintThread, so a later stage 6 paint can start another one. Game logic comes from subclasses
 * through the abstract methods, and onKey receives the mapped keys.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas wrapper that adapts UI events to the game engine.
 */
public abstract class GameScreen  extends BaseScreen implements Runnable {
    /**
     * Set to the last screen passed to init.
     */
    public static GameScreen instance;
    public Image boardImage=null;

    public static byte stage;    //informacja o tym co wyswietlamy
    public Image overlayImage;
    public static Image splashImage;
    public static Image titleImage;
    public String message;
    public boolean paused=false;    //czy gierka jest spauzowana
    /**
     * Screen size captured once by init; paint lays out with these fields rather than asking the
     * canvas again.
     */
    public short screenHeight;
    public short screenWidth;
    public GameShell shell;
    public MidletController controller;
    
    /**
     * volatile so a change made on another thread is seen by isFullVersion and hideNotify; true
     * means demo mode.
     */
    public static volatile boolean demoFlag;
    public Thread repaintThread=null;
    
    public boolean keysBlocked = false;
    
    /**
     * When true, key presses still cancel a pending timeout and are mapped, but onKey is not
     * called.
     */
    public boolean inputLocked=false;
    
    public void init(GameShell shell,MidletController controller) throws GameException {
        this.shell=shell;
        this.controller=controller;
        instance = this;
        screenHeight = (short) getHeight();
        screenWidth = (short) getWidth();

        try {
            // A missing or unreadable splash image makes init fail with GameException instead of
            // leaving splashImage null.
            splashImage = Image.createImage("/brand0.png");
        } catch (IOException ex) {
            throw new GameException("fail to load splash images");
        }

    }

    public static boolean isFullVersion() {
        return !demoFlag;
    }

    public void showNotify() {
        SafeSound.playThemeIfIdle();
    }

    public static void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    public void paint(Graphics g) {

        // Any exception while drawing is caught and only logged, so a failed frame leaves the
        // screen partly drawn instead of propagating out of paint.
        try{
            switch (stage) {
                case 1:
                    
                
                    System.out.println("jeee");
                    // Stage 1 drops the title image and asks for garbage collection before
                    // drawing; stage 6 reloads the image when it needs it.
                    titleImage=null;
                    System.gc();
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);

                
                    if (overlayImage != null) {
                        g.drawImage(overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 2:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0);
                    if (message != null) {
                        Font f = g.getFont();
                        // Top-anchored at (height - font height) / 2 so the line sits in the
                        // vertical middle: on a 208 pixel screen with a 16 pixel font it starts at
                        // y 96.
                        g.drawString(message, screenWidth / 2, (screenHeight -  f.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);    
                    }
                    break;
                case 5:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    // Clearing the reference lets the next stage 6 paint start a new repaint
                    // thread.
                    repaintThread=null;
                    break;
                case 6:
                    // The null check keeps a second repaint thread from starting while one is
                    // running.
                    if (DeviceCheck.hasNokiaFullCanvas() == true && repaintThread == null) {
                        repaintThread = new Thread(this);
                        repaintThread.start();
                        System.out.println("GC Thread started");
                    }
                    if (titleImage == null) {
                        // Loaded lazily and then kept; a load failure is swallowed, so the title
                        // screen is left undrawn apart from the log line.
                        try {
                            titleImage = Image.createImage("/splash.png");
                        } catch (Exception err) {
                        }
                    }
                    if (titleImage != null) {
                        g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    } else {
                        System.out.println("null splash");
                    }
                    super.paint(g);

                    break;
                case 7:
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    Font f = g.getFont();
                    g.setColor(0);
                    int textHeight = f.getHeight();
                    // Centres a block of three lines: with a 208 pixel screen and a 16 pixel font,
                    // startY is (208 - 48) / 2 = 80 and the lines start at 80, 96 and 112.
                    int startY = (screenHeight - textHeight * 3) / 2;
                    g.drawString("- Demo Version -", screenWidth/2, startY, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("For full version see", screenWidth/2, startY + f.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    g.drawString("publisher.example", screenWidth/2, startY + 2 * f.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    break;
                default:
                    super.paint(g);
            }
        }catch(Exception e){
              System.out.println("DUPA");
        }
        
    }
    public abstract void tick()  throws GameException ;

    public abstract void update() throws GameException;
    public abstract void reset();
    public abstract void onStop();
    public abstract void applyMove(byte side, Object move);
    /**
     * Stops once stage leaves 6, then clears repaintThread so it can be started again.
     */
    public void run(){
        // keep repainting while the menu is shown
        while(stage==6){
            repaint();
            // serviceRepaints makes the requested paint finish before the wait; wait needs the
            // monitor, hence the synchronized block, and its 20 ms timeout paces the loop.
            serviceRepaints();
            try{
             synchronized(this){
                this.wait(20);
            }
            } catch(Exception e){
            }
        }
        System.out.println("ok");
        repaintThread=null;
    }
    public void hideNotify(){
        // In demo mode or with no game thread running, only the sound stops. During a game,
        // FullCanvas devices first get the menu command as if it were chosen on the current
        // displayable, and then the MIDlet reports itself paused.
        if(demoFlag||GameThread.current == null )
           {
                SoundPlayer.stop();
            }
                
                else{
                if( DeviceCheck.hasNokiaFullCanvas() == true ){
                    System.out.println("incomming call");
                    MidletController.instance.commandAction( MidletController.instance.menuCommand , Display.getDisplay( MidletController.instance.midlet ).getCurrent() );
                }
                    MidletController.instance.midlet.notifyPaused();
            }

    }
    /**
     * A pending timeout swallows the key press: it is cancelled and its message ended at once, as
     * the timer would end it, and the key is not delivered.
     */
    public void keyPressed(int keyCode){
        if( controller.timeoutTask != null ){
            controller.timeoutTask.cancel();
            controller.timeoutTask.finish();
            return;
        }
        super.keyPressed(keyCode);
        int keyId = -1;
        // Keypad digits 2, 4, 6, 8 and 5 map to the matching Canvas game actions; any other key
        // goes through getGameAction, which gives 0 for keys with no action.
        switch(keyCode){
        case KEY_NUM0:
            // Key 0 gets a fixed id that equals no Canvas game action, so onKey can tell it apart.
            keyId = 100010;break;
        case KEY_NUM4:
            keyId = Canvas.LEFT ;break;
        case KEY_NUM6:
            keyId = Canvas.RIGHT;break;
        case KEY_NUM2:
            keyId = Canvas.UP ;break;
        case KEY_NUM8:
            keyId = Canvas.DOWN ;break;
        case KEY_NUM5:
            keyId = Canvas.FIRE ;break;
        default:
         keyId=getGameAction(keyCode);
        }
        if( inputLocked == false )
            {
                onKey(keyId);
            }
    }
    
    public abstract void onKey( int id );
    public abstract void onResize( int width, int height );
    
    
    public abstract void onCommand( Command c, Displayable d );
    
    public abstract void onPause();
    
    public abstract void handleKey(int key);

}
