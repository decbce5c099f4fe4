/*
 * Builds a list of AppItem rows from the settings store's reports on every start, and answers row
 * clicks by opening other screens or dialogs. populateList turns each ListRow into an item: its
 * labels come from the row's count and slot, with a media URI resolved for slot 3, and its enabled
 * flag follows AppUtils.isAccessibilityServiceEnabled. When that check is true, a state-1 row is
 * put first. onItemButtonClick routes by state, then by mode: state 1 opens the reset explanation
 * page, mode 0 either asks for user-support assent or passes the selection on through
 * deliverSelection, and mode 1 shows one of two dialogs depending on the enabled flag. Every
 * screen started for a result here uses request code 1800.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.common.contacts.AlbumStore;
import jp.co.velmetia.android.common.contacts.PlaylistStore;
import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.AlbumEntry;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.TextRecord;
import jp.co.velmetia.android.common.model.TrackEntry;
import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ActionListener;
import jp.co.velmetia.android.melo.plus.adapter.TrackListAdapter;
import jp.co.velmetia.android.melo.plus.cursor.AlbumDao;
import jp.co.velmetia.android.melo.plus.cursor.ArtistDao;
import jp.co.velmetia.android.melo.plus.cursor.SongDao;
import jp.co.velmetia.android.melo.plus.entity.AppItem;
import jp.co.velmetia.android.melo.plus.entity.ListRow;
import jp.co.velmetia.android.melo.plus.entity.Slot;
import jp.co.velmetia.android.melo.plus.provider.MediaAudioUriMatcher;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.util.SupportUrls;

public class ApplicationListActivity extends BaseActivity implements ActionListener {
	public static final int AREA_HELP = 1;
	private TrackListAdapter adapter;
	/**
	 * Set in onCreate, before onStart calls checkSmartPath on it.
	 */
	private SmartPathChecker helper = null;


	/**
	 * The intent is built from the given context but started from this activity; it opens the
	 * accessibility reset screen with no extras.
	 */
	@Override
	public void onAccessClick(final Context context) {
		Intent i = new Intent(context, AccessibilityResetVer4_1Activity.class);
		this.startActivity(i);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.tag_apps_tag_setting));
		setContentView(R.layout.activity_accessibility_list_for_select_6);
		// A view found by a raw numeric id gets the default tinted drawable as its background;
		// that id must exist in the layout set just above, or the call throws.
		findViewById(2131492896).setBackgroundDrawable(AlbumArt.getDefaultTintedDrawable(this));
		helper = new SmartPathChecker(this);
	}


	/**
	 * Mutates and reuses the intent it is given; from onItemButtonClick that is this activity's
	 * own launch intent, so the action and extras stay on it. The context argument only feeds the
	 * device check, while the redirect uses this activity.
	 */
	void deliverSelection(final Context context, AppItem ai, final Intent intent) {
		intent.setAction(action);

		// The mode extra is 4 when AppUtils.isA00003Device reports true and 9 otherwise.
		if(AppUtils.isA00003Device(context)) {
			intent.putExtra("mode", 4);
		}else {

			intent.putExtra("mode", 9);
		}
		// The item's sort index, copied from the row's flags in populateList, travels as
		// appRingtoneType.
		intent.putExtra("appRingtoneType", ai.getSortIndex());
		intent.putExtra("requestCode", 1800);

		// If the intent already carries data, the selection is returned to the caller and this
		// screen closes; otherwise the same intent is re-targeted at SongListActivity and started
		// for a result under 1800.
		if(intent.getData() != null) {
			setResult(RESULT_OK, intent);
			finish();
		}else {
			intent.setClass(this, SongListActivity.class);
			startActivityForResult(intent, 1800);
		}
	}


	/**
	 * Rebuilds the whole list and replaces the adapter each time onStart runs, so changes in the
	 * reports or in the accessibility service state show up on every return to this screen.
	 */
	final void populateList() {
		final Context context = ApplicationListActivity.this;

		final ContentResolver resolver = context.getContentResolver();

		List<AppItem> itemList = new ArrayList<AppItem>();
		AppItem brokenState = null;

		// The lead-in row carries only state 1 and is added first, so it sits at the top;
		// onItemButtonClick tests state before mode, so this row opens the explanation page.
		if(AppUtils.isAccessibilityServiceEnabled(context)) {
			// item that leads to the reset explanation
			brokenState = new AppItem();
			brokenState.setState(1);
			itemList.add(brokenState);
		}

		// getReports is cast unchecked to a list of ListRow; each row becomes one item after the
		// optional lead-in row.
		for (final ListRow lrow : (List<ListRow>) MeloApplication.getInstance().getSettingsStore().getReports()) {

			AppItem ai = new AppItem();
			Slot slot = lrow.getSlot();
			ai.setIcon(lrow.getIcon());

			String appName = null;
			// A count of 2 selects one title string; any other count, including 0, selects the
			// other.
			switch(lrow.getCount()) {
			case 2:
				appName = getString(2131165861);
				break;
			default:
				appName = getString(2131165860);
				break;
			}
			ai.setTitle(appName);
			ai.setPackageName(lrow.getText());

			String[] mechOutput = new String[2];

			// Slots 0 to 2 get a fixed label and an empty summary, slot 3 resolves its stored URI
			// into two text fields, and any other index gets the not-selected label.
			switch (lrow.getSlot().getIndex()) {
			case 0:
				mechOutput[0] = getString(R.string.ringtone_file_default);
				mechOutput[1] = "";
				break;
			case 1:
				mechOutput[0] = getString(R.string.ringtone_file_gmail);
				mechOutput[1] = "";
				break;
			case 2:
				mechOutput[0] = getString(R.string.ringtone_file_notice);
				mechOutput[1] = "";
				break;
			case 3:

				// For slot 3 the slot info's label holds a media URI string, which is parsed and
				// classified by MediaAudioUriMatcher; both fields stay empty when the category is
				// unmatched or the lookup returns null.
				String defaultMechValue = lrow.getSlot().getInfo().label;
				String artist = "";
				String name ="";
				AlbumEntry albumEntry;


				ContactInfo ci = new ContactInfo();
				Uri mechUri = Uri.parse(defaultMechValue);

				switch (MediaAudioUriMatcher.match(mechUri)) {
					case 1:{
						SongStore store = new SongStore(resolver);
						ContactInfo song = store.getSong(mechUri);

						// Here the first field takes the song's title and the second its artist,
						// although the locals are named the other way round.
						if (song != null) {
							artist = song.title;
							name = song.artist;
						}
						break;
					}

					// Categories 7 and 2 do the same ArtistDao lookup: for an artist named X, the
					// first field is X followed by a slash and a string resource, and the second
					// is X.
					case 7:{
						ArtistDao dao = new ArtistDao(resolver);
						albumEntry = dao.getArtistInfo(mechUri);
						if (albumEntry == null) {
							break;
						}
						artist = albumEntry.name + "/" + getString(2131165593);
						name =  albumEntry.name;

						break;
					}
					case 2:{
						ArtistDao dao = new ArtistDao(resolver);
						albumEntry = dao.getArtistInfo(mechUri);
						if (albumEntry == null) {
							break;
						}
						artist = albumEntry.name + "/" + getString(2131165593);
						name =  albumEntry.name;

						break;
					}

					case 3:
						PlaylistStore ps  = new PlaylistStore(resolver);
						// parseId reads the URI's last path segment as the playlist id, which is
						// passed to the store as a string; the label becomes the record's third
						// field plus a trailing slash, and the second field is empty.
						long id = ContentUris.parseId(mechUri);
						TextRecord tr = ps.getPlaylist(Long.toString(id));
						if (tr == null) {
							break;
						}
						artist = tr.third + "/";
						name = "";
						break;

					// Categories 4 and 6 differ only in which store finds the album: for artist A
					// and album B, the first field is A/B/ followed by a string resource, and the
					// second is B.
					case 4:{
						AlbumStore al = new AlbumStore(resolver);
						TrackEntry albumInfo = al.findAlbum(mechUri);
						if (albumInfo == null) {
							break;
						}
						artist = albumInfo.artist + "/" + albumInfo.name + "/" + getString(2131165593);
						name = albumInfo.name;
						break;
					}

					case 6:{
						AlbumDao dao = new AlbumDao(resolver);
						TrackEntry albumInfo = dao.getAlbumInfo(mechUri);
						if (albumInfo == null) {
							break;
						}
						artist = albumInfo.artist + "/" + albumInfo.name + "/" + getString(2131165593);
						name = albumInfo.name;
						break;
					}

					// For a song with title T and artist R, the first field is T/R and the second
					// is R.
					case 5:{
						SongDao dao = new SongDao(resolver);
						ContactInfo song = dao.getSong(mechUri);
						if (song == null) {
							break;
						}
						artist = song.title + "/" + song.artist;
						name = song.artist;
						break;
					}
					default:
						break;
				}

				// The results pass through a ContactInfo on their way to the two output slots,
				// which become the item's class name and summary.
				ci.title = artist;
				ci.artist = name;

				mechOutput[0] = ci.title;
				mechOutput[1] = ci.artist;

				break;
			default:
				mechOutput[0] = getString(R.string.kanji_non_select);
				mechOutput[1] = "";
				break;
			}
			ai.setClassName(mechOutput[0]);
			ai.setSummary(mechOutput[1]);

			// Mode is 1 only for slot 3 and 0 for every other index; it picks the detail text
			// here, and in onItemButtonClick it chooses between the selection path and the
			// dialogs.
			int mechType = 0;
			switch (slot.getIndex()) {
			case 0:
			case 1:
			case 2:
				mechType = 0;
				break;
			case 3:
				mechType = 1;
				break;
			default:
				mechType = 0;
				break;
			}

			ai.setMode(mechType);

			if (mechType == 0) {
				ai.setDetail(getString(R.string.label_vibrate_setting));
			}else {
				ai.setDetail(getString(2131165870));
			}

			// Flags become the sort index, which is later sent as appRingtoneType or handed to
			// entryUserSupportAssent.
			ai.setPosition(lrow.getRank());
			ai.setSortIndex(lrow.getFlags());

			// Enabled mirrors the accessibility-service check, which is made again for each row;
			// for mode 1 rows it decides which dialog opens.
			if(!AppUtils.isAccessibilityServiceEnabled(context)) {
				ai.setEnabled(false);
			}else {
				ai.setEnabled(true);
			}
			itemList.add(ai);
		}

		final ListView listView = (ListView) findViewById(R.id.accessibility_list);

		// Registering this activity as the listener routes row button clicks to onItemButtonClick.
		adapter = new TrackListAdapter(this, R.layout.layout_list_item, itemList);
		listView.setAdapter(adapter);
		adapter.setListener(this);
	}


	@Override
	public void onHelpButton(View view) {
	}


	/**
	 * Branches by state first and by mode second, so the lead-in row never reaches the mode
	 * checks.
	 */
	@Override
	public void onItemButtonClick(final AppItem item) {
		if(item.getState() == 1) {
			Intent i = new Intent(this, UserSupportExplanationActivity.class);
			i.setData(getIntent().getData());
			i.putExtra("requestCode", 1800);
			i.setAction(action);
			i.putExtra("url", SupportUrls.getMessageResetUrl(this));
			startActivityForResult(i, 1800);
		}else if(item.getMode() == 0) {
			final Intent intent = getIntent();

			// For mode 0 rows the service check is made here at click time instead of reading the
			// item's enabled flag.
			if(!AppUtils.isAccessibilityServiceEnabled(this)) {
				// ユーザーサポートを同意させなければならない。。。
				entryUserSupportAssent(item.getSortIndex(), intent.getData());
			}else {
				// 選択されたアプリを渡す
				deliverSelection(this, item, intent);
			}
		}else {
			// Enabled mode 1 rows get a dialog whose message is built from the package name, class
			// name and summary, with launch and uninstall-confirm listeners. Disabled rows get a
			// dialog offering the accessibility settings listener or the uninstall dialog
			// listener.
			if(item.getEnabled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.setIcon(R.drawable.dialog_peri_noti)
				.setTitle(R.string.melo_label_search_application_title)
				.setMessage(getString(R.string.melo_label_search_application_entry,item.getPackageName(),item.getClassName(),item.getSummary()))
				.setPositiveButton(2131165870, new AppLaunchConfirmListener(this, this, item))
				.setNegativeButton(R.string.melo_label_search_application_delete, new AppUninstallConfirmListener(this, item))
				.create();
				dialog.show();
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.setIcon(R.drawable.dialog_peri_noti)
				.setTitle(2131165873)
				.setMessage(getString(R.string.txt_release_confirm,item.getPackageName()))
				.setPositiveButton(R.string.btn_signin, new AccessibilitySettingsListener(this))
				.setNegativeButton(R.string.btn_close, new AppUninstallDialogListener(this, item))
				.create();
				dialog.show();
			}
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The list is rebuilt before the smart-path check runs, on every start.
		populateList();
		helper.checkSmartPath();
	}


	/**
	 * Opens the explanation page with the attention URL, passing type as appRingtoneType and uri
	 * as data so the selection context travels with it; the result comes back under 1800.
	 */
	public void entryUserSupportAssent(int type, Uri uri) {
		final Intent i = new Intent(this, SongListActivity.class);
		i.setAction(action);
		final Intent explain = new Intent(this, UserSupportExplanationActivity.class);
		explain.putExtra("url", SupportUrls.getMessageAttentionUrl(this));
		explain.setAction(action);
		explain.putExtra("requestCode", 1800);
		explain.putExtra("appRingtoneType", type);
		explain.setData(uri);
		startActivityForResult(explain, 1800);
	}



}
