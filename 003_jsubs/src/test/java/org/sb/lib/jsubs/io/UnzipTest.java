/*
 * Builds a zip holding one entry whose name climbs out of its folder and one plain entry, unzips
 * it, and checks that only the plain entry is written beside the zip with its bytes intact. It
 * then checks that the process no longer holds the zip open.
 */
package org.sb.lib.jsubs.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void entriesAreWrittenBesideTheZipAndNoneOutsideIt() throws Exception {
		File fVideos = folder.newFolder("videos");
		File fZip = new File(fVideos, "x1y2.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fZip));
		// "../" would place this entry in the temporary root, one level above the zip's folder.
		zip.putNextEntry(new ZipEntry("../evil.srt"));
		zip.write("no".getBytes());
		zip.putNextEntry(new ZipEntry("Lost 1x05.srt"));
		zip.write("sottotitoli".getBytes());
		zip.close();

		File[] arFiles = FileHandler.unzipFile(fZip.getPath());

		// Only one file comes back: the climbing entry is skipped, not written somewhere else.
		assertEquals(1, arFiles.length);
		assertEquals(new File(fVideos, "Lost 1x05.srt"), arFiles[0]);
		assertArrayEquals("sottotitoli".getBytes(), Files.readAllBytes(arFiles[0].toPath()));
		assertFalse(new File(folder.getRoot(), "evil.srt").exists());
		// the archive is released, so that it can be deleted where an open file can't be
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fZip.getCanonicalPath().equals(fd.getCanonicalPath()));
	}
}
