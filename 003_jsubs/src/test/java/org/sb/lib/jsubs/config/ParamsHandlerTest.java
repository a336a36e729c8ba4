/*
 * Checks ParamsHandler against a Config.ini in a temporary folder: a file never saved gives empty
 * strings and zeros, a save followed by a new handler on the same path gives back every value, and
 * a path that is a directory makes the save return false.
 */
package org.sb.lib.jsubs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParamsHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beforeTheFirstSaveEveryParameterIsEmpty() {
		ParamsHandler ph = new ParamsHandler(new File(folder.getRoot(), "Config.ini").getPath());

		// The concatenation equals "" only if every getter returns ""; a null from any of them
		// would add "null".
		assertEquals("", ph.getDomain() + ph.getControlPage() + ph.getUsername() + ph.getSavedPassword() + ph.getVideoDir());
		assertEquals(0, ph.getTimerType());
		assertEquals(0, ph.getDownloadType());
	}

	@Test
	public void savedParametersAreReadBackAsTheyWere() {
		String strConfig = new File(folder.getRoot(), "Config.ini").getPath();
		// A password containing '=' and a path with backslashes test that values survive
		// characters an ini-style file could misread.
		assertTrue(new ParamsHandler(strConfig).paramsAreSaved("http://www.italiansubs.net/index.php",
				"http://www.italiansubs.net/index.php?option=com_remository&Itemid=6", "mario", "p=ss", "C:\\Video", 3, 2));

		// A new handler has to read the values from the file, not from the object that saved them.
		ParamsHandler ph = new ParamsHandler(strConfig);
		assertEquals("http://www.italiansubs.net/index.php", ph.getDomain());
		assertEquals("http://www.italiansubs.net/index.php?option=com_remository&Itemid=6", ph.getControlPage());
		assertEquals("mario", ph.getUsername());
		assertEquals("p=ss", ph.getSavedPassword());
		assertEquals("C:\\Video", ph.getVideoDir());
		assertEquals(3, ph.getTimerType());
		assertEquals(2, ph.getDownloadType());
	}

	@Test
	public void aConfigurationThatCannotBeWrittenIsNotSaved() {
		// The root is a directory, so writing Config.ini at that path fails.
		assertFalse(new ParamsHandler(folder.getRoot().getPath()).paramsAreSaved("d", "c", "u", "p", "v", 0, 0));
	}
}
