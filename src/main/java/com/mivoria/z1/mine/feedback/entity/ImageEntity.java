package com.mivoria.z1.mine.feedback.entity;

import java.io.Serializable;

/**
 * A picture attached to feedback: its uploaded URL, media id or local file; newRecord marks the
 * "add picture" slot.
 */
public class ImageEntity implements Serializable {
    private String id;
    private String localUri;
    private String url;
    private boolean newRecord;

    public ImageEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }
}
