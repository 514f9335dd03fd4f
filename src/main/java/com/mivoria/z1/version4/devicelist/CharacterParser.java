package com.mivoria.z1.version4.devicelist;

import java.nio.charset.Charset;
import java.text.Collator;
import java.util.Locale;

/**
 * Turns a name into the letters the sorted lists index and search it by. Latin letters are kept
 * (in lower case), digits and signs are kept as they are, and each Chinese character becomes the
 * first letter of its pinyin, so "格力" gives "gl" and "TCL电视" gives "tclds". Only initials are produced: a search typed as initials ("gl") or as the first letter
 * matches, a full pinyin ("geli") does not.
 * <p>
 * The initial comes from the GB2312 code of the character: the 3755 common characters of GB2312
 * (level 1) are stored in pinyin order, so the letter is found between fixed boundary characters
 * (啊 starts A, 芭 starts B, ...). Rarer characters are placed among the same boundaries with the
 * platform's Chinese collator.
 */
public class CharacterParser {

    /** The first level-1 GB2312 character of each initial, in code order. */
    private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /** The initial that each boundary character starts (no pinyin starts with i, u or v). */
    private static final String BOUNDARY_LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final int LEVEL1_START = 0xB0A1;
    private static final int LEVEL1_END = 0xD7F9;

    private static CharacterParser sInstance;

    private final Charset mGb2312;
    private final int[] mBoundaryCodes = new int[BOUNDARY_CHARS.length()];
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);
    /** Whether the collator sorts Chinese by pinyin (Android's does; a plain JVM's may not). */
    private final boolean mCollatorByPinyin;

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    private CharacterParser() {
        Charset gb = null;
        try {
            gb = Charset.forName("GB2312");
        } catch (Exception e) {
            // Without the charset every Chinese character goes through the collator.
        }
        mGb2312 = gb;
        for (int i = 0; i < BOUNDARY_CHARS.length(); i++) {
            mBoundaryCodes[i] = gbCode(BOUNDARY_CHARS.charAt(i));
        }
        boolean ordered = true;
        for (int i = 1; i < BOUNDARY_CHARS.length(); i++) {
            ordered &= mCollator.compare(BOUNDARY_CHARS.substring(i - 1, i), BOUNDARY_CHARS.substring(i, i + 1)) < 0;
        }
        // 鑫 (xin) is a level-2 character: a pinyin collator puts it between 昔 (x) and 压 (y).
        mCollatorByPinyin = ordered && mCollator.compare("鑫", "昔") > 0 && mCollator.compare("鑫", "压") < 0;
    }

    /**
     * The index letters of a text: one letter per Chinese character, Latin letters in lower case,
     * everything else unchanged. A null text gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c < 0x80) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                char initial = initialOf(c);
                sb.append(initial != 0 ? initial : c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Pinyin initial of one Chinese character, or 0 when it cannot be placed (the character then
     * stays as it is and its entry sorts under "#").
     */
    char initialOf(char c) {
        int code = gbCode(c);
        if (code >= LEVEL1_START && code <= LEVEL1_END && mBoundaryCodes[0] == LEVEL1_START) {
            for (int i = mBoundaryCodes.length - 1; i >= 0; i--) {
                if (code >= mBoundaryCodes[i]) {
                    return BOUNDARY_LETTERS.charAt(i);
                }
            }
        }
        if (!mCollatorByPinyin) {
            return 0;
        }
        String s = String.valueOf(c);
        if (mCollator.compare(s, BOUNDARY_CHARS.substring(0, 1)) < 0) {
            return 0;
        }
        for (int i = BOUNDARY_CHARS.length() - 1; i >= 0; i--) {
            if (mCollator.compare(s, BOUNDARY_CHARS.substring(i, i + 1)) >= 0) {
                return BOUNDARY_LETTERS.charAt(i);
            }
        }
        return 0;
    }

    /** The two-byte GB2312 code of a character, or -1 when it has none. */
    private int gbCode(char c) {
        if (mGb2312 == null) {
            return -1;
        }
        byte[] bytes = String.valueOf(c).getBytes(mGb2312);
        if (bytes.length != 2) {
            return -1;
        }
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
