/*
 * Checks user input and builds request digests: phone numbers through libphonenumber, passwords by
 * pattern, SHA-256 password hashes, and an MD5 signature over sorted request parameters. The
 * methods share no state and can be called in any order.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述 验证输入信息合法性工具类
 *
 */
public class VerificationUtils {
    /**
     * Accepts two forms. One is a landline with a 0-prefixed area code, up to three dashes or
     * spaces, then 7 or 8 digits. The other is an 11-digit number of 1 followed by 3, 5, 8, 4 or
     * 7, optionally with a leading 0.
     */
    private static final String REGEX_PHONE_NUMBER = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[35847]\\d{9})$";

    public static boolean checkPhoneNumber(String phone, String countryCode){
        if (phone.isEmpty() || countryCode.isEmpty()){
            return false;
        }
        int regionCode;
        // "+86" and "86" both give 86. A country code that is not a number after the plus throws
        // NumberFormatException, which is not caught here.
        if(countryCode.contains("+")){
            regionCode = Integer.valueOf(countryCode.substring(countryCode.indexOf("+") + 1, countryCode.length()));
        }else {
            regionCode = Integer.valueOf(countryCode);
        }

        long nationalNumber;
        try {
            // Phone text with non-digits returns false, and any leading zeros are lost in the
            // long.
            nationalNumber = Long.valueOf(phone);
        } catch (NumberFormatException e) {
            return false;
        }

        Phonenumber.PhoneNumber phoneNumber = new Phonenumber.PhoneNumber();

        phoneNumber.setCountryCode(regionCode);
        phoneNumber.setNationalNumber(nationalNumber);

        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
    }

    public static boolean isMobile(String num) {
        // Any non-empty string counts, and a null num throws.
        if (num.isEmpty()){
            return false;
        }else {
            return true;
        }
    }



    /**
     * 密码必须为6~16位,字母和数字的组合
     * @param pwd
     * @return
     */
    public static final boolean isRightPwd(String pwd) {
        // The two lookaheads require at least one letter and at least one digit, and only ASCII
        // letters and digits are allowed. Example: "abc123" passes, while "abcdef" and "12345"
        // fail.
        Pattern p = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$)[0-9a-zA-Z]{6,16}$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    /**
     * The one-way SHA-256 of a password, as lower-case hex. The phone keeps only this, to check a
     * password typed again (changing the password) against the one last logged in with.
     */
    public static String hashPassword(String pwd) {
        try {
            return BytesUtil.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform is required to support SHA-256 and UTF-8, so this is not
            // expected to happen.
            throw new IllegalStateException(e);
        }
    }

    //生成接口请求签名
    public static String genSign(HashMap<String, String> params, String key) {
        // TreeMap sorts keys in natural String order, so the signature does not depend on HashMap
        // iteration order. Example: params {b=2, a=1} with key K hash the string "Ka1b2K".
        Set<Map.Entry<String, String>> entrys = new TreeMap<String, String>(params).entrySet();

        StringBuilder basestring = new StringBuilder();
        basestring.append(key);
        for (Map.Entry<String, String> param : entrys) {
            basestring.append(param.getKey()).append(param.getValue());
        }
        basestring.append(key);
        byte[] bytes = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try {

                bytes = md.digest(basestring.toString().getBytes("UTF-8"));
                Log.e("````","MD5签名后的结果 = " + bytes.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 构建sign
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and single digits get a
            // leading zero, giving 32 hex characters that are upper-cased on return.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        Log.e("```","签名 = " + sb.toString());
        return sb.toString().toUpperCase();
    }

}
