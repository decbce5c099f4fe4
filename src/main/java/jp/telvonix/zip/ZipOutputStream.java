package jp.telvonix.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Writes a zip file, its members encrypted (PKWARE traditional) when a password is set, through
 * zip4j. The password is set after construction, so zip4j's stream is made at the first member.
 */
public class ZipOutputStream extends OutputStream {
	private final OutputStream out;
	private char[] password;
	private net.lingala.zip4j.io.outputstream.ZipOutputStream zip;
	private boolean entryOpen;

	public ZipOutputStream(OutputStream out) {
		this.out = out;
	}

	public void setPassword(byte[] password) {
		this.password = new String(password, StandardCharsets.ISO_8859_1).toCharArray();
	}

	/** Ends the member being written, if any, and starts the next. */
	public void putNextEntry(ZipEntry entry) throws IOException {
		if (zip == null) {
			zip = new net.lingala.zip4j.io.outputstream.ZipOutputStream(out, password);
		}
		closeEntry();
		ZipParameters parameters = new ZipParameters();
		parameters.setFileNameInZip(entry.name);
		if (password != null) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		zip.putNextEntry(parameters);
		entryOpen = true;
	}

	private void closeEntry() throws IOException {
		if (entryOpen) {
			zip.closeEntry();
			entryOpen = false;
		}
	}

	@Override
	public void write(int b) throws IOException {
		zip.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		zip.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (zip == null) {
			out.close();
			return;
		}
		closeEntry();
		zip.close();
	}
}
