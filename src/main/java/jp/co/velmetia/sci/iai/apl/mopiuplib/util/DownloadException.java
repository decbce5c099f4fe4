/*
 * Checked exception for failed update network requests, optionally wrapping the underlying cause.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

public final class DownloadException extends Exception {
	public DownloadException() {
	}

	public DownloadException(Throwable cause) {
		super(cause);
	}
}
