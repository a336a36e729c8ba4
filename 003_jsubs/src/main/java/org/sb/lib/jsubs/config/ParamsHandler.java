/*
 * Holds JSubs settings in memory and stores them in a text file, at the path given to the
 * constructor, with one key=value line per setting. The constructor loads the file right away.
 * paramsAreSaved rewrites the whole file and updates the fields only after the write has
 * succeeded, so a failed write leaves the in-memory values as they were.
 */
package org.sb.lib.jsubs.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/*
 * Legge e salva i parametri di JSubs nel file Config.ini, un file di testo
 * con una riga chiave=valore per ogni parametro. Finche' il file non esiste
 * (primo avvio) i parametri sono vuoti.
 */
public class ParamsHandler {

	/**
	 * Read by readParams and overwritten on each paramsAreSaved call.
	 */
	private String strConfigPath;

	private String strDomain = "";
	private String strControlPage = "";
	private String strUsername = "";
	private String strPassword = "";
	private String strVideoDir = "";
	// 0 nessun timer, 1 15 minuti, 2 30 minuti, 3 un'ora
	private int nTimerType = 0;
	// 0 Itasa, 1 Subsfactory, 2 entrambi
	private int nDownloadType = 0;

	public ParamsHandler(String strConfigPath) {
		this.strConfigPath = strConfigPath;
		readParams();
	}

	private void readParams() {
		File fConfig = new File(strConfigPath);
		// When the file is missing, every field keeps its default: an empty string or 0.
		if (!fConfig.exists())
			return;

		try {
			BufferedReader br = new BufferedReader(new FileReader(fConfig));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				int i = strLine.indexOf('=');
				// Lines without '=' are skipped. Only the first '=' splits the line, so
				// "password=a=b" gives the key "password" and the value "a=b".
				if (i < 0)
					continue;
				String strKey = strLine.substring(0, i).trim();
				// Trimming allows spaces around '='. Unknown keys are ignored, and a repeated key
				// keeps its last value.
				String strValue = strLine.substring(i + 1).trim();

				if (strKey.equals("domain"))
					strDomain = strValue;
				else if (strKey.equals("controlpage"))
					strControlPage = strValue;
				else if (strKey.equals("username"))
					strUsername = strValue;
				else if (strKey.equals("password"))
					strPassword = strValue;
				else if (strKey.equals("videodir"))
					strVideoDir = strValue;
				else if (strKey.equals("timer"))
					nTimerType = Integer.parseInt(strValue);
				else if (strKey.equals("downloadtype"))
					nDownloadType = Integer.parseInt(strValue);
			}
			br.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes all seven settings, replacing the file's content, and returns false on an
	 * IOException. These key names must match the ones readParams checks, or the values will not
	 * load on the next start.
	 */
	public boolean paramsAreSaved(String strDomain, String strControlPage,
			String strUsername, String strPassword, String strVideoDir,
			int nTimerType, int nDownloadType) {

		try {
			FileWriter writer = new FileWriter(strConfigPath);
			writer.write("domain=" + strDomain + "\n");
			writer.write("controlpage=" + strControlPage + "\n");
			writer.write("username=" + strUsername + "\n");
			writer.write("password=" + strPassword + "\n");
			writer.write("videodir=" + strVideoDir + "\n");
			writer.write("timer=" + nTimerType + "\n");
			writer.write("downloadtype=" + nDownloadType + "\n");
			writer.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return false;
		}

		// Reached only after the write and the close have succeeded.
		this.strDomain = strDomain;
		this.strControlPage = strControlPage;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.strVideoDir = strVideoDir;
		this.nTimerType = nTimerType;
		this.nDownloadType = nDownloadType;
		return true;
	}

	public String getDomain() {
		return strDomain;
	}

	public String getControlPage() {
		return strControlPage;
	}

	public String getUsername() {
		return strUsername;
	}

	public String getSavedPassword() {
		return strPassword;
	}

	public String getVideoDir() {
		return strVideoDir;
	}

	public int getTimerType() {
		return nTimerType;
	}

	public int getDownloadType() {
		return nDownloadType;
	}
}
