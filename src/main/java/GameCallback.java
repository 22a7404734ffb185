/**
 * Callback abstraction used by game flow.
 */
public interface GameCallback {

    public void startThread(Thread thread, byte type) throws GameException;
    public void release();

    public void showText(String text, byte timeout);
    public void refresh();
    public void apply(byte side, Object move);
}
