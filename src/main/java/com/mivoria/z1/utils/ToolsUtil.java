/*
 * Frames a hex command string and adds a one-byte additive checksum. Both methods wrap the payload
 * in fixed hex bytes and sum every two-digit hex pair of the frame except its last byte. The sum
 * modulo 256 is then inserted as two hex digits just before that last byte.
 */
package com.mivoria.z1.utils;

public class ToolsUtil {

    public static String completeAiInfo(String aiInfo){
        String info = "";
        // Example: aiInfo "0A1B" becomes "180A020A1B06". The bytes 18, 0A, 02, 0A and 1B sum to
        // 0x49, giving "180A020A1B4906". aiInfo needs at least two characters and, once spaces are
        // removed, an even count of hex digits, or parsing throws.
        String sufPro = aiInfo.substring(0, 2);
        info = "18" + sufPro + "02" + aiInfo +"06";
        String pre = info.substring(0, info.length() - 2);
        String tool = pre.replace(" ","");
        int result = 0;
        for (int index = 0;index < tool.length(); index++, index++) {
            int i = Integer.valueOf(tool.substring(index, index + 2), 16);
            result += i;
        }
        if (result == 0){
            return null;
        }
        int tempLength = result % 0x100;
        String ci = "";
        // Pads to two lowercase hex digits, so 0x07 becomes "07".
        if (tempLength < 0x10){
            ci = "0" + Integer.toHexString(tempLength);
        }else {
            ci = Integer.toHexString(tempLength);
        }

        StringBuilder sb = new StringBuilder(info);
        sb = sb.insert(info.length() - 2,ci);

        info = sb.toString();

        return info;
    }

    public static String completeAiInfo(String aiInfo, String all) {
        String info = aiInfo;
        // For an unknown value of all, aiInfo alone is the frame and its own last byte is treated
        // as the trailer. Example for "02" with aiInfo "01": the frame is "1902060106", the
        // checksum is 19+02+06+01 = 0x22, and the result is "190206012206".
        switch (all){
            case "01":
                info = "1901" +"05" + "0105" + aiInfo + "06";
                break;
            case "02":
                info = "1902" +"06" +  aiInfo + "06";
                break;
            case "05":
                info = "1905" + "05" + aiInfo + "06";
                break;
            default:
                break;
        }
        String pre = info.substring(0, info.length() - 2);
        String tool = pre.replace(" ","");
        int result = 0;
        for (int index = 0;index < tool.length(); index++, index++) {
            int i = Integer.valueOf(tool.substring(index, index + 2), 16);
            result += i;
        }
        // Returns null when the bytes sum to zero, as with an all-zero frame under the default
        // case.
        if (result == 0){
            return null;
        }
        int tempLength = result % 0x100;
        String ci = "";
        if (tempLength < 0x10){
            ci = "0" + Integer.toHexString(tempLength);
        }else {
            ci = Integer.toHexString(tempLength);
        }

        StringBuilder sb = new StringBuilder(info);
        sb = sb.insert(info.length() - 2,ci);

        info = sb.toString();

        return info;
    }

}
