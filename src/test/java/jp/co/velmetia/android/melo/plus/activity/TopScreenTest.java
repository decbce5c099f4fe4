package jp.co.velmetia.android.melo.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.fragment.ListMenu1Fragment;
import jp.co.velmetia.android.melo.plus.fragment.ListMenu2Fragment;
import jp.co.velmetia.android.melo.plus.fragment.Springboard1Fragment;
import jp.co.velmetia.android.melo.plus.fragment.Springboard2Fragment;
import jp.co.velmetia.android.melo.plus.fragment.TabMenu1Fragment;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.cookie.CookieTracker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubs.StandInServer;

/** The top screen as the launcher starts it, with the dialogs and menu that every screen shares. */
@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {

    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A supported model with its SD card in
        DeviceInfo.model = "IS12SH";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumArt.tintColor = 0;
    }

    private void consented() {
        app.getSharedPreferences("android_version_pref", Context.MODE_PRIVATE).edit()
                .putInt("version_code", AppUtils.getVersionCode(app)).commit();
        CookieTracker.setTrackingEnabled(app, true);
    }

    private TopActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TopActivity.class.getName(), launch.getComponent().getClassName());
        TopActivity top = Robolectric.buildActivity(TopActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    private static Fragment page(TopActivity top) {
        return top.getSupportFragmentManager().findFragmentById(R.id.pager);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void theLauncherOpensTheTopScreenOnItsFirstPage() {
        consented();
        TopActivity top = start();
        assertTrue(page(top) instanceof Springboard1Fragment);
        assertEquals(View.VISIBLE, top.findViewById(R.id.menu_phone).getVisibility());
        assertNull(shownDialog());
    }

    @Test
    public void theColourButtonsPopupSwitchesLayoutAndTintAndTheNextStartKeepsBoth() {
        consented();
        TopActivity top = start();
        int[] buttons = {R.id.theme_spring_board_02, R.id.theme_list_menu_01, R.id.theme_list_menu_02,
                R.id.theme_spring_board_01, R.id.theme_tab_menu};
        Class<?>[] pages = {Springboard2Fragment.class, ListMenu1Fragment.class, ListMenu2Fragment.class,
                Springboard1Fragment.class, TabMenu1Fragment.class};
        for (int i = 0; i < buttons.length; i++) {
            top.findViewById(R.id.btn_colorselect).performClick();
            assertTrue(top.themePopup.isShowing());
            top.themePopup.getContentView().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(top.themePopup.isShowing());
            assertEquals(pages[i], page(top).getClass());
        }

        top.findViewById(R.id.btn_colorselect).performClick();
        ViewGroup colours = (ViewGroup) top.themePopup.getContentView().findViewById(R.id.theme_color_bar);
        colours.getChildAt(2).performClick();
        assertEquals(0xff008000, AlbumArt.tintColor);

        AlbumArt.tintColor = 0;
        top = start();
        assertTrue(page(top) instanceof TabMenu1Fragment);
        assertEquals(0xff008000, AlbumArt.tintColor);
        // The popup marks the layout in use
        top.findViewById(R.id.btn_colorselect).performClick();
        assertTrue(top.themePopup.getContentView().findViewById(R.id.theme_tab_menu).isSelected());
    }

    @Test
    public void theFirstStartAsksConsentAndItsOkTurnsTrackingOnAndReportsTheReferrer() throws Exception {
        TopActivity top = start();
        Dialog consent = shownDialog();
        assertNotNull(consent);
        consent.findViewById(R.id.ok_button).performClick();
        assertFalse(consent.isShowing());
        assertTrue(CookieTracker.isTrackingEnabled(app));
        assertEquals(AppUtils.getVersionCode(app),
                app.getSharedPreferences("android_version_pref", Context.MODE_PRIVATE).getInt("version_code", 0));
        top.analyzer.join(5000);
        assertEquals(Thread.State.TERMINATED, top.analyzer.getState());

        // Consent given: the next start asks nothing
        start();
        assertNull(shownDialog());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        start();
        shownDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(CookieTracker.isTrackingEnabled(app));
    }

    @Test
    public void aReferrerKeywordWithAPidWarnsAndItsOkOpensTheSite() {
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("keyword", "pid=P123&prog=u").commit();
        TopActivity top = start();
        shownDialog().findViewById(R.id.ok_button).performClick();
        Dialog warning = shownDialog();
        assertEquals(app.getString(R.string.warning_dialog_message),
                ((TextView) warning.findViewById(R.id.text)).getText().toString());
        warning.findViewById(R.id.ok_button).performClick();
        Uri opened = shadowOf(top).getNextStartedActivity().getData();
        assertTrue(opened.toString(), opened.toString().contains("P123"));
        // Handled once: the keyword is gone
        assertEquals("", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("keyword", ""));
    }

    @Test
    public void theCommonMenuOpensAboutAndGoesBackToTheTop() {
        consented();
        TopActivity top = start();
        shadowOf(top).clickMenuItem(R.id.common_menu_about);
        Dialog about = shownDialog();
        assertEquals(AppUtils.getVersionName(app),
                ((TextView) about.findViewById(R.id.aboutVersionValue)).getText().toString());

        RssTopActivity news = Robolectric.buildActivity(RssTopActivity.class).setup().get();
        shadowOf(news).clickMenuItem(R.id.common_menu_top);
        Intent back = shadowOf(news).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void afterACrashAScreenOffersTheErrorMailWithTheReport() {
        consented();
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("ErrInfoSendFlg", 1).commit();
        TopActivity top = start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(top).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.feedBackMailAddress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(
                app.getPackageName() + "/err_info_file.jpg"));
        // Asked once
        assertEquals(0, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("ErrInfoSendFlg", 1));
    }

    @Test
    public void theNewsTabShowsTheStoredCountAsItsBadge() {
        consented();
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putLong("RssUpdateTime", System.currentTimeMillis()).putInt("RssCount", 3).commit();
        TopActivity top = start();
        View badge = top.findViewById(R.id.rss_imageView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.red3, shadowOf(badge.getBackground()).getCreatedFromResId());
    }
}
