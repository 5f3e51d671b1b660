package com.lanvira.android.combined.model;

/**
 * One recorded file of a mobile encoder. datetime is the file time as text; path is only used on
 * the viewer, for a file it has downloaded.
 */
public final class MobileRecord {
    private int cameranumber;
    private String datetime = "";
    private String filename = "";
    private long filesize;
    private String path;

    public final int getCameranumber() {
        return cameranumber;
    }

    public final String getFilename() {
        return filename;
    }

    public final String getPath() {
        return path;
    }

    public final void setCameranumber(int cameranumber) {
        this.cameranumber = cameranumber;
    }

    public final void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
