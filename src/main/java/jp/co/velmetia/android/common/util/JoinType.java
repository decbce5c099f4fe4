package jp.co.velmetia.android.common.util;

/** Where the key of a {@link CursorJoiner} step was found. */
public enum JoinType {
    LEFT, RIGHT, BOTH
}
