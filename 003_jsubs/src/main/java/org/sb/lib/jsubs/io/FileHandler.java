package org.sb.lib.jsubs.io;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class FileHandler {

	private static Desktop desktop;

	// strRootDirPath è return da gui
	public static Object[][] getVideoFiles(String[] arVideoExtensions,
			String strRootDirPath) {

		// vuoto
		Object[][] arVideoData = new Object[0][];

		try {

			// crea dinamicamente un filtro con le estensioni selezionate nella
			// gui
			FilenameFilter filter = createTVSeriesFilter(arVideoExtensions);

			File fSeedDir = new File(strRootDirPath);

			// return files[] matching the filter
			File[] arVideoFiles = DirectoryReader.listFilesAsArray(fSeedDir,
					filter, true);

			// otteniamo dagli arVideoFiles un arrayList di object[]
			ArrayList<Object[]> arObjects = getDataFromMatchingFiles(arVideoFiles);

			// convertiamo l'array in un matrix
			int rows = arObjects.size();

			// This must match the seven slots built by getSeriesInfo: series, season, episode,
			// filename, filepath, is720p, needSubtitles.
			int columns = 7;

			// The matrix is assigned before it is filled, so an exception inside the loop returns
			// a partly filled matrix with null cells, not the empty one.
			arVideoData = new Object[rows][columns];

			// ognuno è un object[] con le info specifiche di un video
			for (int row = 0; row < rows; row++) {
				Object[] showData = arObjects.get(row);
				arVideoData[row][0] = getStringFromObject(showData[0]); // series
				arVideoData[row][1] = getStringFromObject(showData[1]); // season
				arVideoData[row][2] = getStringFromObject(showData[2]); // episod
				arVideoData[row][3] = getStringFromObject(showData[3]); // filename
				arVideoData[row][4] = getStringFromObject(showData[4]); // filepath
				arVideoData[row][5] = showData[5]; // is720p
				arVideoData[row][6] = showData[6]; // needSubtitles

			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return arVideoData;

	}

	public static FilenameFilter createTVSeriesFilter(
			final String[] arVideoExtensions) throws Exception {

		FilenameFilter filter = new FilenameFilter() {

			public boolean accept(File fDir, String strFilename) {

				boolean bIsVideoFile = false;
				// The extension comes back lowercase, and the compare below ignores case, so the
				// case of the configured extensions does not matter.
				String strExtension = getFileExtension(strFilename);
				String strFilenameWithoutExt = getFilenameWithoutExtension(strFilename);

				// A video with a sibling subtitle named like it with ".srt" or ".SRT" is rejected,
				// so only videos still needing subtitles are listed.
				File[] arFiles = {
						new File(fDir.getAbsolutePath() + File.separator
								+ strFilenameWithoutExt + ".srt"),
						new File(fDir.getAbsolutePath() + File.separator
								+ strFilenameWithoutExt + ".SRT") };

				// se il video ha già i sottotitoli
				if (arFiles[0].exists() || arFiles[1].exists())
					return bIsVideoFile;

				for (int i = 0; i < arVideoExtensions.length; i++) {

					if (strExtension.equalsIgnoreCase(arVideoExtensions[i])) {
						bIsVideoFile = true;
						break;
					}

				}

				return bIsVideoFile;

			}

		};

		return filter;

	}

	public static ArrayList<Object[]> getDataFromMatchingFiles(
			File[] arVideoFiles) {

		// info object[] saranno ritornati a gui table
		ArrayList<Object[]> arLObjects = new ArrayList<Object[]>();

		// ognuno corrisponde a un file trovato
		for (int i = 0; i < arVideoFiles.length; i++) {

			String strVideoFilename = arVideoFiles[i].getName();
			// The path is kept up to and including the last separator, e.g. "/tv/show/a.mkv" gives
			// "/tv/show/".
			String strVideoFilepath = arVideoFiles[i].getAbsolutePath()
					.substring(
							0,
							arVideoFiles[i].getAbsolutePath().lastIndexOf(
									File.separator) + 1);

			Object[] showInfo = getSeriesInfo(strVideoFilename,
					strVideoFilepath);

			// Files whose name has no recognised season/episode token carry "-1" as season and are
			// dropped.
			if (!showInfo[1].equals("-1")) {
				// Series | Season | Episod | Filename | Filepath | Is720p |
				// Needsubs

				arLObjects.add(showInfo);

			}

		}

		return arLObjects;

	}

	public static Object[] getSeriesInfo(String strFilename, String strFilepath) {

		// splittiamo la stringa file in token
		String[] tokens = splitString(strFilename);

		// [0] token index [1] season [2] episode
		String[] arSsae = getSeriesSeasonAndEpisod(tokens);

		// toglie lo 0 iniziale dal numero di stagione
		String strFixSeason = arSsae[1].startsWith("0") ? arSsae[1]
				.substring(1) : arSsae[1];
		String strEpisod = arSsae[2];

		// il titolo sono i token prima di quello con stagione/episodio
		return new Object[] {
				getShowTitle(tokens, getNumber(arSsae[0])).toUpperCase(),
				strFixSeason, strEpisod, strFilename, strFilepath,
				is720p(tokens), true };

	}

	public static String[] splitString(String text) {
		// split dalla stringa intera video file
		String[] tokens = text.split("[ .,?!-]+");
		return tokens;
	}

	public static String[] getSeriesSeasonAndEpisod(String[] tokens) {

		String[] arStrings = new String[3];

		for (int i = 0; i < tokens.length; i++) {

			// Case S01E01
			if (tokens[i].length() == 6
					&& tokens[i].substring(0, 1).equalsIgnoreCase("S")
					&& tokens[i].substring(3, 4).equalsIgnoreCase("E")
					&& isNumber(tokens[i].substring(1, 3))
					&& isNumber(tokens[i].substring(4, 6))) {

				// The index is stored as text and parsed back by getNumber to bound the title.
				arStrings[0] = i + ""; // the token number
				arStrings[1] = tokens[i].substring(1, 3);
				arStrings[2] = tokens[i].substring(4, 6);

				break;
			}

			// Case S1E01
			if (tokens[i].length() == 5
					&& tokens[i].substring(0, 1).equalsIgnoreCase("S")
					&& tokens[i].substring(2, 3).equalsIgnoreCase("E")
					&& isNumber(tokens[i].substring(1, 2))
					&& isNumber(tokens[i].substring(3, 5))) {

				arStrings[0] = i + "";
				arStrings[1] = tokens[i].substring(1, 2);
				arStrings[2] = tokens[i].substring(3, 5);

				break;
			}

			// Case 1x01
			if (tokens[i].length() == 4 && isNumber(tokens[i].substring(0, 1))
					&& tokens[i].substring(1, 2).equalsIgnoreCase("X")
					&& isNumber(tokens[i].substring(2, 4))) {

				arStrings[0] = i + "";
				arStrings[1] = tokens[i].substring(0, 1);
				arStrings[2] = tokens[i].substring(2, 4);

				break;
			}

			// Case 01x01
			if (tokens[i].length() == 5 && isNumber(tokens[i].substring(0, 2))
					&& tokens[i].substring(2, 3).equalsIgnoreCase("X")
					&& isNumber(tokens[i].substring(3, 5))) {

				arStrings[0] = i + "";
				arStrings[1] = tokens[i].substring(0, 2);
				arStrings[2] = tokens[i].substring(3, 5);

				break;
			}

			// This runs only for tokens that fail every pattern, because a match breaks out first;
			// "-1" survives only when no token matches, and slot 2 then stays null.
			arStrings[0] = "-1";
			arStrings[1] = "-1";

		}

		return arStrings;

	}

	public static String getShowTitle(String[] arStrings, int nRange) {

		String strTitle = "";

		// nRange is exclusive; 0 gives an empty title.
		for (int i = 0; i < nRange; i++)
			strTitle += " " + arStrings[i];

		return strTitle.trim();

	}

	public static int getNumber(String text) {
		return Integer.parseInt(text);
	}

	public static boolean isNumber(String text) {
		return text.matches("^\\d+$");
		// \d digit [0-9]
	}

	public static String getFileExtension(String text) {

		String strExtension = "";
		int i = text.lastIndexOf('.');

		// i > 0 gives ".hidden" no extension, and the upper bound gives "name." none; e.g. "a.MKV"
		// gives "mkv".
		if (i > 0 && i < text.length() - 1)
			strExtension = text.substring(i + 1).toLowerCase();

		return strExtension;

	}

	public static String getFilenameWithoutExtension(String text) {

		String strFilename = "";
		int i = text.lastIndexOf('.');

		if (i > 0 && i < text.length() - 1)
			strFilename = text.substring(0, i);
		else
			strFilename = text;

		return strFilename;

	}

	public static String getStringFromObject(Object object) throws Exception {
		// A null value throws NullPointerException, which getVideoFiles catches.
		return object.toString(); // instead of (String) object;

	}

	public static int getIntFromObject(Object object) throws Exception {

		int nValue;

		// A null value throws NullPointerException; a value that is not an Integer throws
		// ClassCastException.
		nValue = (Integer) object;

		return nValue;

	}

	public static boolean is720p(String[] arStrings) {

		boolean found = false;

		for (String text : arStrings) {
			if (text.equalsIgnoreCase("720p")) {
				found = true;
				break;

			}
		}

		return found;

	}

	public static void launchBrowser(String strUrl) {

		if (Desktop.isDesktopSupported()) {

			desktop = Desktop.getDesktop();

			try {
				desktop.browse(new URI(strUrl));
			} catch (IOException ioe) {
				System.out.println(ioe.getMessage());
			} catch (URISyntaxException use) {
				System.out.println(use.getMessage());
			}

		}

	}

	public void openFile(String strFilepath) {

		if (Desktop.isDesktopSupported()) {

			desktop = Desktop.getDesktop();

			try {
				URI uri = getFileURI(strFilepath);
				// un indirizzo web o di rete si apre con il browser
				if (uri.getScheme().equals("file") && uri.getAuthority() == null)
					desktop.open(new File(uri));
				else
					desktop.browse(uri);
			} catch (IOException ioe) {
				System.out.println(ioe.getMessage());
			}

		}

	}

	// gestisce url, percorsi di rete e percorsi locali
	private URI getFileURI(String strFilepath) {

		URI uri = null;

		strFilepath = strFilepath.trim();

		if (strFilepath.indexOf("http") == 0 || strFilepath.indexOf("\\") == 0) {
			// se è un indirizzo web

			// se è un indirizzo di un file di rete
			if (strFilepath.indexOf("\\") == 0)
				strFilepath = "file:" + strFilepath.replace('\\', '/');

			URL url;

			try {
				// sostituiamo gli spazi
				strFilepath = strFilepath.replaceAll(" ", "%20");
				url = new URL(strFilepath);
				uri = url.toURI();
			} catch (MalformedURLException mue) {
				System.out.println(mue.getMessage());
			} catch (URISyntaxException use) {
				System.out.println(use.getMessage());
			}

		} else {
			// per il filepath locale
			File fFile = new File(strFilepath);
			uri = fFile.toURI();

		}

		return uri;

	}

	public static File[] unzipFile(String strZipFile) throws Exception {
		// this is a zip filename, we get files[] inside the compressed folder
		File[] arSubFiles = Unzip.listUnzippedFilesAsArray(strZipFile);
		return arSubFiles;

	}

	public static boolean fileIsDeleted(String strZipFile) throws IOException {

		File f = new File(strZipFile);

		// Directories are never deleted; delete reports failure as false, not as an exception.
		if (f.isDirectory())
			return false;
		else
			return f.delete();

	}

	public static boolean fileIsRenamed(String strSubsFile, String strNewName)
			throws IOException {

		File f = new File(strSubsFile);
		// renameTo reports failure as false, not as an exception.
		return f.renameTo(new File(strNewName));

	}

	public static String[] runCommand(String[] cmd) throws IOException {

		ArrayList<String> list = new ArrayList<String>();
		// l'errore del comando si legge con l'output, perché non si blocchi
		Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();

		// leggo l'output del comando
		InputStream is = proc.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);

		// v'è qualcosa?
		String str;
		// All output is read before waitFor, since a process whose output pipe fills can block and
		// never finish.
		while ((str = br.readLine()) != null) {

			// aggiugo la str all'array di output per gestirla come meglio credo
			list.add(str);
		}

		// aspetto che il processo sia finito
		try {
			proc.waitFor();
		} catch (InterruptedException e) {
			System.err.println("Il processo è stato interrotto.");
		}
		// scrivo l'esit value del processo
		if (proc.exitValue() != 0) {
			System.err.println("Exit value non è 0");
		}

		// close all stuff
		br.close();
		isr.close();
		is.close();
		// The output lines are returned whatever the exit value.
		return list.toArray(new String[0]);

	}

}
