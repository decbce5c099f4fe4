/*
 * LINE talk source, code 41, keeping the parent LineSource whose state machine the call source
 * also uses.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.R;

public final class SubLineSource extends LineSource {

    final LineSource parentLine;

    SubLineSource(LineSource line) {
        this.parentLine = line;
        setCode(41);
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // Set after super.initialize, so this resource label replaces the package label.
        setLabel(context.getString(R.string.app_line_talk_label));
    }

}
