/*
 * Catch-all source, code 0, for notifications that no app-specific source claimed. NoticeManager
 * consults it after the preinstalled tree, so it only sees events those sources let through. It
 * has no package, so no installation check is made.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

/**
 * 個別のアプリに割り当てられていない通知を扱うノード。
 */
public final class GenericSource extends BaseSource {

    public GenericSource() {
        setStart(1);
        setPriority(2);
        setCode(0);
    }

    @Override
    public final Clip findSettings(int node) {
        if (AppUtils.hasEntry(this)) {
            final Clip plan = new Clip();
            plan.start = node == getCode() ? 3 : getStart();
            plan.source = this;
            plan.end    = getCode();
            return plan;
        } else if (node == getCode()) {
            // Unlike in BaseSource, this own-code clip is not checked, so NoticeManager selects it
            // directly instead of keeping it as a fallback.
            final Clip plan = new Clip();
            plan.start = 0;
            plan.source = this;
            plan.end    = getCode();
            return plan;
        }
        return null;
    }

    @Override
    public final Clip findMatch(EventRecord event) {
        if (AppUtils.isNotificationEvent(event)) {
            if (AppUtils.hasEntry(this)) {
                final Clip trigger = new Clip();
                trigger.start = 3;
                trigger.source = this;
                trigger.end    = getCode();
                return trigger;
            }
        }
        return null;
    }

    @Override
    public final void initialize(Context context) {
        // super.initialize is not called, so no package lookup runs for this package-less node.
        setLabel(context.getString(R.string.app_default_label));
    }

}
