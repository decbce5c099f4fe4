/*
 * Holds no members; it is a final, empty class.
 */
package jp.co.velmetia.android.melo.plus.provider;

public final class ProviderConstants {
}
