package jp.co.velmetia.android.melo.plus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MMPAlarm from a parcel. It is reached through MMPAlarm.CREATOR.
 */
final class MMPAlarmCreator
implements Parcelable.Creator {
	public MMPAlarm createFromParcel(Parcel p) {
		return new MMPAlarm(p);
	}

	public MMPAlarm[] newArray(int size) {
		return new MMPAlarm[size];
	}
}
