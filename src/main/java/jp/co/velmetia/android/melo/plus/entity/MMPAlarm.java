package jp.co.velmetia.android.melo.plus.entity;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.velmetia.android.melo.plus.alarm.DaysOfWeek;

/**
 * Alarm settings passed between components as a Parcelable. The field order in the Parcel
 * constructor must match writeToParcel exactly.
 */
public final class MMPAlarm
implements Parcelable {

	public static final Parcelable.Creator CREATOR = new MMPAlarmCreator();
	public Uri mAlert;
	public String mAlertTitle;
	public DaysOfWeek mDaysOfWeek;
	public Uri mImage;
	public String mImageTitle;
	public int mHour;
	public int mId;
	public boolean mIsRingtoneVolume;
	public int mMinute;
	public int mOffset;
	public int mRepeatType;
	public int mSnooze;
	public int mVolume;
	public int mVolumeMax;
	public boolean mEnabled;

	public String mMessage;

	public boolean mVibrate;

	/**
	 * A new alarm starts with id -1, no repeat days and offset 0.
	 */
	public MMPAlarm() {
		this.mId = -1;
		this.mDaysOfWeek = new DaysOfWeek();
		this.mOffset = 0;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. Adding or moving a field on one
	 * side only shifts every later value. Booleans travel as 1 or 0.
	 */
	public MMPAlarm(Parcel p) {
		this.mId = -1;
		this.mDaysOfWeek = new DaysOfWeek();
		this.mOffset = 0;
		this.mId = p.readInt();
		this.mHour = p.readInt();
		this.mMinute = p.readInt();
		this.mDaysOfWeek = new DaysOfWeek(p.readInt());
		this.mEnabled = p.readInt() == 1;
		this.mVibrate = p.readInt() == 1;
		this.mMessage = p.readString();
		this.mAlert = (Uri) p.readParcelable(null);
		this.mAlertTitle = p.readString();
		this.mVolume = p.readInt();
		this.mVolumeMax = p.readInt();
		this.mImage = (Uri) p.readParcelable(null);
		this.mImageTitle = p.readString();
		this.mSnooze = p.readInt();
		this.mIsRingtoneVolume = p.readInt() == 1;
		this.mRepeatType = p.readInt();
		this.mOffset = p.readInt();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the message, or a fixed string resource when the message is null or empty.
	 */
	public String getLabelOrDefault(final Context context) {
		if (mMessage == null || mMessage.length() == 0) {
			return context.getString(2131165427);
		}
		return mMessage;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(this.mId);
		p.writeInt(this.mHour);
		p.writeInt(this.mMinute);
		// The day set travels as the single int from getDays and is rebuilt with the
		// DaysOfWeek(int) constructor.
		p.writeInt(this.mDaysOfWeek.getDays());
		p.writeInt((this.mEnabled) ? 1 : 0);
		p.writeInt((this.mVibrate) ? 1 : 0);
		p.writeString(this.mMessage);
		p.writeParcelable(this.mAlert, flags);
		p.writeString(this.mAlertTitle);
		p.writeInt(this.mVolume);
		p.writeInt(this.mVolumeMax);
		p.writeParcelable(this.mImage, flags);
		p.writeString(this.mImageTitle);
		p.writeInt(this.mSnooze);
		p.writeInt((this.mIsRingtoneVolume) ? 1 : 0);
		p.writeInt(this.mRepeatType);
		p.writeInt(this.mOffset);
	}
}
