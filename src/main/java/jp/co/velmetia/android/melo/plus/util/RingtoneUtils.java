/*
 * Helpers that keep the app's ringtone bookkeeping in step with the sounds it assigns. Each
 * category has its own table: contacts and groups, the default ringtone, mail, Gmail, SMS, sp mode
 * and app notices. A shared SoundStore record per audio URI carries one flag for each category.
 * Each set method looks up the audio that category used before and asks checkRingtoneStatus
 * whether any other category still uses it. It then deletes that audio's SoundStore record or only
 * turns off the category's flag, stores the new URI and turns the flag on for the new audio.
 * getAudioInfo and interpretAudioUri use one shared UriMatcher to turn MediaStore and app-provider
 * URIs into display text or a playable track URI.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import jp.co.velmetia.android.common.contacts.AlbumStore;
import jp.co.velmetia.android.common.contacts.ArtistStore;
import jp.co.velmetia.android.common.contacts.PlaylistStore;
import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.common.util.ResultUtils;
import jp.co.velmetia.android.common.model.AlbumEntry;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.model.TextRecord;
import jp.co.velmetia.android.common.model.TrackEntry;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.cursor.AlbumDao;
import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.cursor.ArtistDao;
import jp.co.velmetia.android.melo.plus.cursor.ContactStoreFactory;
import jp.co.velmetia.android.melo.plus.cursor.OffsetDao;
import jp.co.velmetia.android.melo.plus.cursor.OffsetStore;
import jp.co.velmetia.android.melo.plus.cursor.OffsetTable;
import jp.co.velmetia.android.melo.plus.cursor.PrimaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SecondaryRingtoneStore;
import jp.co.velmetia.android.melo.plus.cursor.SingleSoundStore;
import jp.co.velmetia.android.melo.plus.cursor.SongDao;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.entity.RingtoneOption;
import jp.co.velmetia.android.melo.plus.entity.SongInfo;

/**
 * <li>着信音設定、通知音設定の関連処理
 */
public final class RingtoneUtils {

    /**
     * The root code -1 is UriMatcher.NO_MATCH, so a URI that fits none of the patterns added below
     * matches -1 and reaches the default or fall-through branches of the switches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        // メディアストアのURI
        uriMatcher.addURI("media", "*/audio/media/#", 101);
        uriMatcher.addURI("media", "*/audio/playlists/#", 111);
        uriMatcher.addURI("media", "*/audio/artists/#", 115);
        uriMatcher.addURI("media", "*/audio/albums/#", 117);

        // 本アプリのコンテンツプロバイダからのURI
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "audio/#", 4);
        // These authority codes (4, 5, 6) are separate from the MediaStore codes (101, 111, 115,
        // 117), so one switch can tell the app provider's tracks, albums and artists from the
        // system's.
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "albums/#", 5);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "artists/#", 6);
    }

    /**
     * 音量のスケーリング
     * 
     * @param context
     * @param volume
     *            着信音の最大音量を基準とした音量
     * @param maxVolume
     *            最大音量値
     * @param streamType
     * @return スケーリングされた音量
     */
    public static int scaleVolume(Context context,
            int volume, int maxVolume, int streamType) {

        // 音量設定を取得する
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // 最大音量値を取得
        int max = audio.getStreamMaxVolume(streamType);
        // The ring stream's maximum is the reference scale for volume. Rounding adds half the
        // divisor before the integer division. For example, volume 4 on a 7-step ring scale and a
        // 15-step target stream gives (60 + 3) / 7 = 9.
        int defaultMax = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

        // 最大音量値に従ってスケーリング(四捨五入)
        return ((max * volume) + defaultMax / 2) / defaultMax;
    }

    /**
     * アプリ着信通知のクリア
     * 
     * @param context
     * @param type
     * @return void
     */
    public static void clearAppNoticeRingtone(Context context, int type) {

        // Both stores share one ContentResolver. SoundStore holds the per-audio flag record and
        // AppRingtoneDao holds one row per notice type.
        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        AppRingtoneDao appRingDao = new AppRingtoneDao(cr);

        // 指定タイプの着信音取得
        RingtoneOption ringtoneOption = appRingDao.getByType(type);

        // 着信音保存Uri削除
        appRingDao.deleteByType(type);

        // The old row was read before deleteByType, so its audio URI can still be cleaned up after
        // the row is gone.
        if (ringtoneOption != null) {
            // 着信音
            boolean exist = appRingDao.existsByAudioUri(ringtoneOption.label);
            // Type 10 leaves appNotice unfilled, so the result covers only the other categories.
            // The separate exist check covers other app-notice types, and it runs after the delete
            // so this type's own row is not counted.
            AudioEntry audioEntry = checkRingtoneStatus(context,
                    Uri.parse(ringtoneOption.label),
                    10);

            // The SoundStore record is removed only when no other category and no other notice
            // type uses the audio. If only other categories use it, just the app-notice flag is
            // cleared. If another notice type still uses it, nothing changes.
            if (audioEntry.isUnused() && !exist) {
                // 他の使用状況がなければ削除
                soundStore.deleteByUri(ringtoneOption.label);
            } else if (!exist) {
                // 他に使ってない内、自分のflgをオフ
                soundStore.disableAppNotice(ringtoneOption.label);
            }
        }

        // The event is recorded whether or not a row existed for the type.
        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "clear", "clearAppNoticeRingtone", 1);
    }

    /**
     * 指定楽曲の着信設定をすべて削除
     * 
     * @param ringtoneUri
     * @return void
     */
    public static void clearAllRingtonesByAudio(Context context, Uri ringtoneUri) {

        // Every table below is keyed by the string form of the URI, so the exact same text must
        // have been stored when the ringtone was set.
        String audioUri = ringtoneUri.toString();

        ContentResolver cr = context.getContentResolver();
        // Removes the audio from the flag store and from every assignment table shown here:
        // default, contacts, mail, Gmail, SMS, sp mode and app notices. Alarm entries read through
        // AlarmDao are not touched.
        new SoundStore(cr).deleteByUri(audioUri);
        new OffsetTable(cr).deleteByAudioUri(audioUri);
        ContactStoreFactory.create(cr).deleteByAudioUri(audioUri);
        new SingleSoundStore(cr).deleteByAudio(audioUri);
        new OffsetDao(cr).deleteByAudioUri(audioUri);
        new PrimaryRingtoneStore(cr).deleteByAudioUri(audioUri);
        new SecondaryRingtoneStore(cr).deleteByAudioUri(audioUri);
        new AppRingtoneDao(cr).deleteByAudioUri(audioUri);

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "clear", "ClearAllRingtoneByAudio", 1);
    }

    /**
     * メールデフォルト通知音の設定
     * 
     * @param context
     * @param ringtoneUri
     * @param order
     * @return void
     */
    public static void setDefaultMailRingtone(Context context,
            Uri ringtoneUri, int order) {
        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        // 子テーブル
        SingleSoundStore singleSoundStore = new SingleSoundStore(cr);
        // 既の通知音
        AudioEntry audioResult = null;
        // 既存の通知音を取得
        SongInfo songinfo = singleSoundStore.findFirst();

        // 既存のデータがある場合
        if (songinfo != null) {
            // Type 2 makes checkRingtoneStatus skip the mail field, so the mail test below reads
            // whatever value a new AudioEntry holds for it.
            audioResult = checkRingtoneStatus(context,
                    Uri.parse(songinfo.artist), 2);
            // The old mail sound is cleaned up before the new one is saved. This covers the case
            // where another category still holds the old audio, so its record must stay with only
            // the mail flag cleared.
            if (audioResult.isUnused()) {
                // Delete
                soundStore.deleteByUri(songinfo.artist);
            } else if (!audioResult.mail) {
                // Reached only when the old audio is still used by another category. The record
                // stays and only the mail flag is cleared.
                soundStore.disableMail(songinfo.artist);
            }
        }

        // 基底テーブル編集
        singleSoundStore.save(null, ringtoneUri.toString(), order);

        // 新規書き込み
        soundStore.enableMail(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "SetDefaultMailRingtone", 1);
    }

    /**
     * アプリ着信通知の設定
     * 
     * @param context
     * @param ringtoneUri
     * @param type
     * @return void
     */
    public static void setAppNoticeRingtone(Context context, Uri ringtoneUri,
            int type, int order) {
        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        AppRingtoneDao appRingDao = new AppRingtoneDao(cr);
        // 選択したタイプの着信音取得
        RingtoneOption ringtoneOption = appRingDao.getByType(type);
        // 着信音を格納
        appRingDao.save(ringtoneUri.toString(), type, order);
        // 既存の着信音があった場合
        if (ringtoneOption != null) {
            // 設定された着信音
            boolean exist = appRingDao.existsByAudioUri(ringtoneOption.label);
            // Called after save, so existsByAudioUri also sees the row just written. If the same
            // audio is chosen again, its record is kept.
            AudioEntry audioEntry = checkRingtoneStatus(context,
                    Uri.parse(ringtoneOption.label),
                    10);
            // 一個しか使ってない場合
            if (audioEntry.isUnused() && !exist) {
                // Removes the record only when neither another category nor any app-notice row
                // refers to the old audio.
                soundStore.deleteByUri(ringtoneOption.label);
            } else if (!exist) {
                soundStore.disableAppNotice(ringtoneOption.label);
            }
        }
        // 新規書き込み
        soundStore.enableAppNotice(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "setAppNoticeRingtone", 1);
    }

    /**
     * コンタクト着信音の設定
     * 
     * @param context
     * @param contactUri
     * @param ringtoneUri
     * @param order
     * @param lookup
     * @return void
     */
    public static void setContactRingtone(Context context,
            Uri contactUri, Uri ringtoneUri, int order, String lookup) {

        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        // The factory picks the contact store implementation. The same call is used wherever
        // contact assignments are read or counted.
        OffsetStore os = ContactStoreFactory.create(cr);
        // 設定された項目
        SongInfo info = os.findByContactUri(contactUri.toString());

        if (info != null) {
            // Type 1 makes the ringtone field mean that two or more contact rows hold this audio.
            // A shared ringtone therefore keeps its ringtone flag when one contact changes.
            AudioEntry audioResult = checkRingtoneStatus(context,
                    Uri.parse(info.artist), 1);
            if (audioResult.isUnused()) {
                // Delete
                soundStore.deleteByUri(info.artist);
            } else if (!audioResult.ringtone) {
                // Other categories still use the audio but no other contact needs the ringtone
                // flag, so only that flag is cleared.
                soundStore.disableRingtone(info.artist);
            }
        }

        // The lookup key is stored with the row, typically from getLookupKey. On old SDK levels
        // that method returns its initial value.
        os.save(contactUri.toString(), ringtoneUri.toString(), order,
                lookup);
        // Runs after the old audio's cleanup. If the old and new URIs are the same, the flag set
        // here is the one left in place.
        soundStore.enableRingtone(ringtoneUri.toString());

        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        // The event is chosen by a plain substring test on the contact URI. Any URI containing
        // "groups" is recorded as a group setting.
        if (contactUri.toString().contains("groups")) {
            tracker.trackEvent(LogDirectory.getLogDirectory(), "set", "SetGroupRingtone",
                    1);
        } else {
            tracker.trackEvent(LogDirectory.getLogDirectory(), "set", "SetPeopleRingtone",
                    1);
        }
    }

    public static boolean isMannerMode(Context context) {

        ContentResolver cr = context.getContentResolver();
        boolean flag = false;
        // Reads the row named manner_state from the system settings table, taking only its value
        // column.
        Cursor c = cr.query(Settings.System.CONTENT_URI,
                new String[] { "value" }, "name=?",
                new String[] { "manner_state" }, null);
        if (c != null) {
            // True is returned only when exactly one row exists and its value is 1. A null cursor,
            // no row or duplicate rows all give false.
            if (c.getCount() == 1) {
                c.moveToFirst();
                // マナーモード設定取得
                int v = c.getInt(0);
                if (v == 1)
                    flag = true;
            }
            c.close();
        }
        return flag;
    }

    /**
     * 本アプリによる着信音項目削除
     */
    public static void clearContactRingtone(Context context, Uri contactUri) {

        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        OffsetStore os = ContactStoreFactory.create(cr);

        // レコードチェック
        SongInfo info = os.findByContactUri(contactUri.toString());

        // The old audio is checked with type 1, like setContactRingtone. The contact's own row is
        // still present at that moment, so the count includes it.
        if (info != null) {
            // 他の設定で使われているかチェック
            if (info != null) {
                AudioEntry audioResult = checkRingtoneStatus(context,
                        Uri.parse(info.artist), 1);
                // Log lines record which branch ran: the record was deleted, or only the ringtone
                // flag was cleared.
                if (audioResult.isUnused()) {
                    // Delete
                    AppLog.log(context, "RingtoneUtils", "delete mediasetting");
                    soundStore.deleteByUri(info.artist);
                } else if (!audioResult.ringtone) {
                    AppLog.log(context, "RingtoneUtils", "clear ringtone flag");
                    soundStore.disableRingtone(info.artist);
                }
            }
            // 該当Uriを削除する
            os.deleteByContactUri(contactUri.toString());
        }

        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        if (contactUri.toString().contains("groups")) {
            tracker.trackEvent(LogDirectory.getLogDirectory(), "clear", "ClearGroupRingtone",
                    1);
        } else {
            tracker.trackEvent(LogDirectory.getLogDirectory(), "clear", "ClearPeopleRingtone",
                    1);
        }
    }

    /**
     * 本アプリによる着信音デフォルトのみ設定
     * 
     * @param ringtoneUri
     */
    public static void setDefaultRingtone(Context context, Uri ringtoneUri,
            int featureType) {

        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        OffsetTable offset = new OffsetTable(cr);

        AudioEntry audioResult = null;

        // PIM設定項目
        SongInfo info = offset.findFirst();

        // 設定項目があれば
        if (info != null) {

            // The default ringtone shares the ringtone category with contacts. Type 1 keeps the
            // flag when two or more contact rows hold the audio.
            audioResult = checkRingtoneStatus(context, Uri.parse(info.artist),
                    1);

            if (audioResult.isUnused()) {
                // Delete
                soundStore.deleteByUri(info.artist);
            } else if (!audioResult.ringtone) {
                soundStore.disableRingtone(info.artist);
            }
        }
        // A null first argument is passed for the default entry, and featureType is stored in the
        // third position.
        offset.save(null, ringtoneUri.toString(), featureType);
        soundStore.enableRingtone(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "SetDefaultRingtone", 1);
    }

    /**
     * 指定Uriを基に各種情報をセットして返す
     * 
     * @param context
     * @param audioUri
     * @return ContactInfo
     */
    public static ContactInfo getAudioInfo(Context context, Uri audioUri) {
        ContactInfo info = null;
        // Returns null for any URI that matches no pattern.
        switch (uriMatcher.match(audioUri)) {
        // Both track forms (codes 101 and 4) get their title and subtitle from the song lookup.
        case 101:
            SongStore songStore = new SongStore(context.getContentResolver());
            info = songStore.getSong(audioUri);
            break;
        case 4:
            SongDao songDao = new SongDao(context.getContentResolver());
            info = songDao.getSong(audioUri);
            break;
        // Group URIs get a synthetic ContactInfo. The title is the abstractChoiceRingtone string
        // formatted with a name from the lookup, and the subtitle is empty.
        case 5:
            AlbumDao albumDao = new AlbumDao(context.getContentResolver());
            TrackEntry song = albumDao.getAlbumInfo(audioUri);
            info = new ContactInfo();
            info.title = context.getString(R.string.abstractChoiceRingtone,
                    song.artist);
            info.subtitle = "";
            break;
        case 6:
            ArtistDao artistDao = new ArtistDao(context.getContentResolver());
            AlbumEntry artist = artistDao.getArtistInfo(audioUri);
            info = new ContactInfo();
            info.title = context.getString(R.string.abstractChoiceRingtone,
                    artist.name);
            info.subtitle = "";
            break;
        // For MediaStore group URIs the numeric id from the last path segment is passed as a
        // string. For example, .../playlists/7 looks up "7".
        case 111:
            long playListId = ContentUris.parseId(audioUri);
            PlaylistStore playListDao = new PlaylistStore(
                    context.getContentResolver());
            TextRecord textRecord = playListDao.getPlaylist(Long
                    .toString(playListId));
            info = new ContactInfo();
            info.title = context.getString(R.string.abstractChoiceRingtone,
                    textRecord.third);
            info.subtitle = "";
            break;
        // Uses the artist field of the album's TrackEntry for the title, as code 5 does for the
        // app provider's albums.
        case 117:
            long _id = ContentUris.parseId(audioUri);
            AlbumStore albumStore = new AlbumStore(context.getContentResolver());
            TrackEntry track = albumStore.getAlbumById(Long.toString(_id));
            info = new ContactInfo();
            info.title = context.getString(R.string.abstractChoiceRingtone,
                    track.artist);
            info.subtitle = "";
            break;
        // Code 115 is the MediaStore artists pattern. The parsed id is passed to
        // ArtistStore.getArtist.
        case 115:
            long albumId = ContentUris.parseId(audioUri);
            ArtistStore artistStore = new ArtistStore(
                    context.getContentResolver());
            AlbumEntry album = artistStore.getArtist(Long.toString(albumId));
            info = new ContactInfo();
            info.title = context.getString(R.string.abstractChoiceRingtone,
                    album.name);
            info.subtitle = "";
            break;
        default:
            break;
        }
        return info;
    }

    /**
     * 本アプリによるGmail着信音設定
     * 
     * @param context
     * @param ringtoneUri
     * @return void
     */
    public static void setGmailRingtone(Context context, Uri ringtoneUri,
            int featureType) {
        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        OffsetDao offsetDao = new OffsetDao(cr);

        AudioEntry audioResult = null;

        // 既存のGmail設定
        SongInfo info = offsetDao.getOffset();

        // 存在確認
        if (info != null) {
            // Type 3 leaves the gmail field unset, so the gmail test below reads the AudioEntry's
            // initial value.
            audioResult = checkRingtoneStatus(context, Uri.parse(info.artist),
                    3);
            if (audioResult != null) {
                if (audioResult.isUnused()) {
                    // Delete
                    soundStore.deleteByUri(info.artist);
                } else if (!audioResult.gmail) {
                    soundStore.disableGmail(info.artist);
                }
            }
        }
        // 着信音情報セット
        offsetDao.saveOffset(null, ringtoneUri.toString(), featureType);

        // The new Gmail audio is flagged after the old one is cleaned up and the new entry is
        // saved.
        soundStore.enableGmail(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "SetGmailRingtone", 1);
    }

    /**
     * Uriから再生可能な楽曲のuriを返す
     * 
     * @param audioUri
     * @return mediaUri
     */
    public static Uri interpretAudioUri(Context context, Uri audioUri) {

        AppLog.log(context, "RingtoneUtils",
                "interprete audio uri:" + audioUri.toString());

        Uri uri = null;
        // Album and artist URIs are resolved to one track chosen by ResultUtils.pick from that
        // group's song list. Track and playlist URIs are returned unchanged, and any other URI
        // gives null.
        switch (uriMatcher.match(audioUri)) {
        // Code 117 is a MediaStore album, so the parsed id is an album id used to list that
        // album's songs.
        case 117:
            long songId = ContentUris.parseId(audioUri);
            SongStore songStore = new SongStore(context.getContentResolver());
            ContactInfo info = (ContactInfo) ResultUtils.pick(songStore.getSongsByAlbum(songId));
            uri = info.getUri();
            break;
        case 115:
            long songId2 = ContentUris.parseId(audioUri);
            SongStore songStore2 = new SongStore(context.getContentResolver());
            ContactInfo info2 = (ContactInfo) ResultUtils.pick(songStore2.getSongsByArtist(songId2));
            uri = info2.getUri();
            break;
        // App-provider albums and artists are resolved through SongDao, not the MediaStore
        // SongStore.
        case 5:
            long albumId = ContentUris.parseId(audioUri);
            SongDao songDao = new SongDao(context.getContentResolver());
            ContactInfo contactInfo = (ContactInfo) ResultUtils.pick(songDao.getSongsByAlbumId(albumId));
            uri = contactInfo.getUri();
            break;
        case 6:
            long artistId = ContentUris.parseId(audioUri);
            SongDao songDao2 = new SongDao(context.getContentResolver());
            ContactInfo contactInfo2 = (ContactInfo) ResultUtils.pick(songDao2.getSongsByArtistId(artistId));
            uri = contactInfo2.getUri();
            break;
        case 101:
        case 4:
        case 111:
            uri = audioUri;
            break;
        }

        // The returned URI is whatever the chosen ContactInfo reports through getUri.
        return uri;
    }

    /**
     * 本アプリ、SMS設定
     * 
     * @param context
     * @param ringtoneUri
     * @return void
     */
    public static void setSmsRingtone(Context context, Uri ringtoneUri,
            int order) {

        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        PrimaryRingtoneStore primaryRingtoneStore = new PrimaryRingtoneStore(cr);

        // 設定された項目
        SongInfo sms = primaryRingtoneStore.readFirst();
        // チェック結果
        AudioEntry audioResult = null;

        // Type 4 leaves the sms field unset, so the branch below reads the AudioEntry's initial
        // value.
        if (sms != null) {
            audioResult = checkRingtoneStatus(context, Uri.parse(sms.artist),
                    4);
            if (audioResult.isUnused()) {
                // Delete
                soundStore.deleteByUri(sms.artist);
            } else if (!audioResult.sms) {
                soundStore.disableSms(sms.artist);
            }
        }
        // テーブルに着信音情報を入れる
        primaryRingtoneStore.saveEntry(null, ringtoneUri.toString(), order);

        // The new SMS audio is flagged only after the old one has been deleted or had its SMS flag
        // cleared.
        soundStore.enableSms(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "SetSMSRingtone", 1);
    }

    /**
     * ルックアップキー取得
     * 
     * @param context
     * @param uri
     * @return String
     */
    public static String getLookupKey(Context context, Uri uri) {
        String result = "";
        // On SDK 4 or lower the query is skipped and the result keeps its initial value.
        if (Build.VERSION.SDK_INT <= 4) {
            // lookup列がないため空文字を返す
        } else {
            ContentResolver cr = context.getContentResolver();
            // Queries the given contact URI for the lookup column. Only the first row is read, and
            // the cursor is closed in every non-null case.
            Cursor c = cr.query(uri
                    , new String[] { "lookup" }
                    , null
                    , null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = c.getString(0);
                }
                c.close();
            }
        }
        return result;
    }

    /**
     * spモード着信音設定
     * 
     * @param context
     * @param ringtoneUri
     * @return void
     */
    public static void setSpModeRingtone(Context context, Uri ringtoneUri,
            int order) {

        ContentResolver cr = context.getContentResolver();
        SoundStore soundStore = new SoundStore(cr);
        SecondaryRingtoneStore secondaryRingtoneStore = new SecondaryRingtoneStore(
                cr);

        // 設定された項目
        SongInfo sp = secondaryRingtoneStore.readFirst();
        // チェック結果
        AudioEntry audioResult = null;

        // Follows the same order as setSmsRingtone, using type 5 and SecondaryRingtoneStore.
        if (sp != null) {
            audioResult = checkRingtoneStatus(context, Uri.parse(sp.artist),
                    5);
            if (audioResult.isUnused()) {
                // Delete
                soundStore.deleteByUri(sp.artist);
            } else if (!audioResult.spMode) {
                soundStore.disableSpMode(sp.artist);
            }
        }
        // テーブルに着信音情報を入れる
        secondaryRingtoneStore.saveEntry(null, ringtoneUri.toString(), order);

        // The spMode flag is set on the new audio after its entry is saved.
        soundStore.enableSpMode(ringtoneUri.toString());

        GoogleAnalyticsTracker.getInstance().trackEvent(LogDirectory.getLogDirectory(),
                "set", "SetSpModeRingtone", 1);
    }

    /**
     * audioUriが各種着信音に設定されているかをチェック
     * 
     * @param context
     * @param audioUri
     * @param type
     *            0:アラーム, 1:着信音, 2:メール, 3:Gmail, 4:SMS, 5:spモード, 10:アプリ通知
     *            指定タイプ自身については2件以上設定されているかを見る
     * @return AudioEntry
     */
    public static AudioEntry checkRingtoneStatus(Context context, Uri audioUri,
            int type) {

        // Builds a fresh AudioEntry and fills one field per category. For the caller's own type,
        // alarm and ringtone count rows and need at least 2. For mail through app notice, the
        // caller's own field is skipped.
        ContentResolver cr = context.getContentResolver();
        AudioEntry audioType = new AudioEntry();
        boolean alarm = false;
        boolean ring = false;

        // Any other type only asks whether some alarm uses the audio.
        if (0 != type) {// アラーム以外の場合

            AlarmDao alarmTable = new AlarmDao(cr);
            // データがあれば
            alarm = alarmTable.existsWithAlert(audioUri.toString());

        } else {// アラームの場合
            AlarmDao alarmTable = new AlarmDao(cr);

            // 複数アラームに設定されているか
            int rst = alarmTable.countWithAlert(audioUri.toString());
            // Choosing alarms needs a second alarm for the flag. For example, one alarm holding
            // the audio gives a count of 1 and false, while two give true.
            if (rst >= 2) {
                alarm = true;
            }
        }
        // When the type is 1, the count includes the row the caller is replacing. So 2 or more
        // means another contact or group still uses the audio.
        if (1 != type) {// 着信音以外の場合
            OffsetStore os = ContactStoreFactory.create(cr);
            ring = os.containsAudioUri(audioUri);
        } else {// 着信音の場合
            OffsetStore os = ContactStoreFactory.create(cr);
            int row = 0;
            // The count takes the URI string, while containsAudioUri above takes the Uri itself.
            row = os.countByAudioUri(audioUri.toString());
            // 2件以上設定されているか
            if (row >= 2) {
                ring = true;
            }
        }
        audioType.alarm = alarm;
        audioType.ringtone = ring;
        // Each remaining category gets a plain existence test on its table. The category passed in
        // is skipped, so its field keeps its initial value.
        if (2 != type) {// メール通知音以外の場合
            SingleSoundStore singleSound = new SingleSoundStore(cr);
            audioType.mail = singleSound.hasAudio(audioUri.toString());
        }
        if (3 != type) {// Gmail着信音以外の場合
            OffsetDao offsetDao = new OffsetDao(cr);
            audioType.gmail = offsetDao.hasAudioUri(audioUri.toString());
        }
        if (4 != type) {// SMS着信音以外の場合

            PrimaryRingtoneStore primaryRingStore = new PrimaryRingtoneStore(cr);
            audioType.sms = primaryRingStore.hasAudioUri(audioUri.toString());
        }
        if (5 != type) {// spモード着信音以外の場合

            SecondaryRingtoneStore secondaryRingStore = new SecondaryRingtoneStore(
                    cr);
            audioType.spMode = secondaryRingStore.hasAudioUri(audioUri.toString());
        }
        // Type 10 skips this, which is why the app-notice callers run their own existsByAudioUri
        // check.
        if (10 != type) {// アプリ通知以外の場合
            AppRingtoneDao appRingDao = new AppRingtoneDao(cr);
            audioType.appNotice = appRingDao.existsByAudioUri(audioUri.toString());
        }
        // A new object is returned on every call. Callers read its flags and isUnused to decide
        // between deleting the record and clearing one flag.
        return audioType;
    }
}
