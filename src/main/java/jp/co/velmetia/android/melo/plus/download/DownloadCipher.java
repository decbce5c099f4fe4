package jp.co.velmetia.android.melo.plus.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import jp.co.velmetia.android.common.drm.Crypto;

/**
 * Reads downloaded {@code .drm} songs back as playable bytes (AppUtils.prepareTempMediaFile), through
 * Crypto: the song data without Crypto's header and padding, or null when the file can't be
 * decrypted; an IOException when it can't be read.
 */
public final class DownloadCipher {

    private static final DownloadCipher instance = new DownloadCipher();

    private DownloadCipher() {
    }

    public static DownloadCipher getInstance() {
        return instance;
    }

    /**
     * A mastertone. The cipher is keyed by the app (the context goes to every native call); the
     * key name given beside the path is the file's own name.
     */
    public byte[] decryptFile(String path, Context context) throws IOException {
        Crypto crypto = Crypto.getInstance();
        crypto.setContext(context.getApplicationContext());
        return crypto.decrypt(new File(path).getName(), path);
    }

    /** Any other downloaded song: written by the same Crypto, read the same way. */
    public byte[] readScrambledFile(String path, Context context) throws IOException {
        return decryptFile(path, context);
    }
}
