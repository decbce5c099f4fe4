package jp.co.velmetia.android.melo.plus.theme;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import jp.co.velmetia.android.melo.plus.R;

/**
 * Pop-up shown under an anchor view of the top screen: one button per top layout
 * ({@link ThemeTarget}) and a row of tint colours (R.array.theme_colors). A tap closes it and
 * hands the choice to the target or colour listener.
 */
public final class ThemePopup extends PopupWindow implements View.OnClickListener {

    /** Buttons of theme_popup, in the order of ThemeTarget.values(). */
    private static final int[] TARGET_BUTTONS = {
            R.id.theme_spring_board_01,
            R.id.theme_spring_board_02,
            R.id.theme_list_menu_01,
            R.id.theme_list_menu_02,
            R.id.theme_tab_menu};

    private final View anchor;
    private ThemeTargetListener targetListener;
    private ColorListener colorListener;

    public ThemePopup(Activity activity, View anchor) {
        super(activity.getLayoutInflater().inflate(R.layout.theme_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        View content = getContentView();
        ThemeTarget[] targets = ThemeTarget.values();
        for (int i = 0; i < targets.length; i++) {
            View button = content.findViewById(TARGET_BUTTONS[i]);
            button.setTag(targets[i]);
            button.setOnClickListener(this);
        }
        // One square swatch per colour; the "no tint" colour 0 shows as black.
        ViewGroup colorBar = (ViewGroup) content.findViewById(R.id.theme_color_bar);
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        TypedArray colors = activity.getResources().obtainTypedArray(R.array.theme_colors);
        for (int i = 0; i < colors.length(); i++) {
            int color = colors.getColor(i, 0);
            View swatch = new View(activity);
            swatch.setBackgroundColor(color | 0xff000000);
            swatch.setTag(Integer.valueOf(color));
            swatch.setOnClickListener(this);
            colorBar.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        colors.recycle();
        // A background lets a touch outside the pop-up close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setTargetListener(ThemeTargetListener listener) {
        this.targetListener = listener;
    }

    public void setColorListener(ColorListener listener) {
        this.colorListener = listener;
    }

    /**
     * Shows the pop-up under the anchor, yOffset pixels lower, with the button of the current
     * layout selected.
     */
    public void showMenu(int yOffset, ThemeTarget current) {
        View content = getContentView();
        for (ThemeTarget target : ThemeTarget.values()) {
            content.findViewById(TARGET_BUTTONS[target.ordinal()]).setSelected(target == current);
        }
        showAsDropDown(anchor, 0, yOffset);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        Object choice = view.getTag();
        if (choice instanceof ThemeTarget) {
            targetListener.onTargetSelected((ThemeTarget) choice);
        } else {
            colorListener.onColorChanged(((Integer) choice).intValue());
        }
    }
}
