/*
 * Starts AsyncTasks on the shared thread pool, not on the serial executor that plain execute uses.
 */
package com.midatec.pujia8interface.tools;

import android.os.AsyncTask;

public class TaskUtils {
    /** Runs the task on AsyncTask's thread pool, so tasks run side by side. */
    @SafeVarargs
    public static <P, G, R> void executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
