/*
 * Shows a list of songs, or of artists when mode is 5, from a cursor that CursorFactory builds for
 * the mode, and opens a detail screen for the tapped row. The tapped row's action, requestCode and
 * ringtone type are passed on to that screen. The data URI and mode are saved to preferences when
 * given and restored when absent, so a launch without data reopens the last list. A static
 * registry keyed by hashCode tracks live instances, and onActivityResult only tags results and
 * refreshes the list while exactly one instance remains. Song rows get a context menu that clears
 * a track's alarm and ringtone uses or deletes the track after confirmation.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.NoticeListAdapter;
import jp.co.velmetia.android.melo.plus.adapter.SongListAdapter;
import jp.co.velmetia.android.melo.plus.alarm.AlarmUtil;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.control.CursorFactory;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.MailSupportMode;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

public class SongListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String SONGLIST_MURI = "SongList_mUri"; //データuri格納用キー
    public static final String SONGLIST_MMODE = "SongList_mMode"; //モード格納用キー

    /** Activity Finish用のID管理用Map */
    private static Map activityRegistry = new HashMap();

    SongListAdapter  songAdapter = null;
    private NoticeListAdapter  artistAdapter = null;
    private ListView listView;
    Cursor cursor;

    private SmartPathChecker lifecycleHelper = null;

    Intent launchIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance; finish and onDestroy remove it again, so the map size counts
        // screens created but not yet finished or destroyed, and onActivityResult acts only when
        // that count is 1.
        activityRegistry.put(hashCode(), hashCode());

        // インスタンス生成
        lifecycleHelper = new SmartPathChecker(this);

        analyticsTracker.trackPageView("/TrackList" + mode);
        analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "view", "TrackList" + mode, 1);

        launchIntent = getIntent();

        // 音量調整をメディア音量に
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //データuriが無い場合は保存済みのuriとmodeを復元し、ある場合は保存する
        if(dataUri == null) {
            // With no data URI, the last saved URI is restored; if nothing was saved the stored
            // value is empty, so dataUri stays null and mode keeps its current value.
            String sDataUri = AppUtils.getPrefStringOrDefault(this, SONGLIST_MURI, "");
            if((sDataUri != null) && (!"".equals(sDataUri))){
                dataUri = Uri.parse(sDataUri);
                // Mode falls back to 4 when it was never stored; parseInt throws
                // NumberFormatException if the stored value is not an integer.
                mode = Integer.parseInt(AppUtils.getPrefStringOrDefault(this,SONGLIST_MMODE, String.valueOf(4)));
            }
        }else{
            // Storing both values lets a later launch without data reopen the same list, e.g. mode
            // 5 saved here comes back as mode 5.
            AppUtils.putPrefString(this, SONGLIST_MMODE, String.valueOf(mode));
            AppUtils.putPrefString(this, SONGLIST_MURI, String.valueOf(dataUri));
        }
        buildMenuItems();

        // モード5はアーティスト一覧
        if(mode == 5) {
            setTitleText(getString(R.string.curr_select_artist));
        } else {
            setTitleText(getString(R.string.select_song));
        }

        setContentView(R.layout.songlist_v2, true);

        //背景色の設定
        Drawable background = AlbumArt.getDefaultTintedDrawable(this);
        findViewById(R.id.container).setBackgroundDrawable(background);

        listView = (ListView)findViewById(R.id.songlist);

        // The cursor depends only on mode; a null cursor makes updateAdapter do nothing, leaving
        // the list without an adapter.
        cursor = CursorFactory.createCursor(mode, getContentResolver());

        // Any header views added here shift list positions, which is why onContextItemSelected
        // subtracts getHeaderViewsCount before moving the cursor.
        addPromoHeader(listView, LayoutInflater.from(this), this);
        addNoticeHeader(listView, LayoutInflater.from(this), this);
        updateAdapter();

        // リストアイテムをイベントリスナーに登録
        listView.setOnItemClickListener(this);
        // Every row is registered for the context menu, but onCreateContextMenu only inflates one
        // outside artist mode.
        registerForContextMenu(listView);

        //mode切替ボタン
        Button btnModeSel = (Button)findViewById(R.id.btn_modeselect);
        btnModeSel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btnModeSel.setBackgroundResource(R.drawable.alarm_alert_snooze_none_selector);
        btnModeSel.setText(R.string.track_selection);

        // For request code 400 the accessibility prompt is shown only when the carrier mail status
        // is neither NOT_SUPPORTED nor SUPPORTED and the service is off; showDialog(0) builds it
        // through onCreateDialog.
        if (launchIntent.getIntExtra("requestCode", 0) == 400) {
            boolean needsDialog = true;
            switch (AppUtils.getCarrierMailStatus(this)) {
            case NOT_SUPPORTED:
            case SUPPORTED:
                needsDialog = false;
                break;
            default:
                break;
            }
            if (needsDialog && !AppUtils.isAccessibilityServiceEnabled(this)) {
                showDialog(0);
            }
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout on other devices.
        if(!AppUtils.isA00003Device(this)){
            btnModeSel.setVisibility(View.INVISIBLE);
        }else{
            btnModeSel.setOnClickListener(new ModeSelectClickListener(this));
        }

        // ソフトバンクのみダウンロードボタンを追加
        if (AppUtils.getCarrierId(this).equals("softbank_jp")
                && launchIntent.getIntExtra("requestCode", 0) == 700) {
            ((LinearLayout) findViewById(R.id.layoutDownload)).setVisibility(View.VISIBLE);
            // The download button is shown only for the softbank_jp carrier id when the screen was
            // launched with request code 700.
            Button btnDownload = (Button)findViewById(R.id.btnDownload);
            Drawable downloadImg = AlbumArt.getTintedDrawable(getApplicationContext(), R.drawable.download_icn);
            btnDownload.setBackgroundDrawable(downloadImg);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setOnClickListener(new WebViewLaunchClickListener(this));
        }
    }

    @Override
    protected void onPause(){
        //ミニプレイヤー停止
        if(songAdapter != null && mode != 5){
            // Stops the preview player when the screen leaves the foreground; the mode check skips
            // the artist list.
            songAdapter.stopPlayback();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        //起動時のリクエストコード
        int requestCode  = launchIntent.getIntExtra("requestCode", 0);

        //リストの情報更新
        if(songAdapter != null && mode != 5){
            // Rebinds song rows with current data each time the screen returns to the foreground.
            songAdapter.notifyDataSetChanged();
        }
        super.onResume();

        // アクセシビリティサービス許可されてない場合はひとつ前の画面に戻る
        if ((!AppUtils.isAccessibilityServiceEnabled(getApplicationContext()))
            && requestCode == 700) {
            // With the service off and request code 700, the screen closes only on non-SO models
            // that lack both Softbank mail support and WAP-push carrier mail; with 1800 it closes
            // whenever the service is off.
            if ( !AppUtils.isSoModel() ) {
                  if (!AppUtils.isSoftbankMailSupported(getApplicationContext())
                      && !AppUtils.getCarrierMailType(getApplicationContext()).equals(CarrierMailType.WAPPUSH_CARRIER_MAIL)) {
                          finish();
                  }
            }
        } else if ((!AppUtils.isAccessibilityServiceEnabled(getApplicationContext())) && requestCode == 1800) {
            finish();
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
		// lifecycleHelper is created in onCreate, which always runs before onStart.
		lifecycleHelper.checkSmartPath();
	}

	@Override
	public void finish() {
        // finish and onDestroy both remove the entry; the containsKey check makes the second
        // removal a no-op.
        if(activityRegistry.containsKey(hashCode())) {
            activityRegistry.remove(hashCode());
        }
        super.finish();
    }
    @Override
    protected void onDestroy(){
        if(activityRegistry.containsKey(hashCode())) {
            activityRegistry.remove(hashCode());
        }

        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int targetRequestCode, int targetResultCode, Intent targetData) {
        // The branch tests the activity's own requestCode field, not targetRequestCode, e.g. a
        // screen opened with 1600 tags PeopleDetailActivity and any unlisted code tags
        // TopActivity.
        if(activityRegistry.size() == 1 && targetData != null) {
            if(1500 == requestCode) {
                targetData.putExtra("processTarget", ContactGroupMembershipListActivity.class.getName());
            } else if(1600 == requestCode) {
                targetData.putExtra("processTarget", PeopleDetailActivity.class.getName());
            } else if(1700 == requestCode) {
                targetData.putExtra("processTarget", SingleRingtoneActivity.class.getName());
            } else if(1400 == requestCode) {
                targetData.putExtra("processTarget", getClass().getName());
            } else {
                targetData.putExtra("processTarget", TopActivity.class.getName());
            }
        }

        // handleProcessTarget runs on every result; the adapter is invalidated only if it handled
        // the data and this is still the sole instance, otherwise the superclass gets the result.
        if(AppUtils.handleProcessTarget(this, targetRequestCode, targetData) && activityRegistry.size() == 1) {
            if(songAdapter != null){
                songAdapter.notifyDataSetInvalidated();
            }
        } else {
            super.onActivityResult(targetRequestCode, targetResultCode, targetData);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
		// Artist rows get no context menu.
		if(mode != 5){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.song_context_menu, menu);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		if(mode == 5){
			return false;
		}

        ListView listView = (ListView)findViewById(R.id.songlist);
        Cursor cursor = songAdapter.getCursor();

        // ListView positions include header rows, so with 2 headers a long press at position 3
        // maps to cursor row 1.
        int position = info.position - listView.getHeaderViewsCount();

        cursor.moveToPosition(position);

        // Column 0 holds the row id and column 15 the base URI string; appending the id turns base
        // B with id 42 into B/42.
        long songId = cursor.getLong(0);
        Uri songUri = ContentUris.withAppendedId(
                Uri.parse(cursor.getString(15)),
                songId
                );

        switch(item.getItemId()) {
        case R.id.context_delete_ringtone:
            ContentResolver cr = getContentResolver();
            AlarmDao dao = new AlarmDao(cr);
            // Each alarm whose alert URI is this track is cancelled with AlarmUtil before its row
            // is deleted; the track's ringtone assignments are cleared afterwards.
            Cursor c = dao.queryByAlertUri(songUri);
            if(c != null) {
                while(c.moveToNext()) {
                    int id = c.getInt(0);
                    AlarmUtil.cancelAlarm(this, id);
                    dao.deleteById(id);
                }
                c.close();
            }
            RingtoneUtils.clearAllRingtonesByAudio(this, songUri);
            songAdapter.notifyDataSetChanged();
            break;
        case R.id.context_delete_entity:
            // Deletion runs in SongDeleteConfirmListener, which receives the track URI and the
            // adapter's cursor; cancel only closes the dialog.
            new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(2131165310, new SongDeleteConfirmListener(this, songUri, cursor))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
            break;
        }

        // Returns true even when the item id matches neither case, marking the event as consumed.
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The superclass dialog is the result for ids other than 0; Android calls onCreateDialog
        // once per id and reuses the dialog on later showDialog calls.
        Dialog dialog = super.onCreateDialog(id);
        switch(id) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(2131165610);
            // The carrier name gets an extra suffix only when it equals one specific string
            // resource.
            String serviceName = AppUtils.getCarrierName(this);
            builder.setMessage(getString(2131165611,
                    serviceName.equals(getString(2131165344)) ? serviceName + getString(2131165629) : serviceName));
            builder.setPositiveButton(2131165612, new UserSupportClickListener(this));
            builder.setNegativeButton(2131165613, new SongListResultClickListener(this));
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            dialog = builder.create();
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // With a cursor-backed adapter the item is the cursor moved to the tapped row, and id is
        // that row's id.
        Cursor cursor = (Cursor)parent.getItemAtPosition(position);
        Intent intent = null;
        if(mode == 5){
            // Artist rows keep their base URI in column 4, song rows in column 15.
            String data = cursor.getString(4);
            intent = new Intent(this, ArtistSongListActivity.class);
            intent.setData(ContentUris.withAppendedId(Uri.parse(data), id));
        }else{
            String data = cursor.getString(15);
            Uri songUri = ContentUris.withAppendedId(Uri.parse(data), id);
            intent = new Intent(this, AudioDetailActivity.class);
            intent.setData(songUri);
            // Person name and id are forwarded only when the caller supplied them; -1 marks a
            // missing id.
            if(launchIntent.getStringExtra("personName") != null) {
                intent.putExtra("personName", launchIntent.getStringExtra("personName"));
            }
            if(launchIntent.getLongExtra("personId", -1L) != -1L) {
                intent.putExtra("personId", launchIntent.getLongExtra("personId", -1L));
            }
        }

        // Action and requestCode are passed on unchanged; a ringtoneType of -1 means none and is
        // not sent.
        intent.setAction(action);
        intent.putExtra("requestCode", requestCode);
        if(ringtoneType != -1) {
            intent.putExtra("appRingtoneType", ringtoneType);
        }

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onHelpButton(View v) {
        String helpMsg = getString(R.string.help_select_song);

        new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon)
            .setMessage("" + helpMsg)
            .setPositiveButton(R.string.ok, new SongListNoOpClickListener(this))
            .create().show();
    }

    /**
     * Picks the adapter by mode and reuses an existing one through changeCursor, which on a
     * CursorAdapter closes the previous cursor; a null cursor changes nothing.
     */
    final void updateAdapter() {
        if(cursor != null){
            if(mode == 5){
                if(artistAdapter == null){
                    artistAdapter = new NoticeListAdapter(this, cursor);
                }else{
                    artistAdapter.changeCursor(cursor);
                    artistAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(artistAdapter);
            }else{
                if(songAdapter == null){
                    songAdapter = new SongListAdapter(this, cursor);
                }else{
                    // Preview playback is stopped before the cursor it reads from is swapped.
                    songAdapter.stopPlayback();

                    songAdapter.changeCursor(cursor);
                    songAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(songAdapter);
            }
        }
    }

}
