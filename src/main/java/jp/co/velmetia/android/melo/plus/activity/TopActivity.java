/*
 * Hosts the main screen: a ViewPager of top pages and a theme popup, built only after device
 * registration succeeds and the model is supported. Setup sets web cookies with the subscriber id
 * and, when the launch intent carries one, a decrypted session id, then restores the last tint
 * color and page. changePage records whether page 4 is shown, and on that page onActivityResult
 * routes results back to this activity. Key presses are kept in a sliding window of eight and
 * matched against a fixed volume-key pattern that opens SpecialSettingActivity on staging builds.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.service.AnalyticsTrackerHolder;
import jp.co.velmetia.android.melo.plus.theme.ThemePopup;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CryptUtils;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.RingtoneSettingList;
import jp.co.velmetia.cookie2.LsidCookieSetter;

public class TopActivity extends BaseActivity{

	private SmartPathChecker lifecycleHelper = null;
	private boolean setupDone = false;

    /**
     * ページ4を表示中かどうか
     */
    private boolean onLastTab = false;

	ViewPager pager;
	TopPagerAdapter pagerAdapter;
	int currentPage = 0;

	private Context appContext;


	/**
	 * Setting the adapter again redraws the pager at the new page index; pager and pagerAdapter
	 * are assigned only in the supported branch of onCreate.
	 */
	public void changePage(int index){
		if(index == 4){
			onLastTab = true;
		}else{
			onLastTab = false;
		}
		currentPage = index;
		pagerAdapter.setPageIndex(currentPage);
		pager.setAdapter(pagerAdapter);
	}

    @Override
    protected void onActivityResult(int targetRequestCode, int targetResultCode, Intent targetData) {
        // A null result is dropped without reaching the superclass; on the last tab the result is
        // tagged for this activity, and results that handleProcessTarget does not handle fall
        // through to super.
        if(targetData != null) {
            if(onLastTab) {
                targetData.putExtra("processTarget", getClass().getName());
            }
            if(!AppUtils.handleProcessTarget(this, targetRequestCode, targetData)) {
                super.onActivityResult(targetRequestCode, targetResultCode, targetData);
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analyticsTracker.trackPageView("/TopActivity");
		analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "view", "TopActivity", 1);

		setContentView(R.layout.activity_top);
		appContext = getApplicationContext();
		// インスタンス生成
		lifecycleHelper = new SmartPathChecker(this);

		// When no start prompt is needed setup counts as done; otherwise registerDevice decides,
		// and on failure only the header text is shown and the pager stays unset. lifecycleHelper
		// already exists at that point, so onStart still works.
		if(!AppUtils.shouldShowStartDisplayPrompt(this)){
			setupDone = true;
		}else{
		    setupDone = AppUtils.registerDevice(this);
		    if(!setupDone){
                showHeaderText();
                return;
            }
		}


		// Unsupported models get the empty layout with a message instead of the pager.
		if(!AppUtils.isPlusSupported(this)) {
			setContentView(R.layout.empty);
            TextView textInfo = (TextView)findViewById(R.id.listviewInfoText);
            textInfo.setText(R.string.not_support_model);
            textInfo.setVisibility(View.VISIBLE);
		}else{
		    TelephonyManager m = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		    CookieManager cookieManager = CookieManager.getInstance();
		    // The device-id cookie is set for both the home URL and the scheme-plus-SSL-host URL
		    // built from string resources; a null subscriber id is concatenated as the text null.
		    cookieManager.setCookie( getString(R.string.tabi_melo_home),"mtiapp_deviceid=" + m.getSubscriberId() + ";" + " domain=.portal.example;");
		    cookieManager.setCookie( getString(R.string.tabi_melo_scheme) + "://" + getString(R.string.tabi_melo_home_ssl) + "/","mtiapp_deviceid=" + m.getSubscriberId() + ";" + " domain=.portal.example;");
		    // The session cookie is added only when the extra is present and CryptUtils.decrypt
		    // returns non-null.
		    byte[] encSessionId = getIntent().getByteArrayExtra("jp.co.velmetia.sci.iai.IAI_MTISESS");
		    if (encSessionId != null) {
		        String sessionId = CryptUtils.decrypt(this, encSessionId);
		        if (sessionId != null) {
                    cookieManager.setCookie( getString(R.string.tabi_melo_home),"iai_mtisess=" + sessionId + ";" + " domain=.portal.example;");
	                cookieManager.setCookie( getString(R.string.tabi_melo_scheme) + "://" + getString(R.string.tabi_melo_home_ssl) + "/","iai_mtisess=" + sessionId + ";" + " domain=.portal.example;");
            }
		    }

			LsidCookieSetter.setLsidCookie(getIntent(), cookieManager);

			 // ViewPager
			pagerAdapter = new TopPagerAdapter(this, getSupportFragmentManager());
			pager = (ViewPager)findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);

			Button btnColorselect = (Button)findViewById(R.id.btn_colorselect);
			btnColorselect.setOnClickListener(new MenuDisplayClickListener(this));

			//テーマ切替ポップアップ
			View button = findViewById(R.id.pagetitle_container);
			themePopup = new ThemePopup(this, button);
			themePopup.setTargetListener(new TopPageSwitchListener(this));
			themePopup.setColorListener(new TopThemeChangeListener(this));

			//前回選択した色を強制的に適用する
			int selColor = AppUtils.getSelectedColor(appContext);
			// -1 means no saved color; tintColor is static, so a restored color applies to every
			// later reader of AlbumArt.
			if(selColor != -1){
			    AlbumArt.tintColor = selColor;
			}

			//前回最終選択画面の選択を強制的に適用する
			int selUI = AppUtils.getSettledTopUI(appContext);
			// -1 means no saved page; otherwise changePage runs here, after pagerAdapter has been
			// created.
			if(selUI != -1){
				changePage(selUI);
			}

            SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE );
            showInfoDialog(new PendingKeywordSearch(this, pref));

            AnalyticsTrackerHolder.unused();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		//外部ストレージのチェック
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Warns on every start while external storage is not mounted; startup continues either
			// way.
			AppUtils.showMessageDialog(this, getString(R.string.confirm_storage), null);
		}

        lifecycleHelper.checkSmartPath();
	}

	@Override
	protected void onResume() {
	    super.onResume();

        // keyHistory is created here rather than in onCreate, so onKeyDown depends on onResume
        // having run; clearing it on each resume means the pattern must be entered within one
        // visit.
        if(keyHistory == null) {
            keyHistory = new ArrayList(8);
        } else {
            keyHistory.clear();
        }
        //リストを再描画
        RingtoneSettingList ringtoneList = (RingtoneSettingList)findViewById(R.id.ringtone_setting_list);
        if(ringtoneList != null) {
            // findViewById returns null when the list is not in the current layout, e.g. after the
            // empty layout on unsupported models.
            ringtoneList.refresh();
        }
	}

    private ArrayList keyHistory;
    static {
        // Eight entries, up and down alternating four times; onKeyDown compares them index by
        // index with the last eight keys.
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_UP);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_DOWN);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_UP);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_DOWN);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_UP);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_DOWN);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_UP);
        registeredActivities.add(KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keeps only the last eight key codes: the oldest is dropped before the ninth is added.
        if((keyHistory.size() + 1) > 8) keyHistory.remove(0);
        keyHistory.add(keyCode);

        boolean ok = false;
        // All eight positions must match, e.g. up, down, up, down, up, down, up, down; any other
        // key spoils the match until it slides out of the window.
        if(keyHistory.size() == 8) {
            ok = true;
            for(int i=0; i<8; i++) {
                ok = ok && (registeredActivities.get(i) == keyHistory.get(i));
            }
        }
        // Only staging builds open the settings screen; the key is passed to super in every case.
        if(ok && AppUtils.isStagingBuild(this)) {
            startActivity(new Intent(this, SpecialSettingActivity.class));
        }

        return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onHelpButton(View v) {
	}


}
