package dev.pelbeno.spawnprotection.utils;

/**
 * Turns the '&' colour and format codes written in messages into the server's section-sign codes.
 */
public final class Text {

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private Text() {
    }

    /**
     * For example "&cNo" becomes "\u00A7cNo"; an '&' that starts no code stays as it is.
     */
    public static String color(String text) {
        char[] chars = text.toCharArray();

        // Stops one short of the end: a trailing '&' has nothing after it and stays.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                // Lowercased so "&C" gives the same code as "&c".
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }

        return new String(chars);
    }
}
