package com.milavia.sdk.base.walle;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file to upload, read through a stream (a path or a content Uri).
 */
public interface IFileInfo extends Closeable {
    String getName();

    /**
     * A file name or MIME type that tells the media type.
     */
    String getFileType();

    String getMimeType();

    String getStringPath();

    InputStream openInputStream() throws IOException;
}
