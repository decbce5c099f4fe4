/*
 * Click listener that opens the address in the help_url string resource through AppUtils.openUrl,
 * reading the resource with the held context each time the view is clicked.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/**
 * ヘルプを開くためのクリックリスナークラス
 * 
 */
final class OpenHelpClickListener implements View.OnClickListener {

  final Context context;

  /**
   * コンストラクタ
   */
  OpenHelpClickListener(Context context) {

    // コンテキストを保持する
    this.context = context;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View view) {
    // ヘルプを開く
    AppUtils.openUrl(context.getString(R.string.help_url), context);
  }

}
