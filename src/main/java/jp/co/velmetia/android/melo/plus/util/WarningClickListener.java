/*
 * Click listener that opens the address in the warning_url string resource through
 * AppUtils.openUrl, reading the resource with the held context each time the view is clicked.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/**
 * 注意事項を開くためのクリックリスナークラス
 * 
 */
final class WarningClickListener implements View.OnClickListener {

  final Context context;

  /**
   * コンストラクタ
   */
  WarningClickListener(Context context) {

    // コンテキストを保持する
    this.context = context;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View view) {
    // 注意事項を開く
    AppUtils.openUrl(context.getString(R.string.warning_url), context);
  }

}
