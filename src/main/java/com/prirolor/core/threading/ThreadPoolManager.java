package com.prirolor.core.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirolor.core.interfaces.VideoTaskCallback;
import com.prirolor.core.tasks.FFMPEGTask;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that runs FFMPEGTask instances on a fixed-size pool with one thread per available
 * processor, and routes their final state.
 */
public class ThreadPoolManager {

    private static final int KEEP_ALIVE_TIME = 1;
    private static final int CORE_POOL_SIZE = 8;
    private static TimeUnit KEEP_ALIVE_TIME_UNIT;
    private static int NUMBER_OF_ACTIVE_CORES = Runtime.getRuntime().availableProcessors();
    private static ThreadPoolManager sInstance = null;
    private static Handler mHandler;
    private final ThreadPoolExecutor mExecutor;
    private final BlockingDeque<Runnable> mWorkerQueue;
    // Recycled tasks wait here for reuse, apart from the executor's queue of pending tasks.
    private final BlockingQueue<FFMPEGTask> mTaskQueue = new LinkedBlockingQueue<FFMPEGTask>();
    // Every task made, so that cancelAll reaches those that are running.
    private final BlockingQueue<FFMPEGTask> mTasks = new LinkedBlockingQueue<FFMPEGTask>();

    static
    {
        // The time unit must be set before the singleton builds its executor.
        KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
        sInstance = new ThreadPoolManager();
    }

    private ThreadPoolManager()
    {
        mWorkerQueue = new LinkedBlockingDeque<Runnable>();
        // Core and maximum sizes are equal, so the pool never grows past the processor count and
        // keep-alive has no effect. Extra tasks wait in the unbounded mWorkerQueue.
        mExecutor = new ThreadPoolExecutor(NUMBER_OF_ACTIVE_CORES, NUMBER_OF_ACTIVE_CORES,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mWorkerQueue);

        // This handler is bound to the main looper, so messages handled here run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                FFMPEGTask ffmpegTask = (FFMPEGTask) inputMessage.obj;
                // Tasks that were already recycled have a null command and are ignored.
                if(ffmpegTask.command != null) {
                    switch (inputMessage.what) {
                        // If the task has completed or failed, moves control to the handler thread.
                        case FFMPEGTask.TASK_FAILED:
                        case FFMPEGTask.TASK_COMPLETE:
                            // Runs the task's completion callback in the main thread.
                            ffmpegTask.finish();

                            // Recycles the task object.
                            recycleTask(ffmpegTask);
                            break;
                        // Default. Lets the application process a message that's not recognized.
                        default:
                            super.handleMessage(inputMessage);
                    }
                }
            }
        };
    }

    public static ThreadPoolManager getInstance() {

        return sInstance;
    }

    /**
     * Called from the worker thread. TASK_COMPLETE runs finish() right here on that thread. Any
     * other state is posted to the main-thread handler, with the state as the message code; there
     * TASK_FAILED also runs finish() and recycles the task.
     */
    public void handleState(FFMPEGTask ffmpegTask, int state) {
        if(ffmpegTask.command != null) {
            switch (state) {
                case FFMPEGTask.TASK_COMPLETE:

                    ffmpegTask.finish();
                    // Recycles the task object.
                    recycleTask(ffmpegTask);

                    break;
                default:
                    mHandler.obtainMessage(state, ffmpegTask).sendToTarget();
            }
        }
    }

    public static void cancelTask(FFMPEGTask ffmpegTask) {
        if(ffmpegTask != null) {
            // Reads and interrupts the thread under the singleton lock, the same lock cancelAll
            // uses.
            synchronized(sInstance) {
                Thread thread = ffmpegTask.getCurrentThread();
                if (thread != null)
                    thread.interrupt();
            }

            // Also drops the task if it is still waiting in the queue.
            sInstance.mWorkerQueue.remove(ffmpegTask);
        }
    }

    /**
     * Takes the head of mTaskQueue as the task object if there is one, otherwise creates a new
     * one. It then initialises the task and submits it to the executor. The command is the
     * program and its arguments, one per element.
     */
    public static FFMPEGTask startFFMPEGTask(List<String> command, VideoTaskCallback callback) {
        FFMPEGTask ffmpegTask;

        ffmpegTask = sInstance.mTaskQueue.poll();
        if (null == ffmpegTask) {
            ffmpegTask = new FFMPEGTask();
            sInstance.mTasks.offer(ffmpegTask);

        }

        // Sets the task instance values
        ffmpegTask.initalize(command,callback);
        // Executes the task instance in the thread pool
        sInstance.mExecutor.execute(ffmpegTask);
        // Returns the task
        return ffmpegTask;

    }

    /**
     * Snapshots mTasks before locking, then interrupts those tasks that currently have a thread,
     * that is the running ones.
     */
    static public void cancelAll() {

        /*
         * Creates an array of every task made, sized by toArray itself
		 */
        FFMPEGTask[] taskArray = sInstance.mTasks.toArray(new FFMPEGTask[0]);

        // Stores the array length in order to iterate over the array
        int taskArraylen = taskArray.length;

		/*
		 * Locks on the singleton to ensure that other processes aren't mutating Threads, then
		 * iterates over the array of tasks and interrupts the task's current Thread.
		 */
        synchronized (sInstance) {

            // Iterates over the array of tasks
            for (int taskArrayIndex = 0; taskArrayIndex < taskArraylen; taskArrayIndex++) {

                // Gets the task's current thread
                Thread thread = taskArray[taskArrayIndex].mThreadThis;

                // if the Thread exists, post an interrupt to it
                if (null != thread) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * Clears the task and puts it back into mTaskQueue, where startFFMPEGTask can pick it up
     * again.
     */
    void recycleTask(FFMPEGTask task) {
        task.recycle();
        mTaskQueue.offer(task);
    }
}
