/*
 * Shows the places a chosen song can be set as a ringtone and, on a tap, either returns the choice
 * straight to the caller or opens a follow-up screen. Every branch copies the song URI and the
 * "offset" extra from the launching intent, with 0 when the extra is absent, so the song can still
 * be identified wherever the choice ends up. Results returned directly carry a "requestCode" extra
 * naming the target kind (100, 400, 500, 600 or 700), except in the alarm branch. Follow-up
 * screens are started for a result with request code 1400, or with 700 for the mail permission
 * guide.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.alarm.AlarmClock;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SupportUrls;

/**
 * 着信音設定画面.
 * 
 */
public class RingtoneSettingTargetActivity extends BaseActivity implements
		OnItemClickListener {
	/** ターゲット.*/
	List targets = new ArrayList();

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.ring_tone_setting); // タイトルをセットします
		setContentView(R.layout.set_ringtone);

		// 背景画像を設定します
		findViewById(R.id.mainFrame).setBackgroundDrawable(
				AlbumArt.getDefaultTintedDrawable(this));

		// リストビュー
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter supplies the rows, and each click comes back to onItemClick with the row
		// position. That position is looked up in targets, so targets must list the RingtoneType
		// values in the same order as the adapter's rows.
		list.setAdapter(new RingtoneTargetAdapter(this));
		list.setOnItemClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The launching intent is read again on each tap; its URI and offset identify the song
		// being assigned.
		Intent data = getIntent();

		// Each branch compares by reference, so targets must hold the RingtoneType constants
		// themselves. A position whose entry matches no branch does nothing.
		if (targets.get(position) == RingtoneType.DEFAULT) {

			// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
			// 再度Intentを生成してその値をセットします。
			Intent request = new Intent();

			// 曲の情報をセットします（再生する曲の特定に使用します）
			request.setData(data.getData());
			request.putExtra("offset", data.getIntExtra("offset", 0));

			// リクエスト値を識別用にセット.
			request.putExtra("requestCode", 100);

			// 今選択された着信音の情報を返します
			setResult(RESULT_OK, request);
			// Calling finish after setResult delivers the request intent with RESULT_OK to the
			// caller's onActivityResult.
			finish();
		}

		// グループ選択画面へ
		else if (targets.get(position) == RingtoneType.GROUP) {
			// Group and single-contact targets need a contact choice first, so they open a picker
			// screen instead of returning.
			Intent goNext = new Intent(this, ContactGroupListActivity.class);

			// 呼び出し元で選択された着信音の情報を伝達します
			goNext.setData(data.getData());
			goNext.putExtra("offset", data.getIntExtra("offset", 0));
			startActivityForResult(goNext, 1400);
		}

		// 1件ずつの設定画面へ
		else if (targets.get(position) == RingtoneType.SINGLE) {
			Intent goNext = new Intent(this, SingleRingtoneActivity.class);

			// 呼び出し元で選択された着信音の情報を伝達します
			goNext.setData(data.getData());
			goNext.putExtra("offset", data.getIntExtra("offset", 0));
			startActivityForResult(goNext, 1400);
		}

		// メール
		else if (targets.get(position) == RingtoneType.MAIL) {
			// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
			// 再度Intentを生成してその値をセットします。
			Intent request = new Intent(this, SongListActivity.class);

			// 曲の情報をセットします（再生する曲の特定に使用します）
			request.setData(data.getData());
			request.putExtra("offset", data.getIntExtra("offset", 0));

			// リクエスト値を識別用にセット.
			request.putExtra("requestCode", 400);

			// When carrier mail is in use and the accessibility service is off, the song list is
			// opened for a result. Otherwise the same intent, which still names SongListActivity,
			// is returned as the result and this screen closes.
			if (AppUtils.usesCarrierMail(this)
					&& !AppUtils.isAccessibilityServiceEnabled(this)) {
				
				startActivityForResult(request, 1400);
			} else {
				
				// 今選択された着信音の情報を返します
				setResult(RESULT_OK, request);
				finish();
			}
		}

		else if (targets.get(position) == RingtoneType.SMAIL
				|| targets.get(position) == RingtoneType.SP_MAIL
				|| targets.get(position) == RingtoneType.EMAIL) {
			// For these three mail kinds, carrier mail with the accessibility service off leads to
			// the guide screen, which gets the help URL. The value 700 is sent both as an extra
			// and as the request code.
			if (AppUtils.usesCarrierMail(this)
					&& !AppUtils.isAccessibilityServiceEnabled(this)) {
				// Accessibility未許可なら許可誘導画面へ.

				Intent goNext = new Intent(this,
						UserSupportExplanationActivity.class);

				// ヘルプ画面のURL
				goNext.putExtra("url", SupportUrls.getAttentionUrl(this));

				// 呼び出し元で選択された着信音の情報を伝達します
				goNext.setData(data.getData());
				goNext.putExtra("offset", data.getIntExtra("offset", 0));
				goNext.putExtra("requestCode", 700);
				startActivityForResult(goNext, 700);
			} else {
				// 今選択された着信音の情報を返します

				// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
				// 再度Intentを生成してその値をセットします。
				Intent request = new Intent();

				// 曲の情報をセットします（再生する曲の特定に使用します）
				request.setData(data.getData());
				// Otherwise all three kinds return the same result and are told apart from other
				// targets only by requestCode 700.
				request.putExtra("offset", data.getIntExtra("offset", 0));

				// リクエスト値を識別用にセット.
				request.putExtra("requestCode", 700);

				setResult(RESULT_OK, request);
				finish();
			}
		}

		// Gmail
		else if (targets.get(position) == RingtoneType.GMAIL) {
			// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
			// 再度Intentを生成してその値をセットします。
			Intent request = new Intent();

			// 曲の情報をセットします（再生する曲の特定に使用します）
			request.setData(data.getData());
			request.putExtra("offset", data.getIntExtra("offset", 0));

			// リクエスト値を識別用にセット.
			request.putExtra("requestCode", 500);

			// 今選択された着信音の情報を返します
			setResult(RESULT_OK, request);
			finish();
		}
		// メール通知の場合は、すぐに編集画面へ戻ります
		else if (targets.get(position) == RingtoneType.SMS_MAIL) {

			// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
			// 再度Intentを生成してその値をセットします。
			Intent request = new Intent();

			// 曲の情報をセットします（再生する曲の特定に使用します）
			request.setData(data.getData());
			// SMS mail and C-mail both return requestCode 600.
			request.putExtra("offset", data.getIntExtra("offset", 0));

			// リクエスト値を識別用にセット.
			request.putExtra("requestCode", 600);

			// 今選択された着信音の情報を返します
			setResult(RESULT_OK, request);
			finish();
		}

		// C-mail
		else if (targets.get(position) == RingtoneType.C_MAIL) {
			// リクエストに編集中のRingtoneInfoのインデックスがセットされています。
			// 再度Intentを生成してその値をセットします。
			Intent request = new Intent();

			// 曲の情報をセットします（再生する曲の特定に使用します）
			request.setData(data.getData());
			request.putExtra("offset", data.getIntExtra("offset", 0));

			// リクエスト値を識別用にセット.
			request.putExtra("requestCode", 600);

			// 今選択された着信音の情報を返します
			setResult(RESULT_OK, request);
			finish();
		}

		// アラームの場合は、アラーム画面を起動して終了します
		else if (targets.get(position) == RingtoneType.ALARM) {
			// 呼び出し元で選択された着信音の情報を伝達します
			Intent goNext = new Intent(this, AlarmClock.class);

			// 曲の情報をセットします（再生する曲の特定に使用します）
			goNext.setData(data.getData());
			goNext.putExtra("offset", data.getIntExtra("offset", 0));
			// The alarm screen is started, and then this screen at once returns that same intent,
			// which has no requestCode extra, and finishes. It does not wait for the alarm
			// screen's result.
			startActivityForResult(goNext, 1400);

			// 今選択された着信音の情報を返します
			setResult(RESULT_OK, goNext);
			finish();
		}

		// 個別アプリ通知
		else if (targets.get(position) == RingtoneType.APP_NOTICE) {
			Intent goNext = new Intent(this, ApplicationListActivity.class);

			// 呼び出し元で選択された着信音の情報を伝達します.
			goNext.setData(data.getData());
			goNext.putExtra("offset", data.getIntExtra("offset", 0));

			// Application notification targets first pick an app in ApplicationListActivity.
			startActivityForResult(goNext, 1400);
		}
	}

	/** ヘルプボタンのクリックイベントハンドラ. */
	@Override
	public void onHelpButton(View view) {
	}

}
