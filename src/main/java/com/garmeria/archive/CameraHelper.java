package com.garmeria.archive;

import android.os.Environment;

import com.garmeria.common.Logger;

import java.io.File;

/**
 * Where the archive keeps its files on the external storage.
 */
public class CameraHelper {

    /**
     * The folder of downloaded archive files (made if missing): Download/Archive.
     */
    public static File getOutputArchiveDownloadFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Archive");
        if (!dir.exists() && !dir.mkdirs())
            Logger.warning("Cannot make " + dir.getPath());
        return dir;
    }
}
