package com.IxneNix.TajweedQuran.Model;

/**
 * One page row from the book server: its id, the page's file name and the byte size of that file.
 */
public class Model {
    private String id;
    private String fileName;
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
