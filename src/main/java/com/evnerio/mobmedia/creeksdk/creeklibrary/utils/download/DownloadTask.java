/*
 * Value object pairing a download URL with the expected MD5 of the file. Equality and hash use
 * both fields, null-safely, so queues and sets treat two tasks with the same URL and MD5 as one.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import java.util.Objects;

public class DownloadTask {
    private String url;
    private String fileMd5;

    public DownloadTask(String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The setters change fields that equals and hashCode use, so a task changed after being queued
     * is no longer found by contains or remove under its old values.
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Same file: same URL and same MD5, so a queued download is not queued twice.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        return Objects.equals(url, other.url) && Objects.equals(fileMd5, other.fileMd5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, fileMd5);
    }
}
