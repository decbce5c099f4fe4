/*
 * Hosts the mail ringtone settings fragment and relays activity results. A non-null result intent
 * gets the request code, cut to its low 16 bits, as its "requestCode" extra before the base class
 * handles it. A null result with code 1900 instead opens the song list in mode 4 for request 700,
 * and the base class is skipped. The ad checker created in onCreate runs on every onStart.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.fragment.SettingMailFragment;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * メール着メロ設定 画面.
 * 
 */
public class SettingMailRingtoneActivity extends BaseActivity {
	/** 広告ローダ. */
	private SmartPathChecker adLoader = null;
	
	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// 下位16ビットのみ取得します
			requestCode = requestCode & 0x0000FFFF;
			// Example: a code of 0x102BC becomes 0x2BC, which is 700. That masked value is both
			// the extra and the parameter passed to the base class.
			data.putExtra("requestCode", requestCode);
		}

		// 結果コードが1900の場合は曲一覧画面を起動します
		else {
			// Only a null result intent reaches this branch; a null result with any other code
			// falls through to the base class.
			if (resultCode == 1900) {
				// パラメータ設定.
				
				Intent i = new Intent(this, SongListActivity.class);
				i.putExtra("mode", 4);
				i.setAction(action);
				i.putExtra("requestCode", 700);
				startActivityForResult(i, 700);
				// The early return keeps the base class from also handling this 1900 result.
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        setTitleRes(R.string.title_menu_set_mail_alarm); //タイトル設定

		setContentView(R.layout.setting_mail_ringtone);		
		// Added here, not by a <fragment> tag: on newer platforms such a tag makes a framework fragment.
		if (savedInstanceState == null) {
			// On recreation the fragment manager restores the existing fragment, so adding it only
			// when there is no saved state avoids a second copy.
			getSupportFragmentManager().beginTransaction().add(R.id.setting_mail_fragment, new SettingMailFragment()).commit();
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
		// adLoader is set in onCreate, which always runs before onStart.
		super.onStart();
		// スマートパスのチェック
		adLoader.checkSmartPath();
	}
}
