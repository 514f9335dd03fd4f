/*
 * Holds one set of per-build identifiers, keys and endpoints in static mutable fields, and lets
 * initDiffer overwrite them all at once according to CommonConstant.APPTYPE. Until initDiffer
 * runs, readers see the field initializers, which match the set written by skyworthDiffer except
 * for test. The fields are plain statics with no synchronization, so initDiffer has to finish
 * before any other code reads them.
 */
package com.mivoria.z1.difference;

import com.mivoria.z1.common.CommonConstant;

/**
 * Callers read and assign the public static fields directly, and each private setter below
 * overwrites only the fields it names.
 */
public class DifferConstans {

    public static String versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";

    /**
     * APPID_S and APPSECRET_S change together in every branch, so changing one for a build usually
     * means changing its pair.
     */
    public static String APPID_S = "1103";
    public static String APPSECRET_S = "YOUR_APP_SECRET_1";
    public static String VERSION_S = "v1";//默认v1
    public static String APPID_S_VOICE = CommonConstant.APPTYPE_SKYWORTH;
    public static String WX_APP_ID = "YOUR_WX_APP_ID_1";
    public static String LECHENG_KEY = "YOUR_LECHENG_KEY";
    public static String LECHENG_APPID = "YOUR_LECHENG_APP_ID_1";
    public static String LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_1";
    public static String SERVER_BACKUP4 = "https://openapi.lorreno.cn:443";//乐橙云备用接口
    public static String TEPRINCIPLE_UPDATE = "teprinciple.update";
    /**
     * Every branch except standardDiffer and ansunxanDiffer writes its own value, "2" to "6". In
     * those two branches it keeps "1", or whatever an earlier call left.
     */
    public static String test = "1";

    /**
     * 按应用类型设置各版本的参数
     */
    public static void initDiffer() {
        // APPID_S_VOICE is overwritten before the switch. If APPTYPE matches no case, it keeps
        // that unmatched value while every other field keeps its previous contents.
        APPID_S_VOICE = CommonConstant.APPTYPE;

        // A String switch throws NullPointerException when APPTYPE is null. With no default
        // branch, any unknown type silently changes nothing else.
        switch (APPID_S_VOICE) {
            case CommonConstant.APPTYPE_STANDARD://标准
                standardDiffer();
                break;
            case CommonConstant.APPTYPE_ANSUNXAN:
                ansunxanDiffer();
                break;
            case CommonConstant.APPTYPE_SKYWORTH:
                skyworthDiffer();
                break;
            case CommonConstant.APPTYPE_YAGENE:
                yageneDiffer();
                break;
            case CommonConstant.APPTYPE_XIAOXUN:
                xiaoxunDiffer();
                break;
            case CommonConstant.APPTYPE_ANSUNXANWORK://工作版
                ansunxanworkDiffer();
                break;
            case CommonConstant.APPTYPE_INTELLIGENTVOICE://智能语音
                intelligentvoiceDiffer();
                break;
        }

    }

    /**
     * 标准版普通
     */
    private static void standardDiffer() {
        // VERSION_S is set to "v1" in every branch, so it never varies by build.
        VERSION_S="v1";
        APPID_S = "1101";
        APPID_S_VOICE = CommonConstant.APPTYPE_STANDARD;
        APPSECRET_S = "YOUR_APP_SECRET_2";
        WX_APP_ID = "YOUR_WX_APP_ID_2";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.standard.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_KEY";
        LECHENG_APPSECRET = "YOUR_LECHENG_KEY";
        // Some branches end this base URL with "/openapi/" and others stop at the port, so code
        // that appends paths to it sees two shapes.
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443/openapi/";
        TEPRINCIPLE_UPDATE = "teprinciple1.update";
    }

    /**
     * Writes exactly the values of the field initializers and adds test="2", so calling it makes
     * the defaults explicit.
     */
    private static void skyworthDiffer() {
        VERSION_S="v1";
        APPID_S = "1103";
        APPSECRET_S = "YOUR_APP_SECRET_1";
        APPID_S_VOICE = CommonConstant.APPTYPE_SKYWORTH;
        WX_APP_ID = "YOUR_WX_APP_ID_1";
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443";//乐橙云备用接口
        TEPRINCIPLE_UPDATE = "teprinciple.update";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_APP_ID_1";
        LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_1";

        test="2";

    }
    /**
     *工作版
     */
    private static void ansunxanworkDiffer() {
        VERSION_S="v1";
        APPID_S = "1106";
        APPSECRET_S = "YOUR_APP_SECRET_1";
        APPID_S_VOICE = CommonConstant.APPTYPE_ANSUNXANWORK;
        WX_APP_ID = "YOUR_WX_APP_ID_3";
        // Here the work build shares APPSECRET_S with 1103-type builds but uses its own app id
        // 1106.
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443/openapi/";//乐橙云备用接口
        TEPRINCIPLE_UPDATE = "teprinciple2.update";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_APP_ID_2";
        LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_2";

        test="3";

    }
    /**
     *智能语音
     */
    private static void intelligentvoiceDiffer() {
        VERSION_S="v1";
        APPID_S = "1202";
        APPSECRET_S = "YOUR_APP_SECRET_3";
        APPID_S_VOICE = CommonConstant.APPTYPE_INTELLIGENTVOICE;
        WX_APP_ID = "YOUR_WX_APP_ID_2";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.intelligentvoice.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_APP_ID_1";
        LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_1";
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443/openapi/";//乐橙云备用接口
        TEPRINCIPLE_UPDATE = "teprinciple2.update";

        test="4";

    }

    /**
     * Sets only the id, secret, WeChat id and version URL. SERVER_BACKUP4, TEPRINCIPLE_UPDATE and
     * the three LECHENG_ fields keep their initializer values, or the values from an earlier
     * initDiffer call.
     */
    private static void xiaoxunDiffer() {
        VERSION_S="v1";
        APPID_S = "1104";
        APPSECRET_S = "YOUR_APP_SECRET_4";
        APPID_S_VOICE = CommonConstant.APPTYPE_XIAOXUN;
        WX_APP_ID = "YOUR_WX_APP_ID_4";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.xiaoxun.z1";

        test="5";

    }

    /**
     * This branch shares APPID_S "1103" with the default and ansunxan builds but uses a different
     * secret.
     */
    private static void yageneDiffer() {
        VERSION_S="v1";
        APPID_S = "1103";
        APPSECRET_S = "YOUR_APP_SECRET_5";
        APPID_S_VOICE = CommonConstant.APPTYPE_YAGENE;
        WX_APP_ID = "YOUR_WX_APP_ID_3";
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443";//乐橙云备用接口
        TEPRINCIPLE_UPDATE = "teprinciple2.update";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_APP_ID_1";
        LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_1";
        test="6";

    }

    /**
     * Apart from APPID_S_VOICE, this writes the same values as yageneDiffer except APPSECRET_S,
     * and it leaves test untouched.
     */
    private static void ansunxanDiffer() {
        VERSION_S="v1";
        APPID_S = "1103";
        APPSECRET_S = "YOUR_APP_SECRET_1";
        APPID_S_VOICE = CommonConstant.APPTYPE_ANSUNXAN;
        WX_APP_ID = "YOUR_WX_APP_ID_3";
        SERVER_BACKUP4 = "https://openapi.lorreno.cn:443";//乐橙云备用接口
        TEPRINCIPLE_UPDATE = "teprinciple2.update";
        versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";
        LECHENG_KEY = "YOUR_LECHENG_KEY";
        LECHENG_APPID = "YOUR_LECHENG_APP_ID_1";
        LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET_1";
    }


}
