/*
 * Abstract base for the app's activity screens. onCreate copies the launch intent's action, data
 * and extras into protected fields. It may then open an error-report prompt or, on a database
 * error, a recovery dialog. onStart refreshes the RSS count badge, reusing a count cached in
 * preferences until the next 20:00 cutoff and otherwise handing the refresh to a background
 * thread, and links the top icon back to TopActivity. The setContentView overloads redraw titles
 * after each layout change, and the startActivity overrides pass this screen's title to every
 * screen it launches, so titles flow down through onCreate. Subclasses also get helpers for list
 * headers, menu entries, referrer parsing and the consent, warning and confirmation dialogs, and
 * must implement onHelpButton.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.adapter.ListEntry;
import jp.co.velmetia.android.melo.plus.download.UrlHelper;
import jp.co.velmetia.android.melo.plus.theme.ThemePopup;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.cookie.CookieTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Extra keys shared with the screens this activity starts or is started by. onCreate reads
     * "appRingtoneType" and "mode" as literals, so these constants and those literals must change
     * together.
     */
    public static final String APP_NOTICE_RINGTONETYPE = "appRingtoneType";
    public static final String INTENT_KEY_MODE = "mode";
    public static final String INTENT_KEY_URL = "url";

    /**
     * One list per loaded class, created in the static initializer at the end of the class and
     * shared by every instance; it is raw-typed, so nothing checks what goes in.
     */
    protected static final ArrayList registeredActivities;
    public static final String RESULT_PROCESS_TARGET = "processTarget";

    public static final String SINGLE_PERSON_NAME = "personName";

    public static final String SINGLE_PERSON_ID = "personId";

    public static final String GROUP_ID = "groupId";

    public static final String GROUP_NAME = "groupName";

    public static final String MULTIPLE_PERSON_ID = "personIds";

    /**
     * Request codes for startActivityForResult. Every value from REQUEST_CODE_MUSIC to
     * REQUEST_CODE_NOTICE is listed in onActivityResult, which passes the result up and finishes
     * this screen when any of them returns non-null data. Codes outside that list, such as the
     * record, cabinet and springboard codes below, go to the superclass instead.
     */
    public static final int REQUEST_CODE_MUSIC = 100;
    public static final int REQUEST_CODE_SYNC = 200;
    public static final int REQUEST_CODE_CONFIG = 300;
    public static final int REQUEST_CODE_DEFAULT_MAIL = 400;
    public static final int REQUEST_CODE_GMAIL = 500;
    public static final int REQUEST_CODE_SMS = 600;
    public static final int REQUEST_CODE_SP_MODE = 700;
    public static final int REQUEST_CODE_IMAGE = 800;
    public static final int REQUEST_CODE_S_MAIL = 900;
    public static final int REQUEST_CODE_MENU = 1400;
    public static final int REQUEST_CODE_GROUP = 1500;
    public static final int REQUEST_CODE_SINGLE = 1600;
    public static final int REQUEST_CODE_MULTIPLE = 1700;
    public static final int REQUEST_CODE_NOTICE = 1800;
    public static final int RESULT_CODE_CMAIL = 1900;

    /**
     * Intent action names; onCreate stores the incoming intent's action in the action field, where
     * it can be compared with these.
     */
    public static final String ACTION_ALARM = "jp.co.velmetia.android.melo.plus.action.alarm";
    public static final String ACTION_ALL_RINGTONE = "jp.co.velmetia.android.melo.plus.action.all_ringtone";
    public static final String ACTION_SELECT_INTRO_MUSIC = "jp.co.velmetia.android.melo.plus.action.select_intro_music";
    public static final String ACTION_SELECT_MUSIC = "jp.co.velmetia.android.melo.plus.action.select_music";
    public static final String ACTION_MTI_RINGTONE = "jp.co.velmetia.android.melo.plus.action.mti_ringtone";
    public static final String ACTION_LISTEN = "jp.co.velmetia.android.melo.plus.action.listen_ringtone";
    public static final String ACTION_SELECT_SHAKE_MUSIC = "jp.co.velmetia.android.melo.plus.action.select_shake_music";

    public static final String ACTION_RECORD = "jp.co.velmetia.android.melo.plus.action.record";
    public static final int REQUEST_CODE_SEND_RECORD = 1201;

    /**
     * Fragment indices 0 to 4. They are a separate set from the content types below even though
     * FRAGMENT_TAB_MENU and TRACK both equal 4, so a value alone does not say which set it belongs
     * to.
     */
    public static final int FRAGMENT_SPRINGBORD_1 = 0;
    public static final int FRAGMENT_SPRINGBORD_2 = 1;
    public static final int FRAGMENT_LIST_MENU_1 = 2;
    public static final int FRAGMENT_LIST_MENU_2 = 3;
    public static final int FRAGMENT_TAB_MENU = 4;

    /**
     * Extra key for the request code; onCreate copies it into the requestCode field, while
     * addNoticeHeader and addPromoHeader read it from the intent again with 0 as the default.
     */
    public static final String REQUEST_CODE = "requestCode";

    /**
     * Content type numbers; buildMenuItems passes them as the last ListEntry argument, one per
     * menu entry.
     */
    public static final int TRACK = 4;
    public static final int DOWNLOAD_TRACK = 9;
    public static final int DOWNLOAD_ARTIST = 5;
    public static final int DOWNLOAD_MASTERTONE = 11;
    public static final int DOWNLOAD_MELO = 12;
    public static final int ORIGINAL_DRM = 10;

    public static final int REQUEST_CODE_CABINET_PAGE = 1000;
    public static final int REQUEST_CODE_SPRING_BAOARD = 1300;

    /**
     * Filled by parseParams, which replaces the whole map on each call; null until then.
     */
    protected HashMap params;
    /**
     * Copied from the "cond" extra in onCreate; stays 0 when the intent has no extras.
     */
    protected long condition;
    /**
     * Stays -1 only until onCreate sees any extras at all. Bundle.getInt returns 0 for a missing
     * key, so an intent carrying just a title ends up with mode 0, not -1.
     */
    protected int mode = -1;
    protected String title;

    /**
     * Set in onCreate through AppTheme.fromIndex. With extras present but no "theme" key the index
     * passed is 0, and with no extras at all the field stays null.
     */
    protected AppTheme theme;
    protected int ringtoneType;

    protected String action;
    protected Uri dataUri;

    protected final int initialMode = 0;

    /**
     * Set to 1 when addNoticeHeader or addPromoHeader added a header to the list and 0 when it
     * chose not to; neither method touches it otherwise.
     */
    protected int headerShown;

    /**
     * Assigned in onCreate and used again in onDestroy, so onDestroy depends on onCreate having
     * reached that assignment.
     */
    protected com.google.android.apps.analytics.e analyticsTracker;
    /**
     * Looked up again in every onStart; null when the current layout has no rss_imageView, and
     * then the whole badge step is skipped.
     */
    private ImageView rssBadge;

    protected int requestCode;

    /**
     * Created empty in the constructor; buildMenuItems appends without clearing, so a second call
     * duplicates all five entries.
     */
    protected ArrayList menuItems;

    /**
     * Dismissed in onDestroy when non-null.
     */
    protected ThemePopup themePopup;

    /**
     * Title shown in resource_title by initTitles. Only setTitleAndRefresh redraws it at once;
     * setTitleRes and setTitleText take effect at the next setContentView or initTitles call.
     */
    private String titleText;

    com.valdadex.ReferrerSender analyzer;

    /**
     * Built in onStart from the rss_label string through AppUtils.buildServerUrl, and only when
     * the layout has the badge view.
     */
    String rssLabel;

    /**
     * Holds -1 until onCreate stores the value from AppUtils.getVersionCode.
     */
    int versionCode;

    public BaseActivity() {
        this.menuItems = new ArrayList();
        this.versionCode = -1;
    }

    /**
     * Adds a non-selectable header only when this screen was started with request code
     * REQUEST_CODE_NOTICE (1800). Any other code, including a missing extra read as 0, records
     * headerShown as 0 and leaves the list alone.
     */
    protected final void addNoticeHeader(ListView listView, LayoutInflater layoutInflater, Context context) {
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(REQUEST_CODE, 0);
        if (requestCode == REQUEST_CODE_NOTICE) {
            this.headerShown = 1;
            // Inflated with a null parent, so the header root's layout parameters are not resolved
            // against the list.
            View layout = layoutInflater.inflate(R.layout.list_header, null);
            LinearLayout promoLayout = (LinearLayout) layout.findViewById(R.id.list_header_promotion_layout);
            promoLayout.setVisibility(View.VISIBLE);
            ((FrameLayout) promoLayout.findViewById(2131493128)).setVisibility(View.GONE);
            ((FrameLayout) promoLayout.findViewById(R.id.list_header_promotion_dummy)).setVisibility(View.VISIBLE);

            TextView sendMailView = (TextView) layout.findViewById(2131492909);
            sendMailView.setVisibility(View.VISIBLE);
            sendMailView.setOnClickListener(new UserSupportForResultClickListener(this, context));

            TextView aboutMelodyDataView = (TextView) layout.findViewById(R.id.list_header_promotion_user_link);
            aboutMelodyDataView.setVisibility(View.VISIBLE);
            aboutMelodyDataView.setOnClickListener(new AccessibilityResetLaunchClickListener(this, context));

            // Looks up the same id as the frame made visible above, this time from the header
            // root, and gives it a tinted promotion image as its background.
            View backgroundImage = layout.findViewById(R.id.list_header_promotion_dummy);
            backgroundImage.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.melo_promotion_i));

            // The false argument makes the header unselectable. On older platform versions header
            // views must be added before the list gets its adapter, so callers should run this
            // first.
            listView.addHeaderView(layout, null, false);
        } else {
            this.headerShown = 0;
        }
    }

    /**
     * Uses the same header layout as addNoticeHeader but with the promotion controls. Whether it
     * appears is decided by AppUtils.shouldShowNotification for the intent's request code, not by
     * one fixed code.
     */
    protected final void addPromoHeader(ListView listView, LayoutInflater layoutInflater, Context context) {
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(REQUEST_CODE, 0);
        int mode = this.mode;
        if (jp.co.velmetia.android.melo.plus.util.AppUtils.shouldShowNotification(this, requestCode)) {
            this.headerShown = 1;
            View layout = layoutInflater.inflate(R.layout.list_header, null);
            LinearLayout promoLayout = (LinearLayout) layout.findViewById(R.id.list_header_promotion_layout);
            promoLayout.setVisibility(View.VISIBLE);
            Button mailUserButton = (Button) layout.findViewById(R.id.list_header_promotion_mail_user);
            // The button label comes from AppUtils.getCarrierMailMessage, so its text depends on
            // this context.
            mailUserButton.setText(jp.co.velmetia.android.melo.plus.util.AppUtils.getCarrierMailMessage(this));
            mailUserButton.setVisibility(View.VISIBLE);
            mailUserButton.setOnClickListener(new UserSupportFirstPageClickListener(this, context));

            TextView sendMailView = (TextView) layout.findViewById(R.id.list_header_send_mail);
            sendMailView.setVisibility(View.VISIBLE);
            sendMailView.setOnClickListener(new UserSupportSecondPageClickListener(this, context));

            TextView promoUserLinkView = (TextView) layout.findViewById(R.id.list_header_promotion_user_link);
            promoUserLinkView.setVisibility(View.VISIBLE);
            promoUserLinkView.setText(R.string.promotion_link_text);
            promoUserLinkView.setOnClickListener(new AccessibilityResetStartClickListener(this, context));
            listView.addHeaderView(layout, null, false);
        } else {
            this.headerShown = 0;
        }
    }

    /**
     * Appends five entries in a fixed order, each pairing a title string with its type constant.
     * For example, the first entry gets DOWNLOAD_TRACK (9) and the last gets TRACK (4).
     */
    protected final void buildMenuItems() {
        Object menuItem = new ListEntry(getString(R.string.track_menu_title), null, null, null, DOWNLOAD_TRACK);
        this.menuItems.add(menuItem);

        menuItem = new ListEntry(getString(R.string.mastertone_menu_title), null, null, null, DOWNLOAD_MASTERTONE);
        this.menuItems.add(menuItem);

        menuItem = new ListEntry(getString(R.string.melo_menu_title), null, null, null, DOWNLOAD_MELO);
        this.menuItems.add(menuItem);

        menuItem = new ListEntry(getString(R.string.artist_menu_title), null, null, null, DOWNLOAD_ARTIST);
        this.menuItems.add(menuItem);

        menuItem = new ListEntry(getString(R.string.song_menu_title), null, null, null, TRACK);
        this.menuItems.add(menuItem);
    }

    /**
     * Shows the count badge. Counts 1 to 10 each pick their own drawable, and anything above 10
     * shares red11, so 37 looks the same as 11. A count of 0 or below changes nothing and leaves
     * the badge as onStart left it, invisible.
     */
    void showRssBadge(int rssCount) {
        int badgeId;
        if (rssCount > 0) {
            switch (rssCount) {
                case 1:
                    badgeId = R.drawable.red1;
                    break;
                case 2:
                    badgeId = R.drawable.red2;
                    break;
                case 3:
                    badgeId = R.drawable.red3;
                    break;
                case 4:
                    badgeId = R.drawable.red4;
                    break;
                case 5:
                    badgeId = R.drawable.red5;
                    break;
                case 6:
                    badgeId = R.drawable.red6;
                    break;
                case 7:
                    badgeId = R.drawable.red7;
                    break;
                case 8:
                    badgeId = R.drawable.red8;
                    break;
                case 9:
                    badgeId = R.drawable.red9;
                    break;
                case 10:
                    badgeId = R.drawable.red10;
                    break;

                default:
                    badgeId = R.drawable.red11;
                    break;
            }
            // rssBadge is non-null here because both callers run only after onStart found it.
            Drawable drawable = getResources().getDrawable(badgeId);

            rssBadge.setVisibility(View.VISIBLE);
            rssBadge.setBackgroundDrawable(drawable);

        }
    }

    /**
     * Stops the ringtone RingtoneService may be playing; with finish set, this screen closes too.
     */
    void resetPlayingData(boolean finish) {
        // stopService on a service that is not running just returns false, so this can be called
        // whether or not anything is playing.
        stopService(new Intent(this, jp.co.velmetia.android.melo.plus.service.RingtoneService.class));
        if (finish) {
            finish();
        }
    }

    /**
     * OK of the confirmation dialog: stops playback and closes this screen.
     */
    void stopAndQuit() {
        resetPlayingData(true);
    }

    /**
     * Builds a non-cancelable dialog with the app icon left of its title. The window feature must
     * be requested before setContentView, or the platform throws.
     */
    void showConfirmationDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(2130903145);
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        TextView text = (TextView) dialog.findViewById(2131493191);
        text.setText(2131165764);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        dialog.setTitle(2131165768);
        okButton.setOnClickListener(new BaseActivityActionListener(this));
        cancelButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
        // Key presses reach this listener first, and setCancelable(false) keeps back or an outside
        // touch from dismissing the dialog on its own, so the buttons and this listener decide how
        // it closes.
        dialog.setOnKeyListener(new BackKeyBlockListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Parses a query-style referrer into params. Every '?' is removed, the rest is URL-decoded as
     * UTF-8, split on '&', and each piece is split on '='. Only pieces giving exactly two parts
     * are kept, and a later duplicate key replaces an earlier one. Example: "?a=1&b=2=3&c&a=4"
     * gives {a=4}, while "a=" gives one part and is dropped. referrer must not be null.
     */
    protected final void parseParams(String referrer) {
        String decodedReferrer = referrer.replace("?", "");
        decodedReferrer = UrlHelper.decodeValue(decodedReferrer, "UTF-8");
        String[] paramsArray = decodedReferrer.split("&");
        params = new HashMap();
        int i = 0;
        while (i < paramsArray.length) {
            String[] param = paramsArray[i].split("=");
            if ((param != null) && (param.length == 2)) {
                params.put(param[0], param[1]);
            }
            i++;
        }
    }

    /**
     * Stores the title and redraws it at once through initTitles(false), so list_page_title is not
     * touched.
     */
    protected final void setTitleAndRefresh(String title) {
        this.titleText = title;
        initTitles(false);
    }

    protected final void setTitleRes(int titleRes) {
        this.titleText = getString(titleRes);
    }

    protected final void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    boolean alertShown;

    /**
     * Created when the activity object is built, normally on the main thread, so work posted to it
     * runs on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * Replaces the whole content view with tag_list_activity, which through the override also runs
     * initTitles(false), then shows the header text at 20sp in bold.
     */
    protected final void showHeaderText() {
        setContentView(R.layout.tag_list_activity);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setText(R.string.tag_list_header_text);
        headerText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the information-gathering consent dialog when tracking is disabled. The notice text is
     * built first, then the stored version is compared with the installed version code. If the app
     * is newer, the preference flag is reset and tracking is turned off, which forces the dialog.
     * Example: a stored 0 (nothing saved yet) against version 25 resets both and shows it. This
     * method reads version_code but never writes it.
     */
    protected final void showInfoDialog(Reloadable launchActivity) {
        CookieTracker tracker = new CookieTracker();
        StringBuffer sb = new StringBuffer();
        // The Japanese notice lists what device information is gathered, for which purposes, and
        // how account history is shared; it goes into the dialog's text view unchanged.
        sb.append("本アプリでの取得情報について\n");

        sb.append("◆本アプリは以下の【情報取得の目的】記載の目的のため、下記【取得情報】記載のお客様の端末の情報").append(
                "（以下「各情報」）を取得します。\n");
        sb.append("\n");
        sb.append(
                "なお、本アプリでは利用者の識別のため、決済システム「qualefen」を利用しております。本アプリはmopitaアカウントで利用者を識別してお")
                .append("り、利用者単位で本アプリ内の履歴情報（入退会、ダウンロード、購入、検索）を管理しておりますが、これらの情報のうち、")
                .append("music.jpの他サービス間での楽曲再ダウンロードサービス提供のためmusic.jpの他サービスと一部入退会履歴、ダウンロード")
                .append("履歴を共有致します。\n");
        sb.append("\n");
        sb.append("本アプリではDRM (Digital Rights Management）認証での利用を目的として国際移動体加入者識別番号（IMSI）を取得してお")
                .append("り、mopitaアカウントと紐付けて管理しております。\n");
        sb.append("\n");
        sb.append("【情報取得の目的】\n");
        sb.append("①").append("DRM (Digital Rights Management)の機能提供を含め、お客様に本アプリのサービスおよび機能を提供し、本アプリを円滑かつ適切に利用して頂くため\n");
        sb.append(
                "②").append("本アプリのサービスおよび機能を評価および改善するため、またお客様にカスタマーサポートを提供するため\n");
        sb.append("③").append("本アプリのサービスに関連する情報をお客様にお知らせするため\n");
        sb.append("④").append("本アプリの利用状況、利用履歴や利用環境などを統計的に把握してアプリの改善やマーケティングの参考にするため      \n");
        sb.append("⑤").append(
                "商品またはサービスの予約・購入、プレゼント応募、その他の取引の履行及び履行後の管理のため\n");
        sb.append("⑥")
                .append("適切かつ効果的な広告（広告主企業や提携先企業の商品・サービス等に関する情報）を提供するため\n")
                .append("⑦").append(
                        "市場調査・データ分析等による商品・サービスの研究・開発、およびマーケティング活動のため\n").append(
                "⑧").append("業務提携企業、関連会社等や社内向けに本アプリのサービスに関連した報告（各コンテンツの利用頻度、属性の集計・分析等個人を特定できない様式に限る）を行うため\n");
        sb.append("【取得情報】\n");
        sb.append(
                "●お客様が使用する端末を識別する情報 \n").append(
                "国際移動体加入者番号（IMSI）、Cookie \n");
        sb.append(
                "●　以下の情報をお客様に同意いただいた時から24時間前以降にお客様の端末内に記録された情報を含め取得いたします。 \n").append(
                "　お客様の通信状況、イベント情報（本アプリのインストール・起動・アップデートに関する情報）、お客様の端末のOSバージョン、ご利用の本アプリのバージョン、本アプリのダウンロード経路に関する情報\n");
        sb.append(
                "●　以下の情報をアクセス解析ツールGoogle Analyticsを利用し、お客様個人とは結びつかない統計値としてGoogle ").append(
                "を通じて取得します。　本アプリへの訪問数および滞在時間、ページビュー数、ページ遷移、端末の設定言語、地域、ブラウザ、OS、").append(
                "機種名、プロバイダ等\n");
        sb.append("●").append(
                "  移動体通信事業者名、移動体通信事業者の所在国、本アプリのインストール日時、本アプリ名、本アプリのアップデート時のアップデート前").append(
                "バージョン番号・アップデート回数、キャンペーンの告知源・媒体・名称、広告のクリック数等\n");
        sb.append("\n");
        sb.append(
                "【アカウント情報について】　本アプリでは、お客様に認証及び決済の機能を提供するため、当社の認証/決済システムmopitaを利用しています。").append(
                "また、本アプリは、お客様のアカウントに紐づく情報をご提供する目的で、以下の情報をお客様のアカウントに自動的に紐づけて管理しています。\n");
        sb.append("　").append("・入退会履歴\n");
        sb.append("　").append("・ポイント付与履歴\n");
        sb.append("　").append("・ダウンロード履歴\n");
        sb.append("　").append("・着メロ個別購入履歴\n");
        sb.append("　").append("・検索履歴\n");
        sb.append("これらの情報のうち、サービス間での楽曲再ダウンロードサービス提供のため他サービスと一部入退会履歴、ダウンロード履歴を共有致します。\n");
        sb.append("\n");
        sb.append("※その他、端末固有情報やお客様個人を特定し得る情報とは紐づけない情報としてCookie、UUIDなどをアプリ内限定で利用しています。\n");
        sb.append("\n");
        sb.append("◆広告表示における情報取得について\n");
        sb.append("本アプリでは、Googleの「AdMob」を利用してアプリ内に広告を表示しています。\n");
        sb.append("「AdMob」による情報取得の内容や、広告表示設定の編集方法等については、Googleの説明をご参照ください。" + "\n")
                .append("　　（http://jp.admob.com/home/privacy） \n");
        sb.append("※Google Playストアアプリの設定メニュー内の「Google AdMob広告」の項目からもご覧いただけます。\n");

        SharedPreferences sharedPreferences = this.getSharedPreferences("android_version_pref",
                0);
        int privacyDialogVersion = sharedPreferences.getInt(
                "version_code", 0);
        Log.d("AppUtils.getVersionCode(context)", String.valueOf(jp.co.velmetia.android.melo.plus.util.AppUtils.getVersionCode(this)));
        Log.d("code", String.valueOf(privacyDialogVersion));

        if (jp.co.velmetia.android.melo.plus.util.AppUtils.getVersionCode(this) > privacyDialogVersion) {
            jp.co.velmetia.android.melo.plus.util.AppUtils.resetPreferencesUpdFlag(false, this);

            CookieTracker.setTrackingEnabled(this, false);
        }

        // When tracking is already enabled, nothing is shown and the built text is discarded.
        if (!CookieTracker.isTrackingEnabled(this)) {
            // カスタムのダイアログに内容を設定
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            // レイアウトを作成
            dialog.setContentView(R.layout.dialog_conform);

            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

            TextView text = (TextView) dialog.findViewById(2131493192);
            TextView info_text = (TextView) dialog.findViewById(R.id.info_text);
            dialog.setTitle(R.string.confirm_text_box_title);
            info_text.setOnClickListener(new FeedbackMailClickListener(this));

            text.setText(sb.toString());
            Button okButton = (Button) dialog.findViewById(2131493199);
            Button cancelButton = (Button) dialog.findViewById(2131493200);
            // The OK listener receives the tracker created above, the dialog and the Reloadable
            // passed in; cancel and the back key each have their own listener.
            okButton.setOnClickListener(new ReferrerSendClickListener(this, tracker, dialog, launchActivity));
            cancelButton.setOnClickListener(new KillAppClickListener(this));

            dialog.setOnKeyListener(new BackKeyListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Non-cancelable warning dialog: OK hands url to its listener, cancel's listener gets the
     * dialog itself, and back-key handling goes to a separate listener.
     */
    protected final void showWarningDialog(String url) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // ダイアログのレイアウトを定義した図面
        dialog.setContentView(R.layout.dialog_warning);
        // 左端のアイコンタイトルを設定
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        // ダイアログにテキストを表示(レイアウトインスタンス?を取得・設定)
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(R.string.warning_dialog_message);
        // 画面の部品を取得
        Button OkDialogButton = (Button) dialog.findViewById(R.id.ok_button);
        Button cancelDialogButton = (Button) dialog.findViewById(R.id.cancel_button);
        // The title is a literal string here rather than a resource, unlike the other dialogs in
        // this class.
        dialog.setTitle("注意");
        OkDialogButton.setOnClickListener(new OpenUrlClickListener(this, url));
        cancelDialogButton.setOnClickListener(new CloseDialogClickListener(this, dialog));
        dialog.setOnKeyListener(new BackKeyDialogListener2(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Must run after a layout is set, since it looks the views up by id. titleText, if set, goes
     * centered into resource_title. The launch title goes into list_page_title, made visible, only
     * when isTopActivity is true. A missing view or null text silently skips that part.
     */
    public void initTitles(boolean isTopActivity) {
        TextView title;
        SpannableStringBuilder stringBuilder;
        if (this.titleText != null) {
            title = (TextView) this.findViewById(R.id.resource_title);
            if (title != null) {
                stringBuilder = new SpannableStringBuilder();

                stringBuilder.append(this.titleText);
                stringBuilder.setSpan(
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0,
                        stringBuilder.length(), 33);

                title.setText(stringBuilder);
            }
        }

        if ((this.title != null) && isTopActivity) {
            title = (TextView) findViewById(R.id.list_page_title);
            if (title != null) {
                stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(this.title);
                stringBuilder.setSpan(
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0,
                        stringBuilder.length(), 33);
                title.setVisibility(View.VISIBLE);
                title.setText(stringBuilder);
            }
        }
    }

    /**
     * For any listed request code with non-null data, the data is returned to this screen's own
     * caller as RESULT_OK and this screen finishes. When the caller is also one of these screens,
     * the result keeps travelling up. The child's own resultCode is not forwarded. Null data or an
     * unlisted code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_MUSIC:
                    break;
                case REQUEST_CODE_SYNC:
                    break;
                case REQUEST_CODE_CONFIG:
                    break;
                case REQUEST_CODE_DEFAULT_MAIL:
                    break;
                case REQUEST_CODE_GMAIL:
                    break;
                case REQUEST_CODE_SMS:
                    break;
                case REQUEST_CODE_SP_MODE:
                    break;
                case REQUEST_CODE_IMAGE:
                    break;
                case REQUEST_CODE_S_MAIL:
                    break;
                case REQUEST_CODE_MENU:
                    break;
                case REQUEST_CODE_GROUP:
                    break;
                case REQUEST_CODE_SINGLE:
                    break;
                case REQUEST_CODE_MULTIPLE:
                    break;
                case REQUEST_CODE_NOTICE:
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }

            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the launch intent into fields, then may show the error-report prompt, and shows a
     * recovery dialog if the device check fails with a database error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.analyticsTracker = com.google.android.apps.analytics.e.a();
        // Must come before any setContentView; subclasses reach super.setContentView through the
        // overrides below, so they have to call this onCreate first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.versionCode = jp.co.velmetia.android.melo.plus.util.AppUtils.getVersionCode(this);

        Intent intent = getIntent();
        this.action = intent.getAction();
        this.dataUri = intent.getData();
        this.ringtoneType = intent.getIntExtra("appRingtoneType", -1);

        // getExtras() is null when the intent carries no extras; then mode keeps -1, condition
        // stays 0, and title and theme stay null.
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            this.mode = intentExtras.getInt("mode");
            this.condition = intentExtras.getLong("cond");
            this.title = intentExtras.getString("title");
            this.theme = AppTheme.fromIndex(intentExtras.getInt("theme"));
            this.requestCode = intentExtras.getInt("requestCode");
        }

        SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        int ErrInfoSendFlg = preferences.getInt("ErrInfoSendFlg", 0);
        int ErrInfoNoSendFlg = preferences.getInt("ErrInfoNoSendFlg", 0);
        // This local title shadows the field set just above, which it does not change.
        String title = getString(R.string.error_send_dialog_title);
        // The prompt appears only when the send flag is 1 and the never-send flag is 0. Both
        // listeners get the preferences and the check box, so saving the user's choice is left to
        // them.
        if ((ErrInfoSendFlg == 1) && (ErrInfoNoSendFlg == 0)) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View errSendPopUpView = layoutInflater.inflate(R.layout.error_send_popup, null);

            View detailsView = errSendPopUpView.findViewById(R.id.error_send_popup_details_button);
            detailsView.setOnClickListener(new TitledDialogOpener(this, title));

            CheckBox chkNotSendErrorInfo = (CheckBox) errSendPopUpView.findViewById(R.id.error_send_popup_not_send_check_box);

            String pkgName = this.getPackageName();
            // The report file lives in a folder named after the package on external storage, for
            // example <external>/jp.co.velmetia.android.melo.plus/err_info_file.jpg.
            String path = Environment.getExternalStorageDirectory().getPath() + java.io.File.separator + pkgName;
            File file = new File(path + java.io.File.separator + "err_info_file.jpg");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // setIconでアイコンを設定する。
            builder.setIcon(R.drawable.icon)
                    .setTitle(R.string.error_send_dialog_message)
                    .setPositiveButton(R.string.error_send_dialog_send_button,
                            new ErrorReportSendListener(this, chkNotSendErrorInfo, preferences, file))
                    .setNegativeButton(R.string.error_send_dialog_cancel_button,
                            new ErrorSendPrefsClickListener(this, preferences, chkNotSendErrorInfo))
                    .setView(errSendPopUpView);

            // ダイアログのインスタンス生成。
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // A SQLiteException from the check or from registering becomes a three-button recovery
        // dialog instead of a crash; other exceptions still propagate.
        try {
            if (jp.co.velmetia.android.melo.plus.util.AppUtils.shouldShowStartDisplayPrompt(this)) {
                jp.co.velmetia.android.melo.plus.util.AppUtils.registerDevice(this);
            }
        } catch (SQLiteException e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.database_exception_dialog_title));
            alertDialogBuilder.setIcon(R.drawable.icon);
            alertDialogBuilder.setMessage(getString(R.string.database_exception_dialog_message));
            alertDialogBuilder.setPositiveButton(getString(R.string.database_exception_dialog_recreate_button),
                    new FinishActivityClickListener(this));
            alertDialogBuilder.setNeutralButton(getString(R.string.database_exception_dialog_reset_button), new ConfirmDeleteDialogListener(this, alertDialogBuilder));
            alertDialogBuilder.setNegativeButton(getString(R.string.database_exception_dialog_cancel_button),
                    new ResetDataClickListener(this));
            alertDialogBuilder.setOnKeyListener(new BackKeyDialogListener(this));
            // AlertDialog.Builder.show builds and shows the dialog in one call.
            alertDialogBuilder.show();
        }
    }

    /**
     * Inflates the common menu each time the menu is created; the features item is hidden when
     * AppUtils.isNotShModel() returns false. Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int mode = this.mode;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.common, menu);

        if (!AppUtils.isNotShModel()) {
            MenuItem featuresMenu = menu.findItem(R.id.common_menu_features);
            featuresMenu.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on analyticsTracker having been set in onCreate.
        this.analyticsTracker.b();

        // The theme pop-up is dismissed here so that its window does not outlive the activity.
        if (this.themePopup != null) {
            this.themePopup.dismiss();
        }
    }

    public abstract void onHelpButton(View view);

    /**
     * Handles the shared menu items after the superclass sees them. It always returns true, so the
     * event counts as consumed even for ids neither case matches.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.common_menu_about:
                jp.co.velmetia.android.melo.plus.util.AppUtils.showAboutDialog(this);
                break;

            case 2131493240:
                Intent intent = new Intent(this, TopActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the screens above an existing TopActivity in the
                // task instead of stacking a new one on top; the startActivity override also adds
                // this screen's title.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        rssBadge = (ImageView) findViewById(R.id.rss_imageView);
        if (rssBadge != null) {

            rssLabel = AppUtils.buildServerUrl(getString(R.string.rss_label), this);

            final SharedPreferences sharedPreferences = this.getSharedPreferences("pref", Context.MODE_PRIVATE);

            // 夜の8時
            Calendar calendar1 = Calendar.getInstance();
            // time20 becomes today at 20:00 and beforeTime20 the day before at 20:00; only hour,
            // minute and second are set, so the current milliseconds remain.
            calendar1.set(Calendar.HOUR_OF_DAY, 20);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            long time20 = calendar1.getTimeInMillis();
            calendar1.add(Calendar.DAY_OF_MONTH, -1);
            long beforeTime20 = calendar1.getTimeInMillis();
            long nowTime = System.currentTimeMillis();
            long beforeTime = sharedPreferences.getLong("RssUpdateTime", 0);
            boolean timeThemeFlag;

            // Hidden first so it stays hidden unless showRssBadge later gets a positive count.
            rssBadge.setVisibility(View.INVISIBLE);

            // Example: at 21:30, a refresh at 20:15 today reuses the cache but one at 19:00
            // refetches. At 10:00, a refresh at 21:00 yesterday reuses it but one at 19:00
            // yesterday refetches. A stored 0 means no refresh yet and always refetches.
            timeThemeFlag = time20 <= nowTime;

            // 直近の20時以降に更新済みなら保存済みの件数を表示し、それ以外は件数を取り直す
            if (beforeTime != 0
                    && (!timeThemeFlag || beforeTime > time20)
                    && (timeThemeFlag || beforeTime20 <= beforeTime)) {

                int rssCount = sharedPreferences.getInt("RssCount", 0);
                // バッジのカウント表示
                showRssBadge(rssCount);
            } else {
                // The update time is saved before the thread starts, so a restart while the fetch
                // is still running reuses the stored count instead of starting a second fetch.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("RssUpdateTime", System.currentTimeMillis());
                editor.commit();
                // The thread gets this activity and the same preferences object read above.
                RssCountUpdateThread rssUpdate = new RssCountUpdateThread(this, sharedPreferences);
                rssUpdate.start();
            }
        }

        ImageView topIconView = (ImageView) findViewById(R.id.top_icon);
        if ((topIconView != null) && !(this instanceof TopActivity)) {
            topIconView.setOnClickListener(new TopActivityClickListener(this));
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initTitles(false);
    }

    public void setContentView(int layoutResId, boolean isTopActivity) {
        super.setContentView(layoutResId);
        initTitles(isTopActivity);
    }

    /**
     * The help button keeps the visibility the layout gives it unless isHelpVisible is true; a
     * layout without help_button is simply skipped.
     */
    public void setContentView(int layoutResId, boolean isTopActivity, boolean isHelpVisible) {
        super.setContentView(layoutResId);
        initTitles(isTopActivity);

        if (isHelpVisible) {
            ImageButton helpButton = (ImageButton) findViewById(R.id.help_button);
            if (helpButton != null) {
                helpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from these screens carries this screen's title under "title", and onCreate
        // in a started screen of this kind reads it back, so a title set higher up travels down
        // the chain; a null title is sent as null.
        intent.putExtra("title", this.title);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("title", this.title);
        super.startActivityForResult(intent, requestCode);
    }

    static {
        // Runs once when the class loads, before any instance exists.
        registeredActivities = new ArrayList();
    }
}
