/*
 * One instance per context holds the registered tasks. ManagedAsyncTask adds itself on
 * construction and removes itself when done or cancelled, and RoboGuice delivers the context's
 * OnDestroyEvent to onDestroy. Every access to the set is synchronized on the manager.
 */
package net.velnetor.util;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

import roboguice.context.event.OnDestroyEvent;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

/**
 * Keeps the tasks of one context and cancels those still running when it is destroyed.
 */
@ContextSingleton
public class ActivityTaskManager {

    private final Set<AsyncTask<?, ?, ?>> tasks = new HashSet<>();

    synchronized void register(AsyncTask<?, ?, ?> task) {
        tasks.add(task);
    }

    synchronized void unregister(AsyncTask<?, ?, ?> task) {
        tasks.remove(task);
    }

    @SuppressWarnings("unused")
    private synchronized void onDestroy(@Observes OnDestroyEvent event) {
        for (AsyncTask<?, ?, ?> task : tasks) {
            // Passing true also interrupts the thread if doInBackground is running.
            task.cancel(true);
        }
        // Clearing drops the references, so unregister calls that arrive later find nothing to
        // remove.
        tasks.clear();
    }
}
