/*
 * Starts MenuActivity under Robolectric and drains the main looper and the AsyncTask pool until
 * background loads are done. Also finds fragments by tag or in the container, and clicks list rows
 * and then settles.
 */
package com.example.car4you.test3;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

/** Starts the app and lets its background loads from the stand-in API finish. */
class AppTestSupport {
    /**
     * Base of the search URLs that tests build or compare against.
     */
    static final String API = "https://api.vehicle-market.example/MobileApi/Search/";

    static MenuActivity start() {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        settle();
        return activity;
    }

    /** Runs the main looper until no AsyncTask is running and nothing is queued. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls for at most 20 seconds. After that it stops even if tasks are still running, and
        // the test sees whatever state was reached by then.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
        // A final idle runs any callbacks posted by a task that finished just as the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(MenuActivity activity, String tag) {
        // Unchecked cast: a wrong type argument fails only where the caller uses the result.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Fragment top(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void clickItem(ListView list, int position) {
        // Passes null as the row view, so the list's click handling must not rely on it.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        settle();
    }
}
