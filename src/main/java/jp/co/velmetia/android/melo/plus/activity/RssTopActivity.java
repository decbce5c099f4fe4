/*
 * Builds the RSS reader's top screen. onCreate sets the tinted background, records a page view and
 * a view event, and starts a load thread aimed at the server URL built from the url_rss resource.
 * The ad checker is created in onCreate and run in onStart, so onCreate must come first.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.LogDirectory;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * RSSトップ画面.
 * 
 */
public class RssTopActivity extends BaseActivity {
	/** コンテキスト. */
	Context context;

	/** リスト. */
	ListView listView;

	/** アダプター. */
	RssItemAdapter feed;

	/** ハンドラー. */
	Handler handler2 = new Handler();

	/** モード. */
	int mode2 = -1;

	/** 広告ローダ. */
	private SmartPathChecker adLoader = null;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mode2 replaces its initial -1 with the app's version code.
		mode2 = AppUtils.getVersionCode(this);
		setTitleText(getString(R.string.rss_reader)); // タイトルをセット.
		setContentView(R.layout.rss_top);
		
		// 背景画像を設定.
		findViewById(R.id.rss_main_frame).setBackgroundDrawable(
			AlbumArt.getDefaultTintedDrawable(this)
		);
		
		// トラッキング（タイトル）
		analyticsTracker.trackPageView("/RssTop");
		
		// トラッキング (カテゴリ, アクション, ラベル, 値)
		analyticsTracker.trackEvent(LogDirectory.getLogDirectory(), "view", "RssTop", 1);

		// context must be set before the URL is built below, because that call reads it.
		context = this;
		listView = (ListView) findViewById(R.id.listview);
		// With the scrolling cache off, the list draws its rows directly while scrolling.
		listView.setScrollingCacheEnabled(false);

		// コンテンツの読み込み
		(new RssTopLoadThread(this, AppUtils.buildServerUrl(
			getString(R.string.url_rss), context)
		)).start();
		
		// 広告読み込み
		adLoader = new SmartPathChecker(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		// adLoader is non-null here because onCreate runs before onStart.
		super.onStart();

		// スマートパスのチェック
		adLoader.checkSmartPath();
	}

	/** {@inheritDoc} */
	@Override
	public void onHelpButton(View view) {
	}
}
