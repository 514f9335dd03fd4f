package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * One page of the home card carousel: its picture and the home it belongs to (share name and number
 * of the user who shared it).
 */
public class AdInfo implements Serializable {
    private String shareName;
    private String shareNumber;
    private int adUrl;

    public AdInfo() {
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(String shareNumber) {
        this.shareNumber = shareNumber;
    }

    public int getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(int adUrl) {
        this.adUrl = adUrl;
    }
}
