/*
 * Click listener that opens a link made by appending a second string resource, fetched by its
 * numeric id, to combined_message_url, and hands the joined text to AppUtils.openUrl.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/*
 * 2つの文字列リソースを連結したURLを開くためのクリックリスナークラス
 * 
 */
final class CombinedMessageClickListener implements View.OnClickListener {

  /**
   * Both strings are looked up through this context on each click, not once at construction.
   */
  final Context context;

  /**
   * コンストラクタ
   */
  CombinedMessageClickListener(Context context) {

    // コンテキストを保持する
    this.context = context;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View view) {
    // 連結したURLを開く
    AppUtils.openUrl(context.getString(R.string.combined_message_url)
        + context.getString(2131165669), context);
  }
}
