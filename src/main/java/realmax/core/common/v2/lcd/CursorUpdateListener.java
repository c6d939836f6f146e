package realmax.core.common.v2.lcd;

/**
 * Called on the main thread each time the cursor toggles.
 */
public interface CursorUpdateListener {

    /**
     * Should call {@link CursorUpdater#getCursorColor()} when this method is called
     */
    public void updateCursor();
}
