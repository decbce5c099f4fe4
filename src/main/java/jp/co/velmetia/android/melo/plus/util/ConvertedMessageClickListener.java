/*
 * Click listener that reads inquiry_url, passes it through AppUtils.buildServerUrl with the held
 * context, and opens whatever address that call returns via AppUtils.openUrl.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/**
 * 問い合わせを開くためのクリックリスナークラス
 * 
 */
final class ConvertedMessageClickListener implements View.OnClickListener {

  /**
   * Used for the resource lookup and passed to both AppUtils calls.
   */
  final Context context;

  /**
   * コンストラクタ
   */
  ConvertedMessageClickListener(Context context) {

    // コンテキストを保持する
    this.context = context;
  }

  /**
   * クリックイベント
   */
  @Override
  public void onClick(View view) {
    // 問い合わせを開く
    AppUtils.openUrl(AppUtils.buildServerUrl(context
        .getString(R.string.inquiry_url), context), context);
  }

}
