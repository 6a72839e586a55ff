/*
 * Holds details of one stored image: creation date and time, two integer identifiers and a title,
 * as plain fields with accessors.
 */
package com.garmeria.esupcommon.contracts;

public class Imagedetail {
    /**
     * Date and time stay as two separate strings and are never parsed here, so their format is
     * whatever the producer supplied.
     */
    private String CreateDate;
    private String CreateTime;
    /**
     * Both identifiers are primitive int and read 0 until set.
     */
    private int NidEntity;
    private int NidFile;
    private String Title;

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getNidEntity() {
        return NidEntity;
    }

    public void setNidEntity(int nidEntity) {
        NidEntity = nidEntity;
    }

    public int getNidFile() {
        return NidFile;
    }

    public void setNidFile(int nidFile) {
        NidFile = nidFile;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
