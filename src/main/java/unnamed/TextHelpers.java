/*
 * Two string helpers; both throw NullPointerException when text is null.
 */
package unnamed;

public final class TextHelpers {
    /** The part of text after the last delimiter, or missing when there is none. */
    public static String substringAfterLast(char delimiter, String text, String missing) {
        int index = text.lastIndexOf(delimiter);
        return index < 0 ? missing : text.substring(index + 1);
    }

    /** True when text is empty or only white space. */
    public static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            // A no-break space is not white space to Character.isWhitespace, so such text is not
            // blank.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
