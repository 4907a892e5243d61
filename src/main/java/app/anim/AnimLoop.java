/*
 * Loop that, while running stays true, walks SpectrumAnimManager's active views, schedules a
 * redraw for each visible one, calls flushPending and then sleeps to keep passes about 32 ms
 * apart. Setting running to false ends it after the current pass, and drawing stays true until the
 * loop has exited.
 */
package app.anim;

import android.view.View;

import app.runtime.core.SpectrumAnimManager;
import util.log.Logger2;

import java.util.Iterator;
import java.util.Map;

/**
 * Redraws the visible spectrum views about every 32 ms while running.
 */
public class AnimLoop implements Runnable {

    /**
     * Volatile so a false written from another thread is seen by this loop on its next check.
     */
    public volatile boolean running = true;
    public boolean drawing = false;

    @Override
    public void run() {
        while (running) {
            drawing = true;
            long s = System.currentTimeMillis();
            try {
                Iterator<Map.Entry<String, SpectrumItem>> iterator = SpectrumAnimManager.getInstance().getActiveViews().entrySet().iterator();
                synchronized (iterator) {
                    while (iterator.hasNext()) {
                        Map.Entry<String, SpectrumItem> entry = iterator.next();
                        String key = entry.getKey();
                        final SpectrumItem item = entry.getValue();
                        if (item.visible && item.animView != null) {
                            if (item.animView.getVisibility() == View.VISIBLE) {
                                // View.postDelayed runs the invalidate on the view's UI thread, so
                                // this loop never touches the view from its own thread.
                                item.animView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.animView.invalidate();
                                    }
                                }, 5);
                            }
                        }
                    }

                    SpectrumAnimManager.getInstance().flushPending();
                }
                long e = System.currentTimeMillis();
                long spend = e - s;
                // Sleeps the rest of the 32 ms slot but never under 5 ms: a 10 ms pass sleeps 22
                // ms, a 40 ms pass sleeps 5 ms.
                Thread.sleep(Math.max(5, 32 - spend));
            } catch (Exception e) {
                String msg = e.getMessage();
                if (msg != null) {
                    Logger2.logMessage(msg);
                }
            }
        }
        drawing = false;
    }
}
