package com.mivoria.z1.net;

import okhttp3.MediaType;

/**
 * Server addresses and fixed request paths.
 *
 * The HTTP base the app talks to is {@link NetWorkUtil#SERVER_URL_NOW}; {@link #getSERVER()} returns
 * it, so the checks that compare it with {@link #SERVER_PRODUCTION}, {@link #SERVER_STRESS} or
 * {@link #SERVER_TEST} follow whatever base a run has set. The upload paths are relative to that
 * base and end so that "key=value&..." can be appended (NetWorkUtil.uploadImg resolves them).
 */
public class NetWorkUrl {

    /** Production base (also the default of NetWorkUtil.SERVER_URL_NOW). */
    public static final String SERVER_PRODUCTION = "https://api.vendor.example:443/";
    /** Stress-test base; like production it enables LAN control (ConnectNettyUtil). */
    public static final String SERVER_STRESS = "https://api.stress.vendor.example:443/";
    /** Test base; the TCP push channel then uses port 30533 (NettyHandlerUtil). */
    public static final String SERVER_TEST = "http://test.smarthome.example:80/";

    /** Prefix of user avatars: prefix + phone (+ "_" + photo version) + ".png". */
    public static String SERVER_URL_PHOTO = "https://api.example:443/";

    /**
     * Content type of the form bodies ("k=v&k=v") that the post helpers send.
     */
    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /** Avatar upload (type=avatar, part "avatar"). */
    public static final String ADD_TALK_IMG = "api/user/uploadAvatar?";
    /** Feedback attachment upload (type=attachment, part "attachment"). */
    public static final String FEEDBACK_UPLOAD = "api/feedback/upload?";
    /** Family background picture upload (houseId, part "housePicFile"). */
    public static final String UPLOAD_HOUSE_PIC = "api/house/uploadHousePic?";
    /** Voice message upload of the voice assistant (messageId, part "voiceFile"). */
    public static final String UPLOAD_VOICE = "api/chat/message/uploadVoice?";

    /** The HTTP base now in use, with a trailing slash. */
    public static String getSERVER() {
        return NetWorkUtil.SERVER_URL_NOW;
    }
}
