/*
 * One step of the machine: handle returns the next handler and a repeat flag.
 */
package jp.co.velmetia.android.melo.plus.control;

/**
 * State処理のインターフェース
 *
 */
public interface StateHandler {
	StateResult handle(StateContext context);
}
