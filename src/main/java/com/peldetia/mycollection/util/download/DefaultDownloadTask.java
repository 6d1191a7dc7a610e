/*
 * Downloads a file over HTTP on a new thread for each start or resume, and reports progress and
 * outcome to a DownloadListener on the main thread. start deletes any earlier file and downloads
 * from zero. pause and stop only change the volatile state, which the copy loop checks before each
 * read; finished then reports pause, cancel or success depending on the state the loop ended with.
 * resume uses the length of the partial file as a Range offset, and falls back to a full download
 * when the server answers 200.
 */
package com.peldetia.mycollection.util.download;

import android.os.Handler;
import android.os.Looper;

import com.peldetia.mycollection.util.download.intf.DownloadListener;
import com.peldetia.mycollection.util.download.intf.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在工作线程中用HttpURLConnection把url下载到dir/fileName，回调在主线程；
 * 暂停保留已下载部分，继续时用Range从已下载的长度接着下载
 */
public class DefaultDownloadTask implements DownloadTask {
    private final File dir;
    private final String fileName;
    private final DownloadListener listener;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread whichever thread
     * posted it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    // 0 下载中，1 暂停，2 取消
    private volatile int state;
    /**
     * Written by the caller and read by finished on the worker thread, hence volatile.
     */
    private volatile boolean deleteOnStop;

    public DefaultDownloadTask(File dir, String fileName, DownloadListener listener) {
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public File downloadFile() {
        return new File(dir, fileName);
    }

    @Override
    public String downloadUrl() {
        return url;
    }

    @Override
    public void start(String fileUrl) {
        url = fileUrl;
        // Deleting first makes download see a length of 0, so no Range header is sent and the file
        // is written from scratch.
        downloadFile().delete();
        // onStart is posted before the worker starts, so the main thread handles it before any
        // onDoing from this run.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(DefaultDownloadTask.this);
            }
        });
        download();
    }

    @Override
    public void pause() {
        // Takes effect at the loop's next check; bytes already written stay on disk for resume.
        state = 1;
    }

    @Override
    public void resume() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResume(DefaultDownloadTask.this);
            }
        });
        download();
    }

    @Override
    public void stop(boolean needDeleteFile) {
        // deleteOnStop is written before state, so the worker sees the right flag once it reads
        // state 2.
        deleteOnStop = needDeleteFile;
        state = 2;
    }

    private void download() {
        // Reset before the thread starts, so a paused task copies again when it is resumed.
        state = 0;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    File file = downloadFile();
                    // The existing file length is the resume offset; a missing file gives 0.
                    long done = file.length();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (done > 0) {
                        // Asks for the bytes from done onward; for example, 4096 bytes on disk
                        // sends "bytes=4096-".
                        connection.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = connection.getResponseCode();
                    // Only 200 and 206 go on; any other code fails with the text "HTTP" and its
                    // number.
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        failed("HTTP " + code);
                        return;
                    }
                    if (code == HttpURLConnection.HTTP_OK) {
                        done = 0; // 服务器不支持续传，从头下载
                    }
                    // With 206 the content length counts only the remaining bytes, so done is
                    // added back; for example, 4096 done plus 6144 remaining gives a total of
                    // 10240.
                    long total = done + connection.getContentLength();
                    dir.mkdirs();
                    // Append mode is used only when resuming, so a 200 reply overwrites any
                    // partial file.
                    try (InputStream in = connection.getInputStream();
                         FileOutputStream out = new FileOutputStream(file, done > 0)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // state is checked before each read, so pause or stop ends copying within
                        // one buffer.
                        while (state == 0 && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // For example, 5120 of 10240 gives 50; a total that is not positive
                            // reports 0.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDoing(DefaultDownloadTask.this, progress);
                                }
                            });
                        }
                    }
                    // Reached both at end of stream and after a pause or stop; finished tells
                    // these apart by state.
                    finished();
                } catch (IOException e) {
                    // I/O errors, including a failed connect, report the exception's message.
                    failed(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    private void finished() {
        // The state is read once on the worker thread, so the posted callback reports how the loop
        // ended and not a later change.
        final int endState = state;
        if (endState == 2 && deleteOnStop) {
            // Only stop(true) removes the partial file; a pause always keeps it.
            downloadFile().delete();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (endState == 1) {
                    listener.onPause(DefaultDownloadTask.this, "paused");
                } else if (endState == 2) {
                    listener.onCancel(DefaultDownloadTask.this);
                } else {
                    listener.onSuccess(DefaultDownloadTask.this);
                }
            }
        });
    }

    private void failed(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(DefaultDownloadTask.this, msg);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
