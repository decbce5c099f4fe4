/*
 * Mail-destination list whose rows are shown, hidden and given new backgrounds according to device
 * and carrier checks made once, at construction. initViews inflates the list, tints each row
 * background, then counts how many of two capability checks hid an element. That count, a flag for
 * one carrier ID and the carrier mail type decide which rows appear and which backgrounds are
 * replaced. Per-carrier logos and labels are set last. Nothing is recomputed afterwards.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;

public class MailListView
extends LinearLayout
{
	private Context context;
	private View rootView;
	private View thumbnailView;
	private View firstItem;
	private View secondItem;
	private View thirdItem;
	private View fourthItem;
	private View fifthItem;
	private View sixthItem;

	public MailListView(Context context) {
		super(context);
		initViews(context);
	}

	public MailListView(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.mail_list_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, params);
		
		thumbnailView = rootView.findViewById(R.id.ringtone_list_thumbnail);
		firstItem = rootView.findViewById(R.id.mail_list_cogmail_item);
		secondItem = rootView.findViewById(R.id.mail_list_docomomail_item);
		thirdItem = rootView.findViewById(R.id.mail_list_non_supported_item);
		fourthItem = rootView.findViewById(R.id.mail_list_softbankmail_item);
		fifthItem = rootView.findViewById(R.id.mail_list_kddmail_item);
		sixthItem = rootView.findViewById(R.id.mail_list_gmailsms_item);

		// getId() reflects android:id only when the view is built from XML through the
		// two-argument constructor; the one-argument constructor leaves no id, so it always takes
		// the radio branch.
		if (R.id.home == getId()) {
			Drawable drawable = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_home);
			thumbnailView.setBackgroundDrawable(drawable);
			// Converts 5 density-independent pixels to pixels and truncates; at density 2.0 that
			// is 10 px on each side.
			int paddingPixel = (int) (5 * this.context.getResources().getDisplayMetrics().density);
			thumbnailView.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
		} else {
			Drawable drawable = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_radio);
			thumbnailView.setBackgroundDrawable(drawable);
		}

		// Initial backgrounds for all six rows; some are replaced below depending on which rows
		// stay visible.
		Drawable footSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected);
		Drawable footNotSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected);
		Drawable upperSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_supported_device_phone_no_upper_selected);
		Drawable upperNotSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected);
		Drawable lowerNotSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected);
		Drawable lastMidNotSelected = AlbumArt.getTintedDrawable(this.context, R.drawable.shape_supported_device_phone_no_mid_not_selected);

		fifthItem.setBackgroundDrawable(footSelected);
		sixthItem.setBackgroundDrawable(footNotSelected);
		fourthItem.setBackgroundDrawable(upperSelected);
		firstItem.setBackgroundDrawable(upperNotSelected);
		secondItem.setBackgroundDrawable(lowerNotSelected);
		thirdItem.setBackgroundDrawable(lastMidNotSelected);

		// Counts the checks that hid an element: the thumbnail when supportsGmailSms is false, and
		// the fourth row for the one carrier ID tested next. It ranges from 0 to 2.
		int supportsCount = 0;
		if (!AppUtils.supportsGmailSms(this.context)) {
			thumbnailView.setVisibility(View.GONE);
			supportsCount++;
			firstItem.setVisibility(View.VISIBLE);
		}
		boolean emobile = false; 
		if (AppUtils.getCarrierId(this.context).equals("emobile")) {
			fourthItem.setVisibility(View.GONE);
			supportsCount++;
			secondItem.setVisibility(View.VISIBLE);
			emobile = true;
		}
		// With an unsupported mail type the fifth row is hidden and the third shown. The fourth
		// row's background is replaced when nothing was hidden or only the thumbnail was. With
		// both hidden, a view carrying the home id gives the sixth row the home shape.
		if (AppUtils.getCarrierMailType(this.context) == CarrierMailType.NON_SUPPORTED) {
			fifthItem.setVisibility(View.GONE);
			thirdItem.setVisibility(View.VISIBLE); 
			switch (supportsCount) {
			case 0:
				fourthItem.setBackgroundDrawable(AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected));
				break;
			case 1:
				if (!emobile)
					fourthItem.setBackgroundDrawable(AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected));
				break;
			default:
				if (R.id.home == getId())
					sixthItem.setBackgroundDrawable(AlbumArt.getTintedDrawable(this.context, R.drawable.shape_home));
				break;
			}
		} else {
			// Example: supportsGmailSms false, another carrier ID and a supported mail type give
			// count 1 without the flag. The fourth row then gets a new background, the first row
			// made visible above is hidden again, and the third row is shown. With the flag at
			// count 1, or at count 2, the second row is hidden and the third shown instead.
			switch (supportsCount) {
			case 1:
				if (!emobile) {
					fourthItem.setBackgroundDrawable(AlbumArt.getTintedDrawable(this.context, R.drawable.shape_other_mail_address_foot_not_selected));
					firstItem.setVisibility(View.GONE);
					thirdItem.setVisibility(View.VISIBLE);
					break;
				}
				// with emobile, continues as for two hidden items
			case 2:
				secondItem.setVisibility(View.GONE);
				thirdItem.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
			// These logo and label lookups happen only for supported mail types; carrier IDs other
			// than the three tested leave the row as laid out.
			ImageView imageView = (ImageView) rootView.findViewById(R.id.other_mail_address_logo);
			TextView textView = (TextView) rootView.findViewById(R.id.other_mail_address_label);
			if (AppUtils.getCarrierId(this.context).equals("softbank_jp")) {
				imageView.setImageResource(R.drawable.icon_dl_not_receive);
				textView.setText(R.string.mail_list_softbank_phone_number_label);
			} else if (AppUtils.getCarrierId(this.context).equals("docomo")) {
				imageView.setImageResource(R.drawable.dmenu_icon);
				textView.setText(R.string.mail_list_docomo_other_mail_address_label);
			} else if (AppUtils.getCarrierId(this.context).equals("KDDI")) {
				imageView.setImageResource(R.drawable.icon_param15);
				textView.setText(R.string.mail_list_kddi_other_mail_address_label);
			}
		}

		// Runs whichever mail-type branch was taken, setting a separate logo and label for this
		// carrier ID.
		if (AppUtils.getCarrierId(this.context).equals("KDDI")) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.kddi_mail_address_logo);
			TextView textView = (TextView) rootView.findViewById(R.id.kddi_mail_address_label);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_target));
			textView.setText(R.string.mail_list_kddi_phone_number_label);
		}
	}

}
