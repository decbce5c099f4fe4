package jp.co.velmetia.android.melo.plus.entity;

import jp.co.velmetia.android.melo.plus.control.StateNode;

/**
 * Labelled start-to-end range tied to its source node. Both flags start false.
 */
public final class Clip {

	public String label;
	public int start;
	public int end;
	public StateNode source;
	public boolean checked = false;
	public boolean pinned = false;
}
