/*
 * Footer bar with four tabs that share one click handler. Depending on the tapped tab's id, the
 * handler starts the song list, web view or RSS screen, or shows a dialog.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.activity.RssTopActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.activity.WebViewActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public class SettingFooterTab
extends LinearLayout
implements View.OnClickListener
{
	private LinearLayout songListTab;
	private LinearLayout webViewTab;
	private LinearLayout rssTab;
	private LinearLayout logoutTab;
	
	public SettingFooterTab(Context context, AttributeSet attr) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View innerView = layoutInflater.inflate(R.layout.setting_tab, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(innerView, params);
		songListTab = (LinearLayout) findViewById(R.id.setting_tab_song_list);
		songListTab.setOnClickListener(this);
		webViewTab = (LinearLayout) findViewById(R.id.setting_tab_webview);
		webViewTab.setOnClickListener(this);
		rssTab = (LinearLayout) findViewById(R.id.setting_tab_rss);
		rssTab.setOnClickListener(this);
		logoutTab = (LinearLayout) findViewById(R.id.setting_tab_logout);
		logoutTab.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		Context c = getContext();
		// Dispatches on the clicked view's id; any other id falls to the default and does nothing.
		switch(v.getId()) {
		case R.id.setting_tab_song_list:
			// The mode extra is 4 on devices matched by isA00003Device and 9 otherwise. The 1400
			// request code travels only as an extra, since startActivity delivers no result back
			// here.
			Intent songListIntent = new Intent(c, SongListActivity.class);
			if (AppUtils.isA00003Device(c))
				songListIntent.putExtra("mode", 4);
			else
				songListIntent.putExtra("mode", 9);	
			songListIntent.putExtra("requestCode", 1400);
			c.startActivity(songListIntent);
			break;
		case R.id.setting_tab_webview:
			Intent intent = new Intent(c, WebViewActivity.class);
			c.startActivity(intent);
			break;
		case R.id.setting_tab_rss:
			c.startActivity(new Intent(c, RssTopActivity.class));
			break;
		case R.id.setting_tab_logout:
			// This tab shows a dialog from AppUtils instead of opening a screen.
			AppUtils.showAboutDialog(c);
			break;
		default:
			break;
		}
	}
	
}
