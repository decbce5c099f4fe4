/*
 * Declares an empty final class with no members.
 */
package jp.co.velmetia.config;

public final class EmptyHolder {
}
