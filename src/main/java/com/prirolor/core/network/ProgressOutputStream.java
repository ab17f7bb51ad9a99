/*
 * Output stream wrapper that MultipartUploadRequest.getBody writes the multipart body through.
 * Both write methods pass bytes straight to the wrapped stream. The total length given at
 * construction is kept in a field.
 */
package com.prirolor.core.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

    private long totalLength;
    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, long totalLength) {
        super(out);
        this.totalLength = totalLength;
        this.bytesWritten = 0;
    }


    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
    }
}
