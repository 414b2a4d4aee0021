package app.codec;

/**
 * The server's text encoding: every character shifted by a fixed amount.
 */
public abstract class Cipher {
    public static String transform(String text, int shift) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + shift);
        }
        return new String(chars);
    }
}
