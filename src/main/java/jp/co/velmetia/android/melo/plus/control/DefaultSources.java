/*
 * Builds the preinstalled source tree: one BaseSource each for Facebook, Twitter and mixi, plus
 * two LINE sources for calls and talks. The constructor reads drawables and strings through
 * NoticeManager.context, so it can only run after that static context has been assigned. The codes
 * set here (2, 3, 5, 42 and 41) are the keys that NoticeManager indexes and lists in its summary
 * order.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.R;

/**
 * プリインストールするソース。
 */
public final class DefaultSources extends CompositeNode {


    public DefaultSources() {
        enableFallback(2);
        enablePriority(1);
        enableCode(1);

        // fb
        final BaseSource fb = new BaseSource();
        // Facebook has no keywords, so its events match only through a stored entry.
        fb.setPackageName("com.facebook.katana");
        fb.setClassName("android.app.Notification");
        fb.setIcon(AppUtils.loadDrawable(R.drawable.app_facebook));
        fb.setLabel("Facebook");
        fb.setStart(3);
        fb.setPriority(1);
        fb.setCode(2);
        addChild(fb.getName(), fb);

        // tw
        final BaseSource tw = new BaseSource();
        tw.setPackageName("com.twitter.android");
        tw.setClassName("android.app.Notification");
        tw.setIcon(AppUtils.loadDrawable(R.drawable.app_twitter));
        tw.setLabel("Twitter");
        // Any Twitter notification whose first text contains this string matches even without a
        // stored entry.
        tw.getKeywords().add(NoticeManager.context.getString(R.string.tw_message));
        tw.setStart(3);
        tw.setPriority(1);
        tw.setCode(3);
        addChild(tw.getName(), tw);


        final BaseSource mx = new BaseSource();
        mx.setPackageName("jp.mixi");
        mx.setClassName("android.app.Notification");
        mx.setIcon(AppUtils.loadDrawable(R.drawable.app_mixi));
        mx.setLabel("mixi");
        mx.getKeywords().add(NoticeManager.context.getString(R.string.mx_one));
        mx.getKeywords().add(NoticeManager.context.getString(R.string.tw_message));
        mx.getKeywords().add(NoticeManager.context.getString(R.string.mx_ending));
        mx.setStart(3);
        mx.setCode(5);
        mx.setPriority(1);
        addChild(mx.getName(), mx);

        // The plain LINE source is not added as a child. It only owns the state machine that both
        // LINE children read and advance.
        final LineSource li = new LineSource();
        li.setClassName("android.app.Notification");
        final LineSource lineCall = new CallLineSource(li);
        lineCall.setPriority(1);
        lineCall.setClassName("android.app.Notification");
        lineCall.setIcon(AppUtils.loadDrawable(R.drawable.app_line));
        final LineSource lineTalk = new SubLineSource(li);
        lineTalk.setClassName("android.app.Notification");
        lineTalk.setPriority(1);
        lineTalk.setIcon(AppUtils.loadDrawable(R.drawable.app_line));
        addChild(li.getName(), lineCall);
        // The call source is registered a second time, under "android" as well as under the LINE
        // package name.
        addChild("android", lineCall);
        addChild(li.getName(), lineTalk);

    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // Label and icon are set after super.initialize, so these are the values kept for the root
        // of the preinstalled tree.
        setLabel(context.getString(R.string.app_label));
        setIcon(context.getResources().getDrawable(R.drawable.app_default));
    }

}
