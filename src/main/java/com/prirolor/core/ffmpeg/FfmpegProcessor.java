/*
 * Installs a bundled ffmpeg binary and font into the app's private bin directory. It builds and
 * runs ffmpeg command lines to join clips, overlay rendered phrase images, loop a mashup up to a
 * minimum length, and re-encode or rotate a file. install must run first, since every command
 * begins with the stored binary path. Join and overlay jobs run on new threads and report to the
 * main thread through a Handler. reencode and rotate run ffmpeg on the calling thread, before
 * their promise is returned. clearSegments removes .ts files from the clips directory before each
 * join or overlay job.
 */
package com.prirolor.core.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.helpers.ClipLabelRenderer;
import com.prirolor.core.callbacks.ProcessListener;
import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.IdGenerator;
import com.prirolor.core.storage.Storage;
import com.prirolor.core.utils.VideoUtils;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FfmpegProcessor {
    /**
     * Absolute path of the extracted binary, set by extractFfmpeg and placed at the head of every
     * command.
     */
    private static String ffmpegPath;

    /***** Setup *****/
    public static void install(Context context) {
        // Copies the files, then marks the binary executable. Both steps swallow their errors, so
        // a failed install shows only when later commands fail.
        extractFfmpeg(context);
        makeExecutable();
    }

    /**
     * Deletes each file in the clips directory whose name contains .ts, for example 0.ts.
     * File.list returns null when the directory is missing, so the directory must exist.
     */
    static void clearSegments() {
        File dir = new File(Storage.getClipsPath());
        String[] children = dir.list();
        for (String child : children) {
            if (child.contains(".ts")) {
                Storage.deleteFile(dir.getAbsolutePath() + "/" + child);
            }
        }
    }

    /**
     * Gathers each video's originalPhrase in order and has ClipLabelRenderer turn them into
     * images. The overlay tasks check that one image came back per video.
     */
    public static List<String> synthesizePhrases(Context context, List<Video> videos) {
        List<String> input = new ArrayList<>();

        for (Video video : videos) {
            input.add(video.originalPhrase);
        }

        return ClipLabelRenderer.renderPhraseImages(context, input);
    }

    public static Promise<Video, Throwable, Integer> joinVideos(List<Video> segments) {
        Deferred<Video, Throwable, Integer> deferred = new DeferredObject<>();

        Video video = new Video();
        video.identifier = IdGenerator.randomId(64);

        // Old .ts segments are removed before the join writes new ones under the same index names.
        clearSegments();

        // Paths keep the order of segments, which is the order of the joined video.
        List<String> paths = VideoUtils.getVideoPaths(segments);

        Handler handler = new Handler(Looper.getMainLooper());

        // The promise is resolved, or rejected when ffmpeg fails, on the main thread through the
        // handler.
        new Thread(new ConcatTask(paths, deferred, handler)).start();

        return deferred.promise();
    }

    /**
     * Copies the raw ffmpeg resource to bin/ffmpeg and the font to bin/arial.ttf, overwriting
     * earlier copies. It returns the binary path, or null if either copy throws. ffmpegPath is set
     * as soon as the binary is copied, even if the font copy then fails.
     */
    private static String extractFfmpeg(Context context) {
        String path = null;

        try {
            File ffmpeg = new File(context.getDir("bin", Context.MODE_PRIVATE), "ffmpeg");

            copyRawResource(context, R.raw.ffmpeg, ffmpeg);
            ffmpegPath = ffmpeg.getAbsolutePath();

            copyRawResource(context, R.raw.arial, new File(context.getDir("bin", Context.MODE_PRIVATE), "arial.ttf"));

            path = ffmpegPath;
        } catch (Exception ignored) {
        }

        return path;
    }

    /**
     * Streams the resource into target in 1024-byte chunks and returns target's absolute path.
     */
    private static String copyRawResource(Context context, int resourceId, File target) throws IOException {
        String path = target.getAbsolutePath();

        try (FileOutputStream fos = new FileOutputStream(target);
             InputStream inputStream = context.getResources().openRawResource(resourceId)) {
            byte[] buffer = new byte[1024];

            int readBytes;
            // read returns -1 at end of stream. A failed copy closes both streams and throws to
            // the caller.
            while ((readBytes = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readBytes);
            }
        }

        return path;
    }

    private static void makeExecutable() {
        try {
            // Waits for chmod, so the binary is executable before the first command. Its exit
            // status is not read.
            Runtime.getRuntime().exec("chmod 777 " + ffmpegPath).waitFor();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /**
     * Runs one command line, blocks until it exits and returns its exit code. It returns -1 if
     * starting or waiting throws, and in that case the listener's onExit is not called.
     */
    static int runCommand(String command) {

        int exitCode;
        try {
            ProcessListener processListener = new FfmpegLogger(command);

            // Splitting on single spaces means no argument can hold a space. A trailing space, as
            // in the .ts commands, adds nothing, because String.split drops trailing empty
            // strings.
            ProcessBuilder builder = new ProcessBuilder(command.split(" "));

            processListener.onOutputLine("Calling: " + command);

            Process process = builder.start();

            // Both streams go to gobblers started before waitFor, so the process output is
            // consumed while ffmpeg runs.
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "ERROR", processListener);
            StreamGobbler outGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT", processListener);

            errorGobbler.start();
            outGobbler.start();

            exitCode = process.waitFor();

            processListener.onExit(exitCode);
        } catch (Exception ignored) {
            exitCode = -1;
        }
        return exitCode;
    }

    /***** Overlay command *****/

    public static void processOverlays(List<Video> videos, VideoCallback callback, Context context) {
        // OverlayTask runs on a new thread; its result, the joined video or null, is posted to the
        // main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new OverlayTask(videos, context, callback, handler)).start();
    }

    /**
     * Converts each input to MPEG-TS as clips/<index>.ts with stream copy and h264_mp4toannexb. It
     * then joins them with ffmpeg's concat protocol into clips/<random id>.mp4, fixing AAC headers
     * with aac_adtstoasc. Example: two paths give 0.ts and 1.ts and the input
     * concat:<clips>0.ts|<clips>1.ts. Everything runs on the caller's thread.
     */
    static void concatSegments(List<String> paths, VideoCallback callback, Handler handler) {
        Video video = new Video();
        video.identifier = IdGenerator.randomId(64);

        String outputPath = Storage.getClipsPath() + video.identifier + ".mp4";

        List<String> arguments = new ArrayList<>();

        for (int j = 0; j < paths.size(); j++) {
            arguments.add(ffmpegPath + " -y -i " + paths.get(j) + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + Storage.getClipsPath() + j + ".ts ");
        }

        String finalArgument = ffmpegPath + " -i concat:";
        for (int j = 0; j < paths.size(); j++) {
            finalArgument += Storage.getClipsPath() + j + ".ts";

            if (j != paths.size() - 1) {
                finalArgument += "|";
            }
        }
        finalArgument += " -c copy -bsf:a aac_adtstoasc " + outputPath;
        arguments.add(finalArgument);

        // Commands run in order and stop at the first that fails. The callback is posted
        // regardless, with null when a command failed.
        int exitCode = 0;
        for (int i = 0; i < arguments.size() && exitCode == 0; i++) {
            exitCode = runCommand(arguments.get(i));
        }

        handler.post(new VideoDeliveryTask(callback, exitCode == 0 ? video : null));
    }

    static String buildOverlayCommand(String videoPath, String overlayPath, String outputPath) {
        // Any two equal paths, compared ignoring case, are rejected with IllegalArgumentException.
        if (videoPath.equalsIgnoreCase(overlayPath) || videoPath.equalsIgnoreCase(outputPath) || overlayPath.equalsIgnoreCase(outputPath)) {
            throw new IllegalArgumentException();
        }

        StringBuilder command = new StringBuilder();
        command.append(ffmpegPath).append(" -y -i ").append(videoPath).append(" -i ").append(overlayPath);
        // Centres the image horizontally and places its top at 4/5 of the free height. For a
        // 480-high video and a 100-high image, y = 380*4/5 = 304.
        command.append(" -filter_complex overlay=(main_w/2-overlay_w/2):(main_h-overlay_h)*4/5");
        // The video is re-encoded as H.264 at CRF 23 and 18 fps; the audio is copied.
        command.append(" -c:v h264 -c:a copy -preset ultrafast -crf 23 -r 18 ");
        command.append(outputPath);

        return command.toString();
    }

    /**
     * Returns one path per video, named identifier_index.mp4, e.g. abc_0.mp4. The index keeps
     * names distinct when one video appears twice.
     */
    static List<String> segmentPaths(List<Video> videos) {
        List<String> paths = new ArrayList<>();

        int videoCount = videos.size();
        for (int i = 0; i < videoCount; i++) {
            Video video = videos.get(i);
            paths.add(Storage.getClipsPath() + video.identifier + "_" + i + ".mp4");
        }
        return paths;
    }

    /*****Clip-repeat command*****/
    static int limitLarge = 3000;
    /**
     * limitSmall and limitLarge above are the totals countPasses aims to reach, in the units of
     * getDurations: limitLarge for LoopOverlayTask, limitSmall for ClipLoadTask.
     */
    static int limitSmall = 1000;

    public static void processInPassesLarge(List<Video> videos, VideoCallback callback, Context context) {
        Handler handler = new Handler(Looper.getMainLooper());

        // LoopOverlayTask overlays and joins the clips, then joins the result passes + 1 times.
        int passes = countPasses(ClipLabelRenderer.getDurations(videos), limitLarge);
        new Thread(new LoopOverlayTask(videos, context, passes, callback, handler)).start();
    }

    public static void processInPassesSmall(List<Video> videos, VideoCallback callback, Context context) {
        Handler handler = new Handler(Looper.getMainLooper());

        // Same pass count as above but against limitSmall, handed to ClipLoadTask.
        int passes = countPasses(ClipLabelRenderer.getDurations(videos), limitSmall);
        new Thread(new ClipLoadTask(videos, context, passes, callback, handler)).start();
    }

    /**
     * Sums the durations and counts how many extra copies are needed before the total reaches
     * limit. Example: durations 400 and 300 give 700. With limit 1000, one copy reaches 1400, so
     * passes is 1. With 3000 the totals go 1400, 2100, 2800, 3500, so passes is 4. A total already
     * at the limit gives 0.
     */
    private static int countPasses(List<Integer> durations, int limit) {
        int passes = 0;
        int length = 0;
        for (int d : durations) {
            length += d;
        }
        int temp = length;
        while (temp < limit) {
            temp += length;
            passes++;
        }

        Log.e("FFMPEG", "Passes: " + passes);

        return passes;
    }

    /********** Reencode **********/

    private static int execCommand(String command, ProcessListener processListener) {
        // Reports the exit code, or -1 on failure, to the caller's listener and returns it.
        int exitCode;
        try {
            ProcessBuilder builder = new ProcessBuilder(command.split(" "));
            Process process = builder.start();

            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "ERROR", processListener);
            StreamGobbler outGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT", processListener);

            errorGobbler.start();
            outGobbler.start();

            exitCode = process.waitFor();

            processListener.onExit(exitCode);
        } catch (Exception e) {
            exitCode = -1;
            // A failed start or an interruption also reaches the listener, which rejects.
            processListener.onExit(exitCode);
        }

        return exitCode;
    }

    /**
     * Runs NormalizeTask on a new thread and returns its promise at once. The task receives the
     * path, the transpose method, the deferred and the start time.
     */
    public static Promise<String, Integer, Integer> normalize(String path, int transposeMethod) {
        long started = System.currentTimeMillis();

        Deferred<String, Integer, Integer> deferred = new DeferredObject<>();

        NormalizeTask task = new NormalizeTask(path, transposeMethod, deferred, started);

        new Thread(task).start();

        return deferred.promise();
    }

    /**
     * Blocks the calling thread until ffmpeg exits. The output is named after the input, re_enc_ and
     * its file name.
     */
    public static Promise<String, Integer, Integer> reencode(String inputPath) {
        Deferred<String, Integer, Integer> deferred = new DeferredObject<>();

        String outputPath = Storage.getClipsPath() + "re_enc_" + new File(inputPath).getName();

        // Requests 500x500 output at 23.98 fps with a 480x480 crop from the top-left corner, H.264
        // video, and stereo AAC at 129k.
        String reencodeCommand = ffmpegPath + " -y -i " + inputPath + " -r 23.98 -s 500x500 -c:v libx264 -c:a aac -c:s copy -b:a 129k -ac 2 -b 3M -strict -2 -movflags faststart -filter:v crop=480:480:0:0 -preset ultrafast " + outputPath;

        // The listener is given the deferred and the output path and settles the promise from the
        // exit code.
        execCommand(reencodeCommand, new CommandExitListener(deferred, outputPath));

        return deferred.promise();
    }

    public static Promise<String, Integer, Integer> rotate(String inputPath, int transposeMethod) {
        Deferred<String, Integer, Integer> deferred = new DeferredObject<>();

        String outputPath = Storage.getClipsPath() + "rotated_" + new File(inputPath).getName();

        // methods: 0 counterclockwise-vert, 1 clockwise, 2 counterclockwise, 3 clockwise-vert

        String rotateCommand = ffmpegPath + " -y -i " + inputPath + " -vf transpose=" + transposeMethod + " -strict -2 -preset ultrafast " + outputPath;

        // Blocks the calling thread until ffmpeg exits. The output is named after the input.
        execCommand(rotateCommand, new CommandExitListener(deferred, outputPath));

        // The promise is already settled by the time it is returned.
        return deferred.promise();
    }

}
