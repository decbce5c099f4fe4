package jp.co.velmetia.android.melo.plus.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void placeholderTakesTheThemeColour() {
		AlbumArt.tintColor = Color.RED;
		Drawable d = AlbumArt.getDefaultTintedDrawable(RuntimeEnvironment.getApplication());
		LightingColorFilter filter = (LightingColorFilter) d.getColorFilter();
		assertEquals(Color.argb(63, 255, 0, 0), filter.getColorAdd());
	}

	@Test
	public void albumArtIsDecodedNearTheAlarmScreensSize() throws Exception {
		File art = folder.newFile("art.png");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", art);
		Bitmap bitmap = AlbumArt.decodeSampledBitmap(art.getPath(), 160, 160);
		assertEquals(160, bitmap.getWidth());
		assertEquals(120, bitmap.getHeight());
	}
}
