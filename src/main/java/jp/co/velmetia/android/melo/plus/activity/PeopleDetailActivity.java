/*
 * Builds the detail screen for the contact named by the inherited condition field. It shows the
 * name and phonetic name, the contact's linked ringtone, its email addresses, phone numbers and
 * group names. Exactly one of two rows is visible. The unlinked row is shown until a stored
 * ringtone path resolves to audio info, and then the linked row replaces it. Tapping either row
 * opens the song list with request code 1600. When a song comes back, onActivityResult adds this
 * contact's name and id, passes the result to AppUtils.handleProcessTarget, and switches to the
 * linked row if the result was handled.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.ContactEmailReader;
import jp.co.velmetia.android.common.contacts.ContactMethodReader;
import jp.co.velmetia.android.common.contacts.GroupInfoProvider;
import jp.co.velmetia.android.common.contacts.GroupMembershipFactory;
import jp.co.velmetia.android.common.contacts.GroupRepository;
import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.HistoryRecord;
import jp.co.velmetia.android.common.model.NameEntry;
import jp.co.velmetia.android.common.model.ScheduleRecord;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * ContactaDetailを表すアクティビティ。
 */
public class PeopleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned at the end of onCreate and used in onStart, which the lifecycle always runs after
     * onCreate.
     */
    private SmartPathChecker tracker = null;


    /**
     * Shown when no ringtone is linked. Tapping it starts the song picker.
     */
    private View unlinkedView;
    /**
     * Shown in place of unlinkedView once a ringtone is known. Its title and subtitle show the
     * audio's info.
     */
    private View linkedView;

    /**
     * Captured in onCreate from the contact summary so that onActivityResult can attach it to the
     * picker's result.
     */
    private String personName;
    /** 連絡先ID */
    private long personId;

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onActivityResult(int,
     * int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Adds the contact's identity to the result, so the handler can tell which contact the
        // chosen song belongs to.
        if (data != null) {
            data.putExtra("personName", personName);
            data.putExtra("personId", personId);
        }

        // Only a handled result changes the view. The body reads data.getData(), so it relies on
        // the handler accepting only non-null data.
        if (AppUtils.handleProcessTarget(this, requestCode, data)) {
            unlinkedView.setVisibility(View.GONE);

            Uri uri = data.getData();
            TextView title = ((TextView) linkedView.findViewById(R.id.title));
            TextView subtitle = ((TextView) linkedView.findViewById(R.id.subtitle));

            linkedView.setVisibility(View.VISIBLE);
            Drawable background =
                AlbumArt.getTintedDrawable(this, R.drawable.item_selector);
            linkedView.setBackgroundDrawable(background);

            linkedView.setOnClickListener(this);

            ContactInfo info = RingtoneUtils.getAudioInfo(this
                    , Uri.parse(uri.toString()));

            // If no audio info is found, the linked row is still shown but keeps its previous
            // text.
            if (info != null) {
                title.setText(info.title);
                subtitle.setText(info.subtitle);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        Intent intent = new Intent(this, SongListActivity.class);
        intent.setAction(action);
        // The picker's result comes back to onActivityResult with this code.
        int requestCode = 1600;
        // Same mode choice as in GmailSyncActivity: 4 on devices where isA00003Device is true,
        // otherwise 9.
        int mode = AppUtils.isA00003Device(this) ? 4 : 9;
        intent.putExtra("mode", mode);
        intent.putExtra("requestCode", requestCode);
        startActivityForResult(intent, requestCode);

    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onCreate(android.os.
     * Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ContentResolver resolver = getContentResolver();
        GroupInfoProvider reader
                = PersonSourceFactory.createPersonSource(resolver, this);

        // The contact is identified by the inherited condition field. The same URI is reused below
        // for the ringtone, email and phone lookups.
        Uri uri = PersonSourceFactory.buildPersonUri(condition);
        NameEntry personSummary = reader.getGroupSummary(uri);

        setTitleText(personSummary.displayName);

        personName = personSummary.displayName;
        // Long.parseLong throws NumberFormatException if the summary id is not a decimal number.
        personId = Long.parseLong(personSummary.id);

        setContentView(R.layout.contact_detail);

        Drawable background = AlbumArt.getDefaultTintedDrawable(this);
        findViewById(R.id.detail_background).setBackgroundDrawable(background);

        background = AlbumArt.getTintedDrawable(this, R.drawable.text_section_header_bg);
        findViewById(R.id.linked).setBackgroundDrawable(background);

        background = AlbumArt.getTintedDrawable(this, R.drawable.item_divider);
        findViewById(R.id.divider).setBackgroundDrawable(background);

        background = AlbumArt.getTintedDrawable(this, R.drawable.item_divider);
        findViewById(R.id.contact_list_header_mail).setBackgroundDrawable(background);

        background = AlbumArt.getTintedDrawable(this, R.drawable.item_divider);
        findViewById(R.id.contact_list_header_group).setBackgroundDrawable(background);

        // The phonetic-name row stays hidden when the value is null or empty.
        if (personSummary.phoneticName != null && !"".equals(personSummary.phoneticName)) {
            TextView nickname = (TextView) findViewById(R.id.nickname);
            nickname.setVisibility(View.VISIBLE);
            nickname.setText(personSummary.phoneticName);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        unlinkedView = findViewById(R.id.unlinked);
        unlinkedView.setBackgroundResource(R.drawable.item_selector);
        Drawable unlinked = AlbumArt.getTintedDrawable(this, R.drawable.item_selector);
        unlinkedView.setBackgroundDrawable(unlinked);

        unlinkedView.setOnClickListener(this);

        linkedView = findViewById(R.id.linked);
        TextView title = ((TextView) linkedView.findViewById(R.id.title));
        TextView subtitle = ((TextView) linkedView.findViewById(R.id.subtitle));

        String idString = uri.toString();

        // The ringtone is looked up in two stores keyed by the contact URI string.
        OffsetTable offsetTable = new OffsetTable(resolver);
        SongInfo org = offsetTable.findByContactUri(idString);

        SongInfo mc = ContactStoreFactory.create(resolver).findByContactUri(idString);

        String path = null;
        // The second store wins. If both have a record, mc.artist is used, and org.artist is used
        // only when mc is null. The artist field holds the audio URI string.
        if (org == null && mc == null) {
            path = null;
        } else if (mc == null) {
            path = org.artist;
        } else {
            path = mc.artist;
        }
        // With no path, or when the path yields no audio info, the unlinked row stays visible.
        if (path != null) {
            ContactInfo info = RingtoneUtils.getAudioInfo(this, Uri.parse(path));
            if (info != null) {
                title.setText(info.title);
                subtitle.setText(info.subtitle);
                unlinkedView.setVisibility(View.GONE);
                linkedView.setVisibility(View.VISIBLE);
                linkedView.setBackgroundDrawable(unlinked);
                linkedView.setOnClickListener(this);
            }
        }

        LinearLayout group = (LinearLayout) findViewById(R.id.group);

        LinearLayout mail = (LinearLayout) findViewById(R.id.mail);
        // Android's built-in email type labels are used to turn each record's numeric type into
        // text.
        String[] items = getResources().getStringArray(
                android.R.array.emailAddressTypes);
        ArrayList<HistoryRecord> records;

        HistoryRecord record;
        // SDK levels 4 and below only have the old Contacts provider. Level 5 and up use the
        // ContactsContract-based reader.
        if (Build.VERSION.SDK_INT <= 4) {
            records = new ContactMethodReader(resolver).listGroupsByUri(uri);
        } else {
            records = new ContactEmailReader(resolver).listGroupsByUri(uri);
        }
        if (records != null) {
            int propertySize = records.size();
            for (int i = 0; i < propertySize; i++) {
                record = records.get(i);
                View view = inflater.inflate(R.layout.text_item, null);
                background = AlbumArt.getTintedDrawable(this, R.drawable.text_section_header_bg);
                view.setBackgroundDrawable(background);

                TextView title_textview = ((TextView) view.findViewById(R.id.text));
                // Type 0 means a custom label. Types 1 to N index the array from 1, so type 2
                // gives items[1]. Any other type falls back to the last label, for example a
                // negative type or one greater than N.
                if (record.type == 0) {
                    title_textview.setText(record.label + " " + record.uri);
                } else if (record.type <= items.length && record.type > 0) {
                    title_textview.setText(items[record.type - 1] + " " + record.uri);
                } else {
                    title_textview.setText(items[items.length - 1] + " " + record.uri);
                }

                mail.addView(view);
            }
        }

        LinearLayout number = (LinearLayout) findViewById(R.id.number);
        // Phone type labels replace the email labels in the same variable.
        items = getResources().getStringArray(android.R.array.phoneTypes);
        ArrayList<ScheduleRecord> list = jp.co.velmetia.android.common.contacts.ContactStoreFactory.create(resolver).listGroupsByUri(uri);

        ScheduleRecord metaData = null;

        if (list != null) {
            int propertySize = list.size();
            for (int i = 0; i < propertySize; i++) {
                metaData = list.get(i);
                View view = inflater.inflate(R.layout.text_item, null);
                background = AlbumArt.getTintedDrawable(this, R.drawable.text_section_header_bg);
                view.setBackgroundDrawable(background);

                TextView title_textview = ((TextView) view.findViewById(R.id.text));

                // The type is read from dayOfWeek with the same rules as emails. For a custom
                // type, uri is printed before label, while built-in types put the type name before
                // label.
                if (metaData.dayOfWeek == 0) {
                    title_textview.setText(metaData.uri + " " + metaData.label);
                } else if (metaData.dayOfWeek <= items.length && metaData.dayOfWeek > 0) {
                    title_textview.setText(items[metaData.dayOfWeek - 1] + " " + metaData.label);
                } else {
                    title_textview.setText(items[items.length - 1] + " " + metaData.label);
                }

                number.addView(view);
            }
        }

        // Looks up the ids of the groups this contact belongs to and shows one row per id, each
        // holding the group's name.
        long[] groupIds = GroupMembershipFactory.create(resolver)
                .getMemberIds(condition);

        if (groupIds != null) {
            GroupRepository repository
                    = GroupRepositoryFactory.createRepository(resolver, this);
            int groupNumber = groupIds.length;
            for (int i = 0; i < groupNumber; i++) {
                String groupName =
                        repository.getGroupNameByUri(GroupRepositoryFactory.getContentUriById(groupIds[i]));

                View view = inflater.inflate(R.layout.text_item, null);
                background = AlbumArt.getTintedDrawable(this, (R.drawable.text_section_header_bg));
                view.setBackgroundDrawable(background);

                ((TextView) view.findViewById(R.id.text)).setText(groupName);
                group.addView(view);
            }
        }

        // Created last, after every view has been built.
        tracker = new SmartPathChecker(this);
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android
     * .view .View)
     */
    public void onHelpButton(View v) {

    }


    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onStart() {

        // Runs the smart path check each time the screen becomes visible again.
        super.onStart();
        tracker.checkSmartPath();

    }
    
}
