/*
 * Single-page pager adapter for the top screen. getCount is always 1, and getItem ignores its
 * argument, building one of five fragments from the page index set beforehand and giving each the
 * top activity's action. Callers set the index with setPageIndex and then set the adapter on the
 * pager again so the page is rebuilt.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.co.velmetia.android.melo.plus.fragment.BaseFragment;
import jp.co.velmetia.android.melo.plus.fragment.ListMenu1Fragment;
import jp.co.velmetia.android.melo.plus.fragment.ListMenu2Fragment;
import jp.co.velmetia.android.melo.plus.fragment.Springboard1Fragment;
import jp.co.velmetia.android.melo.plus.fragment.Springboard2Fragment;
import jp.co.velmetia.android.melo.plus.fragment.TabMenu1Fragment;

final class TopPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts at 0, so before any setPageIndex call the first springboard fragment is built.
     */
    private int pageIndex = 0;
    private final TopActivity activity;

    public TopPagerAdapter(final TopActivity activity, final FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    /**
     * 表示対象を切り替えるためのページインデックスを設定する。<br>
     * {@link #getItem(int)} は引数の値を無視し、このメソッドで設定された値で対象を決定する。
     *
     * @param pageIndex
     *            ページインデックス
     */
    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        // With a single page, position is always 0; pageIndex decides the page's content instead.
        return 1;
    }

    @Override
    public Fragment getItem(final int i) {
        BaseFragment result = null;
        // Indexes 0 and 1 give springboards, 2 and 3 list menus, and 4 the tab menu; any other
        // index returns null.
        switch (pageIndex) {
            case 0:
                // activity.action is read when the fragment is created, so a later change to it
                // reaches only fragments built afterwards.
                result = new Springboard1Fragment(activity.action);
                break;
            case 1:
                result = new Springboard2Fragment(activity.action);
                break;
            case 2:
                result = new ListMenu1Fragment(activity.action);
                break;
            case 3:
                result = new ListMenu2Fragment(activity.action);
                break;
            case 4:
                result = new TabMenu1Fragment(activity.action);
                break;
            default:
                break;
        }
        return result;
    }
}
