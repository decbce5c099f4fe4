/*
 * Adds no members of its own; all its behavior comes from RowCollector.
 */
package jp.co.velmetia.android.melo.plus.cursor;

public final class RingtoneDao extends RowCollector {
}
