/*
 * Contract for a tree node: parent and child links, label and icon, a code and a priority, and
 * initialization from a Context. It also declares lookups that return a Clip for a cursor type or
 * an EventRecord, and the next AppNoticeState.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

public interface StateNode {
	AppNoticeState nextAppState(StateContext context);

	void setLabel(String label);

	Clip findSettings(int cursorType);

	void setParent(StateNode node);

	int getCode();

	String getName();

	List getChildren();

	int getPriority();

	StateNode getParent();

	Drawable getIcon();

	Clip findMatch(EventRecord event);

	String getLabel();

	void setIcon(Drawable drawable);

	void initialize(Context context);
}
