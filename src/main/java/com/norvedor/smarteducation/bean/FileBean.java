/*
 * Holds a local file for listing: its path, its name, and its date as a long in milliseconds, all
 * fixed by the constructor and read-only afterwards.
 */
package com.norvedor.smarteducation.bean;

/**
 * 本地文件 shown by FileDocumentAdapter (fileDate in milliseconds).
 */
public class FileBean {

    private String filePath;
    private String fileName;
    private long fileDate;

    /**
     * Stores the arguments as given; the name is not derived from the path, so the two can
     * disagree.
     */
    public FileBean(String filePath, String fileName, long fileDate) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDate = fileDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileDate() {
        return fileDate;
    }
}
