/*
 * Drives the app's single blinking cursor. A timer thread ticks every 250 ms, starting 1 s after
 * the instance is first requested, and posts at most one toggle at a time to the main thread. Each
 * toggle flips cursorColor between the show and hide colours and calls the listener, which reads
 * getCursorColor. resetCursor and every toggle stamp lastUpdatedTime, and ticks within 750 ms of
 * that stamp do nothing, so each state lasts about 750 to 1000 ms.
 */
package realmax.core.common.v2.lcd;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Run by a thread call back event to update cursor related UI
 *
 * Singleton: only one cursor is supported in the app.
 */
public class CursorUpdater {

    protected Timer cursorBlinkerTimer;

    private CursorUpdateListener cursorUpdateListener;

    private int showColor = Color.BLACK;
    private int hideColor = Color.TRANSPARENT;

    /**
     * Starts at 0, which is Color.TRANSPARENT, so the cursor stays hidden until the first toggle
     * or resetCursor.
     */
    private int cursorColor;

    private long lastUpdatedTime;

    private Handler cursorHandler;

    /**
     * Set on the timer thread and cleared on the main thread, hence volatile; while it is true,
     * ticks post nothing, so at most one toggle is queued.
     */
    private volatile boolean cursorUpdatePosted = false;

    private Runnable cursorUpdater = new Runnable() {
        @Override
        public void run() {
            try{

                // cursor was just reset or toggled; keep its current state
                if(System.currentTimeMillis() - CursorUpdater.this.lastUpdatedTime < 750)
                    return;

                updateCursor();
            }finally{
                cursorUpdatePosted = false;
            }

        }
    };

    /**
     * Shows the cursor at once and, by restamping lastUpdatedTime, keeps it shown for at least 750
     * ms; no listener call is made here.
     */
    public void resetCursor(){
        lastUpdatedTime = System.currentTimeMillis();
        cursorColor = showColor;
    }

    private CursorUpdater(){
        this.init();
    }

    private void init(){

        this.cursorHandler = new Handler (Looper.getMainLooper());
        cursorBlinkerTimer = new Timer ();
        cursorBlinkerTimer.scheduleAtFixedRate (new TimerTask (){
            @Override
            public void run(){
                if(!cursorUpdatePosted){

                    cursorUpdatePosted = true;
                    cursorHandler.post (cursorUpdater);
                }
            }
        }, 1000, 250);
    }

    public static CursorUpdater getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CursorUpdater INSTANCE = new CursorUpdater();
    }

    private void updateCursor(){
        this.lastUpdatedTime = System.currentTimeMillis();

        // toggle between shown and hidden
        if(cursorColor == showColor)
            cursorColor = hideColor;
        else
            cursorColor = showColor;

        updateListener();
    }

    private void updateListener(){

        if(this.cursorUpdateListener != null)
            cursorUpdateListener.updateCursor();

    }

    public int getCursorColor() {
        return cursorColor;
    }

    public void setCursorUpdateListener(CursorUpdateListener cursorUpdateListener){
        this.cursorUpdateListener = cursorUpdateListener;
    }

    /**
     * Changes only the shown colour; if the cursor still holds the old colour, the next toggle
     * finds it differs from showColor and switches to the new one, so the cursor stays visible one
     * more period.
     */
    public void setCursorColor(int color){
        this.showColor = color;
    }
}
