/*
 * Shows the default-behaviour settings as a two-line list and sends each tap by its row position:
 * row 0 opens the ringtone quality list, row 1 opens a time dialog for the mail ringtone duration,
 * and row 2, added only when AppUtils.isSo01bModel4() is true, opens the Gmail sync screen. The
 * duration lives in the private "pref" preferences under KEY_MAIL_RINGTONE_TIME, with a default of
 * 3. onCreate, onCreateDialog and onPrepareDialog read it, and onTimeChanged writes it.
 * onTimeChanged also updates the subtitle of row 1, so the item order built in onCreate must match
 * the positions in onItemClick.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ListEntry;
import jp.co.velmetia.android.melo.plus.adapter.TwoLineArrayAdapter;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.SleepTimerDialog;
import jp.co.velmetia.android.melo.plus.view.TimeChangeListener;

/**
 * デフォルト動作設定のActivity
 */
public class DefaultSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, TimeChangeListener {
    /** メール着信音の鳴動時間の設定キー */
    public static final String KEY_MAIL_RINGTONE_TIME = "mail_ringtone_time";
    /** 設定画面から呼び出されたことを示すインテントのキー */
    public static final String GMAIL_SYNC_SETTING = "GmailSyncSetting";
    
    /**
     * Created in onCreate. onStart calls checkSmartPath on it, and onStart always runs after
     * onCreate, so it is non-null there.
     */
    private SmartPathChecker tracker = null;

    private TwoLineArrayAdapter settingsAdapter;

    /**
     * Position matters: index 1 must stay the mail-duration entry because onTimeChanged rewrites
     * the subtitle of items.get(1).
     */
    private ArrayList items;
    
    /* (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onCreate(android.os.Bundle
     * )
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = new SmartPathChecker(this);

        // Records the page view and a view event before the layout is set up.
        analyticsTracker.trackPageView("/Configuration");
        analyticsTracker.trackEvent(LogDirectory.getLogDirectory(),
                "view", "Configuration", 1);
        setTitleText(getString(R.string.title_settings));
        setContentView(R.layout.contact_list);

        Drawable background = AlbumArt.getDefaultTintedDrawable(this);
        findViewById(R.id.background).setBackgroundDrawable(background);

        // 設定項目一覧
        items = new ArrayList();
        ListEntry item1 = new ListEntry(getString(R.string.ringtone_title), "",
                null, null);
        items.add(item1);
        // Falls back to 3 when nothing has been saved yet, so the subtitle shows a value on first
        // launch.
        int ringtoneTimeSeconds = getSharedPreferences("pref",
                Context.MODE_PRIVATE)
                .getInt(KEY_MAIL_RINGTONE_TIME, 3);
        ListEntry item2 = new ListEntry(getString(R.string.mail_ringtone_title),
                getString(R.string.mail_ringtone_setting_view_toast,
                        ringtoneTimeSeconds), null, null);
        items.add(item2);

        // Only on this model does a third row exist, so position 2 in onItemClick can only be
        // tapped here.
        if (AppUtils.isSo01bModel4()) {
            ListEntry item3 = new ListEntry(getString(R.string.setting_gmail_sync),
                    getString(R.string.setting_gmail_desc),
                    GmailSyncActivity.class, null);
            items.add(item3);
        }

        settingsAdapter = new TwoLineArrayAdapter(this, items,
                R.layout.contact_list_text);

        ListView list = ((ListView) findViewById(R.id.list));
        list.setAdapter(settingsAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only dialog id 1 is built. Any other id returns null, which the framework treats as no
        // dialog.
        switch (id) {
        case 1:
            // 所定の時間を取得
            int ringtoneTimeSeconds = getSharedPreferences("pref",
                        Context.MODE_PRIVATE).getInt(KEY_MAIL_RINGTONE_TIME,
                                3);
            // Starts from the saved value, but onCreateDialog runs only once per id, so
            // onPrepareDialog also resets the value on every later showing.
            dialog = new SleepTimerDialog(this, ringtoneTimeSeconds);
            dialog.setTitle(R.string.mail_ringtone_title);
            ((SleepTimerDialog) dialog).setTimeListener(this);
            break;
        default:
            break;
        }
        return dialog;

    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android
     * .view .View)
     */
    public void onHelpButton(View v) {
        new AlertDialog.Builder(this).
        setIcon(R.drawable.frm_toolbar_icon_help).
        setMessage(R.string.help_message_for_default_setting_activity).
        setPositiveButton(R.string.close, new DefaultSettingDialogListener(this)).
        create().
        show();

    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
     * .widget .AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The case numbers follow the insertion order of items in onCreate.
        switch (position) {
        case 0:
            // 着信音品質
            Intent intent1 = new Intent(this, RingtoneSettingListActivity.class);
            startActivity(intent1);
            break;
        case 1:
            // メール着信音の鳴動時間
            showDialog(1);
            break;
        case 2:
            // The activity to start comes from the tapped entry's type rather than a fixed class.
            ListEntry entry = (ListEntry) parent.getItemAtPosition(position);
            Intent intent2 = new Intent(this, entry.getType());
            // The flag makes GmailSyncActivity use its GMAIL_SYNC request code, so it finishes
            // itself when the system sync screen returns.
            intent2.putExtra(GMAIL_SYNC_SETTING, true);
            startActivity(intent2);
            break;
        default:
            // Every row added in onCreate has a case here, so reaching this means a row exists
            // that this switch does not handle.
            throw new UnsupportedOperationException();
        }

    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.view.TimeChangeListener#onTimeChanged(int)
     *
     * 時間が変更された場合のコールバック関数
     */
    public void onTimeChanged(int minutes) {
        ((ListEntry) items.get(1)).setSubtitle(
                getString(R.string.mail_ringtone_setting_view_toast, minutes));

        // The dialog's value is stored under the same key that onCreate and both dialog callbacks
        // read. commit writes synchronously before the list is redrawn.
        SharedPreferences.Editor editor = getSharedPreferences("pref",
                Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_MAIL_RINGTONE_TIME, minutes);
        editor.commit();
        // The subtitle was changed in place on the ListEntry, so the adapter must be told to
        // rebind the row.
        settingsAdapter.notifyDataSetChanged();

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
        case 1:

            // Reloads the stored value before each showing, so a value picked earlier but not
            // saved is not carried over.
            int ringtoneTimeSeconds =
                    getSharedPreferences("pref", Context.MODE_PRIVATE)
                    .getInt(KEY_MAIL_RINGTONE_TIME, 3);
            ((SleepTimerDialog) dialog).setTime(ringtoneTimeSeconds);
            break;
        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        tracker.checkSmartPath();
    }

}
