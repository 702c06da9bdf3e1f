/*
 * Registers with the manager as soon as it is built, even before execute, and unregisters when
 * onPostExecute or onCancelled runs. A subclass overriding either must call super, or the task
 * stays registered until the context is destroyed.
 */
package net.velnetor.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that its context's ActivityTaskManager cancels when the context is destroyed.
 */
public abstract class ManagedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final ActivityTaskManager taskManager;

    public ManagedAsyncTask(ActivityTaskManager taskManager) {
        this.taskManager = taskManager;
        taskManager.register(this);
    }

    @Override
    protected void onPostExecute(Result result) {
        taskManager.unregister(this);
    }

    @Override
    protected void onCancelled(Result result) {
        taskManager.unregister(this);
    }
}
