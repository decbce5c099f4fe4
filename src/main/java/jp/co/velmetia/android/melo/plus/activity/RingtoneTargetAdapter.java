/*
 * Fills the activity's shared targets list with ringtone kinds chosen by carrier id and mail
 * support, then builds one list row per entry. Rows are inflated once and cached by position in
 * items, so later getView calls reuse them and ignore convertView. The constructor appends to
 * activity.targets without clearing it, so a second adapter on the same activity would add every
 * entry again.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.MailSupportMode;

final class RingtoneTargetAdapter extends BaseAdapter {

    final RingtoneSettingTargetActivity activity;
    /**
     * 一度作成したViewを保持し、再作成を抑制する。
     */
    private List items = new ArrayList();

    /**
     * RingtoneTargetAdapter クラスのコンストラクター.
     */
    public RingtoneTargetAdapter(RingtoneSettingTargetActivity activity) {
		this.activity = activity;

        activity.targets.add(RingtoneType.DEFAULT);
        activity.targets.add(RingtoneType.GROUP);
        activity.targets.add(RingtoneType.SINGLE);

        // キャリアによって項目を選択
        String setting = AppUtils.getCarrierId(activity);
        // Every carrier id except the one tested here gets MAIL, one carrier-specific mail entry
        // when mail support is not NOT_SUPPORTED, GMAIL, and then C_MAIL or SMS_MAIL. For example,
        // the id that earns EMAIL yields nine rows: DEFAULT, GROUP, SINGLE, MAIL, EMAIL, GMAIL,
        // C_MAIL, ALARM, APP_NOTICE.
        if (!setting.equals("emobile")) {
	        activity.targets.add(RingtoneType.MAIL);
	        if (AppUtils.getCarrierMailStatus(activity) != MailSupportMode.NOT_SUPPORTED) {
	            // docomoな時
	            if (setting.equals("docomo")) {
	                activity.targets.add(RingtoneType.SP_MAIL);
	            }
	            // auな時
	            else if(setting.equals("KDDI")) {
	                activity.targets.add(RingtoneType.EMAIL);
	            }
	            // Softbankの場合
	            else if(setting.equals("softbank_jp")) {
	                activity.targets.add(RingtoneType.SMAIL);
	            }
	        }
            activity.targets.add(RingtoneType.GMAIL);
            // This check runs even when mail support is off, so the choice between C_MAIL and
            // SMS_MAIL depends only on the carrier id.
            if (setting.equals("KDDI")) {
                activity.targets.add(RingtoneType.C_MAIL);
            } else {
                activity.targets.add(RingtoneType.SMS_MAIL);
            }
        }
        // emobileの場合
        else {
            // This branch gives six rows: DEFAULT, GROUP, SINGLE, GMAIL, ALARM, APP_NOTICE.
            activity.targets.add(RingtoneType.GMAIL);
        }

        activity.targets.add(RingtoneType.ALARM);
        activity.targets.add(RingtoneType.APP_NOTICE);
    }

    @Override
    public final int getCount() {
    	return activity.targets.size();
    }

    @Override
    public final Object getItem(int position) {
    	// Returns the cached row view, not the RingtoneType. getView must already have built that
    	// position, because items only grows there.
    	return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
    	return position;
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // 作成済みのViewがある場合は使い回す
        if (items.size() > position && items.get(position) != null) {
            view = (View) items.get(position);
        }
        // 未作成の場合は新しくViewを作成する
        else {
            // The layout is inflated with a null parent, so the inflater does not apply layout
            // parameters from the XML root.
            RelativeLayout linearLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.ringtone_target_menu_item, null);
            linearLayout.setBackgroundDrawable(AlbumArt.getTintedDrawable(linearLayout.getContext(),
                    R.drawable.default_default_backgroundblack));

	        TextView textView = (TextView) linearLayout.findViewById(R.id.ringtone_target_menu_item);

	        textView.setText(((RingtoneType) activity.targets.get(position)).getLabel());
	        // Entries whose flag is true, such as GROUP and ALARM, get an arrow icon on the right;
	        // for other entries this code leaves that view untouched.
	        if(((RingtoneType) activity.targets.get(position)).getFlag()){
		        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.ringtone_target_menu_right);
	            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.wallpaper_map_arroweast));
      		}

	        view = linearLayout;

	        // Pads the cache with nulls so that set works when positions are built out of order,
	        // e.g. building position 3 first gives [null, null, null, view].
	        while (items.size() <= position) {
	            items.add(null);
	        }
	        items.set(position, view);
        }

    	return view;
    }
}
