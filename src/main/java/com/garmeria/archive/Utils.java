package com.garmeria.archive;

import com.garmeria.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    /**
     * Extracts a downloaded archive file into a folder.
     *
     * @param zip path of the zip file
     * @param dir folder to extract into
     * @return path of the extracted media file (the last file of the zip), or null on failure
     */
    public static String unzip(String zip, String dir) {
        String mediaPath = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            File root = new File(dir);
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    Logger.warning("Zip entry outside the folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                }
                mediaPath = file.getPath();
            }
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
        return mediaPath;
    }
}
