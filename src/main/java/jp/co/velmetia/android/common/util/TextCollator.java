package jp.co.velmetia.android.common.util;

import java.text.Collator;

public final class TextCollator {

    /** The order of titles in the user's language; a missing text comes first. */
    public static int compare(String left, String right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        return Collator.getInstance().compare(left, right);
    }

    /** A clock text of the seconds, such as "3:05". */
    public static String formatSeconds(int seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
