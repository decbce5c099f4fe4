/*
 * Mirrors press state onto a tab's icon and label layout. Down presses both views, up or cancel
 * releases both, and other actions such as moves leave them unchanged.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class TabTouchListener implements View.OnTouchListener {

    final TabMenuView tabMenu;
    final ImageView icon;
    final LinearLayout labelLayout;

    TabTouchListener(final TabMenuView tabMenu, final ImageView icon, final LinearLayout labelLayout) {
        this.tabMenu = tabMenu;
        this.icon = icon;
        this.labelLayout = labelLayout;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override public final boolean onTouch(final View view, final MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            icon.setPressed(true);
            labelLayout.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            icon.setPressed(false);
            labelLayout.setPressed(false);
            break;
        }
        // Returning true for every action consumes the whole gesture. As a result, the touched
        // view's own onTouchEvent, including its click handling, does not run.
        return true;
    }
}
