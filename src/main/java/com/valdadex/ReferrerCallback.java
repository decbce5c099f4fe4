package com.valdadex;

/**
 * Callback held by ReferrerService.
 */
public interface ReferrerCallback {
	
}
