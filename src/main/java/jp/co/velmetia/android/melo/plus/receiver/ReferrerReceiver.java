/*
 * Receives install-referrer broadcasts and lets the inherited TLCReferrerReceiver handle the
 * intent. It then saves the referrer under the key keyword in the private preferences file named
 * pref.
 */
package jp.co.velmetia.android.melo.plus.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.co.velmetia.android.melo.plus.download.UrlHelper;
import jp.co.velmetia.receiver.TLCReferrerReceiver;

public class ReferrerReceiver extends TLCReferrerReceiver {

    ///////////////////////////////////////////////////////////////////////////
    // Public Override Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        /* リファラをPREFに保存する */
        String referrer = intent.getStringExtra("referrer");
        // With no referrer extra nothing happens: the inherited handler does not run and any
        // keyword saved earlier is kept.
        if (referrer == null) {
            return;
        }
        super.handleReferrer(context, intent);
        // The referrer is stored URL-decoded as UTF-8, not as it was received.
        String decoded = UrlHelper.decodeValue(referrer, "UTF-8");
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("keyword", decoded);
        // commit writes synchronously, so the value is stored before onReceive returns.
        editor.commit();

    }


}
