/*
 * Stand-in for Meituan-Dianping Logan's com.dianping.logan.Logan (not served): keeps log lines
 * in memory, f() appends them to the day's file (<path>/<yyyy-MM-dd>, one "time\ttype\tline" a
 * line) and s() uploads a day's file by HTTP POST. Lines written before init wait for it.
 */
package com.dianping.logan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logan {

    private static LoganConfig sConfig;
    private static final List<String> sPending = new ArrayList<>();

    public static synchronized void init(LoganConfig config) {
        sConfig = config;
        new File(config.mPath).mkdirs();
    }

    public static synchronized void w(String log, int type) {
        // Here lines only wait in memory until f() writes them, whereas Logan hands each line to
        // its worker thread, which writes it into its mmap cache.
        sPending.add(System.currentTimeMillis() + "\t" + type + "\t" + log);
    }

    public static synchronized void f() {
        if (sConfig == null || sPending.isEmpty()) {
            return;
        }
        File file = new File(sConfig.mPath, today());
        // This stub writes plain text synchronously on the caller's thread and never trims files
        // by size or age, whereas Logan's f() only queues the flush for its worker thread, and its
        // config limits both.
        try (OutputStream out = new FileOutputStream(file, true)) {
            for (String line : sPending) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
            sPending.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uploads the file of one day (yyyy-MM-dd); the ids go as headers. Runs on its own thread. */
    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        f();
        final File file;
        synchronized (Logan.class) {
            file = sConfig == null ? null : new File(sConfig.mPath, date);
        }
        new Thread(() -> {
            int code = -1;
            byte[] answer = null;
            try {
                byte[] body = file != null && file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "binary/octet-stream");
                connection.setRequestProperty("fileDate", date);
                connection.setRequestProperty("appId", appId);
                connection.setRequestProperty("unionId", unionId);
                connection.setRequestProperty("deviceId", deviceId);
                connection.setRequestProperty("buildVersion", buildVersion);
                connection.setRequestProperty("appVersion", appVersion);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                code = connection.getResponseCode();
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    answer = in == null ? null : readAll(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onLogSendCompleted(code, answer);
            }
        }).start();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
