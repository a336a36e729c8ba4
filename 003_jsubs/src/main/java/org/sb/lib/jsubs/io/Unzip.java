package org.sb.lib.jsubs.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzip {

	public static File[] listUnzippedFilesAsArray(String strFileName)
			throws IOException {

		Collection<File> cFiles = unzippedFiles(strFileName);

		File[] aFiles = new File[cFiles.size()];
		return cFiles.toArray(aFiles);

	}

	public static ArrayList<File> unzippedFiles(String strFileName)
			throws IOException {

		// get the filepath of folder
		String strFilePath = strFileName.substring(0,
				strFileName.lastIndexOf(File.separator) + 1);

		// canonical target folder, used to reject entries that escape it
		String strBaseDir = new File(strFilePath).getCanonicalPath();
		// The trailing separator stops "/a/b" from accepting "/a/bc/x" in the prefix test below.
		if (!strBaseDir.endsWith(File.separator))
			strBaseDir += File.separator;

		ArrayList<File> arLUnzipped = new ArrayList<File>();

		char sep = File.separatorChar;
		byte[] buff = new byte[1024];

		// entry every time link to filename compressed folder
		ZipFile zip = new ZipFile(strFileName);

		try {

			Enumeration e = zip.entries();

			while (e.hasMoreElements()) {

				ZipEntry entry = (ZipEntry) e.nextElement();

				StringBuilder fixed = new StringBuilder(entry.getName());

				// Fix the separator char for the platform
				for (int i = 0; i < fixed.length(); i++) {

					if (fixed.charAt(i) == '/')
						fixed.setCharAt(i, sep);

				}

				File fFile = new File(strFilePath + fixed.toString());

				// skip entries that would be written outside the target folder
				if (!fFile.getCanonicalPath().startsWith(strBaseDir))
					continue;

				// decompression dir if the entry is a directory.
				if (entry.isDirectory()) {
					fFile.mkdirs();
					continue;
				}

				// Prima di scrivere i dati di file temporanei, dobbiamo controllare
				// che esistano tutte le directory.
				String dir = fFile.getParent();

				if (dir != null)
					new File(dir).mkdirs();

				System.out.println("unzipping: " + fFile);
				// add the file to list
				arLUnzipped.add(fFile);

				// An existing file with the same path is overwritten.
				OutputStream os = new FileOutputStream(fFile);
				InputStream is = zip.getInputStream(entry);
				int n;

				try {
					while ((n = is.read(buff, 0, buff.length)) != -1)
						os.write(buff, 0, n);

					os.flush();
				} finally {
					os.close();
					is.close();
				}

			}

		} finally {
			// release the archive, so that the zip file can be deleted
			zip.close();
		}

		return arLUnzipped;

	}

}
