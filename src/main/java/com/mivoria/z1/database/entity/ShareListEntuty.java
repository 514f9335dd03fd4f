/*
 * Wraps a list of share records, each a plain holder of four text fields with a no-argument
 * constructor and a getter and setter per field. Unlike the other replies, the outer object keeps
 * no flag or message, only the list.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The users a device is shared with (obj): each user's name, photo and whether the share is active.
 */
public class ShareListEntuty implements Serializable {
    /**
     * Stored by reference: setObj keeps the caller's list and getObj hands back that same list, so
     * edits made through either side show in both. It stays null until set.
     */
    private List<ShareListEntuty.ObjEntity> obj;

    public ShareListEntuty() {
    }

    public List<ShareListEntuty.ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ShareListEntuty.ObjEntity> obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * Kept as text rather than a boolean, so its values are whatever strings the sender used.
         */
        private String activeFlag;
        private String photoVersion;
        private String userName;
        private String userPhoto;

        public ObjEntity() {
        }

        public String getActiveFlag() {
            return activeFlag;
        }

        public void setActiveFlag(String activeFlag) {
            this.activeFlag = activeFlag;
        }

        public String getPhotoVersion() {
            return photoVersion;
        }

        public void setPhotoVersion(String photoVersion) {
            this.photoVersion = photoVersion;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }
    }
}
