/*
 * Downloads video files one at a time into an app cache folder and keeps a map from expected MD5
 * to local path. addDownloadTask queues a task on the singleton and starts the chain only if the
 * queue was empty; downloadTask requests the head of the queue, and each answer removes it and
 * requests the next. A successful body is written on a worker thread to a timestamp-named .mp4
 * file and hashed; if the hash matches, the file is renamed to its MD5 name and checkLocalPath
 * rebuilds the map on the UI thread. getPath returns null until checkLocalPath has run.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadTaskManage {
    /**
     * FIFO queue of pending tasks. Its head is the task being fetched, and its size tells
     * addDownloadTask whether a new chain has to be started.
     */
    private final LinkedList<DownloadTask> urlList = new LinkedList<>();
    private final Context context;

    private static final String FILE_TYPE = ".mp4";
    private static final String TAG = DownloadTaskManage.class.getName();
    /**
     * The most recent request, kept so release can cancel it.
     */
    private Call<ResponseBody> call;

    private static volatile DownloadTaskManage sInstance;

    // 文件名(md5) -> 文件路径
    private HashMap<String, String> allFiles;
    /**
     * Folder, relative to the root cache path, that holds both partly written and verified files.
     */
    private static final String ANIMATION_FILE = "evnerio/animation_file";

    /**
     * Called only from getInstance, with the application context.
     */
    private DownloadTaskManage(Context context) {
        this.context = context;
    }

    /**
     * Enqueues the request of the head of the queue; the head stays queued (so the same file is
     * not added again) until its answer comes. Its answer or failure starts the next task.
     */
    private void downloadTask() {
        if (urlList.size() == 0) {
            return;
        }
        DownloadTask download = urlList.getFirst();
        String fileUrl = download.getUrl();
        LogHelper.i(TAG, "start download url =" + fileUrl);
        LoganHelper.DownloadFileModuleReport("download file", "url-->" + fileUrl);
        call = RequestClient.getApi(DataApi.class, context).downloadFileWithDynamicUrlSync(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoganHelper.DownloadFileModuleReport("download file", "url-->" + fileUrl + "," + response.message());
                // The head is removed and the next request started before the body is read, so the
                // next download runs while this one is being written on a worker thread.
                urlList.remove(download);
                downloadTask();
                if (response.isSuccessful()) {
                    LogHelper.i(TAG, "download url success=" + fileUrl);
                    ThreadPool.runOnWorker(() -> {
                        File files = writeFileToSDCard(response.body());
                        if (files != null) {
                            LogHelper.i(TAG, "writeFileToSDCard url success=" + fileUrl);
                            // 处理md5 检测判断
                            LoganHelper.DownloadFileModuleReport("download file", "writeFileToSDCard success " + fileUrl);
                            String md5 = file2MD5(files);
                            // A mismatch deletes the downloaded file. This includes the empty
                            // string that file2MD5 returns on a read error.
                            if (TextUtils.equals(md5, download.getFileMd5())) {
                                File renameFile = new File(getDiskCacheDir(context) + File.separator + md5 + FILE_TYPE);
                                LogHelper.i(TAG, "md5 success=" + fileUrl);
                                LoganHelper.DownloadFileModuleReport("download file", "md5 success " + fileUrl);
                                // The file is renamed to md5.mp4, so getAllFiles keys it by the
                                // same MD5 that addDownloadTask and getPath look up.
                                files.renameTo(renameFile);
                                ThreadPool.runOnUi(() -> checkLocalPath());
                            } else {
                                files.delete();
                                LoganHelper.DownloadFileModuleReport("download file", "file md5 check fail " + fileUrl);
                                LogHelper.i(TAG, "file md5 check fail  " + fileUrl);
                            }
                        }
                    });
                } else {
                    LogHelper.i(TAG, "download url fail=" + fileUrl);
                    LoganHelper.DownloadFileModuleReport("download file", "server fail " + fileUrl);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                urlList.remove(download);
                downloadTask();
                LogHelper.i(TAG, "download url net fail " + fileUrl);
                LoganHelper.DownloadFileModuleReport("download file", "network fail " + fileUrl);
            }
        });
    }

    /**
     * Streams the file through MD5 in 8KB blocks and returns 32 lowercase hex digits; a byte below
     * 0x10 gets a leading zero, so 0x0a becomes "0a". An IOException gives an empty string, while
     * a missing algorithm throws.
     */
    public static String file2MD5(File file) {
        try {
            int len;
            byte[] buffer = new byte[8192];
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (FileInputStream fis = new FileInputStream(file)) {
                while ((len = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, len);
                }
            }
            byte[] hashBytes = md.digest();
            StringBuilder sb = new StringBuilder(hashBytes.length * 2);
            for (byte b : hashBytes) {
                int i = (int) b & 0xFF;
                if (i < 0x10) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keys each file in the cache folder by its name without extension, so abc.mp4 gives abc, and
     * a later file with the same base name replaces the earlier entry. Timestamp-named files that
     * are still being written are listed too.
     */
    private HashMap<String, String> getAllFiles() {
        HashMap<String, String> allFiles = new HashMap<>();
        String diskCacheDir = getDiskCacheDir(context);
        File file = new File(diskCacheDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File absoluteFile : files) {
                    allFiles.put(getFileNameNoEx(absoluteFile.getName()), file.getAbsolutePath() + File.separator +
                            absoluteFile.getName());
                }
            }
        }
        return allFiles;
    }

    /**
     * Uses "evnerio/animation_file" under the root path. If it cannot be created, the root cache
     * path itself is returned.
     */
    private String getDiskCacheDir(Context context) {
        String cachePath = getRootPath(context);
        File file = new File(cachePath + File.separator + ANIMATION_FILE);
        // 目录已存在或者目录创建成功时使用该目录,否则返回原始的缓存路径
        if (!file.exists()) {
            if (file.mkdirs()) {
                cachePath = file.getPath();
            }
        } else {
            cachePath = file.getPath();
        }
        return cachePath;
    }
    /**
     * Drops everything from the last dot on: a name with no dot is returned unchanged, and ".x"
     * becomes the empty string.
     */
    private String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Double-checked locking on a volatile field creates a single instance. Only the context
     * passed on the first call is used, through its application context; later contexts are
     * ignored.
     */
    public static DownloadTaskManage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadTaskManage.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskManage(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses the external cache dir when storage is mounted or not removable and that dir is
     * non-null; otherwise it falls back to the internal cache dir.
     */
    private String getRootPath(Context context) {
        // SD卡上的缓存路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir.getPath();
            }
        }
        return context.getCacheDir().getPath();
    }

    /**
     * Copies the body in 4KB chunks to a new file named by the current time in milliseconds. On
     * any IOException, whether from reading, writing or closing, the partial file is deleted and
     * null is returned.
     */
    private File writeFileToSDCard(ResponseBody body) {
        InputStream is = null;
        byte[] buf = new byte[1024 * 4];
        int len;

        FileOutputStream fos = null;
        File file = null;
        // 关闭流时的异常同样视为写入失败
        try {
            try {
                String name = System.currentTimeMillis() + FILE_TYPE;
                file = new File(getDiskCacheDir(context) + File.separator + name);
                is = body.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return file;
            } catch (IOException e) {
            } finally {
                if (is != null) is.close();
                if (fos != null) fos.close();
            }
        } catch (IOException e) {
        }
        if (file != null) file.delete();
        return null;
    }

    public void addDownloadTask(String fileMd5, String url) {
        DownloadTask task = new DownloadTask(url, fileMd5);
        // Skips the task if its MD5 is already in the local map or an equal task (same URL and
        // MD5) is already queued; before the first checkLocalPath, only the queue check applies.
        if ((allFiles != null && allFiles.containsKey(fileMd5)) || urlList.contains(task)) {
            return;
        }
        urlList.add(task);
        // A size of 1 means the queue was empty and no request is running; otherwise the running
        // request's callback chain will reach this task.
        if (urlList.size() == 1) {
            downloadTask();
        }
    }

    public void checkLocalPath() {
        // Rescans the cache folder and replaces the whole map. The download path calls this on the
        // UI thread after each verified file.
        allFiles = getAllFiles();
    }

    public String getPath(String fileId) {
        if (allFiles != null && allFiles.containsKey(fileId)) {
            return allFiles.get(fileId);
        }
        return null;
    }

    public void release(){
        // Retrofit reports a cancelled call through onFailure, which removes the head and starts
        // the next queued task.
        if(call != null && call.isExecuted()){
            call.cancel();
        }
    }
}
