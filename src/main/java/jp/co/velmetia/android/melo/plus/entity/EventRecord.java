package jp.co.velmetia.android.melo.plus.entity;

import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

public final class EventRecord {

	public String packageName;
	public String className;
	public int eventType;
	public List texts;
	public long eventTime;
	public String beforeText;
	public Parcelable parcelableData;

	public static EventRecord fromEvent(final AccessibilityEvent event) {
		final EventRecord rec = new EventRecord();
		// A null package or class name becomes an empty string, so neither field is ever null.
		if (event.getPackageName() == null) {
			rec.packageName = "";
		} else {
			rec.packageName = event.getPackageName().toString();
		}
		if (event.getClassName() == null) {
			rec.className = "";
		} else {
			rec.className = event.getClassName().toString();
		}
		rec.eventType = event.getEventType();
		// texts is always a list, empty when the event has no text. Null entries are dropped and
		// the rest are stored as Strings.
		rec.texts = new ArrayList();
		rec.eventTime = event.getEventTime();
		rec.beforeText = ((String) event.getBeforeText());
		rec.parcelableData = event.getParcelableData();
		if (event.getText() != null) {
			for (CharSequence text : event.getText()) {
				if (text != null) {
					rec.texts.add(text.toString());
				}
			}
		}
		return rec;
	}
}
