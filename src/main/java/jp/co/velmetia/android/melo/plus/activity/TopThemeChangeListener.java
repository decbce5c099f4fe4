package jp.co.velmetia.android.melo.plus.activity;

import jp.co.velmetia.android.melo.plus.theme.ColorListener;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class TopThemeChangeListener implements ColorListener {
    private final TopActivity activity;

    TopThemeChangeListener(final TopActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the new tint globally and for the next start, then resets the adapter so the
     * current page is rebuilt with that tint.
     */
    @Override
    public void onColorChanged(final int color) {
        AlbumArt.tintColor = color;
        AppUtils.setSelectedColor(activity, color);
        activity.pagerAdapter.setPageIndex(activity.currentPage);
        activity.pager.setAdapter(activity.pagerAdapter);
    }
}
