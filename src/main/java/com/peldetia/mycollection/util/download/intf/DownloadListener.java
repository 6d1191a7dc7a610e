package com.peldetia.mycollection.util.download.intf;

/**
 * Callbacks for the lifecycle of a download. Every method receives the task it reports on, so one
 * listener can serve several tasks.
 */
public interface DownloadListener {
    /**
     * start download
     * */
    void onStart(DownloadTask task);

    /**
     * call back
     * @param progress
     * @param task
     * */
    void onDoing(DownloadTask task,int progress);

    /**
     * download failed
     * @param msg
     * @param task
     * */
    void onFailed(DownloadTask task,String msg);

    /**
     * user paused
     * */
    void onPause(DownloadTask task,String reason);

    /**
     * user resume download
     * */
    void onResume(DownloadTask task);

    /**
     * download task canceled
     * */
    void onCancel(DownloadTask task);

    /**
     * download task completed
     * */
    void onSuccess(DownloadTask task);
}
