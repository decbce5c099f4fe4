/*
 * Reload callback that consumes a keyword URL left in preferences: it removes the key, parses the
 * URL into the top activity's params if none exist yet, and shows the warning dialog when params
 * hold a non-empty pid.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.SharedPreferences;

final class PendingKeywordSearch implements Reloadable {
    private final TopActivity activity;
    private final SharedPreferences preferences;

    PendingKeywordSearch(final TopActivity activity, final SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void reload() {
        final String keywordUrl = preferences.getString("keyword", "");
        if(!(keywordUrl == null || "".equals(keywordUrl))) {
            // The key is removed and committed before it is used, so each stored keyword is
            // handled at most once even if the later steps fail.
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove("keyword");
            editor.commit();
            // Params already present take precedence; the stored URL is parsed only while params
            // is still null.
            if (activity.params == null) {
                activity.parseParams(keywordUrl);
            }
            final String pid = (String) activity.params.get("pid");
            if (pid != null && !"".equals(pid)) {
                activity.showWarningDialog(pid);
            }
        }
    }
}
