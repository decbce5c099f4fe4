/*
 * Handles package-install broadcasts by handing each received intent straight to the inherited
 * handleInstall of TLCPackageInstallReceiver, with no filtering or processing of its own.
 */
package jp.co.velmetia.android.melo.plus.receiver;

import android.content.Context;
import android.content.Intent;

import jp.co.velmetia.receiver.TLCPackageInstallReceiver;

public class PackageInstallReceiver extends TLCPackageInstallReceiver {

    ///////////////////////////////////////////////////////////////////////////
    // Public Override Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        super.handleInstall(context, intent);
    }

}
