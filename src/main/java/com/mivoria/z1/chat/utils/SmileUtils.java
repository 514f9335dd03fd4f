package com.mivoria.z1.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text expressions of the chat. Each expression has a field f1..f40 whose value is the text put
 * in a message ("[微笑]"); the expression panel reads the field by name (reflection), so the
 * field names must stay. getSmiledText turns the expressions of a text into pictures when the app
 * has a drawable of the field's name, and leaves them as text otherwise.
 */
public class SmileUtils {

    public static final String f1 = "[微笑]";
    public static final String f2 = "[撇嘴]";
    public static final String f3 = "[色]";
    public static final String f4 = "[发呆]";
    public static final String f5 = "[得意]";
    public static final String f6 = "[流泪]";
    public static final String f7 = "[害羞]";
    public static final String f8 = "[闭嘴]";
    public static final String f9 = "[睡]";
    public static final String f10 = "[大哭]";
    public static final String f11 = "[尴尬]";
    public static final String f12 = "[发怒]";
    public static final String f13 = "[调皮]";
    public static final String f14 = "[呲牙]";
    public static final String f15 = "[惊讶]";
    public static final String f16 = "[难过]";
    public static final String f17 = "[酷]";
    public static final String f18 = "[冷汗]";
    public static final String f19 = "[抓狂]";
    public static final String f20 = "[吐]";
    public static final String f21 = "[偷笑]";
    public static final String f22 = "[可爱]";
    public static final String f23 = "[白眼]";
    public static final String f24 = "[傲慢]";
    public static final String f25 = "[饥饿]";
    public static final String f26 = "[困]";
    public static final String f27 = "[惊恐]";
    public static final String f28 = "[流汗]";
    public static final String f29 = "[憨笑]";
    public static final String f30 = "[大兵]";
    public static final String f31 = "[奋斗]";
    public static final String f32 = "[咒骂]";
    public static final String f33 = "[疑问]";
    public static final String f34 = "[嘘]";
    public static final String f35 = "[晕]";
    public static final String f36 = "[折磨]";
    public static final String f37 = "[衰]";
    public static final String f38 = "[骷髅]";
    public static final String f39 = "[敲打]";
    public static final String f40 = "[再见]";

    /** expression text -> drawable name */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]+\\]");

    static {
        EMOTICONS.put(f1, "f1");
        EMOTICONS.put(f2, "f2");
        EMOTICONS.put(f3, "f3");
        EMOTICONS.put(f4, "f4");
        EMOTICONS.put(f5, "f5");
        EMOTICONS.put(f6, "f6");
        EMOTICONS.put(f7, "f7");
        EMOTICONS.put(f8, "f8");
        EMOTICONS.put(f9, "f9");
        EMOTICONS.put(f10, "f10");
        EMOTICONS.put(f11, "f11");
        EMOTICONS.put(f12, "f12");
        EMOTICONS.put(f13, "f13");
        EMOTICONS.put(f14, "f14");
        EMOTICONS.put(f15, "f15");
        EMOTICONS.put(f16, "f16");
        EMOTICONS.put(f17, "f17");
        EMOTICONS.put(f18, "f18");
        EMOTICONS.put(f19, "f19");
        EMOTICONS.put(f20, "f20");
        EMOTICONS.put(f21, "f21");
        EMOTICONS.put(f22, "f22");
        EMOTICONS.put(f23, "f23");
        EMOTICONS.put(f24, "f24");
        EMOTICONS.put(f25, "f25");
        EMOTICONS.put(f26, "f26");
        EMOTICONS.put(f27, "f27");
        EMOTICONS.put(f28, "f28");
        EMOTICONS.put(f29, "f29");
        EMOTICONS.put(f30, "f30");
        EMOTICONS.put(f31, "f31");
        EMOTICONS.put(f32, "f32");
        EMOTICONS.put(f33, "f33");
        EMOTICONS.put(f34, "f34");
        EMOTICONS.put(f35, "f35");
        EMOTICONS.put(f36, "f36");
        EMOTICONS.put(f37, "f37");
        EMOTICONS.put(f38, "f38");
        EMOTICONS.put(f39, "f39");
        EMOTICONS.put(f40, "f40");
    }

    /**
     * Whether key is a whole expression text such as "[微笑]".
     */
    public static boolean containsKey(String key) {
        return EMOTICONS.containsKey(key);
    }

    /**
     * The expression's name without brackets ("微笑") for a field name ("f1"); the field name
     * itself when there is no such expression.
     */
    public static String nameOf(String fieldName) {
        for (Map.Entry<String, String> e : EMOTICONS.entrySet()) {
            if (e.getValue().equals(fieldName)) {
                String key = e.getKey();
                return key.substring(1, key.length() - 1);
            }
        }
        return fieldName == null ? "" : fieldName;
    }

    /**
     * text with every known expression that has a drawable shown as that picture.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = KEY.matcher(spannable);
        while (matcher.find()) {
            String drawable = EMOTICONS.get(matcher.group());
            if (drawable == null) {
                continue;
            }
            int resId = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
            if (resId != 0) {
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
