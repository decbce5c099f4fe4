/*
 * Pairs each tracked app event (install, start and update) with the code and path that receivers
 * pass to a tracking request.
 */
package jp.co.velmetia.config;

public enum TapEventType {
	APPLICATION_INSTALL_URL("0", "TapSdk/ApplicationInstallEvent"),
	APPLICATION_START_URL("1", "TapSdk/ApplicationStartEvent"),
	APPLICATION_UPDATE_URL("2", "TapSdk/ApplicationReplacedEvent");

	private TapEventType(String iCode, String iPath) {
		this.code = iCode;
		this.path = iPath;
	}

	private String code;
	private String path;

	public final String getCode() {
		return code;
	}

	public final String getPath() {
		return path;
	}
}
