/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * Captcha: draws the image captcha the cloud issues for "code?randomStr=..." as a PNG, with a
 * small built-in 3x5 digit font (no system fonts needed, works headless).
 */
package standin.cloud;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Captcha {
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private Captcha() {
    }

    static byte[] png(String code) throws IOException {
        int scale = 6, w = code.length() * 4 * scale + 2 * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0xF2F2F2);
        for (int k = 0; k < code.length(); k++) {
            int d = Character.digit(code.charAt(k), 10);
            if (d < 0) continue;
            String glyph = DIGITS[d];
            int color = k % 2 == 0 ? 0x1F4E9C : 0x9C1F4E;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (glyph.charAt(row * 3 + col) != '1') continue;
                    int x0 = scale + k * 4 * scale + col * scale, y0 = scale + row * scale;
                    for (int dx = 0; dx < scale; dx++) for (int dy = 0; dy < scale; dy++) img.setRGB(x0 + dx, y0 + dy, color);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
