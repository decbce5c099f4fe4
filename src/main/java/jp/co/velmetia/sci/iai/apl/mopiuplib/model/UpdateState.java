package jp.co.velmetia.sci.iai.apl.mopiuplib.model;

public final class UpdateState {
	/** 他マーケットにて配布されたかどうか */
	public boolean fromOtherMarket = false;
	/** 更新チェック停止状態かどうか */
	public boolean suspended = false;
	/** 停止された時刻（ミリ秒）<br>suspended が true のとき有効 */
	public long suspendedAt = -1;
}
