/*
 * Declares no methods, so implementing it only marks a type as a ViewMarker.
 */
package jp.co.velmetia.android.melo.plus.view;

public interface ViewMarker {


}
