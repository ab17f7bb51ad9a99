/*
 * Uploads a video file as a multipart POST and saves the server's reply bytes to an output path,
 * with uploadFile as the entry point. uploadFile creates one deferred and hands it to the request
 * as progress listener, to ForwardingResponseListener for success and to
 * RemoteConversionErrorListener for failure. It then queues the request on GalleryLoader's shared
 * queue. The multipart entity is built once in the constructor, and Volley later reads the content
 * type and body from it. parseNetworkResponse runs off the main thread, and deliverResponse then
 * resolves the deferred with the output path.
 */
package com.prirolor.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import com.prirolor.core.data.GalleryLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.CharsetUtils;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class MultipartUploadRequest extends Request<String> {


    MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

    /**
     * This initialiser runs before the constructor body, so addFilePart already sees this part
     * name.
     */
    private String partName = "video";

    private String outputPath;

    private final File file;
    /**
     * Passed to ProgressOutputStream as the expected total length when the body is written.
     */
    private long fileLength = 0;

    private final Response.Listener<String> successListener;

    private Deferred<String, String, Integer> progressListener;

    HttpEntity entity;

    @Override
    protected void deliverResponse(String response) {
        notifyResponse(response);
    }


    public MultipartUploadRequest(String url, Response.ErrorListener listener, Response.Listener<String> successListener, File file, long fileLength, String outputPath) {
        super(Method.POST, url, listener);
        this.successListener = successListener;
        this.file = file;
        this.fileLength = fileLength;
        this.outputPath = outputPath;
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        setShouldCache(false);
        try {
            entityBuilder.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The file part must be added before build, because getBody and getBodyContentType both
        // read the built entity.
        addFilePart();
        entity = entityBuilder.build();
    }

    public void setProgressListener(Deferred<String, String, Integer> progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The promise resolves with outputPath after an upload. After a network error it resolves if
     * local conversion succeeds and rejects if it fails. It rejects at once when there is no
     * request queue.
     */
    public static Promise<String, String, Integer> uploadFile(String url, File file, String outputPath, int mode) {
        Deferred<String, String, Integer> promise = new DeferredObject<String, String, Integer>();
        MultipartUploadRequest request = new MultipartUploadRequest(url, new RemoteConversionErrorListener(outputPath, mode, promise), new ForwardingResponseListener(promise), file, file.length(), outputPath);
        request.setProgressListener(promise);

        if (GalleryLoader.requestQueue != null) {
            GalleryLoader.requestQueue.add(request);
        } else {
            // Without a queue the request is never sent. It is cancelled and the promise rejected
            // at once, so callers still get a settled promise.
            request.cancel();
            promise.reject("NO Request Queue!");
        }

        return promise.promise();
    }

    private void addFilePart() {
        entityBuilder.addPart(partName, new FileBody(file, ContentType.create("video/*"), file.getName()));
    }


    @Override
    public String getBodyContentType() {
        // The multipart content type carries the boundary generated for this entity. It must
        // therefore come from the same entity that getBody writes.
        return entity.getContentType().getValue();
    }


    @Override
    public byte[] getBody() {
        // The whole multipart body, file included, is buffered in memory as one byte array. If
        // writing fails, the deferred is rejected only while it is still pending, and whatever
        // bytes were written are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(new ProgressOutputStream(bos, fileLength));
        } catch (IOException e) {
            if (progressListener != null && progressListener.isPending()) progressListener.reject(e.getMessage());
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        try (FileOutputStream fos = new FileOutputStream(outputPath)) {
            // The response bytes overwrite outputPath. A write failure rejects the promise if it
            // is pending and cancels the request, so outputPath is returned but not delivered.
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            if (progressListener != null && progressListener.isPending()) progressListener.reject(e.getMessage());
            cancel();
        }
        return Response.success(outputPath, getCacheEntry());
    }

    protected void notifyResponse(String response) {
        successListener.onResponse(response);
    }


}
