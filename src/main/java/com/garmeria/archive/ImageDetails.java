package com.garmeria.archive;

/**
 * A file of the archive: its NidFile (the image name for the image provider) and its document title.
 */
public class ImageDetails {
    private String NidFile;
    private String Title;

    public String getNidFile() {
        return NidFile;
    }

    public void setNidFile(String nidFile) {
        NidFile = nidFile;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
