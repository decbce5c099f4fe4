/*
 * Decodes image files at reduced resolution and builds drawable copies washed with a shared tint
 * color. Both tinting entry points read the static tintColor at call time and delegate to
 * applyTint, so assigning tintColor first changes every drawable built afterwards.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.velmetia.android.melo.plus.R;

public final class AlbumArt {

    public static int tintColor = 0;

    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    private static final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

    private static HashMap cache = new HashMap();

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the size
        // is known before the sample factor is chosen.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);

        // The sample factor is the larger of the two whole-number ratios; e.g. a 1000x800 file
        // asked for at 300x300 gives max(3, 2) = 3. An image smaller than the request gives 0,
        // which the decoder treats as 1.
        int inSampleSize = Math.max(opt.outWidth / width, opt.outHeight / height);

        opt.inJustDecodeBounds = false;
        opt.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, opt);
    }

    public static Drawable getDefaultTintedDrawable(Context context) {
        return applyTint(context, R.drawable.no_cover, tintColor);
    }

    public static Drawable getTintedDrawable(Context context, int resid) {
        return applyTint(context, resid, tintColor);
    }

    private static Drawable applyTint(Context context, int resid, int tintColor) {
           // mutate() gives this drawable its own state, so the color filter does not spread to
           // other drawables loaded from the same resource.
           Drawable d = context.getResources().getDrawable(resid).mutate();
           int color = Color.argb(63, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
           // Multiplying by white keeps each channel as it is, and the tint's red, green and blue
           // are then added and clamped at 255; e.g. a red of 100 plus a tint red of 200 becomes
           // 255.
           d.setColorFilter(new LightingColorFilter(0xffffffff, color));
           return d;
    }

}
