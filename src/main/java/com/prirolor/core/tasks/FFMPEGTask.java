package com.prirolor.core.tasks;

import android.util.Log;

import com.prirolor.core.ffmpeg.StreamGobbler;
import com.prirolor.core.interfaces.ShellCallback;
import com.prirolor.core.interfaces.VideoTaskCallback;
import com.prirolor.core.threading.ThreadPoolManager;

import java.util.List;

/**
 * Runnable that runs one ffmpeg command line as a child process. Instances are reused through
 * recycle() and initalize().
 */
public class FFMPEGTask implements Runnable {
    public static final int TASK_UNKNOWN = 0;
    public static final int TASK_INITALIZED = 1;
    public static final int TASK_RUNNING = 2;
    public static final int TASK_COMPLETE = 3;
    public static final int TASK_FAILED = -1;

    private static String TAG = "FFMPEGTASK";
    public Thread mThreadThis;
    public VideoTaskCallback callback;
    public List<String> command;
    public int state = TASK_UNKNOWN;
    private OnTaskStateListener mListener;

    /**
     * esegue il comando ffmpeg in un processo separato e ne notifica l'esito al ThreadPoolManager.
     */
    @Override
    public void run() {
        // Background priority keeps encoding from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Stored so that cancelTask and cancelAll can interrupt this thread while the command
        // runs.
        mThreadThis = Thread.currentThread();
        setState(TASK_RUNNING);
        Process process = null;
        try {
            ShellCallback shellCallback = new ShellCallback() {
                @Override
                public void onShellMessageReceived(String message) {

                }

                @Override
                public void onProcessComplete(int exitValue) {
                    Log.v(TAG, "Process finished with : " + exitValue);
                }
            };
            // A task with a null command returns here without reporting any state.
            if (command == null) {
                return;
            }
            // Each element is one argument, so a path that contains a space stays one argument.
            ProcessBuilder pb = new ProcessBuilder(command);
            shellCallback.onShellMessageReceived("Calling: " + command);
            process = pb.start();
            // Both output streams are drained on their own threads, so the process cannot stall on
            // a full pipe.
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "ERROR", shellCallback);
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT", shellCallback);
            errorGobbler.start();
            outputGobbler.start();
            // Blocks until the process exits. An interrupt here throws and is caught below.
            int exitVal = process.waitFor();
            shellCallback.onProcessComplete(exitVal);
            if (exitVal == 0) {
                setState(TASK_COMPLETE);
            } else {
                setState(TASK_FAILED);
            }
            // Reports the final state. The pool runs finish() for TASK_COMPLETE and TASK_FAILED.
            ThreadPoolManager.getInstance().handleState(this, state);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start, an I/O error or a cancel ends the child process and fails the task.
            if (process != null) {
                process.destroy();
            }
            setState(TASK_FAILED);
            ThreadPoolManager.getInstance().handleState(this, state);
        } finally {
            mThreadThis = null;
            // Clears the interrupt flag so that a cancel does not carry over to the next task run
            // on this pooled thread.
            Thread.interrupted();
        }

    }

    /**
     * ripulisce il task per poterlo riutilizzare.
     */
    public void recycle() {
        command = null;
        callback = null;
    }

    /**
     * inizializza il task per una nuova sessione.
     * @param command il comando ffmpeg da eseguire, un argomento per elemento.
     * @param callback il callback da eseguire dopo la completion.
     */
    public void initalize(List<String> command, VideoTaskCallback callback) {
        this.command = command;
        this.callback = callback;
        setState(TASK_INITALIZED);
    }

    /**
     * ottiene il thread su cui gira il task.
     * @return il thread corrente del task, o null se non in esecuzione.
     */
    public Thread getCurrentThread() {
        return mThreadThis;
    }

    /**
     * notifica al callback il risultato del task.
     */
    public void finish() {
        // callback must be set. After recycle() it is null.
        callback.videoTaskFinishedWithResult(state);
    }

    /**
     * imposta un nuovo listener per lo stato del task.
     *
     * @param listener il listener per quando il taskthreat cambia stato.
     */
    public void setTaskStateListener(OnTaskStateListener listener) {
        mListener = listener;
    }

    private void setState(int state) {
        this.state = state;
        if (mListener != null) {
            mListener.onTaskStateChanged(state);
        }
    }

    public interface OnTaskStateListener {
        void onTaskStateChanged(int state);
    }
}
