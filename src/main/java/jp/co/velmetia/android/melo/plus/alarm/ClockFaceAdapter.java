package jp.co.velmetia.android.melo.plus.alarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The faces of ClockPicker's gallery: one item a layout of {@link ClockPicker#faceLayouts}.
 */
final class ClockFaceAdapter extends BaseAdapter {
    final ClockPicker picker;

    ClockFaceAdapter(ClockPicker picker) {
        this.picker = picker;
    }

    @Override
    public int getCount() {
        return ClockPicker.faceLayouts.length;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return picker.inflater.inflate(ClockPicker.faceLayouts[position], null);
    }
}
