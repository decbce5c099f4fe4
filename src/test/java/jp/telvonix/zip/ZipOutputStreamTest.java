package jp.telvonix.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.lingala.zip4j.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipOutputStreamTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportZipOpensWithItsPassword() throws Exception {
		byte[] log = "error log".getBytes(StandardCharsets.UTF_8);
		byte[] info = "device info".getBytes(StandardCharsets.UTF_8);
		File file = folder.newFile("err_info_file.jpg");
		// As the bug reporter writes it
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		zos.setPassword("pass-word".getBytes("UTF-8"));
		zos.putNextEntry(new ZipEntry("log.txt"));
		zos.write(log, 0, log.length);
		zos.putNextEntry(new ZipEntry("info.txt"));
		zos.write(info, 0, info.length);
		zos.close();

		ZipFile zip = new ZipFile(file, "pass-word".toCharArray());
		assertTrue(zip.getFileHeader("log.txt").isEncrypted());
		try (InputStream in = zip.getInputStream(zip.getFileHeader("log.txt"))) {
			assertArrayEquals(log, in.readAllBytes());
		}
		try (InputStream in = zip.getInputStream(zip.getFileHeader("info.txt"))) {
			assertArrayEquals(info, in.readAllBytes());
		}
	}
}
