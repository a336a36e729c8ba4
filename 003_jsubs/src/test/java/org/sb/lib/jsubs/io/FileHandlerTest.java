/*
 * Tests how FileHandler splits episode file names, how it searches a folder tree for videos that
 * have no subtitle, that runCommand ends when the command floods its error stream, and that an
 * empty folder path gives no videos.
 */
package org.sb.lib.jsubs.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void episodeNamesGiveShowSeasonEpisodeAnd720p() {
		// Series | Season | Episod | Filename | Filepath | Is720p | Needsubs
		assertArrayEquals(new Object[] { "LOST", "1", "05", "Lost.S01E05.avi", "/v/", false, true },
				FileHandler.getSeriesInfo("Lost.S01E05.avi", "/v/"));
		assertArrayEquals(new Object[] { "THE BIG BANG THEORY", "3", "02", "the big bang theory s3e02 720p.mkv", "/v/", true, true },
				FileHandler.getSeriesInfo("the big bang theory s3e02 720p.mkv", "/v/"));
		assertArrayEquals(new Object[] { "V", "1", "01", "V.1x01.avi", "/v/", false, true },
				FileHandler.getSeriesInfo("V.1x01.avi", "/v/"));
		// The year stays in the show name, and an upper-case "720P" still counts as 720p.
		assertArrayEquals(new Object[] { "CASTLE 2009", "12", "03", "Castle-2009-12x03-720P.mp4", "/v/", true, true },
				FileHandler.getSeriesInfo("Castle-2009-12x03-720P.mp4", "/v/"));
	}

	@Test
	public void onlyEpisodeVideosWithoutSubtitlesAreListed() throws Exception {
		File fShow = folder.newFolder("Lost");
		// 05 has no subtitle and is listed; 06 has .srt, 07 has .SRT, so the match ignores case;
		// .txt is not among the extensions searched.
		for (String strName : new String[] { "Lost.S01E05.avi", "Lost.S01E06.mkv", "Lost.S01E06.srt",
				"Lost.S01E07.avi", "Lost.S01E07.SRT", "Lost.S01E08.txt" })
			new File(fShow, strName).createNewFile();
		// Film.avi is not an episode; house.2x01.wmv sits in the root and is listed, so the root
		// is searched as well as its subfolders.
		folder.newFile("Film.avi");
		folder.newFile("house.2x01.wmv");

		Object[][] arVideos = FileHandler.getVideoFiles(new String[] { "avi", "mkv", "wmv" }, folder.getRoot().getPath());
		// The search order is not fixed, so rows are sorted by file name (index 3); "Lost..."
		// comes first because 'L' (76) sorts before 'h' (104).
		Arrays.sort(arVideos, Comparator.comparing((Object[] v) -> v[3].toString()));

		assertEquals(2, arVideos.length);
		assertEquals("Lost.S01E05.avi", arVideos[0][3]);
		// The folder path at index 4 ends with the separator.
		assertEquals(fShow.getPath() + File.separator, arVideos[0][4]);
		assertEquals("HOUSE", arVideos[1][0]);
	}

	@Test(timeout = 20000)
	public void aCommandThatWritesMuchToItsErrorStreamEnds() throws Exception {
		// 50000 lines on stderr fill the pipe unless they are drained while the command runs; the
		// timeout turns a hang into a failure, and the last stdout line shows the output was read
		// to the end.
		String[] arOutput = FileHandler.runCommand(new String[] { "sh", "-c", "seq 1 50000 >&2; echo fatto" });

		assertEquals("fatto", arOutput[arOutput.length - 1]);
	}

	@Test
	public void aMissingVideoFolderGivesNoVideos() {
		// An empty folder path gives an empty array rather than an exception.
		assertEquals(0, FileHandler.getVideoFiles(new String[] { "avi" }, "").length);
	}
}
