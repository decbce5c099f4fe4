/*
 * Click listener that opens the address in the important_notes_url string resource through
 * AppUtils.openUrl, reading the resource with the held context each time the view is clicked.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/**
 * 注意文章を開くためのクリックリスナークラス
 * 
 */
final class NoticeClickListener implements View.OnClickListener {

  final Context context;

  /**
   * コンストラクタ
   */
  NoticeClickListener(Context context) {

    // コンテキストを保持する
    this.context = context;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View view) {
    // 注意文章を開く
    AppUtils.openUrl(context.getString(R.string.important_notes_url), context);
  }

}
