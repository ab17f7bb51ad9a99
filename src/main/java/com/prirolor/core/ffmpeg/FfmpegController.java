package com.prirolor.core.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.helpers.FileHelper;
import com.prirolor.clipdisformessenger.helpers.KaraokeHelper;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.entities.Video;
import com.prirolor.core.interfaces.ShellCallback;
import com.prirolor.core.interfaces.VideoProcessCallback;
import com.prirolor.core.storage.IdGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Builds ffmpeg command lines and runs them as child processes on background threads; results are
 * posted to the main thread.
 */
public class FfmpegController {

    private static final String TAG           = "FfmpegHelper";
    private static final String FFMPEG_FILE_NAME = "ffmpeg";
    private static final String TEST_FONT_FILE_NAME = "arial.ttf";

    private static String binaryPath;

    /**
     * Call to initialize, copies ffmpeg binary from res/raw folder
     *
     * @param context
     */
    public static void init(Context context) {
        // Order matters: installBinary sets binaryPath, and enablePermissions runs chmod on that
        // path.
        installBinary(context);
        enablePermissions();
    }

    /**
     * Use this method to get rid of the .ts files, these files can sum up a lot of space.
     *
     */
    private static void deleteTempFiles() {
        File videoFolder = new File(FileHelper.getVideoDirPath());
        String[] files   = videoFolder.list();

        for (String mFile : files) {
            // Matches any name containing ".ts", not only names ending in it.
            if (mFile.contains(".ts")) {
                FileHelper.delete(videoFolder.getAbsolutePath() + "/" + mFile);
            }
        }
    }

    /**
     * This method is responsible for creating multiple bitmap images out
     * of the given videos
     * @param context
     * @param videos
     * @return paths of the created images
     */
    public static List<String> createImagesFromVideos(Context context , List<Video> videos) {
        // One overlay image per video, in the same order, built from each originalPhrase.
        List<String> wordsToDraw = new ArrayList<>();

        for (Video vid : videos) {
            wordsToDraw.add(vid.originalPhrase);
        }

        return KaraokeHelper.createImages(context, wordsToDraw);
    }

    /**
     * Concatenates the local files of the given videos without overlays, on a new thread.
     */
    public static void realDataConcatTest(final ArrayList<Video> videos , final VideoProcessCallback callback) {
        final Video result = new Video();
        result.identifier = IdGenerator.randomId(64);

        //make file
        final String resultPath = FileHelper.getVideoDirPath() + result.identifier + ".mp4";
        File fileExportOut = new File(resultPath);

        if (fileExportOut.exists()) {
            Log.d(TAG, "" + fileExportOut.delete());
        }

        deleteTempFiles();

        final List<String> paths = VideoModel.getLocalVideoPaths(videos);

        final Handler handler = new Handler(Looper.getMainLooper());

        final Runnable commandRunnable = new Runnable() {
            @Override
            public void run() {
                concatenateVideos(paths, callback , handler);
            }
        };

        new Thread(commandRunnable).start();
    }

    private static String createFilterCommand(ArrayList<Video> videos) {
        String filter = "";

        // normalize videos 0 index is 1 input stream, 1 is 2nd etc...
        for (int i = 0; i < videos.size(); i++) {
            filter += String.format("[%d:0] setsar=sar=1,scale=500x500 [in%d];", i , i);
        }

        filter += " ";

        // normalized video streams to concatenate
        for (int i = 0; i < videos.size(); i++) {
            filter += String.format("[in%d]", i);
        }

        filter += " ";
        filter += String.format("concat=n=%d:v=1:a=0;", videos.size());
        filter += " ";
        // audio streams to concatenate
        for (int i = 0; i < videos.size(); i++) {
            filter += String.format("[%d:a]", i);
        }

        filter += " ";
        filter += String.format("concat=n=%d:v=0:a=1", videos.size());

        return filter;
    }

    /**
     * Copy binary from raw folder to app data dir
     * @param context
     * @return path of the binary, or null if the install failed
     */
    private static String installBinary(Context context) {
        try {
            // Both files are deleted and copied again on every init, so the bundled copy always
            // replaces the installed one.
            File mFFmpeg = new File(context.getDir("bin", Context.MODE_PRIVATE), FFMPEG_FILE_NAME);

            if (mFFmpeg.exists()){
                Log.d(TAG, "" + mFFmpeg.delete());
            }

            // copyRawFile throws when the copy fails, so binaryPath is then left unset.
            copyRawFile(context, R.raw.ffmpeg, mFFmpeg);
            binaryPath = mFFmpeg.getAbsolutePath();

            File mFont = new File(context.getDir("bin", Context.MODE_PRIVATE), TEST_FONT_FILE_NAME);

            if (mFont.exists()){
                Log.d(TAG, "" + mFont.delete());
            }

            copyRawFile(context, R.raw.arial, mFont);
            binaryPath = mFFmpeg.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "installBinary failed: " + e.getLocalizedMessage());
            return null;
        }

        return binaryPath;
    }

    /**
     * Copy raw file into the app data dir.
     * @param context
     * @param resId
     * @param file
     * @return path of the target file
     */
    private static String copyRawFile(Context context, int resId, File file) throws IOException {
        // A failed copy closes both streams and throws to the caller.
        String mPath = file.getAbsolutePath();

        try (FileOutputStream mFOS = new FileOutputStream(file);
             InputStream mIS       = context.getResources().openRawResource(resId)) {
            byte[] buf            = new byte[1024];
            int len;

            while ((len = mIS.read(buf)) > 0)
                mFOS.write(buf, 0, len);
        }

        return mPath;
    }

    /**
     * Enable proper permissions to run binary
     */
    private static void enablePermissions() {
        try {
            // Makes the copied binary executable so ProcessBuilder can start it, and waits for
            // that, so the first command finds it executable.
            Runtime.getRuntime().exec("chmod 777 " + binaryPath).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Execute one ffmpeg command and log its return code.
     *
     * @param ffmpegCommand
     * @return the process exit value, or -1 on failure
     */
    private static int executeOneProcess(String ffmpegCommand) {
        // process callback
        ShellCallback mShellCallback = new ShellCallback() {
            @Override
            public void onShellMessageReceived(String msg) {
            }

            @Override
            public void onProcessComplete(int returnValue) {
                Log.v(TAG, "Process finished with : " + returnValue);
            }
        };

        // error handling
        int mExitValue = -1;

        try {
            // The command is split on single spaces and no quoting is interpreted, so no path may
            // contain a space. split drops trailing empty strings, so the trailing space after
            // each .ts path in concatenateVideos adds no argument.
            ProcessBuilder pb = new ProcessBuilder(ffmpegCommand.split(" "));
            // report the command to the callback
            mShellCallback.onShellMessageReceived("Calling: " + ffmpegCommand);
            // create separate process
            Process mProcess = pb.start();

            // threads to handle process output
            StreamGobbler mErrorGobbler  = new StreamGobbler(mProcess.getErrorStream(), "ERROR", mShellCallback);
            // Both streams are drained on their own threads so ffmpeg cannot block on a full pipe
            // before waitFor returns.
            StreamGobbler mOutputGobbler = new StreamGobbler(mProcess.getInputStream(), "OUTPUT", mShellCallback);

            // start output handling threads
            mErrorGobbler.start();
            mOutputGobbler.start();

            // wait until process ends
            mExitValue = mProcess.waitFor();
            mShellCallback.onProcessComplete(mExitValue);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // -1 if start or waitFor threw; otherwise ffmpeg's exit code.
        return mExitValue;
    }

    /**
     * Generate a single video with word overlays for a given list of videos
     * @param videos
     * @param callback
     * @param context
     */
    public static void generateVideoForMesseneger(final ArrayList<Video> videos,
                                                  final VideoProcessCallback callback,
                                                  final Context context) {

        // The callback is posted through this handler so it runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable generatorRunnable = new Runnable() {
            @Override
            public void run() {
                deleteTempFiles();

                // generate paths to videos
                final List<String> segmentPaths = VideoModel.getLocalVideoPaths(videos);
                // generate PNG files for each word and retrieve the paths
                List<String> overlayPaths = createImagesFromVideos(context, videos);
                // paths where the videos with the words should be put
                List<String> overlayOutputPaths = getOverlayOutputPaths(videos);

                // Index i pairs a segment, an overlay and an output path, so the three lists must
                // match in length and order.
                int segmentCount = segmentPaths.size();
                int overlayCount = overlayPaths.size();
                int outputCount  = overlayOutputPaths.size();

                // make sure that for every video segment there is a word and output path
                if (segmentCount == overlayCount &&
                        segmentCount == outputCount) {
                    ArrayList<String> videoOverlayCommands = new ArrayList<>();

                    // generate all overlay commands
                    for (int i = 0; i < segmentCount && i < overlayCount && i < outputCount; i++) {
                        // for each video segment
                        String command = getOverlayCommandForVideo(
                                segmentPaths.get(i), // path to video segment
                                overlayPaths.get(i), // path to overlay
                                overlayOutputPaths.get(i) // create a new mp4 file where the overlay will be put
                        );

                        videoOverlayCommands.add(command);
                    }
                    //execute the generated commands
                    for (String cmd : videoOverlayCommands) {
                        long startTime = System.currentTimeMillis();
                        // Commands run one after another. A nonzero result is only logged, and
                        // concatenation still follows.
                        int resultCode = executeOneProcess(cmd);
                        long endTime   = System.currentTimeMillis();

                        Log.e("MERGE", "Result: " + resultCode + "Finished under: " + (endTime - startTime) + "ms");
                    }

                    concatenateVideos(overlayOutputPaths, callback, handler);
                } else {
                    // On a count mismatch the callback is never called.
                    Log.d(TAG , "Something went wrong... video path count not the same as overlay or overlay path count!");
                }
            }
        };

        new Thread(generatorRunnable).start();
    }

    /**
     * This method will take care of concatenating multiple videos that have a text overlay into one single video
     *
     * @param overlayOutputPaths, tha paths of the videos
     * @param callback, the callback
     * @param handler, the handler
     */
    private static void concatenateVideos(final List<String> overlayOutputPaths,
                                          final VideoProcessCallback callback,
                                          final Handler handler) {

        // A random 64-character identifier names the output file. The callback gets this Video,
        // or null when a command failed.
        final Video result       = new Video(); // the final video
        result.identifier        = IdGenerator.randomId(64); // unique identifier of the final video
        String resultPath        = FileHelper.getVideoDirPath() + result.identifier + ".mp4"; // full path on the filesystem
        ArrayList<String> out    = new ArrayList<>();

        //ffmpeg -i input1.mp4 -c copy -bsf:v h264_mp4toannexb -f mpegts intermediate1.ts
        for (int i = 0; i < overlayOutputPaths.size(); i++) {
            // Step 1 remuxes each input without re-encoding into MPEG-TS at "<videoDir><i>.ts".
            // h264_mp4toannexb converts H.264 to the Annex B form that MPEG-TS carries.
            out.add(binaryPath + " -y -i "+ overlayOutputPaths.get(i) +" -c copy -bsf:v h264_mp4toannexb -f mpegts " + FileHelper.getVideoDirPath() + i + ".ts ");
        }

        //ffmpeg -i "concat:intermediate1.ts|intermediate2.ts" -c copy -bsf:a aac_adtstoasc output.mp4
        String elements = binaryPath + " -i concat:";
        for (int i = 0; i < overlayOutputPaths.size(); i++) {
            elements += (FileHelper.getVideoDirPath() + i + ".ts");

            if (i != overlayOutputPaths.size() - 1) {
                elements += "|";
            }
        }

        elements += (" -c copy -bsf:a aac_adtstoasc " + resultPath);
        out.add(elements);

        // Commands run in order and stop at the first that fails, so every .ts exists before the
        // concat step.
        int exitValue = 0;
        for (int i = 0 ; i < out.size() && exitValue == 0; i++) {
            exitValue = executeOneProcess(out.get(i));
        }
        final Video video = exitValue == 0 ? result : null;

        File fileExportOut = new File(resultPath);

        if (fileExportOut.exists()) {
            Log.e("FFMPEG" , "Successfully generated content!");
        } else {
            Log.e("FFMPEG" , "Content generation was unsuccessful!");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(video);
            }
        });
    }

    /**
     * This method will generate the FFMPEG command used to overlay a png image over a video.
     * It will create a new movie file as soon as the processing is complete.
     * Please make sure to pass unique names to the method, other wise you might get unexpected results.
     *
     * @param videoPath - the path of the video used
     * @param overlay - path of the PNG overlay
     * @param outputPath - name of the final the resulting video should have
     *
     * @throws IllegalArgumentException - all inputs have to be different
     * @return ready to use command line ffmpeg string
     */
    private static String getOverlayCommandForVideo(String videoPath , String overlay , String outputPath) throws IllegalFormatException {
        // The comparison ignores case; any two equal paths are rejected so ffmpeg never reads and
        // writes the same file.
        boolean argsOk = !videoPath.equalsIgnoreCase(overlay) &&
                !videoPath.equalsIgnoreCase(outputPath) &&
                !overlay.equalsIgnoreCase(outputPath);

        if (argsOk == false) {
            throw new IllegalArgumentException();
        }

        // Centers the overlay horizontally, with its top at 4/5 of the free height. For a 480-high
        // video and an 80-high image, y = (480-80)*4/5 = 320. Video is re-encoded to H.264 at 18
        // fps; audio is copied.
        return binaryPath + " -y -i "+ videoPath +" -i "+ overlay + " -filter_complex overlay=(main_w/2-overlay_w/2):(main_h-overlay_h)*4/5 -c:v h264 -c:a copy -preset ultrafast -crf 23 -r 18 "+ outputPath;
    }

    private static List<String> getOverlayOutputPaths(ArrayList<Video> videos) {
        ArrayList<String> paths = new ArrayList<>();
        int vCount              = videos.size();
        Video vid;

        for (int i = 0; i < vCount; i++) {
            vid          = videos.get(i);
            // The index suffix keeps outputs distinct when one video appears twice, e.g.
            // <id>_0.mp4 and <id>_2.mp4.
            String path  = FileHelper.getVideoDirPath() + vid.identifier + "_" + i +".mp4";
            paths.add(path);
        }

        return paths;
    }
}
