package org.sb.lib.jsubs.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;

public class DirectoryReader {

	/*
	 * Lists the files in a specified directory that are accepted by a specified
	 * filter. If recurse is true, this method recurses through subdirectories.
	 * The filename strings of the returned list include the path to the
	 * directory, making them usable by the FileInputStream and RandomAccessFile
	 * constructors.
	 */
	public static File[] listFilesAsArray(File fDirectory,
			FilenameFilter filter, boolean bRecurse) {
		Collection<File> files = listFiles(fDirectory, filter, bRecurse);

		File[] arrFiles = new File[files.size()];
		return files.toArray(arrFiles);
	}

	/*
	 * Lists the files in a specified directory that are accepted by a specified
	 * filter. If recurse is true, this method recurses through subdirectories.
	 * The filename strings of the returned list include the path to the
	 * directory, making them usable by the FileInputStream and RandomAccessFile
	 * constructors.
	 */
	public static ArrayList<File> listFiles(File fDirectory,
			FilenameFilter filter, boolean bRecurse) {

		ArrayList<File> files = new ArrayList<File>();
		File[] entries = fDirectory.listFiles();

		// una cartella che non si può leggere non ferma la ricerca nelle altre
		if (entries == null) {
			System.out.println("Impossibile leggere la cartella " + fDirectory.getPath());
			return files;
		}

		for (File entry : entries) {

			// The filter also decides for directories, and a null filter accepts every entry, so
			// with null the result includes directories as well as files.
			if (filter == null || filter.accept(fDirectory, entry.getName())) {
				files.add(entry);
			}

			// si recurse = true eseguo il metodo sulla subdir attuale e via via
			// tutte le sub
			if (bRecurse && entry.isDirectory()) {
				// Recursion does not depend on the filter, so a subdirectory the filter rejects is
				// still searched.
				files.addAll(listFiles(entry, filter, bRecurse));
			}

		}
		return files;
	}

}
