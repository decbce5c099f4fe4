/*
 * Holds the SDK version string as a single enum constant.
 */
package jp.co.velmetia.config;

public enum SdkVersion {
	VERSION("2.1.0");

	private SdkVersion(String iVersion) {
		this.version = iVersion;
	}

	private String version;

	public final String getVersion() {
		return version;
	}
}
