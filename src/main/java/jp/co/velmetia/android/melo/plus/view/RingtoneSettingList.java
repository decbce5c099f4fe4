/*
 * Builds the ringtone settings screen as one vertical layout holding four lists: the default
 * incoming rows, the notification rows, the alarm rows and the app rows. Each list is an
 * ActionRowAdapter filled from content-provider stores and pushed into a NoScrollBarList. The
 * constructor inflates the layout and calls loadItems. For each stored setting, loadItems checks
 * with ringtoneExists that the audio URI still resolves and labels it with describeRingtone; a
 * section with no usable setting gets a placeholder row showing the default ringtone. Every row
 * carries a numeric type code, and taps come back through onAction, which either starts a picker
 * or editor activity or shows a confirm dialog whose buttons are handled by listener objects.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.velmetia.android.common.contacts.AlbumStore;
import jp.co.velmetia.android.common.contacts.ArtistStore;
import jp.co.velmetia.android.common.contacts.GroupInfoProvider;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.contacts.PlaylistStore;
import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.model.AlbumEntry;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.NameEntry;
import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.model.TextRecord;
import jp.co.velmetia.android.common.model.TrackEntry;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.activity.ContactGroupListActivity;
import jp.co.velmetia.android.melo.plus.activity.SingleRingtoneActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.activity.UserSupportExplanationActivity;
import jp.co.velmetia.android.melo.plus.adapter.ActionCallback;
import jp.co.velmetia.android.melo.plus.adapter.ActionRowAdapter;
import jp.co.velmetia.android.melo.plus.alarm.AlarmClock;
import jp.co.velmetia.android.melo.plus.alarm.DaysOfWeek;
import jp.co.velmetia.android.melo.plus.control.ContactUriBuilder;
import jp.co.velmetia.android.melo.plus.control.ContactUriResolver;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.AlbumDao;
import jp.co.velmetia.android.melo.plus.cursor.ArtistDao;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.cursor.SongDao;
import jp.co.velmetia.android.melo.plus.entity.ListRow;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.provider.MediaAudioUriMatcher;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.MailSupportMode;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SupportUrls;

/**
 * Implements ActionCallback so that every adapter can route row taps back to onAction once
 * loadItems has registered this view as their listener.
 */
public class RingtoneSettingList extends LinearLayout implements ActionCallback {
	
	/**
	 * The four adapters are public and are replaced with new instances on every loadItems run, so
	 * any reference held elsewhere goes stale after refresh.
	 */
	public ActionRowAdapter defaultItems;
	
	public ActionRowAdapter notificationItems;
	
	public ActionRowAdapter alarmItems;

	public ActionRowAdapter appItems;

	/**
	 * Inflates the layout into this view before any findViewById call, because every lookup that
	 * follows depends on those children existing.
	 */
	public RingtoneSettingList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.ringtone_setting_list, this);
	
		// The four section headers get the same tinted background drawable; each call asks
		// AlbumArt for its own drawable rather than sharing one.
		findViewById(R.id.default_header_row).setBackgroundDrawable(
				AlbumArt.getTintedDrawable(getContext(), R.drawable.bg_list_header));
		findViewById(R.id.notification_header_row).setBackgroundDrawable(
				AlbumArt.getTintedDrawable(getContext(), R.drawable.bg_list_header));
		findViewById(R.id.alarm_header_row).setBackgroundDrawable(
				AlbumArt.getTintedDrawable(getContext(), R.drawable.bg_list_header));
		findViewById(R.id.app_header_row).setBackgroundDrawable(
				AlbumArt.getTintedDrawable(getContext(), R.drawable.bg_list_header));
		// Lists are filled before the two time-header click listeners are attached. Those
		// listeners are attached only here, so refresh does not add them a second time.
		loadItems(context);
		
		// The mail and app notification time headers each get a listener object that holds this
		// view.
		findViewById(R.id.mail_notification_time_header_row).setOnClickListener(
				new MailRingtoneTimeClickListener(RingtoneSettingList.this));
		findViewById(R.id.app_notification_time_header_row).setOnClickListener(
				new AppNoticeTimeClickListener(RingtoneSettingList.this));
	}

	/**
	 * Rebuilds all four adapters from scratch and pushes each one into its NoScrollBarList. Rows
	 * store a type code (6 default, 8 group, 9 contact, 2 single mail, 5 individual notification,
	 * 3 mail service, 4 SMS, 0 alarm, 10 app), which onAction switches on. Rows backed by a live
	 * stored setting are left unselected; fallback rows that show the default ringtone are
	 * setSelected(true).
	 */
	private void loadItems(final Context context) {
		// emobileの場合は一部の通知設定を表示しない
		final boolean isEmobile = AppUtils.getCarrierId(context).equals("emobile");

		final ContentResolver resolver = context.getContentResolver();
		defaultItems = new ActionRowAdapter(
				context, R.layout.action_list_item);
		
		// hasRow records whether the first stored default setting produced a row; it is reused
		// later as the "header title already given" flag for the group and contact sections.
		boolean hasRow = false;
		
		// Only the first stored default-ringtone record is used. If its audio no longer resolves,
		// it is logged and replaced by the placeholder below.
		final OffsetTable selector = new OffsetTable(resolver);
		final SongInfo e = selector.findFirst();
		if (e != null) {
			if (ringtoneExists(resolver, e.artist)) {
				hasRow = true;
				
				final RingtoneItem row = new RingtoneItem(RingtoneSettingList.this);
				row.setTitle(context.getString(R.string.ringtone_setting_push));
				row.setId(e.id);
				row.setArtist(describeRingtone(resolver, e.artist));
				row.setType(6);
				defaultItems.add(row);
			} else {
				Log.w("RingtoneSettingList", "default ringtone not exist *** audio uri:" + e.artist);
			}
		}
		
		// Fallback when there is no record, or the record's audio is gone: one selected row with
		// the default ringtone label and no id.
		if (!hasRow) {
			final RingtoneItem row = new RingtoneItem(RingtoneSettingList.this);
			row.setTitle(context.getString(R.string.ringtone_setting_push));
			row.setArtist(context.getString(R.string.default_ringtone));
			row.setType(6);
			row.setSelected(true);
			defaultItems.add(row);	
		}
		
		// The group repository and the contact store are shared by the group section and the
		// contact section.
		final GroupRepository groupRepo = GroupRepositoryFactory.createRepository(resolver, context);
		final OffsetStore store = ContactStoreFactory.create(resolver);
		Cursor e2 = null;
		
		// Resets the header flag and counter for the group section. loopCount counts only rows
		// actually added, so groups or audio that no longer exist do not stop the placeholder from
		// appearing.
		hasRow = false;
		int loopCount = 0;
		e2 = store.queryAll();
		
		if (e2 != null) {
			while (e2.moveToNext()) {
				// Cursor columns used here: 0 is the row id, 1 is the group URI string and 2 is
				// the audio URI string. A group that can no longer be looked up is skipped.
				final String groupUriString = e2.getString(1);
				final NotificationRecord group = groupRepo.getGroupInfo(Uri.parse(groupUriString));
				if (group == null) {
					Log.w("RingtoneSettingList", "default ringtone not exist *** group uri:" + groupUriString);
					continue;
				}
				
				final String audioUriString = e2.getString(2);
				if (ringtoneExists(resolver, audioUriString)) {
					final RingtoneItem group_row = new RingtoneItem(RingtoneSettingList.this);
					// Only the first group row added gets the section title, so the label appears
					// once above the whole group block; later rows have only album and artist
					// text.
					if (!hasRow) {
						hasRow = true;
						group_row.setTitle(context.getString(R.string.ringtone_setting_group));
					}
					group_row.setId(e2.getLong(0));
					group_row.setAlbum(group.title);
					group_row.setArtist(describeRingtone(resolver, audioUriString));		
					// The group's timestamp is stored as a string in the row's path field.
					group_row.setPath(String.valueOf(group.timestamp));
					group_row.setType(8);
					defaultItems.add(group_row);
					++loopCount;
					
				} else {
					Log.w("RingtoneSettingList", "default ringtone not exist *** group uri:" + groupUriString);
				}
			}
			e2.close();
		}
		
		// If no group row was added, a single selected placeholder is added. This covers an empty
		// cursor, a null cursor, and all groups or audio being missing.
		if (loopCount == 0) {
			final RingtoneItem group_row = new RingtoneItem(RingtoneSettingList.this);
			group_row.setTitle(context.getString(R.string.ringtone_setting_group));
			group_row.setArtist(context.getString(R.string.default_ringtone));
			group_row.setType(8);
			group_row.setSelected(true);
			defaultItems.add(group_row);	
		}
		// Resets the header flag for the contact section; loopCount is reset next for the same
		// reason.
		hasRow = false;
		

		loopCount = 0;
		
		final GroupInfoProvider personSource = PersonSourceFactory.createPersonSource(resolver, context);
		// Cursor columns used here: 0 is the row id, 1 is the contact id, 2 is the audio URI and 4
		// is an optional contact URI string.
		e2 = store.countAll();
		
		if (e2 != null) {
			while (e2.moveToNext()) {
				final String contactUriString = e2.getString(4);
				final String contactId = e2.getString(1);
				
				// 連絡先URIを組み立てる
				final Uri contactUri;
				// When a non-empty contact URI string is present, the URI is assembled from the
				// contact id and that string by one of two builders, chosen by
				// DeviceInfo.sdkLevel. Otherwise the contact id column itself is parsed as the
				// URI.
				if (Build.VERSION.SDK_INT > 4 && contactUriString != null && !"".equals(contactUriString)) {
					contactUri = (DeviceInfo.sdkLevel <= 4 ? new ContactUriBuilder() : new ContactUriResolver())
							.buildUri(contactId, contactUriString);
				} else {
					contactUri = Uri.parse(contactId);
				}
				
				// A contact that cannot be resolved is logged and skipped, and so does not count
				// toward loopCount.
				final NameEntry person = personSource.getGroupSummary(contactUri);
				if (person == null) {
					Log.w("RingtoneSettingList", "default ringtone not exist *** people uri:" + contactUri.toString());
					continue;
				}
				
				final String audioUriString = e2.getString(2);
				if (ringtoneExists(resolver, audioUriString)) {
					final RingtoneItem person_row = new RingtoneItem(RingtoneSettingList.this);
					if (!hasRow) {
						hasRow = true;
						person_row.setTitle(context.getString(R.string.ringtone_setting_person));
					}
					// The contact row keeps the store row id for onAction's delete path, the
					// display name as album text and the person id as path.
					person_row.setId(e2.getLong(0));
					person_row.setAlbum(person.displayName);
					person_row.setArtist(describeRingtone(resolver, audioUriString));
					person_row.setPath(person.id);
					person_row.setType(9);
					defaultItems.add(person_row);
					++loopCount;
				} else {
					Log.w("RingtoneSettingList", "default ringtone not exist *** people uri:" + contactUri.toString());
				}	
			}
			e2.close();
		}
		
		// Same placeholder rule as the group section: one selected default row when no contact row
		// survived.
		if (loopCount == 0) {
			final RingtoneItem person_row = new RingtoneItem(RingtoneSettingList.this);
			person_row.setTitle(context.getString(R.string.ringtone_setting_person));
			person_row.setArtist(context.getString(R.string.default_ringtone));
			person_row.setType(9);
			person_row.setSelected(true);
			defaultItems.add(person_row);	
		}
		
		// The default list is shown here, before the other sections are queried. containerList is
		// reused for each of the later sections.
		NoScrollBarList containerList = (NoScrollBarList) findViewById(R.id.noScrollbarDefaultListView);
		containerList.fillFromAdapter(defaultItems);
		
		// The notification adapter is always created, but its rows depend on the carrier: single
		// mail and SMS are skipped for the carrier checked above, and the mail-service row is
		// always added.
		notificationItems = new ActionRowAdapter(context, R.layout.action_list_item);
		
		if (!isEmobile) {
			final SingleSoundStore sdao = new SingleSoundStore(resolver);
			// As with the default record, only the first stored single-mail record is considered,
			// and it falls back to a placeholder if its audio is missing.
			final SongInfo se = sdao.findFirst();
			boolean songRowExists = false;
		
			if (se != null) {
				if (ringtoneExists(resolver, se.artist)) {
					songRowExists = true;
					final RingtoneItem song_row = new RingtoneItem(RingtoneSettingList.this);
					song_row.setTitle(context.getString(R.string.ringtone_setting_mail_recieve_single));
					song_row.setId(se.id);
					song_row.setArtist(describeRingtone(resolver, se.artist));
					song_row.setType(2);
					notificationItems.add(song_row);
				} else {
					Log.w("RingtoneSettingList", "default ringtone mail not exist *** audio uri:" + se.artist);
				}
			}
			
			if (!songRowExists) {
				final RingtoneItem song_row = new RingtoneItem(RingtoneSettingList.this);
				song_row.setTitle(context.getString(R.string.ringtone_setting_mail_recieve_single));
				song_row.setArtist(context.getString(R.string.default_ringtone));
				song_row.setType(2);
				song_row.setSelected(true);
				notificationItems.add(song_row);
			}
			// The individual notification row is built only when the carrier mail mode is anything
			// other than NOT_SUPPORTED. Its title is the carrier name followed by a fixed suffix
			// string.
			final MailSupportMode mode = AppUtils.getCarrierMailStatus(context);
			if(!mode.equals(MailSupportMode.NOT_SUPPORTED)) {
				SongInfo se2;
				// 個別通知
				final SecondaryRingtoneStore sdao2 = new SecondaryRingtoneStore(resolver); 
				se2 = sdao2.readFirst();
				boolean songRowExists2 = false;
			
				if (se2 != null) {
					if (ringtoneExists(resolver, se2.artist)) {
						songRowExists2 = true;
						final RingtoneItem song_row2 = new RingtoneItem(RingtoneSettingList.this);
						song_row2.setTitle(AppUtils.getCarrierName(context) + context.getString(R.string.ringtone_setting_individual_mail_notification));		
						song_row2.setId(se2.id);
						song_row2.setArtist(describeRingtone(resolver, se2.artist));
						song_row2.setType(5);
						// A configured individual row is enabled only when the mode is SUPPORTED
						// or the accessibility service is on. onAction later uses isEnabled to
						// pick which dialog to show.
						if (mode.equals(MailSupportMode.SUPPORTED) || AppUtils.isAccessibilityServiceEnabled(context)) {
							song_row2.setEnabled(true);
						} else {
							song_row2.setEnabled(false);
						}
						notificationItems.add(song_row2);
					} else {
						Log.w("RingtoneSettingList", "sp mode ringtone not exist *** audio uri:" + se2.artist);
					}
				}
			
				// The placeholder individual row has no setEnabled call, so it keeps whatever
				// enabled state RingtoneItem starts with.
				if (!songRowExists2) {
					final RingtoneItem song_row2 = new RingtoneItem(RingtoneSettingList.this);
					song_row2.setTitle(AppUtils.getCarrierName(context) + context.getString(R.string.ringtone_setting_individual_mail_notification));		
					song_row2.setArtist(context.getString(R.string.default_ringtone));
					song_row2.setType(5);
					song_row2.setSelected(true);
					notificationItems.add(song_row2);
				}
				// 個別通知終わり
			} 
		}
		
		// The mail-service row is added on every carrier, using the same exists-then-fallback
		// pattern as the rows above.
		final OffsetDao gmailStore = new OffsetDao(resolver);
		final SongInfo ge = gmailStore.getOffset();
		boolean songRowExists3 = false;
		
		if (ge != null) {
			if (ringtoneExists(resolver, ge.artist)) {
				songRowExists3 = true;
				final RingtoneItem song_row3 = new RingtoneItem(RingtoneSettingList.this);
				song_row3.setTitle(context.getString(R.string.ringtone_setting_gmail_notification));		
				song_row3.setId(ge.id);
				song_row3.setArtist(describeRingtone(resolver, ge.artist));
				song_row3.setType(3);
				notificationItems.add(song_row3);
			} else {
				Log.w("RingtoneSettingList", "gmail ringtone not exist *** audio uri:" + ge.artist);
			}
		}
		
		if (!songRowExists3) {
			final RingtoneItem song_row3 = new RingtoneItem(RingtoneSettingList.this);
			song_row3.setTitle(context.getString(R.string.ringtone_setting_gmail_notification));		
			song_row3.setArtist(context.getString(R.string.default_ringtone));
			song_row3.setType(3);
			song_row3.setSelected(true);
			notificationItems.add(song_row3);
		}
		
		// The SMS row is shown only outside the carrier excluded above. Its title string also
		// depends on the carrier id, in both the configured branch and the fallback branch.
		if (!isEmobile) {
			final PrimaryRingtoneStore sms = new PrimaryRingtoneStore(resolver);
			final SongInfo sme = sms.readFirst();
			boolean songRowExists4 = false;
		
			if (sme != null) {
				if (ringtoneExists(resolver, sme.artist)) {
					songRowExists4 = true;
					final RingtoneItem song_row4 = new RingtoneItem(RingtoneSettingList.this);
					if (AppUtils.getCarrierId(context).equals("KDDI")) {
						song_row4.setTitle(context.getString(R.string.ringtone_setting_kddi_sms_notification));		
					} else {
						song_row4.setTitle(context.getString(R.string.ringtone_setting_sms_notification));		
					}
					song_row4.setId(sme.id);
					song_row4.setArtist(describeRingtone(resolver, sme.artist));
					song_row4.setType(4);
					notificationItems.add(song_row4);
				} else {
					Log.w("RingtoneSettingList", "sms ringtone not exist *** audio uri:" + sme.artist);
				}
			}
			
			if (!songRowExists4) {
				final RingtoneItem song_row4 = new RingtoneItem(RingtoneSettingList.this);
				if (AppUtils.getCarrierId(context).equals("KDDI")) {
					song_row4.setTitle(context.getString(R.string.ringtone_setting_kddi_sms_notification));		
				} else {
					song_row4.setTitle(context.getString(R.string.ringtone_setting_sms_notification));		
				}
				song_row4.setArtist(context.getString(R.string.default_ringtone));
				song_row4.setType(4);
				song_row4.setSelected(true);
				notificationItems.add(song_row4);
			}
		}
		
		// Shows the notification list. When the excluded carrier and a mail-service record are
		// both present, this list can hold just one row.
		containerList = (NoScrollBarList)findViewById(R.id.noScrollbarNotificationListView);
		containerList.fillFromAdapter(notificationItems);
		
		// アラーム
		alarmItems = new ActionRowAdapter(context, R.layout.action_list_item);
		
		final AlarmDao adao = new AlarmDao(getContext().getContentResolver());
		// Alarm cursor columns used: 0 is the id, 1 is the hour, 2 is the minutes, 3 is the day
		// bitmask, 6 is the label and 7 is the audio URI. Unlike the other sections, alarm rows
		// are added even when their audio is gone.
		Cursor c = adao.queryAll();
		
		loopCount = 0;
		
		if (c != null) {
			while (c.moveToNext()) {
				final RingtoneItem item = new RingtoneItem(RingtoneSettingList.this);
				
				final int hour = c.getInt(1);
				final int minutes = c.getInt(2);
				String label = c.getString(6);
				// A null or empty label becomes a fixed prefix plus the alarm id; for example, id
				// 3 gives the prefix followed by "3".
				if (label == null || "".equals(label)) {
					label = "アラーム" + c.getInt(0);
				}
				item.setTitle(label);
				// Zero-padded 24-hour time: hour 7 with minutes 5 gives "07:05". The album text
				// becomes that time, a tab, then the formatted days.
				final String formattedStr = String.format("%02d:%02d", hour, minutes);
				
				final DaysOfWeek days = new DaysOfWeek(c.getInt(3));

				final String ringtoneAudioUriString = c.getString(7);
				
				String title = null;
				
				// With no audio URI the artist text stays null. A URI whose audio info cannot be
				// read shows the "may not ring" string, so that alarm is still listed with a
				// warning instead of being dropped.
				if (ringtoneAudioUriString != null && ringtoneAudioUriString.length() > 0) {
					final ContactInfo info = RingtoneUtils.getAudioInfo(context, Uri.parse(ringtoneAudioUriString));

					if (info != null) {
						title = info.title + "/" + info.artist;
					} else {
						title = context.getString(R.string.alarm_may_not_rung);
					}
				}
				
				item.setArtist(title);
				item.setAlbum(formattedStr + "\t" + days.formatDays(getContext(), true));
				item.setType(0);
				item.setId(c.getLong(0));
				
				alarmItems.add(item);
				++loopCount;
			}
			
			c.close();
		}
		
		// A placeholder alarm row has no title or id; tapping it while selected opens AlarmClock
		// in onAction.
		if (loopCount == 0) {
			final RingtoneItem alarm_row = new RingtoneItem(RingtoneSettingList.this);
			alarm_row.setArtist(context.getString(R.string.default_ringtone));
			alarm_row.setType(0);
			alarm_row.setSelected(true);
			alarmItems.add(alarm_row);	
		}
		
		containerList = (NoScrollBarList)findViewById(R.id.noScrollbarAlarmListView);
		containerList.fillFromAdapter(alarmItems);
		
		// アプリ通知
		appItems = new ActionRowAdapter(context, R.layout.action_list_item);
		
		// App notification entries come from the application-wide settings store. There is no
		// placeholder here, so an empty list leaves this section with no rows.
		final List<ListRow> rows = MeloApplication.getInstance().getSettingsStore().getReports();

		for (ListRow ap: rows) {
			final RingtoneItem item = new RingtoneItem(RingtoneSettingList.this);
			// A count of exactly 1 selects the type_melo title prefix; any other count selects the
			// type_other prefix.
			if (ap.getCount() == 1) {
				item.setTitle(getContext().getString(R.string.type_melo) + ap.getText());
			} else {
				item.setTitle(getContext().getString(R.string.type_other) + ap.getText());
			}
			item.setId(item.id);
			// App rows start selected and are unselected only when the slot index is 3. onAction
			// therefore treats index-3 rows as configured and all other rows as opening the
			// picker.
			item.setSelected(true);
			
			if (ap.getSlot().getIndex() == 3) {
				item.setSelected(false);
			}
			
			// The artist defaults to the default-ringtone label and is overwritten only when the
			// slot's info label resolves to existing audio.
			item.setArtist(context.getString(R.string.default_ringtone));
			
			if (ap.getSlot().getInfo() != null) {
				if (ringtoneExists(resolver, ap.getSlot().getInfo().label)) {
					String title = null;
					// Slot index picks the label: 0 default, 1 system, 2 silent, 3 a description
					// of the chosen audio, and anything else falls back to default. Only index 3
					// reads the audio itself.
					switch (ap.getSlot().getIndex()) {
					case 0:
						title = getContext().getString(R.string.default_ringtone);
						break;
						
					case 1:
						title = getContext().getString(R.string.system_ringtone);
						break;
						
					case 2:
						title = getContext().getString(R.string.silent_ringtone);
						break;
						
					case 3:
						title = describeRingtone(resolver, ap.getSlot().getInfo().label);
						break;
						
					default:
						title = getContext().getString(R.string.default_ringtone);
						break;
					}
					item.setArtist(title);
				} else {
					Log.w("RingtoneSettingList", "app Ringtone not exist *** audio uri:" + ap.getSlot().getInfo().label);
				}
			}
			
			item.setType(10);
			// The row's flags are stored as its position; onAction passes that value as the
			// appRingtoneType extra.
			item.setPosition(ap.getFlags());
			appItems.add(item);
		}
		
		containerList = (NoScrollBarList)findViewById(R.id.noScrollbarAppListView);
		containerList.fillFromAdapter(appItems);
		
		// Listeners are attached only after every adapter is built and shown, so a tap can never
		// reach onAction for a half-filled section.
		defaultItems.setListener(this);
		notificationItems.setListener(this);
		alarmItems.setListener(this);
		appItems.setListener(this);
	}
	
	/**
	 * Dispatches on MediaAudioUriMatcher's code (1 to 7) to the store that owns that kind of audio
	 * URI and asks whether the entry still exists. Any URI the matcher does not recognise yields
	 * false, so its row falls back to the placeholder.
	 */
	private static boolean ringtoneExists(final ContentResolver resolver, final String audioUriString) {
		final Uri uri = Uri.parse(audioUriString);
		
		boolean rval = false;
		
		// Codes 1 to 4 use the common contacts stores (song, artist, playlist, album), while 5 to
		// 7 use this package's cursor DAOs (song, album, artist).
		switch (MediaAudioUriMatcher.match(uri)) {
		case 1:
			rval = new SongStore(resolver).exists(uri);
			break;
			
		case 2:
			rval = new ArtistStore(resolver).exists(uri);
			break;
			
		// For this match the check looks up the playlist by the id in the URI.
		case 3:
			rval = new PlaylistStore(resolver).getPlaylist(Long.toString(ContentUris.parseId(uri))) != null;
			break;
			
		case 4:
			rval = new AlbumStore(resolver).exists(uri);
			break;
			
		case 5:
			final SongDao dao = new SongDao(resolver);
			rval = dao.hasSong(uri);
			break;
			
		case 6:
			final AlbumDao adao = new AlbumDao(resolver);
			rval = adao.hasAlbum(uri);
			break;
			
		case 7:
			final ArtistDao ardao = new ArtistDao(resolver);
			rval = ardao.hasArtist(uri);
			break;

		default:
			break;
		}
		return rval;
	}
	
	/**
	 * Uses the same matcher codes as ringtoneExists to build a display label from the audio's
	 * metadata. It returns null for an unrecognised URI or when the lookup finds nothing. Callers
	 * run ringtoneExists first, so null mainly covers a store that reports the URI as existing but
	 * cannot fetch its details.
	 */
	private String describeRingtone(final ContentResolver resolver, final String audioUriString) {
		final Uri uri = Uri.parse(audioUriString);
		
		String rval = null;
		
		// Label shapes: songs give "title/artist"; artists give "name/" plus the track_stands
		// string; albums give "title/artist/" plus track_stands; playlists give their text
		// followed by a trailing "/".
		switch (MediaAudioUriMatcher.match(uri)) {
		case 1:
			final SongStore sdao = new SongStore(resolver);
			final ContactInfo person = sdao.getSong(uri);
			if (person != null) {
				rval = person.title + "/" + person.artist;
			}
			break;
			
		case 2:
			final ArtistDao artistDao = new ArtistDao(resolver);
			final AlbumEntry artist = artistDao.getArtistInfo(uri);
			if (artist != null) {
				rval = artist.name + "/" + getContext().getString(R.string.track_stands);
			}
			break;
			
		case 3:
			final long id1 = ContentUris.parseId(uri);
			final PlaylistStore psdao = new PlaylistStore(resolver);
			final TextRecord playlist = psdao.getPlaylist(Long.toString(id1));
			if (playlist != null) {
				// The playlist label ends in "/" with nothing after it, unlike the artist and
				// album forms, which append track_stands.
				rval = playlist.third + "/";
			}
			break;
		
		case 4:
			final AlbumStore adao = new AlbumStore(resolver);			
			final TrackEntry album_info = adao.findAlbum(uri);
			if (album_info != null) {
				rval = album_info.title + "/" + album_info.artist + "/" + getContext().getString(R.string.track_stands);
			}
			break;
			
		case 5:
			final SongDao easy_sdao = new SongDao(resolver);
			final ContactInfo easy_person = easy_sdao.getSong(uri);
			if (easy_person != null) {
				rval = easy_person.title + "/" + easy_person.artist;
			}
			break;
		
		case 6:
			final AlbumDao easy_adao = new AlbumDao(resolver);			
			final TrackEntry easy_album_info = easy_adao.getAlbumInfo(uri);
			if (easy_album_info != null) {
				rval = easy_album_info.title + "/" + easy_album_info.artist + "/" + getContext().getString(R.string.track_stands);
			}
			break;
			
		case 7:
			final ArtistDao easy_ardao = new ArtistDao(resolver);
			final AlbumEntry easy_artist = easy_ardao.getArtistInfo(uri);
			if (easy_artist != null) {
				rval = easy_artist.name + "/" + getContext().getString(R.string.track_stands);
			}
			break;

		default:
			break;
		}
		
		return rval;
	}
	
	/**
	 * Re-runs loadItems with the view's context, which replaces all four adapters and refills the
	 * lists.
	 */
	public final void refresh() {
		loadItems(getContext());
	}

	/**
	 * Entry point for row taps from all four adapters. A selected row starts an activity directly;
	 * an unselected row shows a confirm dialog whose yes and no buttons are handled by listener
	 * objects. The context is cast to Activity throughout, so this view must be hosted by an
	 * Activity.
	 */
	@Override
	public final void onAction(final long id, final int type, final RingtoneItem item) {
		// 選択されている場合の処理
		if (item.isSelected()) {
			Intent intent = new Intent(getContext(), SongListActivity.class);
			// The picker intent reuses the host activity's intent action, and its mode extra is 4
			// or 9 depending on the device check.
			intent.setAction(((Activity) getContext()).getIntent().getAction());
			if (AppUtils.isA00003Device(getContext())) {
				intent.putExtra("mode", 4);
			} else {
				intent.putExtra("mode", 9);
			}

			// Each notification type gets its own request code (100, 400, 500, 600, 700, 1800),
			// which the host activity's result handling must match. Alarm, group and contact rows
			// use plain startActivity and return no result.
			switch (type) {
				// 着信時  Default
				case 6:
					intent.putExtra("requestCode", 100);
					((Activity) getContext()).startActivityForResult(intent, 100);
					break;
				// Eメール着信時  シングル
				case 2:
					intent.putExtra("requestCode", 400);
					((Activity) getContext()).startActivityForResult(intent, 400);
					break;
				// Gmail着信時
				case 3:
					intent.putExtra("requestCode", 500);
					((Activity) getContext()).startActivityForResult(intent, 500);
					break;
				// SMS着信時
				case 4:
					intent.putExtra("requestCode", 600);
					((Activity) getContext()).startActivityForResult(intent, 600);
					break;
				// 個別通知着信時
				case 5:
					// For the individual notification row, a device on carrier mail without the
					// accessibility service first gets the explanation page (with the attention
					// URL) under the same request code 700 as the picker.
					if (AppUtils.usesCarrierMail(getContext()) && !AppUtils.isAccessibilityServiceEnabled(getContext())) {
						final Intent missedIntent = new Intent(getContext(), UserSupportExplanationActivity.class);
						missedIntent.putExtra("url", SupportUrls.getAttentionUrl(getContext()));
						missedIntent.putExtra("requestCode", 700);
						((Activity) getContext()).startActivityForResult(missedIntent, 700);
					} else {
						intent.putExtra("requestCode", 700);
						((Activity) getContext()).startActivityForResult(intent, 700);
					}
					break;
				// アラーム時
				case 0:
					final Intent alarmIntent = new Intent(getContext(), AlarmClock.class);
					getContext().startActivity(alarmIntent);
					break;
				// アプリ.着信音時
				case 10:
					// With the accessibility service off, only the explanation page is started; it
					// opens the picker itself once access is granted.
					if (!AppUtils.isAccessibilityServiceEnabled(getContext())) {
						int appRingtoneType = item.position;
						final Intent callIntent = new Intent(getContext(), SongListActivity.class);
						final Intent appIntent = new Intent(getContext(), UserSupportExplanationActivity.class);
						appIntent.putExtra("url", SupportUrls.getMessageAttentionUrl(getContext()));
						appIntent.putExtra("requestCode", 1800);
						appIntent.putExtra("appRingtoneType", appRingtoneType);
						((Activity) getContext()).startActivityForResult(appIntent, 1800);
						break;
					}
					// With the accessibility service on, the picker is always opened in mode 4 for
					// app rows, regardless of the device check used above, and it carries the
					// row's position as appRingtoneType.
					final Intent appSongIntent = new Intent(getContext(), SongListActivity.class);
					appSongIntent.setAction(((Activity) getContext()).getIntent().getAction());
					appSongIntent.putExtra("mode", 4);
					appSongIntent.putExtra("appRingtoneType", item.position); 
					appSongIntent.putExtra("requestCode", 1800);
					((Activity) getContext()).startActivityForResult(appSongIntent, 1800);
					break;
				// グループ着信時
				case 8:
					final Intent groupIntent = new Intent(getContext(), ContactGroupListActivity.class);
					getContext().startActivity(groupIntent);
					break;
				// 連絡先着信時
				case 9:
					final Intent personIntent = new Intent(getContext(), SingleRingtoneActivity.class);
					getContext().startActivity(personIntent);
					break;
				default:
					break;
			}

		// 選択されていない場合の処理
		} else {
			// Unselected rows are ones with a stored setting, or app rows at slot index 3. The
			// resolver, type and item are handed to the no-button listeners, which can act on the
			// stored row.
			final ContentResolver resolver = getContext().getContentResolver();
			AlertDialog.Builder builder = null;
			switch (type) {
				// アプリ
				case 10:
					// 「通知へのアクセス」が許可されている場合
					if (AppUtils.isAccessibilityServiceEnabled(getContext())) {
						new AlertDialog.Builder(getContext())
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.app_ringtone_setting)
						.setMessage(getContext().getString(R.string.confirm_message_already_permission,
								item.getTitle(), item.getArtist()))
						.setPositiveButton(R.string.yes,
								new AppRingtonePickListener(this, item))
						.setNegativeButton(R.string.no, 
								new AppRingtoneResetListener(this, item))
						.create().show();
					} else {
						// 「通知へのアクセス」利用許諾確認
						new AlertDialog.Builder(getContext())
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.use_notification_access)
						.setMessage(getContext().getString(R.string.confirm_message_permission,
								item.getTitle()))
						.setPositiveButton(R.string.setting,
								new AccessibilitySettingsListener2(this))
						.setNegativeButton(R.string.no, 
								new RingtoneResetListener(this, item))
						.create().show();
					}
					break;
				// Defaultの場合
				case 6:
					new AlertDialog.Builder(getContext())
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.default_ringtone_setting)
						.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getTitle(), item.getArtist()))
						.setPositiveButton(R.string.yes,
								new RingtoneSongPickListener(this))
						.setNegativeButton(R.string.no, 
								new RingtoneDeleteAltListener(this, resolver, type, item))
						.create().show();
					break;
				// シングル通知の場合
				case 2:
					new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.default_ringtone_setting)
					.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getTitle(), item.getArtist()))
					.setPositiveButton(R.string.yes,
							new RingtoneSongPickClickListener(this))
					.setNegativeButton(R.string.no, 
							new RingtoneDeleteClickListener(this, resolver, type, item))
					.create().show();
					break;		
				// 個別通知の場合
				case 5:
					// The individual notification dialog is built in two steps because its message
					// and positive button depend on isEnabled, which loadItems set from the mail
					// mode and accessibility state.
					builder = new AlertDialog.Builder(getContext())
							.setIcon(R.drawable.alert_dialog_icon)
							.setTitle(R.string.default_ringtone_setting);
					if (!item.isEnabled()) {
						builder.setMessage(getContext().getString(R.string.confirm_message_permission, item.getTitle()));
						builder.setPositiveButton(R.string.setting,
								new AccessibilitySettingsListener(this));
					} else {
						builder.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getTitle(), item.getArtist()));
						builder.setPositiveButton(R.string.yes,
								new SongListLaunchListener(this));
					}

					// The no button deletes on both the enabled and the disabled path.
					builder.setNegativeButton(R.string.no, 
							new DeleteRingtoneListener(this, resolver, type, item))
					.create().show();
					break;
				
				// SMS通知着信時
				case 4:
					new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.default_ringtone_setting)
					.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getTitle(), item.getArtist()))
					.setPositiveButton(R.string.yes,
							new SongListRetryListener(this))
					.setNegativeButton(R.string.no, 
							new DeleteRingtoneAltListener(this, resolver, type, item))
					.create().show();
					
					break;
				// Gメール着信時
				case 3:
					new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.default_ringtone_setting)
					.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getTitle(), item.getArtist()))
					.setPositiveButton(R.string.yes,
							new GmailSyncDialogListener(this))
					.setNegativeButton(R.string.no,
							new DeleteRingtoneThirdListener(this, resolver, type, item))
					.create().show();
					break;
				// 連絡先着信時/グループ着信時
				case 8:
				case 9:
					new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.default_ringtone_setting)
					.setMessage(getContext().getString(R.string.confirm_message_default_set, item.getAlbum(), item.getArtist()))
					.setPositiveButton(R.string.yes,
							new RingtoneContactClickListener(this, item, type))
					.setNegativeButton(R.string.no, 
							new RingtoneDeleteByIdListener(this, resolver, id, item))
					.create().show();
					break;
				// アラーム時
				case 0:
					new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.default_ringtone_setting)
					.setMessage(getContext().getString(R.string.confirm_message_alarm_default_set, item.getTitle(), item.getArtist()))
					.setPositiveButton(R.string.yes,
							new AlarmEditClickListener(this, item))
					.setNegativeButton(R.string.no, 
							new AlarmSoundDeleteListener(this, resolver, item))
					.create().show();
					break;
				default:
					break;
			}
		}
	}
}
