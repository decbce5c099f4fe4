/*
 * Lists the songs behind the URI the activity holds as dataUri, under a header row that describes
 * that URI, and turns a click into the next step. onCreate names the artist through ArtistDao or
 * ArtistStore depending on the MediaAudioUriMatcher category. It fills the list from an
 * AudioIdCursor and sets the header icons from a SoundStore lookup of the same URI. onItemClick
 * sends a header click to the ringtone target screen and a song click to the detail screen,
 * forwarding the request code, ringtone type and person extras.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.velmetia.android.common.contacts.ArtistStore;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.SongListAdapter;
import jp.co.velmetia.android.melo.plus.cursor.ArtistDao;
import jp.co.velmetia.android.melo.plus.cursor.AudioIdCursor;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.provider.MediaAudioUriMatcher;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;

public class ArtistSongListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Shows a single-button help dialog; the OK button's listener is given this activity.
	 */
	@Override
	public void onHelpButton(View v) {
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_peri_noti)
		.setMessage(R.string.txt_msg_song_list_simple)
		.setPositiveButton(R.string.commit_ok, new ArtistSongListNoOpListener(this))
		.create();
		dialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ContentResolver resolver = getContentResolver();
		
		String title = null;
		
		// Only categories 7 and 2 yield a name; for any other URI the title stays null, and that
		// null is used for both the title bar and the header sub label.
		switch(MediaAudioUriMatcher.match(dataUri)) {
			case 7:{
				ArtistDao ad = new ArtistDao(resolver);
				title = ad.getArtistName(dataUri);
				break;
			}
			case 2:{
				ArtistStore store = new ArtistStore(resolver);
				title = store.getArtistName(dataUri);
				break;
			}
		}
		
		setTitleText(title);
		setContentView(R.layout.special_song_list, true);
		
		final Drawable dd = AlbumArt.getDefaultTintedDrawable(this);
		findViewById(2131492931).setBackgroundDrawable(dd);
		
		// 一覧設定
		ContentResolver cr = getContentResolver();
		// The cursor is built over dataUri and requeried before it is handed to the adapter.
		AudioIdCursor cursor = new AudioIdCursor(cr, dataUri);
		// 更新
		cursor.requery();

		SongListAdapter adapter = new SongListAdapter(this, cursor);
		final ListView listView = (ListView) findViewById(R.id.list_root);
		LayoutInflater li = LayoutInflater.from(this);
		
		// The promo header is added before the URI header, so it comes first in the list.
		addPromoHeader(listView, li, this);
		
		View ll = li.inflate(R.layout.app_item, null);

		ll.setBackgroundDrawable(AlbumArt.getTintedDrawable(this, R.drawable.background_list_view_header_04));

		ImageView iv0 = (ImageView) ll.findViewById(R.id.app_icon);
		ImageView iv1 = (ImageView) ll.findViewById(R.id.download_component);
		ImageView iv2 = (ImageView) ll.findViewById(R.id.app_more_component);
		
		final ContentResolver dd0 = getContentResolver();
		SoundStore soundStore = new SoundStore(dd0);
		AudioEntry ae = soundStore.findByUri(dataUri.toString());
		
		// When the URI has no SoundStore entry, the header keeps the layout's default icons; the
		// third icon gets the same drawable if any of the four usage flags is true.
		if(ae != null) {
			if(ae.isMusic) {
				iv0.setImageResource(R.drawable.music_list_icon);
			}
			if(ae.downloaded) {
				iv1.setImageResource(R.drawable.icon_download_more);
			}
			if(ae.usedAsRingtone) {
				iv2.setImageResource(R.drawable.contact_all_ringtone);
			}
			if(ae.usedAsNotification) {
				iv2.setImageResource(R.drawable.contact_all_ringtone);
			}
			if(ae.usedAsAlarm) {
				iv2.setImageResource(R.drawable.contact_all_ringtone);
			}
			if(ae.usedAsContactRingtone) {
				iv2.setImageResource(R.drawable.contact_all_ringtone);
			}
		}
		
		TextView mainLabel = (TextView) ll.findViewById(R.id.app_main_label);
		TextView subLabel = (TextView) ll.findViewById(R.id.app_sub_label);
		
		// The main label uses a raw string resource id; the sub label repeats the artist title.
		mainLabel.setText(2131165631);
		subLabel.setText(title);
		
		//実際の処理へ
		listView.addHeaderView(ll);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Compares the clicked position with the inherited headerShown value to recognise the
		// header row.
		if(position == headerShown) {
			Intent intent = new Intent(this, RingtoneSettingTargetActivity.class);
			intent.setData(dataUri);
			// With request code 1400 the target screen is opened for a result. Otherwise the same
			// intent is returned as this screen's result, tagged with TopActivity's class name and
			// with the ringtone type when it is not -1, and the screen closes.
			if(1400 == requestCode) {
				startActivityForResult(intent, 1400);
			}else {
				intent.putExtra("processTarget", TopActivity.class.getName());
				if(ringtoneType != -1) {
					intent.putExtra("appRingtoneType", ringtoneType);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}else {
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			String columnData = c.getString(15);
			Uri audioUri = ContentUris.withAppendedId(Uri.parse(columnData), id);
			//AudioDetailActivity
			Intent intent = new Intent(this, AudioDetailActivity.class);
			intent.setAction(action);
			intent.setData(audioUri);
			intent.putExtra("requestCode", requestCode);
			// Person extras are forwarded only when present, with null and -1 as the absent
			// markers; the detail screen is started with this screen's own request code.
			if(getIntent().getStringExtra("personName") != null) {
				intent.putExtra("personName", getIntent().getStringExtra("personName"));
			}
			if(getIntent().getLongExtra("personId", -1L) != -1L) {
				intent.putExtra("personId", getIntent().getLongExtra("personId", -1L));
			}
			if(ringtoneType != -1) {
				intent.putExtra("appRingtoneType", ringtoneType);
			}
			startActivityForResult(intent, requestCode);
		}
	}
}
