/*
 * Stand-in for the two subtitle sites that JSubs downloads from, ItaSA
 * (www.italiansubs.net, with a login) and Subsfactory (www.subsfactory.it),
 * both gone. One server on 127.0.0.1 answers for both host names by the Host
 * header; a hosts file (stubs/hosts) points the names at it.
 *
 * Its catalogue is a folder with a subfolder for each site, itasa/ and
 * subsfactory/, holding .srt files named like 'Lost 1x05.srt' and
 * 'Lost 1x05 720p.srt'. Every page is made from the catalogue and the request:
 * - ItaSA: the home page holds the login form (the logout form once logged in);
 *   posting it logs in or out. The archive (option=com_remository) greets the
 *   user while logged in and links each show; a show's page links its seasons,
 *   a season's page its episodes and a '720p' page, an episode's page the zip,
 *   which only a logged-in session gets. The show V has the site's fixed
 *   folder id 1610. option=com_rsssub is the RSS feed of the latest subtitles.
 * - Subsfactory: ind=downloads&op=result_search&testo=... lists the entries
 *   matching the terms; an entry's page links 'Scarica file' to its zip.
 *
 * java -jar sites.jar [--port 80] [--catalogue stubs/catalogue] [--account user:password]...
 */
package org.sb.stubs.sites;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SubtitleSites implements HttpHandler {

	static final String ITASA_HOST = "www.italiansubs.net";
	static final String SUBSFACTORY_HOST = "www.subsfactory.it";
	static final String ARCHIVE = "index.php?option=com_remository&Itemid=6";
	static final String V_FOLDER_ID = "1610";
	static final String SESSION_COOKIE = "itasa_session";

	private static final Pattern SUBTITLE_NAME = Pattern.compile("(.+) (\\d+)x(\\d+)( 720p)?\\.srt");

	private final File fCatalogue;
	private final Map<String, String> accounts;
	// session id -> user
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private HttpServer server;

	public SubtitleSites(File fCatalogue, Map<String, String> accounts) {
		this.fCatalogue = fCatalogue;
		this.accounts = accounts;
	}

	public void start(int nPort) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/* the users whose session is open */
	public Collection<String> loggedUsers() {
		return sessions.values();
	}

	public static void main(String[] args) throws IOException {
		int nPort = 80;
		File fCatalogue = new File("stubs" + File.separator + "catalogue");
		Map<String, String> accounts = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port"))
				nPort = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--catalogue"))
				fCatalogue = new File(args[i + 1]);
			else if (args[i].equals("--account"))
				accounts.put(args[i + 1].split(":", 2)[0], args[i + 1].split(":", 2)[1]);
		}
		new SubtitleSites(fCatalogue, accounts).start(nPort);
		System.out.println("ItaSA e Subsfactory (stand-in) su 127.0.0.1:" + nPort + ", catalogo " + fCatalogue.getAbsolutePath());
	}

	/* one subtitle of the catalogue */
	static class Subtitle {
		String strShow, strSeason, strEpisode, strFile;
		boolean b720p;
		long lModified;

		String label() {
			return strShow + " " + strSeason + "x" + strEpisode;
		}

		String title() {
			return label() + (b720p ? " 720p" : "");
		}
	}

	List<Subtitle> catalogue(String strSite) {
		List<Subtitle> subtitles = new ArrayList<Subtitle>();
		String[] arNames = new File(fCatalogue, strSite).list();
		if (arNames == null)
			return subtitles;
		Arrays.sort(arNames);
		for (String strName : arNames) {
			Matcher m = SUBTITLE_NAME.matcher(strName);
			if (m.matches()) {
				Subtitle s = new Subtitle();
				s.strShow = m.group(1);
				s.strSeason = String.valueOf(Integer.parseInt(m.group(2)));
				s.strEpisode = m.group(3);
				s.b720p = m.group(4) != null;
				s.strFile = strName;
				s.lModified = new File(new File(fCatalogue, strSite), strName).lastModified();
				subtitles.add(s);
			}
		}
		return subtitles;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String strHost = exchange.getRequestHeaders().getFirst("Host");
			strHost = strHost == null ? "" : strHost.replaceFirst(":\\d+$", "").toLowerCase();
			Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST"))
				params.putAll(parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

			if (strHost.equals(ITASA_HOST))
				handleItasa(exchange, params);
			else if (strHost.equals(SUBSFACTORY_HOST))
				handleSubsfactory(exchange, params);
			else
				send(exchange, 404, "text/html; charset=UTF-8", page("Sito sconosciuto", "<p>Nessun sito per " + html(strHost) + "</p>"));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/* ---------------- ItaSA ---------------- */

	private void handleItasa(HttpExchange exchange, Map<String, String> params) throws IOException {
		String strBase = "http://" + ITASA_HOST + "/";
		String strSession = getCookie(exchange, SESSION_COOKIE);
		String strUser = strSession == null ? null : sessions.get(strSession);
		String strFunc = params.get("func");

		if ("com_rsssub".equals(params.get("option"))) {
			send(exchange, 200, "application/rss+xml; charset=UTF-8", rss(strBase));
			return;
		}
		if (!"com_remository".equals(params.get("option"))) {
			if (exchange.getRequestMethod().equals("POST")) {
				if ("login".equals(params.get("task")) && params.get("username") != null
						&& params.get("passwd") != null && params.get("passwd").equals(accounts.get(params.get("username")))) {
					strSession = UUID.randomUUID().toString();
					sessions.put(strSession, params.get("username"));
					strUser = params.get("username");
					exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + strSession + "; Path=/");
				} else if ("logout".equals(params.get("task")) && strSession != null) {
					sessions.remove(strSession);
					strUser = null;
				}
			}
			send(exchange, 200, "text/html; charset=UTF-8", page("Italiansubs", loginForm(strBase, strUser)));
			return;
		}

		List<Subtitle> subtitles = catalogue("itasa");
		String strShow = V_FOLDER_ID.equals(params.get("id")) ? "V" : params.get("show");
		Subtitle file = find(subtitles, params.get("file"));
		StringBuilder body = new StringBuilder();

		if (strFunc == null) {
			// the archive: every show of the catalogue
			if (strUser != null)
				body.append("<p>Benvenuto, ").append(html(strUser)).append("</p>\n");
			TreeSet<String> shows = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			for (Subtitle s : subtitles)
				shows.add(s.strShow);
			for (String strName : shows)
				body.append(link(strBase + ARCHIVE + "&func=select&" + (strName.equals("V") ? "id=" + V_FOLDER_ID : "show=" + enc(strName)), strName));
		} else if (strFunc.equals("select") && strShow != null && params.get("season") == null) {
			// a show: its seasons
			TreeSet<Integer> seasons = new TreeSet<Integer>();
			for (Subtitle s : subtitles)
				if (s.strShow.equalsIgnoreCase(strShow))
					seasons.add(Integer.valueOf(s.strSeason));
			for (Integer nSeason : seasons)
				body.append(link(strBase + ARCHIVE + "&func=select&show=" + enc(strShow) + "&season=" + nSeason, "Stagione " + nSeason));
		} else if (strFunc.equals("select") && strShow != null) {
			// a season: its episodes, or those in 720p
			boolean b720p = "1".equals(params.get("hd"));
			for (Subtitle s : subtitles)
				if (s.strShow.equalsIgnoreCase(strShow) && s.strSeason.equals(params.get("season")) && s.b720p == b720p)
					body.append(link(strBase + ARCHIVE + "&func=fileinfo&file=" + enc(s.strFile), s.label()));
			if (!b720p)
				body.append(link(strBase + ARCHIVE + "&func=select&show=" + enc(strShow) + "&season=" + params.get("season") + "&hd=1", "720p"));
		} else if (strFunc.equals("fileinfo") && file != null) {
			body.append("<h2>").append(html(file.title())).append("</h2>\n");
			body.append(link(strBase + ARCHIVE + "&func=download&file=" + enc(file.strFile), "Scarica i sottotitoli di questa serie"));
		} else if (strFunc.equals("download") && file != null) {
			if (strUser == null) {
				send(exchange, 403, "text/html; charset=UTF-8", page("Italiansubs", "<p>Effettua il login per scaricare i sottotitoli.</p>"));
			} else {
				sendZip(exchange, "itasa", file);
			}
			return;
		} else {
			send(exchange, 404, "text/html; charset=UTF-8", page("Italiansubs", "<p>Pagina non trovata.</p>"));
			return;
		}
		send(exchange, 200, "text/html; charset=UTF-8", page("Italiansubs", body.toString()));
	}

	private String loginForm(String strBase, String strUser) {
		StringBuilder form = new StringBuilder();
		form.append("<form action=\"").append(strBase).append("index.php\" method=\"post\" name=\"login\" id=\"form-login\">\n");
		if (strUser == null) {
			form.append("<input type=\"text\" name=\"username\" />\n<input type=\"password\" name=\"passwd\" />\n");
			form.append("<input type=\"hidden\" name=\"option\" value=\"com_user\" />\n<input type=\"hidden\" name=\"task\" value=\"login\" />\n");
			form.append("<input type=\"submit\" value=\"Login\" />\n");
		} else {
			form.append("<input type=\"hidden\" name=\"option\" value=\"com_user\" />\n<input type=\"hidden\" name=\"task\" value=\"logout\" />\n");
			form.append("<input type=\"submit\" value=\"Logout\" />\n");
		}
		return form.append("</form>\n").toString();
	}

	/* RSS 2.0 feed of the ItaSA catalogue, the latest first */
	private byte[] rss(String strBase) {
		List<Subtitle> subtitles = catalogue("itasa");
		subtitles.sort((a, b) -> Long.compare(b.lModified, a.lModified));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
		xml.append("<title>Italiansubs.net - Ultimi sottotitoli</title>\n<link>").append(strBase).append("</link>\n");
		xml.append("<description>Gli ultimi sottotitoli rilasciati</description>\n");
		for (Subtitle s : subtitles) {
			xml.append("<item>\n<title>").append(html(s.title())).append("</title>\n");
			xml.append("<link>").append(html(strBase + ARCHIVE + "&func=fileinfo&file=" + enc(s.strFile))).append("</link>\n</item>\n");
		}
		return xml.append("</channel>\n</rss>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/* ---------------- Subsfactory ---------------- */

	private void handleSubsfactory(HttpExchange exchange, Map<String, String> params) throws IOException {
		List<Subtitle> subtitles = catalogue("subsfactory");
		String strOp = params.get("op");
		Subtitle file = find(subtitles, params.get("file"));
		StringBuilder body = new StringBuilder();

		if ("result_search".equals(strOp)) {
			String[] arTerms = params.getOrDefault("testo", "").toLowerCase().trim().split("\\s+");
			for (Subtitle s : subtitles) {
				String strLabel = s.title();
				boolean bMatch = true;
				for (String strTerm : arTerms)
					bMatch &= strLabel.toLowerCase().contains(strTerm);
				if (bMatch)
					body.append(link("index.php?ind=downloads&op=entry&file=" + enc(s.strFile), strLabel));
			}
			if (body.length() == 0)
				body.append("<p>Nessun risultato.</p>\n");
		} else if ("entry".equals(strOp) && file != null) {
			body.append("<h2>").append(html(file.title())).append("</h2>\n");
			body.append(link("index.php?ind=downloads&op=download&file=" + enc(file.strFile), "Scarica file"));
		} else if ("download".equals(strOp) && file != null) {
			sendZip(exchange, "subsfactory", file);
			return;
		} else if (strOp != null) {
			send(exchange, 404, "text/html; charset=UTF-8", page("Subsfactory", "<p>Pagina non trovata.</p>"));
			return;
		} else {
			body.append("<p>Cerca i sottotitoli nella sezione download.</p>\n");
		}
		send(exchange, 200, "text/html; charset=UTF-8", page("Subsfactory", body.toString()));
	}

	/* ---------------- helpers ---------------- */

	private static Subtitle find(List<Subtitle> subtitles, String strFile) {
		for (Subtitle s : subtitles)
			if (s.strFile.equals(strFile))
				return s;
		return null;
	}

	private void sendZip(HttpExchange exchange, String strSite, Subtitle s) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry(s.strFile));
		zip.write(Files.readAllBytes(new File(new File(fCatalogue, strSite), s.strFile).toPath()));
		zip.closeEntry();
		zip.close();
		exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + s.strFile.replace(".srt", ".zip") + "\"");
		send(exchange, 200, "application/zip", zipped.toByteArray());
	}

	private static String getCookie(HttpExchange exchange, String strName) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null)
			for (String strHeader : headers)
				for (String strCookie : strHeader.split(";"))
					if (strCookie.trim().startsWith(strName + "="))
						return strCookie.trim().substring(strName.length() + 1);
		return null;
	}

	private static Map<String, String> parseParams(String strQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (strQuery != null)
			for (String strPair : strQuery.split("&"))
				if (strPair.indexOf('=') > 0)
					params.put(URLDecoder.decode(strPair.substring(0, strPair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(strPair.substring(strPair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return params;
	}

	private static String enc(String strValue) {
		return URLEncoder.encode(strValue, StandardCharsets.UTF_8);
	}

	private static String html(String strText) {
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String link(String strHref, String strLabel) {
		return "<p><a href=\"" + html(strHref) + "\">" + html(strLabel) + "</a></p>\n";
	}

	private static byte[] page(String strTitle, String strBody) {
		return ("<html>\n<head><title>" + html(strTitle) + "</title></head>\n<body>\n" + strBody + "</body>\n</html>\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int nStatus, String strType, byte[] arBody) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(nStatus, arBody.length);
		OutputStream out = exchange.getResponseBody();
		out.write(arBody);
		out.close();
	}
}
