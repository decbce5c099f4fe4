package jp.co.velmetia.android.melo.plus.download;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view that DownloadController hid before its zoom-in animation, once the animation ends.
 */
final class ShowViewOnAnimationEnd implements Animation.AnimationListener {

    final View view;

    ShowViewOnAnimationEnd(DownloadController owner, View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
