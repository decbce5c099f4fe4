/*
 * Builds a fixed list of menu rows once in the constructor, choosing them from the ListType and
 * the device's carrier ID, and renders each row from an inflated layout. The constructor fills
 * items with MenuItem entries, and createCarrierItem supplies the optional carrier mail row;
 * getCount and getView then read that list by position. In ALL mode each row shows its icon on the
 * full selector background; in every other mode the icon is hidden and the label is indented on
 * the half selector.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.fragment.ListType;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;

/**
 * メールなどのメニュー表示アダプター.
 *
 */
public final class ListMenuAdapter extends BaseAdapter {

	/**
	 * Display density, used by getView to convert the 45 dp label indent to pixels.
	 */
	private float density = 0;

	private Context context;

	private List items = new ArrayList();

	private LayoutInflater inflater;

	private ListType listType;

	public ListMenuAdapter(Context context, ListType type) {

		this.context = context;
		this.density = this.context.getResources().getDisplayMetrics().density;
		this.inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.listType = type;

		// The carrier ID is read once here and compared against fixed strings below;
		// createCarrierItem reads it again on its own.
		String mobileCarrierId = AppUtils.getCarrierId(this.context);

		switch(listType) {
		case PHONE:
			items.add(new MenuItem(R.drawable.ic_phone, R.string.lbl_menu_phone));
			items.add(new MenuItem(R.drawable.ic_homepage, R.string.lbl_menu_hp));
			items.add(new MenuItem(R.drawable.ic_contact, R.string.lbl_menu_contact));

			break;
		// Rows are added in this order: the SMS row if supported, the carrier mail row if there is
		// one, the fixed row, then at most one of the two carrier-dependent rows.
		case MAIL:

			if (AppUtils.supportsGmailSms(this.context)) {
				items.add(new MenuItem(R.drawable.ic_sms, R.string.lbl_menu_sms));
			}

			// キャリアメールの場合に追加
			MenuItem mi = this.createCarrierItem();
			if (mi != null)	items.add(mi);

			items.add(new MenuItem(R.drawable.ic_fb, R.string.lbl_menu_fb));

			// When the ID equals the first compared string, neither this row nor the next is
			// added; when it equals the second, only the next row is added.
			if (!mobileCarrierId.equals(("emobile")) &&  !mobileCarrierId.equals("KDDI")) {
				items.add(new MenuItem(R.drawable.ic_twitter, R.string.lbl_menu_twitter));
			}

			// auの場合に追加
			if (mobileCarrierId.equals("KDDI")) {
				items.add(new MenuItem(R.drawable.ic_mixi, R.string.lbl_menu_mixi));
			}


			break;

		case ALARM:
			items.add(new MenuItem(R.drawable.ic_alarm, R.string.lbl_menu_alarm));
			break;

		case APPNOTICE:
			items.add(new MenuItem(R.drawable.ic_notice, R.string.lbl_menu_notice));
			break;

		case SETTING:
			items.add(new MenuItem(R.drawable.ic_setting, R.string.lbl_menu_setting));
			break;

		// ALL repeats the PHONE and MAIL rows in the same order and then appends the ALARM,
		// APPNOTICE and SETTING rows, so a change to one of those cases has to be mirrored here.
		case ALL:
			items.add(new MenuItem(R.drawable.ic_phone, R.string.lbl_menu_phone));
			items.add(new MenuItem(R.drawable.ic_homepage, R.string.lbl_menu_hp));
			items.add(new MenuItem(R.drawable.ic_contact, R.string.lbl_menu_contact));

			if (AppUtils.supportsGmailSms(this.context)) {
				items.add(new MenuItem(R.drawable.ic_sms, R.string.lbl_menu_sms));
			}

			// キャリアメールの場合に追加
			mi = this.createCarrierItem();
			if (mi != null)	items.add(mi);

			items.add(new MenuItem(R.drawable.ic_fb, R.string.lbl_menu_fb));

			if (!mobileCarrierId.equals(("emobile")) &&  !mobileCarrierId.equals("KDDI")) {
				items.add(new MenuItem(R.drawable.ic_twitter, R.string.lbl_menu_twitter));
			}

			// auの場合に追加
			if (mobileCarrierId.equals("KDDI")) {
				items.add(new MenuItem(R.drawable.ic_mixi, R.string.lbl_menu_mixi));
			}

			items.add(new MenuItem(R.drawable.ic_alarm, R.string.lbl_menu_alarm));
			items.add(new MenuItem(R.drawable.ic_notice, R.string.lbl_menu_notice));
			items.add(new MenuItem(R.drawable.ic_setting, R.string.lbl_menu_setting));
			break;
		// Any other ListType leaves items empty, so getCount returns 0.
		default:
			break;
		}

	}

	/**
	 * Returns null when the carrier mail type is NON_SUPPORTED or when the carrier ID matches none
	 * of the three compared strings; the constructor skips a null result.
	 */
	private MenuItem createCarrierItem() {
		MenuItem mi = null;

		CarrierMailType type = AppUtils.getCarrierMailType(this.context);

		// いずれかのキャリアの場合
		if (type != CarrierMailType.NON_SUPPORTED) {

			if (AppUtils.getCarrierId(this.context).equals("softbank_jp")) {
				mi = new MenuItem(R.drawable.ic_softbank, R.string.lbl_menu_email_softbank);
			}
			else if (AppUtils.getCarrierId(this.context).equals("docomo")) {
				mi = new MenuItem(R.drawable.ic_docomo, R.string.lbl_menu_email_docomo);
			}
			else if (AppUtils.getCarrierId(this.context).equals("KDDI")) {
				mi = new MenuItem(R.drawable.ic_au, R.string.lbl_menu_email_au);
			}
		}

		return mi;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, so convertView is never reused.
		convertView = inflater.inflate(R.layout.list_item_menu, null);
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.row_base);
		ImageView icon_img = (ImageView)convertView.findViewById(R.id.img_item_icon);
		TextView label_txt = (TextView)convertView.findViewById(R.id.list_item_string);

		MenuItem item = (MenuItem)items.get(position);
		if (item != null) {
			Drawable d = null;
			if (this.listType != ListType.ALL) {
				// For example, at density 1.5 the indent is (int)67.5 = 67 px, and at 2.0 it is 90
				// px. The indent keeps labels aligned while the icon is GONE and takes no space.
				label_txt.setPadding((int)(45 * density), 0, 0, 0);
				icon_img.setVisibility(View.GONE);
				d = AlbumArt.getTintedDrawable(context, R.drawable.bg_selector_half);
			}
			else {
				d = AlbumArt.getTintedDrawable(context, R.drawable.bg_selector);
				icon_img.setImageResource(item.iconRes);
			}
			ll.setBackgroundDrawable(d);
			label_txt.setText(item.labelRes);
		}

		return convertView;
	}
}
