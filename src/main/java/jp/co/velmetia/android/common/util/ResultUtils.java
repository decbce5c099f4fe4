package jp.co.velmetia.android.common.util;

import java.util.List;

public final class ResultUtils {

    /** The first entry of the list, or null when there is none. */
    public static Object pick(List list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
