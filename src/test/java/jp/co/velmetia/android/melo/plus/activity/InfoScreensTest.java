package jp.co.velmetia.android.melo.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.velmetia.android.melo.plus.activity.SettingsScreensTest.accessibility;
import static jp.co.velmetia.android.melo.plus.activity.SettingsScreensTest.idle;
import static jp.co.velmetia.android.melo.plus.activity.SettingsScreensTest.pick;
import static jp.co.velmetia.android.melo.plus.activity.SettingsScreensTest.start;
import static jp.co.velmetia.android.melo.plus.activity.SettingsScreensTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.service.RingtoneService;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SupportUrls;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The support pages, the in-app web view, the news, the bug-report mail and the database dialog. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @ClassRule
    public static final ExternalResource SERVERS = SettingsScreensTest.SERVERS;
    private Application app;

    @Before
    public void setUp() {
        app = SettingsScreensTest.prepare();
    }

    static UserSupportSettingJs bridge(UserSupportExplanationActivity page) {
        return (UserSupportSettingJs)
                shadowOf((WebView) page.findViewById(R.id.user_support_webview)).getJavascriptInterface("mtiapp");
    }

    static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void theSupportPageLoadsWithTheAppsParametersAndItsBridgeCallsDoWhatTheySay() throws Exception {
        accessibility(false);
        // As the carrier-mail entries open it while notification access is off
        Intent intent = new Intent(app, UserSupportExplanationActivity.class)
                .putExtra("url", SupportUrls.getAttentionUrl(app)).putExtra("requestCode", 700);
        UserSupportExplanationActivity page = start(UserSupportExplanationActivity.class, intent);
        String url = loaded(page, R.id.user_support_webview);
        assertEquals("http://127.0.0.1:18765/info/mailRingtoneSettingAttention.aspx?mtiappid=A00003&mtiappver="
                + AppUtils.getVersionName(app) + "&sdkver=" + DeviceInfo.sdkVersion, url);

        // Access turned on in the settings: on to the songs, whose result closes the page with it
        bridge(page).moveSettingUserSupport();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        accessibility(true);
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Uri song = Uri.parse("content://media/external/audio/media/1");
        pick(page, "SongListActivity 700", song);
        assertTrue(page.isFinishing());
        assertEquals(song, shadowOf(page).getResultIntent().getData());

        // The reset settings: back with access off closes the page
        page = start(UserSupportExplanationActivity.class, intent);
        bridge(page).moveSettingUserSupportReset();
        accessibility(false);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());

        // The links to the two settings lists, and the two ways out
        page = start(UserSupportExplanationActivity.class, intent.setData(song));
        bridge(page).moveAppRingtoneSettingList();
        assertEquals(song, shadowOf(page).peekNextStartedActivity().getData());
        assertEquals("ApplicationListActivity 0", started(page));
        bridge(page).moveRingtoneSettingList();
        assertEquals("RingtoneSettingListActivity 0", started(page));
        bridge(page).cancel();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        page = start(UserSupportExplanationActivity.class, intent);
        bridge(page).cancelAppNotice();
        assertTrue(page.isFinishing());
        Intent top = shadowOf(page).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theWebViewShowsTheUpdateReportTheCabinetReportOrTheServicePage() throws Exception {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notices.notify(0, new Notification());
        // The update notification's link
        Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse("ringtoneapp://app_update/report"));
        assertEquals(WebViewActivity.class.getName(), app.getPackageManager().resolveActivity(update, 0).activityInfo.name);
        WebViewActivity web = start(WebViewActivity.class, update);
        String version = "mtiappid=A00003&mtiappver=" + AppUtils.getVersionName(app) + "&sdkver=" + DeviceInfo.sdkVersion;
        assertEquals("http://127.0.0.1:18765/info/plusReport.aspx?" + version, loaded(web, R.id.web_view));
        assertEquals(0, shadowOf(notices).size());
        // The cabinet report (WebViewLaunchClickListener), for this model's cabinet
        web = start(WebViewActivity.class, new Intent().putExtra("requestCode", 1000));
        assertEquals("http://127.0.0.1:18765/info/plusReport.aspx?cabinetId=C0002&" + version, loaded(web, R.id.web_view));
        assertEquals(View.GONE, web.findViewById(R.id.btn_app_update).getVisibility());
        // The service page (the footer's web tab), with the update button
        web = start(WebViewActivity.class, new Intent());
        assertEquals("http://127.0.0.1:18765/info/service.aspx", loaded(web, R.id.web_view));
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_app_update).getVisibility());
        web.finish();
        assertEquals(1900, shadowOf(web).getResultCode());
        assertNull(shadowOf(web).getResultIntent());
    }

    @Test
    public void theNewsListsTheFeedOpensAnItemAndItsClearAllLinkReadsTheSettingsAgain() throws Exception {
        RssTopActivity news = start(RssTopActivity.class, new Intent());
        for (int i = 0; i < 100 && news.feed == null; i++) {
            Thread.sleep(50);
            idle();
        }
        ListView list = (ListView) news.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.rss_row_text0)).getText().toString().contains("Mail ringtones"));
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18765/info/mailRingtoneSettingAttention.aspx", opened.getDataString());

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(list).performItemClick(2);
        assertEquals(app.getString(R.string.toast_ringtone_clear_all), ShadowToast.getTextOfLatestToast());
        assertEquals("C0002", AppUtils.getCabinetId(app));
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    @Test
    public void theBugReportMailCarriesTheReportZip() throws Exception {
        Activity host = start(ContactMailActivity.class, new Intent(app, ContactMailActivity.class)
                .setData(Uri.parse("mailto:support@example.com?subject=Report&body=It%20stopped%0AMozilla/5.0")));
        for (int i = 0; i < 200 && !host.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(host.isFinishing());
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        ZipFile report = new ZipFile(zip);
        // password-protected, the report first
        assertTrue(report.isEncrypted());
        assertTrue(report.getFileHeaders().get(0).getFileName().startsWith("info_"));
    }

    /** Makes the next read of the default settings fail as a broken database would. */
    @Implements(PreferenceManager.class)
    public static class FailingSettings {
        static boolean failNext;

        @Implementation
        protected static SharedPreferences getDefaultSharedPreferences(Context context) {
            if (failNext) {
                failNext = false;
                throw new SQLiteException("database disk image is malformed");
            }
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
    }

    AlertDialog databaseDialog() {
        FailingSettings.failNext = true;
        current = start(AccessibilityResetVer4_1Activity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.database_exception_dialog_message), message(dialog));
        return dialog;
    }

    Activity current;

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static AlertDialog press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = FailingSettings.class)
    public void theDatabaseDialogRetriesResetsAfterASecondConfirmationOrOpensTheRecoveryPage() throws Exception {
        // Retry closes the screen
        press(databaseDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(current.isFinishing());

        // Reset asks again; its cancel goes back to the first dialog, its delete removes the database
        File database = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.path_content_music));
        database.getParentFile().mkdirs();
        database.createNewFile();
        AlertDialog confirm = press(databaseDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.delete_confirm), message(confirm));
        AlertDialog first = press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.database_exception_dialog_message), message(first));
        assertTrue(database.exists());
        press(press(first, DialogInterface.BUTTON_NEUTRAL), DialogInterface.BUTTON_POSITIVE);
        assertFalse(database.exists());
        assertEquals(app.getString(R.string.delete_normal_end), ShadowToast.getTextOfLatestToast());
        assertTrue(current.isFinishing());

        // Cancel stops any ringing, closes and opens the recovery page
        press(databaseDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(current.isFinishing());
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.reset_data_url), shadowOf(current).getNextStartedActivity().getDataString());
    }
}
