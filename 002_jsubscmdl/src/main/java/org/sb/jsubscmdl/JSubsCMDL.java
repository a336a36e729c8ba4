package org.sb.jsubscmdl;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.sb.lib.jsubs.config.ParamsHandler;
import org.sb.lib.jsubs.contextmenu.Nautilus;
import org.sb.lib.jsubs.contextmenu.WinRegistry;
import org.sb.lib.jsubs.internet.HTTPClient;
import org.sb.lib.jsubs.io.FileHandler;

/*
 * Progetto: JSubsCMDL (Console)
 *
 * Descrizione: Componente software per lo scaricamento di sottotitoli di
 * alcune serie Tv da www.italiansubs.net.
 *
 * Piattaforma: GNU/Linux, Windows.
 *
 */

public class JSubsCMDL {

    /* --------------------
     * --[ Variabili ]--
     * -------------------- */

    //Indica se il login a italiansubs.net e' stato effettuato
    private boolean logged = false;
    //Parametri presi dal file Config.ini
    private static String strDomainUrl;
    private static String strControlPageUrl;
    private static String strUsername;
    private static String strPassword;
    private static String strRootDirPath;
    //Sito da cui scaricare: 0 Itasa, 1 Subsfactory, 2 entrambi
    private static int nDownloadType;
    /**
     * Silent mode suppresses only the per-video "not found" dialogs and some zip dialogs.
     * Configuration, login, registry and "not a TV serial" errors are still shown.
     */
    private static boolean bSilent = false;
    //Array delle possibili estensione di un video
    private static String[] arVideoExtensions = {"avi", "divx", "dv", "flv", "mkv", "mp4", "mp4v", "mpg", "mpeg", "mov", "ogm", "rm", "svi", "swf", "vlc", "vob", "wmv"};
    //Versione del software
    static String version = "\nJSubsCMDL (Command line) - v0.1.1b su " + System.getProperty("os.name") + "/" + System.getProperty("os.arch") + " (" + System.getProperty("os.version") + ")";
    //Oggetto di connessione al registro di Windows
    WinRegistry wr;
    //Oggetto di connessione con i menu contestuali di Nautilus
    Nautilus nautilus;
    //Gestore di parametri
    ParamsHandler ph;

    /* --------------------
     * --[ Costruttore ]--
     * -------------------- */
    public JSubsCMDL(String[] args) {

        // The arguments are read twice. This first pass only looks for --silent, so silent mode is
        // already set before the second pass runs any action, even when --silent comes after the
        // video file.
        if (args.length > 0) {
            //--silent vale in qualsiasi posizione, anche dopo il file
            for (String arg : args) {
                if (arg.equalsIgnoreCase("--silent")) {
                    bSilent = true;
                }
            }
            for (int i = 0; i < args.length; i++) {
                //Mostra messaggio d'aiuto a schermo
                if (args[i].equals("--?") || args[i].equalsIgnoreCase("--h")) {
                    printHelpMessage();
                } else if (args[i].equalsIgnoreCase("--v")) { //Mostra la versione del prodotto
                    System.out.println(version);
                } else if (args[i].equalsIgnoreCase("--started-from-file")) {
                    // The next argument must be non-empty and have a known video extension.
                    // Otherwise only a usage hint is printed and the loop goes on with the
                    // remaining options.
                    if ((i + 1) < args.length && args[i + 1].length() > 0 && isKnownVideoFile(args[i + 1])) { //Scarica i sottotitoli per il file video
                        startProcedure(new File(args[i + 1]));
                    } else {
                        System.out.println("Indica il file video dopo l'opzione '--started-from-file'.");
                        System.out.println("Digita java -jar JSubsCMDL.jar -? per stampare a schermo un messaggio d'aiuto.");
                    }

                } else if (args[i].equalsIgnoreCase("--create-win-reg-keys")) { //Aggiunge una voce al menu contestuale dei file video in windows
                    createWinRegistryKeys();
                } else if (args[i].equalsIgnoreCase("--remove-win-reg-keys")) { //Rimuove la voce dal menu contestuale dei file video in windows
                    removeWinRegistryKeys();
                } else if (args[i].equalsIgnoreCase("--add-lin-items")) { //Aggiunge una voce al menu contestuale dei file video in nautilus
                    addLinuxMenuItems();
                } else if (args[i].equalsIgnoreCase("--remove-lin-items")) { //Rimuove la voce dal menu contestuale dei file video in nautilus

                    removeLinuxMenuItems();
                } else if (args[i].equalsIgnoreCase("--silent")) {  //Esegue JSubsCMDL in modo silenzioso (no Joptionpane)
                    // bSilent is already set by the first pass. This branch only keeps --silent
                    // from reaching the unsupported-option message below.
                    bSilent = true;
                } else if (!isKnownVideoFile(args[i])) {
                    System.out.println("JSubsCMDL: Opzione '" + args[i] + "' non supportata.");
                    System.out.println("Digita java -jar JSubsCMDL.jar --? per stampare a\n schermo un messaggio d'aiuto.");
                }
            }
        } else { //Mostra un messaggio d'aiuto se non sonno state passate opzioni al programma
            printHelpMessage();
        }
    }

    /* --------------------------------
     * --[ Metodi di start e d'aiuto ]--
     * -------------------------------- */
    /**
     * Stampa a schermo un messaggio d'aiuto
     */
    private void printHelpMessage() {
        System.out.println(version);
        System.out.println("\nUso: java -jar JSubsCMDL.jar [ opzioni ]");
        System.out.println("\nOpzioni disponibili:");
        System.out.println("     --? --h                    Stampa a schermo questo messaggio d'aiuto");
        System.out.println("     --v                        Stampa a schermo la versione del prodotto");
        System.out.println("     --create-win-reg-keys      Aggiunge una voce per scaricare i sottotitoli");
        System.out.println("                                al menu del tasto destro di Windows");
        System.out.println("     --remove-win-reg-keys      Rimuove la voce per scaricare i sottotitoli");
        System.out.println("                                dal menu del tasto destro di Windows");
        System.out.println("     --add-lin-items            Aggiunge una voce per scaricare i sottotitoli");
        System.out.println("                                al menu del tasto destro di Nautilus");
        System.out.println("     --remove-lin-items         Rimuove la voce per scaricare i sottotitoli");
        System.out.println("                                dal menu del tasto destro di Nautilus");
        System.out.println("     --silent                   Esegue scarimento in modalità silenziosa");

        System.out.println("     --started-from-file < file> Scarica sottotitoli del file video indicato");
        System.out.println("\n--\nAutore Esempio <autore@example.example>");
    }

    /**
     *
     * @return true se il sistema operativo è Windows
     */
    public static boolean isWindows() {
        // The check is a substring test on the lowercased os.name, so any name containing "win"
        // counts.
        String os = System.getProperty("os.name").toLowerCase();
        //windows
        return (os.indexOf("win") >= 0);
    }

    /**
     *
     * @return true se il sistema operativo è Apple
     */
    public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        //Mac
        return (os.indexOf("mac") >= 0);
    }

    /**
     *
     * @return true se il sistema operativo è Linux, FreeBSD, Solaris, o uno
     * qualsiasi dei sistemi di tipo Unix
     */
    public static boolean isUnix() {
        // Either "nix" or "nux" in the lowercased os.name is enough.
        String os = System.getProperty("os.name").toLowerCase();
        //linux or unix
        return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
    }

    /**
     * Mostra una finestra d'informazione
     *
     * @param strText Informazione da aggiungere alla finestra
     */
    private void createInfoJOptionPane(String strText) {
        JOptionPane.showMessageDialog(null, strText, "Messaggio", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Mostra una finestra di errore
     *
     * @param strText Errore da aggiungere alla finestra
     */
    private void createErrorJOptionPane(String strText) {
        JOptionPane.showMessageDialog(null, strText, "Errore", JOptionPane.ERROR_MESSAGE);
    }

    /**
     *
     * Mostra un messaggio di richiesta con opzione per aprire il link contenuto
     * nel messaggio
     *
     * @param strText Messaggio da aggiungere alla finestra
     * @param strUrl Link
     */
    private void createRequestJOptionPane(String strText, String strUrl) {
        Object[] options = {"Vai al sito", "Cancella"};
        // The result is the index of the chosen option, or -1 when the dialog is closed.
        int n = JOptionPane.showOptionDialog(null,
                strText + "\nVuoi lanciare il browser?",
                "JSubs: Richiesta",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        // Only index 0 opens the browser. "Cancella", closing the dialog (-1) or any other result
        // ends the whole JVM with status 0, so remaining videos and the logout are not processed.
        if (n == 0) {
            FileHandler.launchBrowser(strUrl);
        } else {
            System.exit(0);
        }
    }

    /**
     *
     * Mostra una finestra di richiesta per aprire Itasa e/o Subsfactory
     *
     * @param strText Errore da aggiungere alla finestra
     */
    private void createTripleRequestJOptionPane(String strText) {
        Object[] options = {"Vai su Itasa", "Vai su Subsfactory", "Cancella"};
        int n = JOptionPane.showOptionDialog(null,
                strText + "\nVuoi lanciare il browser?",
                "JSubs: Richiesta",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        // Index 0 opens Itasa and index 1 opens Subsfactory. "Cancella" or closing the dialog (-1)
        // ends the JVM with status 0.
        if (n == 0) {
            FileHandler.launchBrowser("http://www.italiansubs.net/");
        } else if (n == 1) {
            FileHandler.launchBrowser("http://www.subsfactory.it/");
        } else {
            System.exit(0);
        }
    }

    /**
     *
     * @return Percorso nel filesystem del file JAR programma
     */
    public String getJarDir() {
        String strJarDir = null;
        try {
            // The JAR's own location is used, not the working directory. The result keeps the
            // trailing separator, so "/opt/jsubs/JSubsCMDL.jar" gives "/opt/jsubs/". On a
            // URISyntaxException the method returns null.
            File jarFile = new File(JSubsCMDL.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            String strJarPath = jarFile.getAbsolutePath();
            strJarDir = strJarPath.substring(0, strJarPath.lastIndexOf(File.separator) + 1);
        } catch (URISyntaxException use) {
            System.out.println(use.getMessage());
        }
        return strJarDir;
    }

    /**
     *
     * @return Percorso della cartella programma
     */
    public String getCurrentDir() {
        String strCurDir = null;
        File fCurDir = new File(".");
        try {
            // The canonical path of the working directory has no trailing separator, so callers
            // add File.separator themselves.
            strCurDir = fCurDir.getCanonicalPath();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return strCurDir;
    }

    /**
     * Crea le chiavi di registro per far funzionare JSubsCMDL con il tasto
     * destro in Windows
     */
    private void createWinRegistryKeys() {
        if (isWindows()) {
            String curDir = getCurrentDir();
            if (curDir != null) {
                if (wr == null) {
                    wr = new WinRegistry();
                }
                // The shell key and its command subkey are created only if missing. Running this
                // twice is harmless, and an existing command value is kept as it is.
                for (String extension : arVideoExtensions) {
                    String key = "SystemFileAssociations\\." + extension + "\\shell\\ScaricasottotitoliconJSubs";
                    String subKey = "SystemFileAssociations\\." + extension + "\\shell\\ScaricasottotitoliconJSubs\\command";

                    if (!wr.keyExists("HKEY_CLASSES_ROOT", key)) {
                        wr.createKey("HKEY_CLASSES_ROOT", key);
                        wr.writeValue("HKEY_CLASSES_ROOT", key, "", "Scarica sottotitoli con JSubs");
                    }

                    if (!wr.keyExists("HKEY_CLASSES_ROOT", subKey)) {

                        wr.createKey("HKEY_CLASSES_ROOT", subKey);
                        // For example, a current directory C:\JSubs gives "C:\JSubs\JSubsCMDL.exe"
                        // --started-from-file "%1". Windows replaces %1 with the clicked file.
                        wr.writeValue("HKEY_CLASSES_ROOT", subKey, "", "\"" + curDir + File.separator + "JSubsCMDL.exe" + "\" --started-from-file \"%1\"");
                    }
                }

                // This message is shown even in silent mode.
                createInfoJOptionPane("Le chiavi di registro sono state create correttamente.");
            } else {
                createErrorJOptionPane("Impossibile definire il percorso della\ncartella di JSubs.");
            }

        } else {
            createErrorJOptionPane("Il sistema operativo utilizzato non è Windows.");
        }
    }

    /**
     *
     * Rimuove le chiavi di registro per far funzionare JSubs con il tasto
     * destro in Windows
     */
    private void removeWinRegistryKeys() {
        if (isWindows()) {
            if (wr == null) {
                wr = new WinRegistry();
            }
            for (String extension : arVideoExtensions) {
                String key = "SystemFileAssociations\\." + extension + "\\shell\\ScaricasottotitoliconJSubs";
                if (wr.keyExists("HKEY_CLASSES_ROOT", key)) {
                    wr.deleteKey("HKEY_CLASSES_ROOT", key);
                }
            }
            createInfoJOptionPane("Le chiavi di registro sono state rimosse correttamente.");

        } else {
            createErrorJOptionPane("Il sistema operativo utilizzato non è Windows.");
        }
    }

    /**
     * Aggiunge al menu contestuale di nautilus una voce per scaricare sottotitoli
     */
    private void addLinuxMenuItems() {
        if (isUnix()) {
            if (nautilus == null) {
                nautilus = new Nautilus();
            }
            // getJarDir already ends with a separator, so the JAR name is added directly.
            nautilus.addActionToGConf(getJarDir() + "JSubsCMDL.jar");
        } else {
            createErrorJOptionPane("Il sistema operativo utilizzato non è Unix.");
        }
    }

    /**
     * Rimuove la voce per scaricare sottotitoli dal menu di Nautilus
     */
    private void removeLinuxMenuItems() {
        //TODO: Implementare la rimozione della voce per scaricare sottotitoli dal menu contestuale di Nautilus
        createInfoJOptionPane("Comando non ancora implementato.\nRimuovi manualmente le voci da nautilus-actions.");
    }

    /**
     * Controlla se l'estensione del file è fra quelle applicabili ad un video
     *
     * @param strFilename Nome completo del file video
     * @return true se il file è un video
     */
    private boolean isKnownVideoFile(String strFilename) {
        boolean bVideoFile = false;
        for (int i = 0; i < arVideoExtensions.length; i++) {
            // The extensions in the array have no leading dot and are compared ignoring case, so
            // "MKV" matches "mkv". The loop stops at the first match.
            String strExtension = FileHandler.getFileExtension(strFilename);
            if (strExtension.equalsIgnoreCase(arVideoExtensions[i])) {
                bVideoFile = true;
                break;
            }
        }
        return bVideoFile;
    }

    /**
     * Salva nelle variabili globali i parametri caricati dal file di
     * configurazione ini
     */
    private void getParams() {
        try {
            if (isWindows()) {
                // Config.ini is looked up in the working directory on Windows and next to the JAR
                // elsewhere. getCurrentDir has no trailing separator, while getJarDir already ends
                // with one.
                ph = new ParamsHandler(getCurrentDir() + File.separator + "Config.ini");
            } else {
                ph = new ParamsHandler(getJarDir() + "Config.ini");
            }
            strDomainUrl = ph.getDomain();
            strControlPageUrl = ph.getControlPage();
            strUsername = ph.getUsername();
            strPassword = ph.getSavedPassword();
            strRootDirPath = ph.getVideoDir();
            nDownloadType = ph.getDownloadType();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * @return true se il software è stato configurato correttamente
     */
    private boolean paramsHaveBeenSetted() {
        // The configuration is reloaded from Config.ini on every call. nDownloadType is not part
        // of this check.
        getParams();
        // All five text parameters must be non-empty for the software to count as configured.
        if (strDomainUrl.length() > 0 && strControlPageUrl.length() > 0 && strUsername.length() > 0 && strPassword.length() > 0 && strRootDirPath.length() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Effettua il login al sito di italiansubs
     *
     * @param strDomainUrl Indirizzo del sito
     * @param strControlPageUrl Pagina di controllo e gestione del sito
     * @param strUsername Username per il sito
     * @param strPassword Password per il sito
     * @throws Exception
     */
    private void login(String strDomainUrl, String strControlPageUrl, String strUsername, String strPassword) throws Exception {
        // The logged flag makes repeated calls a no-op. A failed login shows its error even in
        // silent mode and then ends the process, so callers never go on while not logged in.
        if (!logged) {
            if (HTTPClient.procedureExecuted("login", strDomainUrl, strControlPageUrl, strUsername, strPassword)) {
                logged = true;
            } else {
                createErrorJOptionPane("Login a italiansubs.net fallito!.");
                System.exit(0);
            }
        }
    }

    /**
     *
     * Estrai le informazioni da un video
     *
     * @param fVideoFile
     * @return Lista di array con i dati del video (titolo, stagione,
     * episodio, nome del video, ..., indicatore di alta qualità del video)
     */
    private ArrayList<Object[]> getDataFromVideo(File fVideoFile) {
        return FileHandler.getDataFromMatchingFiles(new File[]{fVideoFile});
    }

    /**
     * Effettua il logout al sito di italiansubs.net
     *
     * @param strDomainUrl Indirizzo del sito
     * @param strControlPageUrl Pagina di controllo e gestione del sito
     * @param strUsername Username per il sito
     * @param strPassword Password per il sito
     * @throws Exception
     */
    private void logout(String strDomainUrl, String strControlPageUrl, String strUsername, String strPassword) throws Exception {
        if (logged) {
            if (HTTPClient.procedureExecuted("logout", strDomainUrl, strControlPageUrl, strUsername, strPassword)) {
                // On a failed logout logged stays true, and the method returns normally.
                logged = false;
            } else {
                createErrorJOptionPane("Logout da italiansubs.net fallito!");
            }
        }
    }

    /**
     *
     * Scarica i sottotitoli di itasa
     *
     * @param tvSerialData Lista dei dati dei video
     * @param strControlPageUrl Pagina di controllo di itasa
     * @param newTitles Titoli definiti dal filtro xml
     * @return Lista dei video di cui non sono stati trovati i sottotitoli
     * @throws Exception
     */
    private ArrayList<Object[]> downloadItasaSubs(ArrayList<Object[]> tvSerialData, String strControlPageUrl, List newTitles) throws Exception {

        // In tvSerial, [0] is the title, [1] the season, [2] the episode, [3] the video name and
        // [5] the high-quality flag. [4] is used both as the download target and as the prefix of
        // the renamed subtitle.
        ArrayList<Object[]> arShowsNotFound = new ArrayList<Object[]>();
        for (int i = 0; i < tvSerialData.size(); i++) {

            String strTitle = null;
            Object[] tvSerial = tvSerialData.get(i);

            // The first tvshow element whose title attribute matches the parsed title, ignoring
            // case, supplies the site-specific name. Only the first match is used.
            for (Iterator x = newTitles.iterator(); x.hasNext();) {
                Element element = (Element) x.next();

                if (element.getAttributeValue("title").equalsIgnoreCase(tvSerial[0].toString())) {
                    strTitle = element.getChildTextTrim("itasatitle");
                    break;
                }
            }

            // The title from the video name is used when no filter entry matched, when the entry
            // has no itasatitle child (getChildTextTrim gives null), or when the entry is
            // "notset".
            if (strTitle == null || strTitle.equals("notset")) {
                strTitle = tvSerial[0].toString();
            }

            //Caso speciale per la serie "V"
            String strTitleLink;
            // A title of "V" skips the text search on the control page and uses a fixed page for
            // the series.
            if (strTitle.equalsIgnoreCase("V")) {
                strTitleLink = "http://www.italiansubs.net/index.php?option=com_remository&Itemid=6&func=select&id=1610";
            } else {
                strTitleLink = HTTPClient.parseResponseBody(strControlPageUrl, strTitle);
            }
            if (strTitleLink != null) {
                // Each step searches the previous page for a link text, going series, then season,
                // then episode, then download. The first null ends the chain for this video, and
                // the video goes into the not-found list.
                String strSeasonLink = HTTPClient.parseResponseBody(strTitleLink, "Stagione " + tvSerial[1].toString());
                if (strSeasonLink != null) {
                    String strEpisodLink;
                    if (!(Boolean) tvSerial[5]) {
                        // The episode link text is "title season x episode". For example, title
                        // "Lost", season "3" and episode "07" give "Lost 3x07".
                        strEpisodLink = HTTPClient.parseResponseBody(strSeasonLink, strTitle + " " + tvSerial[1].toString() + "x" + tvSerial[2].toString());
                    } else {
                        // For high-quality videos (tvSerial[5] true), the "720p" section of the
                        // season page is opened first, and the episode is searched for there.
                        String strHighQuality = HTTPClient.parseResponseBody(strSeasonLink, "720p");
                        strEpisodLink = HTTPClient.parseResponseBody(strHighQuality, strTitle + " " + tvSerial[1].toString() + "x" + tvSerial[2].toString());
                    }
                    if (strEpisodLink != null) {
                        String strDownloadLink = HTTPClient.parseResponseBody(strEpisodLink, "Scarica i sottotitoli di questa serie");
                        if (strDownloadLink != null) {
                            String strFileRandomName = HTTPClient.downloadFile(strDownloadLink, tvSerial[4].toString());
                            // true is always passed here, so a failure to delete the zip is
                            // reported even in silent mode.
                            unzipAndRenameSubs(strFileRandomName, tvSerial, true);

                        } else {
                            // The per-video dialogs are suppressed in silent mode and in mode 2,
                            // where the misses are handed on to Subsfactory. Choosing "Cancella"
                            // in any of them ends the program.
                            if (nDownloadType != 2 && !bSilent) {
                                createRequestJOptionPane("Non trovo su Itasa il link per scaricare i sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + ".\n" + "Probabilmente non sono ancora disponibili.", strEpisodLink);
                            }
                            arShowsNotFound.add(tvSerial);
                        }
                    } else {
                        if (nDownloadType != 2 && !bSilent) {
                            createRequestJOptionPane("Non trovo su Itasa il link dell'episodio " + tvSerial[2] + ", Stagione " + tvSerial[1] + " di " + strTitle, strSeasonLink);
                        }
                        arShowsNotFound.add(tvSerial);
                    }
                } else {
                    if (nDownloadType != 2 && !bSilent) {
                        createRequestJOptionPane("Non trovo su Itasa il link della stagione " + tvSerial[1].toString() + " di " + strTitle, strTitleLink);
                    }
                    arShowsNotFound.add(tvSerial);
                }
            } else {
                if (nDownloadType != 2 && !bSilent) {
                    createRequestJOptionPane("Non trovo su Itasa il link della serie TV " + strTitle + ".", strControlPageUrl);
                }
                arShowsNotFound.add(tvSerial);
            }
        }
        return arShowsNotFound;
    }

    /**
     *
     * Ricerca ed eventualmente scarica il file di sottotitoli sul sito di
     * subsfactory
     *
     * @param tvSerialData Lista dei dati dei video
     * @param newTitles Titoli definiti dal filtro xml
     * @throws Exception
     */
    public void downloadSubsfactorySubs(ArrayList<Object[]> tvSerialData, List newTitles) throws Exception {

        int nSubsNotFound = 0;
        for (int i = 0; i < tvSerialData.size(); i++) {

            String strTitle = null;
            Object[] tvSerial = tvSerialData.get(i);
            for (Iterator x = newTitles.iterator(); x.hasNext();) {
                Element element = (Element) x.next();
                if (element.getAttributeValue("title").equalsIgnoreCase(tvSerial[0].toString())) {
                    strTitle = element.getChildTextTrim("subsfactorytitle");
                    break;
                }
            }
            if (strTitle == null || strTitle.equals("notset")) {
                strTitle = tvSerial[0].toString();
            }
            String strSearchResultLink;
            if (!(Boolean) tvSerial[5]) {
                // The title is URL-encoded as UTF-8, so spaces become '+'. For example, "Doctor
                // Who", season 1, episode 2 gives testo=Doctor+Who+1x2, and the result link must
                // read "Doctor Who 1x2". High-quality videos add "+720p" to the query and " 720p"
                // to the expected text.
                strSearchResultLink = HTTPClient.searchResult("http://www.subsfactory.it/index.php?ind=downloads&op=result_search&campo=1&testo=" + URLEncoder.encode(strTitle, "UTF-8") + "+" + tvSerial[1] + "x" + tvSerial[2], strTitle + " " + tvSerial[1] + "x" + tvSerial[2]);
            } else {
                strSearchResultLink = HTTPClient.searchResult("http://www.subsfactory.it/index.php?ind=downloads&op=result_search&campo=1&testo=" + URLEncoder.encode(strTitle, "UTF-8") + "+" + tvSerial[1] + "x" + tvSerial[2] + "+720p", strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " 720p");
            }
            if (strSearchResultLink != null) {
                String strDownloadPath = HTTPClient.parseResponseBody(strSearchResultLink, "Scarica file");
                // The "Scarica file" link is relative, so the site root is put in front of it. A
                // missing link stays null.
                String strDownloadLink = strDownloadPath != null ? "http://www.subsfactory.it/" + strDownloadPath : null;
                if (strDownloadLink != null) {
                    String strFileRandomName = HTTPClient.downloadFile(strDownloadLink, tvSerial[4].toString());
                    // The zip-deletion error is shown only when per-video dialogs are allowed, so
                    // it follows the same rule as the other Subsfactory messages.
                    unzipAndRenameSubs(strFileRandomName, tvSerial, nDownloadType != 2 && !bSilent);

                } else {
                    nSubsNotFound = nSubsNotFound + 1;
                    if (nDownloadType != 2 && !bSilent) {
                        createRequestJOptionPane("Non trovo su Subsfactory il link per scaricare i sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2], "http://www.subsfactory.it");
                    }
                }
            } else {
                nSubsNotFound = nSubsNotFound + 1;
                if (nDownloadType != 2 && !bSilent) {
                    createRequestJOptionPane("Non trovo su Subsfactory il link dell'episodio " + tvSerial[2] + ", Stagione " + tvSerial[1] + " di " + strTitle, "http://www.subsfactory.it");
                }
            }
        }
        //Se è stato scelto di scaricare i sottotitoli da entambi i siti e Subsfactory non ha trovato alcuni sottotitoli manda una finestra di dialogo
        if (nDownloadType == 2 && nSubsNotFound > 0 && !bSilent) {
            if (nSubsNotFound == 1) {
                createTripleRequestJOptionPane("Un file di sottotitoli non è stato trovato.");
            } else {
                createTripleRequestJOptionPane(nSubsNotFound + " file di sottotitoli non sono stati trovati.");
            }
        }
    }

    /**
     * Decomprime il file zip scaricato, rinomina i sottotitoli estratti con il
     * nome del video ed elimina il file zip
     */
    private void unzipAndRenameSubs(String strFileRandomName, Object[] tvSerial, boolean bZipErrorShown) throws Exception {
        //Se il file è un file zip lo decomprime
        File[] arFiles = FileHandler.unzipFile(strFileRandomName);

        // An empty array from unzipFile counts as an unzip failure. When there are several
        // extracted files, only the first is renamed.
        if (arFiles.length > 0) {
            //Rinomina i sottotitoli estratti con il nome del video
            System.gc();
            // The target is tvSerial[4], then the video name up to and including its last dot,
            // then "srt". For example, [3] "Show.S01E02.avi" gives the name part
            // "Show.S01E02.srt". If [3] has no dot, lastIndexOf is -1 and substring(0, 0) is
            // empty, so the name part is just "srt".
            if (!FileHandler.fileIsRenamed(arFiles[0].getAbsolutePath(), tvSerial[4].toString() + tvSerial[3].toString().substring(0, tvSerial[3].toString().lastIndexOf(".") + 1) + "srt")) {
                createErrorJOptionPane("Impossibile rinominare i sottotitoli scaricati.");
            }
            //Se il file zip non è riuscito ad essere cancellato manda un errore
            System.gc();
            if (!FileHandler.fileIsDeleted(strFileRandomName)) {
                if (bZipErrorShown) {
                    createErrorJOptionPane("Impossibile eliminare il file zip con i sottotitoli!.");
                }
            }
        } else {
            if (nDownloadType != 2 && !bSilent) {
                createErrorJOptionPane("Impossibile decomprimere il file zip con i sottotitoli!.");
            }
        }
    }

    /**
     * Ritorna la lista dei titoli delle serie TV definiti dal filtro xml
     *
     * @return Una lista di titoli
     */
    public List getFilteredTitles() {

        // If filtri.xml is missing or cannot be parsed, the empty list is returned, and every
        // title falls back to the name taken from the video file.
        List filteredTitles = new ArrayList();
        try {
            SAXBuilder builder = new SAXBuilder();
            String filterPath;
            if (isWindows()) {
                filterPath = getCurrentDir() + File.separator + "Filtri" + File.separator + "filtri.xml";
            } else {
                filterPath = getJarDir() + "Filtri" + File.separator + "filtri.xml";
            }

            Document doc = builder.build(filterPath);
            Element root = doc.getRootElement();

            // The result holds the tvshow Element children of the root. The download methods cast
            // each entry to Element.
            filteredTitles = root.getChildren("tvshow");
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

        return filteredTitles;
    }

    /**
     *
     * Scarica i sottotitoli per il video selezionato
     *
     * @param fVideoFile Percorso del file video
     */
    private void startProcedure(File fVideoFile) {
        if (paramsHaveBeenSetted()) {
            ArrayList<Object[]> videoList = getDataFromVideo(fVideoFile);
            if (!videoList.isEmpty()) {
                //Inizio del task di scaricamento sottotitoli
                List newTitles = getFilteredTitles();
                // A download type outside 0 to 2 matches no case, so nothing is downloaded and
                // nothing is shown.
                switch (nDownloadType) {
                    case 0: //Download da Itasa
                        try {
                            login(strDomainUrl, strControlPageUrl, strUsername, strPassword);
                            if (logged) {
                                downloadItasaSubs(videoList, strControlPageUrl, newTitles);
                                logout(strDomainUrl, strControlPageUrl, strUsername, strPassword);
                            }
                            // The connection is closed after the logout and only when no exception
                            // was thrown before this line.
                            HTTPClient.closeConnection();
                        } catch (Exception ie) {
                            System.out.println(ie.getMessage());
                        }
                        break;
                    case 1: //Download da Subsfactory
                        try {
                            downloadSubsfactorySubs(videoList, newTitles);
                            HTTPClient.closeConnection();
                        } catch (Exception ie) {
                            System.out.println(ie.getMessage());
                        }
                        break;
                    case 2: //Download da entrambi i siti
                        try {
                            ArrayList<Object[]> arShowsNotFound = null;
                            login(strDomainUrl, strControlPageUrl, strUsername, strPassword);
                            if (logged) {
                                arShowsNotFound = downloadItasaSubs(videoList, strControlPageUrl, newTitles);
                                logout(strDomainUrl, strControlPageUrl, strUsername, strPassword);
                            }
                            // Subsfactory is tried only when Itasa reported at least one miss.
                            // arShowsNotFound stays null when logged was not set, and then
                            // Subsfactory is skipped.
                            if (arShowsNotFound != null && arShowsNotFound.size() > 0) {
                                downloadSubsfactorySubs(videoList, newTitles);
                            }
                            HTTPClient.closeConnection();
                        } catch (Exception ie) {
                            System.out.println(ie.getMessage());
                        }
                        break;
                }
            } else {
                // An empty list means the file name could not be read as a TV episode.
                createErrorJOptionPane("Il video non sembra essere un serial TV.");
            }
        } else {
            createErrorJOptionPane("Per usare questo software devi prima configurarlo.\nAvvia l'interfaccia di JSubs e configura il software.");
        }
    }

    /**
     * Metodo principale, fa partire il programma JSubsCMDL
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // All the work happens in the constructor, so creating the object runs the requested
        // options.
        new JSubsCMDL(args);
    }
}
