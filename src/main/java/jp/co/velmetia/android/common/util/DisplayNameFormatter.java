package jp.co.velmetia.android.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.velmetia.android.common.R;

/**
 * The label of a contacts group: the system groups get their names from the app's resources,
 * the others keep their title.
 */
public final class DisplayNameFormatter {
    private static final Map<String, String> systemLabels = new HashMap<String, String>();

    public static void initialize(Context context) {
        systemLabels.put("Contacts", context.getString(R.string.group_my_contacts));
        systemLabels.put("Friends", context.getString(R.string.group_friends));
        systemLabels.put("Family", context.getString(R.string.group_family));
        systemLabels.put("Coworkers", context.getString(R.string.group_coworkers));
    }

    public static String format(String systemId, String title) {
        String label = systemId == null ? null : systemLabels.get(systemId);
        return label != null ? label : title;
    }
}
