/*
 * Shows a preference screen whose items all come from the special_setting XML resource;
 * TopActivity opens it after a volume-key pattern on staging builds.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.co.velmetia.android.melo.plus.R;

/**
 * スペシャルユーザー向け
 * 設定画面
 */
public class SpecialSettingActivity extends PreferenceActivity {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.special_setting);
    }
}
