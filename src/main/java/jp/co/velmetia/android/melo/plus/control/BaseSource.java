/*
 * One source node per app package. It matches incoming notification events by package, class and
 * optional keywords, and it answers which ringtone settings apply to a requested code. Both
 * answers are Clip objects: end holds the code used to look up the ringtone entry, and start holds
 * the slot index. Installation status and stored entries are read live through AppUtils on each
 * call. Keywords, code and start are set by the creator before initialize runs.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

/**
 * A node to set up an application for melo notifications.
 */
public class BaseSource implements StateNode {

    protected List children = new ArrayList();
    @Override
    public final List getChildren() {
        return new ArrayList();
    }

    /**
     * Substrings searched for in the first text of a matching event; an empty list means no
     * keyword check is made.
     */
    protected List keywords = new ArrayList();

    protected String packageName;
    @Override
    public final String getName() {
        return packageName;
    }

    protected String className;
    protected int start;
    protected int priority;
    protected int code;
    @Override
    public final int getCode() {
        return code;
    }

    protected StateNode parent;
    @Override
    public final StateNode getParent() {
        return parent;
    }

    protected String label;
    protected Drawable icon;

    @Override
    public AppNoticeState nextAppState(StateContext ctx) {
        AppNoticeState state = (AppNoticeState) ctx.getCurrentState();
        final AppNoticeState current = state;
        // Only Idle advances, to AppNotice; every other state is returned unchanged.
        switch (current) {
            case Idle:
                state = AppNoticeState.AppNotice;
                break;
        }
        return state;
    }

    @Override
    public Clip findSettings(int node) {
        // An installed app has three outcomes. With a stored entry it returns a clip for this
        // code. Without one, it returns a checked clip only when asked for its own code, and
        // NoticeManager keeps that clip as a fallback. Otherwise it returns null.
        if (AppUtils.isInstalled(getName())) {
            if (AppUtils.hasEntry(this)) {
                final Clip plan = new Clip();
                // Asked for its own code, the slot is 3; asked on behalf of another code, it
                // offers its configured start.
                plan.start = node == code ? 3 : start;
                plan.source = this;
                plan.end    = code;
                return plan;
            } else if (node == code) {
                final Clip plan = new Clip();
                plan.start = 0;
                plan.source = this;
                plan.end    = code;
                plan.checked = true;
                return plan;
            }
        } else {
            /* アプリがインストールされていないソースはピンド扱いにする。 */
            final Clip plan = new Clip();
            // When NoticeManager.findSettings meets this unchecked, pinned clip, it takes it at
            // once and then turns it into null. An uninstalled app therefore yields no settings
            // and ends the upward search.
            plan.pinned = true;
            return plan;
        }
        return null;
    }

    @Override
    public Clip findMatch(EventRecord event) {
        if (AppUtils.isNotificationEvent(event)) {
            if (packageName.equals(event.packageName) && event.className.equals(className)) {
                if (keywords.size() > 0) {
                    // Only the first text entry is searched. With no texts the text is "", which
                    // contains no non-empty keyword.
                    String text = event.texts != null && event.texts.size() > 0 ? (String) event.texts.get(0) : "";
                    for (Object tag : keywords) {
                        if (text.contains((String) tag)) {
                            final Clip trigger = new Clip();
                            trigger.label = packageName;
                            trigger.source = this;
                            trigger.pinned = true;
                            // A keyword hit returns a pinned clip at slot 3 even when no ringtone
                            // entry exists.
                            trigger.start = 3;
                            trigger.end = code;
                            return trigger;
                        }
                    }
                }
                // With no keywords, or when none of them matches, a clip is returned only if this
                // code has a stored entry.
                if (AppUtils.hasEntry(this)) {
                    final Clip trigger = new Clip();
                    trigger.label = packageName;
                    trigger.source = this;
                    trigger.start = 3;
                    trigger.end = code;
                    return trigger;
                }
            }
        }
        return null;
    }

    @Override
    public void initialize(Context context) {
        final int code = this.code;
        // Fills the icon and label from the installed package, but only where they are still
        // unset.
        AppUtils.loadAppInfo(this);
    }

    @Override
    public final void setParent(StateNode parent) {
        this.parent = parent;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPackageName(String app) {
        packageName = app;
    }

    public final void setClassName(String cls) {
        className = cls;
    }

    public final void setStart(int timing) {
        start = timing;
    }

    public final int getStart() {
        return start;
    }

    @Override
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public final Drawable getIcon() {
        return icon;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    public final List getKeywords() {
        return keywords;
    }
}
