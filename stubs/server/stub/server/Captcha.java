package stub.server;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for the app's backend: its image captcha. Picks a 4-character code and draws it into a
 * PNG (tilted letters, noise lines), handed to the app as base64 (ImgCodeBean.pngStr).
 */
final class Captcha {
    // No 0/O, 1/I/L: easy to tell apart on a small picture.
    private static final String CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
    private static final int WIDTH = 120;
    private static final int HEIGHT = 44;
    private static final SecureRandom RANDOM = new SecureRandom();

    static String newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The code drawn as a PNG, base64 encoded. */
    static String pngBase64(String code) {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(236, 240, 245));
            g.fillRect(0, 0, WIDTH, HEIGHT);
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 6; i++) {
                g.setColor(randomColor(120, 200));
                g.drawLine(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT));
            }
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 30);
            int step = WIDTH / (code.length() + 1);
            for (int i = 0; i < code.length(); i++) {
                AffineTransform tilt = AffineTransform.getRotateInstance((RANDOM.nextDouble() - 0.5) * 0.6);
                g.setFont(font.deriveFont(tilt));
                g.setColor(randomColor(20, 110));
                g.drawString(String.valueOf(code.charAt(i)), step / 2 + i * step + RANDOM.nextInt(6), 32 + RANDOM.nextInt(6) - 3);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static Color randomColor(int min, int max) {
        return new Color(min + RANDOM.nextInt(max - min), min + RANDOM.nextInt(max - min), min + RANDOM.nextInt(max - min));
    }
}
