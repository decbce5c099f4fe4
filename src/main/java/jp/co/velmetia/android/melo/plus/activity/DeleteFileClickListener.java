/*
 * Deletes one fixed file: its path is the external storage root followed by a string resource. A
 * success toast follows a delete that worked; a missing file or a failed delete gets the failure
 * toast instead. The activity is finished in both branches and is reached through the parent
 * confirm listener.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import jp.co.velmetia.android.melo.plus.R;

/**
 * ファイルを削除するクリックリスナー。
 */
final class DeleteFileClickListener implements DialogInterface.OnClickListener {


	/**
	 * 親リスナー。
	 */
	final ConfirmDeleteDialogListener parent;

	/**
	 * コンストラクタ。
	 *
	 * @param parent
	 *            親リスナー
	 */
	DeleteFileClickListener(final ConfirmDeleteDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// ファイルの存在チェック
		final String path = Environment.getExternalStorageDirectory().getPath() +
			parent.activity.getString(R.string.path_content_music);

		final File f = new File(path);
		if (f.exists() && f.delete()) {
			Toast.makeText(parent.activity,
					parent.activity.getString(R.string.delete_normal_end),
					Toast.LENGTH_LONG).show();
			parent.activity.finish();
		}
		else {
			Toast.makeText(parent.activity,
					parent.activity.getString(R.string.delete_miss),
					Toast.LENGTH_LONG).show();
			parent.activity.finish();
		}
	}
}
