package jp.co.velmetia.android.melo.plus.entity;

import android.content.ContentUris;
import android.net.Uri;

import jp.co.velmetia.android.common.model.ContactInfo;

public final class AudioItem extends ContactInfo {

	/**
	 * Appends the inherited id to the fixed audio base URI.
	 */
	@Override
	public Uri getUri() {
		return ContentUris.withAppendedId(
				Uri.parse("content://jp.co.velmetia.android.melo.plus.provider."
						+ "melo//audio"), this.id);
	}
}
