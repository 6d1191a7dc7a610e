/*
 * Interface for one download: its file name, local file and source URL, plus start, pause, resume
 * and stop controls.
 */
package com.peldetia.mycollection.util.download.intf;

import java.io.File;

public interface DownloadTask {

    String fileName();

    File downloadFile();

    String downloadUrl();

    void resume();

    void pause();

    void stop(boolean needDeleteFile);

    void start(String fileUrl);
}
