package jp.co.velmetia.android.melo.plus.download;

import android.content.Context;

import jp.co.velmetia.android.common.drm.Crypto;

/**
 * Readies the DRM cipher at start-up (MeloApplication): loads Crypto, and with it the jni_crypto
 * library, and gives it the application context that its native calls take.
 */
public final class CipherCrypt {

    private static final CipherCrypt instance = new CipherCrypt();

    private CipherCrypt() {
    }

    public static CipherCrypt getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Crypto.getInstance().setContext(context.getApplicationContext());
    }
}
