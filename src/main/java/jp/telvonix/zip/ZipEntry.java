package jp.telvonix.zip;

/**
 * A member of a zip file, by its name in the zip.
 */
public class ZipEntry {
	final String name;

	public ZipEntry(String name) {
		this.name = name;
	}
}
