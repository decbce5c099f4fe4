/*
 * Lets the user choose a desk-clock face. A Gallery lists the choices, and Gallery positions index
 * straight into faceLayouts. Selecting an item inflates that layout into a preview container.
 * Clicking an item stores its index under "face" in the "AlarmClock" preferences and finishes with
 * RESULT_OK. onCreate restores the stored index as the starting selection.
 */
package jp.co.velmetia.android.melo.plus.alarm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.content.Context;

import jp.co.velmetia.android.melo.plus.R;

/**
 * Choose a face for the desk clock.
 */
public class ClockPicker extends Activity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /* クロースフェイスのレイアウト一覧
     */
    static final int[] faceLayouts = new int[] {
        2130903051,
        2130903054,
        2130903052,
        2130903053,
        2130903070
    };

    private Gallery gallery;
    private ViewGroup faceContainer;
    /**
     * The face currently shown in faceContainer, or null before the first selection.
     */
    private View faceView;
    LayoutInflater inflater;
    int selectedFace;
    private SharedPreferences prefs;

    /* 選択したフェイスをpreferencesに保存する。
     */
    final synchronized void saveFace(int face) {
        // commit writes synchronously, so the value is stored before the result is set and the
        // activity closes.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("face", face);
        editor.commit();

        // RESULT_OK tells the caller that a face was chosen. Leaving any other way keeps the
        // activity's default result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(this);

        setContentView(2130903055);

        gallery = (Gallery) findViewById(R.id.gallery);
        // 選択肢を表示するアダプタを生成
        ClockFaceAdapter adapter = new ClockFaceAdapter(this);
        // ギャラリーのアダプタを設定
        gallery.setAdapter(adapter);
        // ギャラリーイベントを設定
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);

        // 前の設定を読み込む、デフォルトは0
        prefs = getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        // A stored index outside the array, for example 7 with five layouts or -1, falls back to
        // 0, so the initial selection never indexes past faceLayouts.
        int i = prefs.getInt("face", 0);
        if (!(i >= 0 && i < faceLayouts.length)) {
            i = 0;
        };
        faceContainer = (ViewGroup) findViewById(R.id.face_container);
        
        faceContainer.setOnClickListener(new PickerClickListener(this));
        
        // ギャラリーのデフォルト選択肢を設定
        gallery.setSelection(i, false);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // A click saves at once and closes. Selecting an item without clicking only changes the
        // preview.
        saveFace(position);
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Only one preview exists at a time: the old face is removed before the new one is added
        // at index 0, beneath any other children of the container.
        if (faceView != null) {
            faceContainer.removeView(faceView);
        }
        faceView = inflater.inflate(faceLayouts[position], null);
        faceContainer.addView(faceView, 0);
        selectedFace = position;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
