/*
 * Hosts the phone ringtone settings fragment. Every result that has an intent gets its request
 * code reduced to the low 16 bits and stored as the "requestCode" extra before the base class
 * handles it. Results without an intent pass through unchanged. The ad checker made in onCreate
 * runs on each onStart.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.fragment.SettingPhoneFragment;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * 電話着メロ設定 画面.
 *
 */
public class SettingPhoneRingtoneActivity extends BaseActivity {
	/** 広告ローダ. */
	private SmartPathChecker adLoader = null;
	
	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// 下位16ビットのみ取得します
			requestCode = requestCode & 0x0000FFFF;
			// The base class receives the masked value too. For example, 0x10578 arrives as 0x578,
			// which is 1400.
			data.putExtra("requestCode", requestCode);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setTitleRes(R.string.title_menu_set_phone_alarm); //タイトル設定

        setContentView(R.layout.setting_phone_ringtone);
        // Added here, not by a <fragment> tag: on newer platforms such a tag makes a framework fragment.
        if (savedInstanceState == null) {
            // The fragment is added only without saved state, because a restored activity already
            // has it.
            getSupportFragmentManager().beginTransaction().add(R.id.setting_phone_fragment, new SettingPhoneFragment()).commit();
        }
        
        // 広告読み込み
		adLoader = new SmartPathChecker(this);
	}

	/** ヘルプボタンのクリックイベントハンドラ. */
	@Override
	public void onHelpButton(View view) {
	}
	
	@Override
	protected void onStart() {
		// This relies on onCreate having created adLoader.
		super.onStart();
		// スマートパスのチェック
		adLoader.checkSmartPath();
	}
}
