package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of the login and user-profile actions. data is the signed-in user's record (session,
 * userId and the profile); obj carries the profile in the older form (also used for a WeChat
 * account not yet bound: wxId, headUrl, userName). A {@link DataBean} is also an {@link Obj}, so
 * screens reading the profile either way get the same record.
 */
public class ResponeEntity implements Serializable {
    private int flag;
    private String msg;
    private DataBean data;
    private Obj obj;

    public ResponeEntity() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Obj getObj() {
        return obj;
    }

    public void setObj(Obj obj) {
        this.obj = obj;
    }

    /** The user an account record belongs to. */
    public static class UserBean implements Serializable {
        private String id;

        public UserBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * A user profile: the user, the shown name, the WeChat id and head image, and the version of
     * the uploaded photo ("0" for the first one).
     */
    public static class Obj implements Serializable {
        private UserBean user;
        private String userName;
        private String wxId;
        private String headUrl;
        private String photoVersion;

        public Obj() {
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getWxId() {
            return wxId;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getPhotoVersion() {
            return photoVersion;
        }

        public void setPhotoVersion(String photoVersion) {
            this.photoVersion = photoVersion;
        }
    }

    /**
     * The signed-in user's record: the session and user id of the login, the record id, the nick
     * name and avatar (userPhoto is the stored photo path), and whether hub firmware upgrades
     * install automatically.
     */
    public static class DataBean extends Obj {
        private String session;
        private String userId;
        private String id;
        private String nickName;
        private String avatar;
        private String userPhoto;
        private boolean autoOtaUpgrade;

        public DataBean() {
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public boolean isAutoOtaUpgrade() {
            return autoOtaUpgrade;
        }

        public void setAutoOtaUpgrade(boolean autoOtaUpgrade) {
            this.autoOtaUpgrade = autoOtaUpgrade;
        }
    }
}
