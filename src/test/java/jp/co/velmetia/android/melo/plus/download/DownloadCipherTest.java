package jp.co.velmetia.android.melo.plus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.velmetia.android.common.drm.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Downloaded .drm songs read back for the player (AppUtils.prepareTempMediaFile), through the
 * jni_crypto library.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCipherTest {

    @Test
    public void drmFileReadsBackAsThePlainSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CipherCrypt.getInstance().initialize(app);
        byte[] song = new byte[101];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 7);
        }
        File drm = new File(app.getFilesDir(), "song.drm");
        Crypto.getInstance().encrypt("Title", song, drm.getPath());

        // 4 + 4 + 5 title bytes + 101 song bytes, padded to 128; the song is not stored plain
        byte[] stored = Files.readAllBytes(drm.toPath());
        assertEquals(128, stored.length);
        assertFalse(Arrays.equals(song, Arrays.copyOfRange(stored, 13, 114)));

        assertArrayEquals(song, DownloadCipher.getInstance().readScrambledFile(drm.getPath(), app));
    }

    @Test(expected = IOException.class)
    public void missingFileIsAFileError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadCipher.getInstance().decryptFile(new File(app.getFilesDir(), "gone.drm").getPath(), app);
    }
}
