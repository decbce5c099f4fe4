/*
 * Explains Gmail sync through a column of static header rows and lets only the last row be tapped.
 * That tap opens the system sync account settings for a result. How that result is handled depends
 * on whether DefaultSettingActivity opened this screen with GMAIL_SYNC_SETTING set. In that case
 * the screen just closes on return. Otherwise it continues to the song list with request code 500,
 * and the URI that comes back is set as the Gmail ringtone. The title, action and requestCode
 * fields used here come from BaseActivity. Every onPause marks KEY_GMAIL_SYNC as 1.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.TextListAdapter;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

/**
 * Gmail設定アクティビティ.
 */
public class GmailSyncActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * 設定ファイル
     */
    public static final String PREFERENCE_FILE_NAME = "pref";

    /**
     * 設定キー
     */
    public static final String KEY_GMAIL_SYNC = "gmail_sync";
    
    /**
     * 同期アカウント設定から実行されたリクエストコード.
     */
    private static final int SYNC_SETTING = 200;

    /**
     * 設定画面から呼び出された場合の同期アカウント設定のリクエストコード.
     */
    private static final int GMAIL_SYNC = 300;
    
    /**
     * 呼び出し元かどうかのフラグ
     */
    private boolean fromSettings;

    /* (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches only on the request code. resultCode is never checked, so backing out of the
        // settings screen still continues the flow.
        switch (requestCode) {
        case SYNC_SETTING:
            // After the sync settings screen returns in the normal flow, the song picker is
            // started under request code 500, which the case below handles.
            title = getString(R.string.setting_gmail);
            Intent intent = new Intent(this, SongListActivity.class);
            intent.setAction(action);
            intent.putExtra("mode",
                    AppUtils.isA00003Device(this) ? 4 : 9);
            // The same value is kept in the inherited field and also sent as an extra, so the
            // picker and this activity agree on it.
            this.requestCode = 500;
            intent.putExtra("requestCode", this.requestCode);
            startActivityForResult(intent, this.requestCode);
            break;
        case GMAIL_SYNC:
            // Opened from the settings list: there is no ringtone step, and the screen just
            // returns to its caller.
            this.finish();
            break;
        case 500:
            // If the picker returns no data or no URI, nothing is set and the screen stays open.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // An offset missing from the result counts as 0.
                    int offset = data.getIntExtra("offset", 0);
                    RingtoneUtils.setGmailRingtone(GmailSyncActivity.this, uri, offset);
                    Toast.makeText(GmailSyncActivity.this, R.string.gmail_ringtone_set, Toast.LENGTH_LONG)
                            .show();
                    GmailSyncActivity.this.finish();
                }
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        // Launches without extras leave fromSettings at its default of false, which selects the
        // SYNC_SETTING path.
        if (extra != null) {
            fromSettings = extra.getBoolean(DefaultSettingActivity.GMAIL_SYNC_SETTING);
        }
        setTitleText(getString(R.string.setting_gmail_sync));
        setContentView(R.layout.gmail_sync);
        ListView list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        // All headers are added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        View header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title)).setText(R.string.gmail_accoutn_settings);
        list.addHeaderView(header);

        header = inflater.inflate(R.layout.empty_header, null);
        ((TextView) header.findViewById(R.id.empty_text))
                .setText(R.string.gmail_mail_info_desc);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_caution);
        list.addHeaderView(header);

        header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_sync_account_setting_info);
        list.addHeaderView(header);

        header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_sync_preferences_info);
        list.addHeaderView(header);

        header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_ringtone_acquire_info);
        list.addHeaderView(header);

        header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_ringtone_set_info);
        list.addHeaderView(header);
        
        header = inflater.inflate(R.layout.item_section_header, null);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_ringtone_upload_info);
        list.addHeaderView(header);

        // The last header uses the list-item layout with a pressed background, making it the one
        // row that looks tappable.
        header = inflater.inflate(R.layout.contact_list_text, null);
        header.setBackgroundResource(R.drawable.menu_pressed_holo);
        ((TextView) header.findViewById(R.id.title))
                .setText(R.string.gmail_sync_account_setting);
        ((TextView) header.findViewById(R.id.subtitle))
                .setText(R.string.gmail_setting_desc);
        list.addHeaderView(header);

        TextListAdapter adapter = new TextListAdapter(this);
        list.setAdapter(adapter);
    }
    
    /**
     * Intentionally empty, so this screen has no help dialog.
     */
    @Override
    public void onHelpButton(View v) {

       
    }

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick
      * (android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Only a tap on the final row reacts, which is the sync account row added last in
        // onCreate.
        if (position == parent.getCount() - 1) {
            // The activity is named by explicit component in the system settings package. If the
            // device lacks it, startActivityForResult throws ActivityNotFoundException.
            ComponentName componentName = new ComponentName(
                "com.android.settings", "com.android.settings.SyncSelector");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(componentName);
            // The request code decides which case of onActivityResult runs when the settings
            // screen returns.
            requestCode = SYNC_SETTING;
            // 呼び出し元で変える
            if (fromSettings) {
                requestCode = GMAIL_SYNC;    
            }            
            intent.putExtra("requestCode", requestCode);
            startActivityForResult(intent, requestCode);
        }
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {

        // Written on every pause, whether or not the user completed any step.
        super.onPause();
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_GMAIL_SYNC, 1);
        editor.commit();
    }

}
