package com.prirolor.core.threading;

import static com.prirolor.clipdisformessenger.activities.EditActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirolor.core.tasks.FFMPEGTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * FFMPEGTask commands run on ThreadPoolManager's pool, with the machine's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    static List<String> ffmpeg(String... arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(arguments));
        return command;
    }

    static boolean ffmpegRuns() {
        return ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"));
    }

    @Test
    public void failedCommandsReportTheirFailure() throws Exception {
        int[] results = new int[2];
        ThreadPoolManager.startFFMPEGTask(ffmpeg("-i", "missing.mp4", "out.mp4"), r -> results[0] = r);
        ThreadPoolManager.startFFMPEGTask(Arrays.asList("missing-dir/ffmpeg", "-version"), r -> results[1] = r);
        waitFor(() -> results[0] != 0 && results[1] != 0);
        assertEquals(FFMPEGTask.TASK_FAILED, results[0]);
        assertEquals(FFMPEGTask.TASK_FAILED, results[1]);
    }

    @Test
    public void aPathWithASpaceStaysOneArgument() throws Exception {
        File out = new File(Files.createTempDirectory("clips").toFile(), "my clip.mp4");
        int[] result = new int[1];
        ThreadPoolManager.startFFMPEGTask(ffmpeg("-f", "lavfi", "-i", "testsrc=s=160x120:d=1", out.getPath()), r -> result[0] = r);
        waitFor(() -> result[0] != 0);
        assertEquals(FFMPEGTask.TASK_COMPLETE, result[0]);
        assertTrue(out.length() > 0);
    }

    @Test
    public void tasksBeyondThePoolSizeAllRun() throws Exception {
        int count = Runtime.getRuntime().availableProcessors() + 2;
        AtomicInteger completed = new AtomicInteger();
        for (int i = 0; i < count; i++) {
            ThreadPoolManager.startFFMPEGTask(ffmpeg("-re", "-f", "lavfi", "-i", "testsrc=d=1", "-f", "null", "-"), r -> {
                if (r == FFMPEGTask.TASK_COMPLETE) completed.incrementAndGet();
            });
        }
        waitFor(() -> completed.get() == count);
    }

    @Test
    public void cancelAllEndsARunningCommand() throws Exception {
        int[] result = new int[1];
        FFMPEGTask task = ThreadPoolManager.startFFMPEGTask(ffmpeg("-re", "-f", "lavfi", "-i", "testsrc=d=60", "-f", "null", "-"), r -> result[0] = r);
        waitFor(() -> task.getCurrentThread() != null && ffmpegRuns());
        ThreadPoolManager.cancelAll();
        waitFor(() -> result[0] != 0);
        assertEquals(FFMPEGTask.TASK_FAILED, result[0]);
        waitFor(() -> !ffmpegRuns());
    }
}
