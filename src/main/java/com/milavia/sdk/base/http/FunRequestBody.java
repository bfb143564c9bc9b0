/*
 * Defines a request body as a content type, a content length and writeTo, which streams the bytes
 * to an output. Static factories supply common bodies: multipart uploads from File objects or
 * IFileInfo sources, gzip-compressed text or bytes, and JSON or plain text in UTF-8. Each factory
 * checks its argument for null at once but reads it only when writeTo runs, so the written data
 * reflects the argument's state at that moment. The multipart factories pick one random boundary
 * per body and use it both in contentType and in the bytes written.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunChecker;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.MediaFileUtil;
import com.milavia.sdk.base.walle.IFileInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * <p>
 * 上传&输出&写入  基类
 */

@SuppressWarnings("unused")
public abstract class FunRequestBody implements Closeable {
    /**
     * {0} is a label and {1} the content; the JSON and text bodies log their whole payload with
     * this pattern before writing.
     */
    protected static final String LOG_FORMAT = "{0}: ***************\n----->\n {1} \n<-----";

    /**
     * 上传 文件 文件路径
     */
    public static FunRequestBody createFileBody(final List<File> files) {
        // Fixed once per body, so contentType and every writeTo call use the same boundary.
        final String boundary = UUID.randomUUID().toString();
        FunChecker.checkNotNull(files, "[FunRequestBody|createFileBody] filePath is null");
        return new FunRequestBody() {

            @Override
            public long contentLength() {
                // Reports 0 instead of adding up the part headers and file sizes.
                return 0;
            }

            @Override
            public String contentType() {
                return "multipart/form-data;charset=UTF-8;boundary=" + boundary;
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                final byte[] endLineBytes = "\r\n".getBytes();
                final StringBuilder sb = new StringBuilder(1024);
                final int len = files.size();
                // Each part is written as --boundary, a Content-Disposition line with name files[]
                // and the file name, a Content-Type line, an empty line, the file bytes, then
                // CRLF. For a file that the image/video check rejects, the type line reads
                // Content-Type: application/octet-stream; charset=UTF-8.
                for (int i = 0; i < len; i++) {
                    final File file = files.get(i);
                    sb.setLength(0);
                    sb.append("--");
                    sb.append(boundary);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"");
                    sb.append("files[]");
                    sb.append("\"; filename=\"");
                    sb.append(file.getName());
                    sb.append('"');
                    sb.append("\r\n");
                    sb.append("Content-Type: ");
                    if (MediaFileUtil.isImageFileType(file.getPath()) || MediaFileUtil.isVideoFileType(file.getPath())) {
                        sb.append(MediaFileUtil.getFileMimeType(file.getPath()));
                        sb.append("; charset=");
                    } else {
                        sb.append("application/octet-stream; charset=");
                    }
                    sb.append("UTF-8");
                    sb.append("\r\n");
                    sb.append("\r\n");
                    FunLog.d("createFileBody", "sb:" + sb.toString());
                    FunLog.d("createFileBody", "file path:" + file.getAbsolutePath());
                    // getBytes() with no argument encodes this header, file name included, in the
                    // platform default charset.
                    output.write(sb.toString().getBytes());

                    // The file is opened only now, so a file missing at write time throws
                    // FileNotFoundException here and the body stops before its closing boundary.
                    FileInputStream is = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[1024]; //缓冲数据
                        int len1 = 0;
                        while ((len1 = is.read(buffer)) != -1) {//循环读取
                            output.write(buffer, 0, len1);//写出数据
                        }
                        // 写出文件结束符
                        output.write(endLineBytes);
                    } finally {
                        //关闭资源
                        FunIOUtil.close(is);
                    }
                }
                /* 写出结尾分隔符 */
                String endBoundary = "--" + boundary + "--\r\n";
                // The closing delimiter is "--" + boundary + "--" and CRLF; with an empty list,
                // this line is all that gets written.
                output.write(endBoundary.getBytes());
                output.flush();
            }
        };
    }

    /**
     * 上传 文件
     */
    public static FunRequestBody createFileInfoBody(final List<IFileInfo> infoList) {
        final String boundary = UUID.randomUUID().toString();
        FunChecker.checkNotNull(infoList, "[FunRequestBody|createFileBody] infoList is null");
        return new FunRequestBody() {

            @Override
            public long contentLength() {
                // As in createFileBody, no size is computed and 0 is returned.
                return 0;
            }

            @Override
            public String contentType() {
                return "multipart/form-data;charset=UTF-8;boundary=" + boundary;
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                final byte[] endLineBytes = "\r\n".getBytes();
                final StringBuilder sb = new StringBuilder(1024);
                final int len = infoList.size();
                InputStream is;
                // Uses the same part layout as createFileBody, except that the field name is
                // infoList[], the media check uses info.getFileType() and the written type comes
                // from info.getMimeType().
                for (IFileInfo info : infoList) {
                    sb.setLength(0);
                    sb.append("--");
                    sb.append(boundary);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"");
                    sb.append("infoList[]");
                    sb.append("\"; filename=\"");
                    sb.append(info.getName());
                    sb.append('"');
                    sb.append("\r\n");
                    sb.append("Content-Type: ");
                    if (MediaFileUtil.isImageFileType(info.getFileType()) || MediaFileUtil.isVideoFileType(info.getFileType())) {
                        sb.append(info.getMimeType());
                        sb.append("; charset=");
                    } else {
                        sb.append("application/octet-stream; charset=");
                    }
                    sb.append("UTF-8");
                    sb.append("\r\n");
                    sb.append("\r\n");
                    FunLog.d("createFileBody", "sb:" + sb.toString());
                    FunLog.d("createFileBody", "file path:" + info.getStringPath());
                    output.write(sb.toString().getBytes());
                    is = info.openInputStream();
                    // The finally closes both the stream and the info object itself, so each
                    // IFileInfo is closed once its part is written, even if copying fails.
                    try {
                        byte[] buffer = new byte[1024]; //缓冲数据
                        int len1 = 0;
                        while ((len1 = is.read(buffer)) != -1) {//循环读取
                            output.write(buffer, 0, len1);//写出数据
                        }
                        // 写出文件结束符
                        output.write(endLineBytes);
                    } finally {
                        //关闭资源
                        FunIOUtil.close(is, info);
                    }
                }
                /* 写出结尾分隔符 */
                String endBoundary = "--" + boundary + "--\r\n";
                output.write(endBoundary.getBytes());
                output.flush();
            }
        };
    }

    /**
     * gzip压缩   字符串
     */
    public static FunRequestBody createGzipBody(final String input) {
        FunChecker.checkNotNull(input, "[FunRequestBody|createGzipBody] input is null");
        return new FunRequestBody() {
            @Override
            public long contentLength() {
                // The compressed size is not computed in advance; 0 is returned.
                return 0;
            }

            @Override
            public String contentType() {
                return "text/plain; charset=UTF-8";
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                // Wraps the caller's stream. flush() does not finish a gzip stream, so the
                // compressed data and its trailer are complete only once it is finished or closed,
                // which is left here to FunIOUtil.close; closing a GZIPOutputStream also closes
                // the stream it wraps.
                GZIPOutputStream gzip = new GZIPOutputStream(output);
                gzip.write(input.getBytes(FunIOUtil.UTF8_CHARSET));
                gzip.flush();
                FunIOUtil.close(gzip);
            }
        };
    }

    /**
     * gzip压缩  字节
     */
    public static FunRequestBody createGzipBody(final byte[] bytes) {
        FunChecker.checkNotNull(bytes, "[FunRequestBody|createGzipBody] bytes is null");
        return new FunRequestBody() {
            @Override
            public long contentLength() {
                return 0;
            }

            @Override
            public String contentType() {
                return "text/plain; charset=UTF-8";
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                // Follows the same steps as the String variant, but the bytes are compressed as
                // given, with no charset conversion.
                GZIPOutputStream gzip = new GZIPOutputStream(output);
                gzip.write(bytes);
                gzip.flush();
                FunIOUtil.close(gzip);
            }
        };
    }

    /**
     * 根据字符串创建json请求
     */
    public static FunRequestBody createJsonBody(final String json) {
        FunChecker.checkNotNull(json, "[FunRequestBody|createJsonBody] json is null");
        return new FunRequestBody() {
            // UTF-8 encoding of json, made on first use by contentLength or writeTo and then
            // reused, so the declared length equals the bytes written. For example, {"k":"é"} is 9
            // chars but 10 bytes, since é takes two bytes in UTF-8, so contentLength returns 10.
            private byte[] bytes;

            @Override
            public long contentLength() {
                if (bytes == null) {
                    bytes = json.getBytes(FunIOUtil.UTF8_CHARSET);
                }
                return bytes.length;
            }

            @Override
            public String contentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public String toString() {
                return "JsonBody{" +
                        "json=" + json +
                        ", contentType=" + contentType() +
                        '}';
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                FunLog.d(LOG_FORMAT, "[FunRequestBody] Json", json);
                if (bytes == null)
                    bytes = json.getBytes(FunIOUtil.UTF8_CHARSET);
                output.write(bytes);
                output.flush();
            }
        };
    }

    /**
     * 根据 纯字符串 创建 请求体
     */
    public static FunRequestBody createTextBody(final String text) {
        FunChecker.checkNotNull(text, "[FunRequestBody|createTextBody] text is null");
        return new FunRequestBody() {
            // Cached UTF-8 bytes as in createJsonBody, so contentLength and writeTo agree on the
            // size.
            private byte[] bytes;

            @Override
            public long contentLength() {
                if (bytes == null) {
                    bytes = text.getBytes(FunIOUtil.UTF8_CHARSET);
                }
                return bytes.length;
            }

            @Override
            public String contentType() {
                return "text/plain; charset=utf-8";
            }

            @Override
            public String toString() {
                return "TextBody{" +
                        "text=" + text +
                        ", contentType=" + contentType() +
                        '}';
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                FunLog.d(LOG_FORMAT, "[FunRequestBody] text", text);
                if (bytes == null)
                    bytes = text.getBytes(FunIOUtil.UTF8_CHARSET);
                output.write(bytes);
                output.flush();
            }
        };
    }

    /**
     * Does nothing here, and none of these factories override it; createFileInfoBody closes its
     * sources inside writeTo instead.
     */
    @Override
    public void close() {

    }

    public abstract long contentLength();

    public abstract String contentType();

    /**
     * Implementations write the whole body to output. The multipart, JSON and text bodies flush
     * it, while the gzip bodies pass their wrapping gzip stream to FunIOUtil.close.
     */
    public abstract void writeTo(OutputStream output) throws IOException;
}
