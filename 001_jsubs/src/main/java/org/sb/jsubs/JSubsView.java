/*
 * Runs the main window of a desktop tool that lists TV-episode video files and fetches, unzips and
 * renames matching subtitles from two subtitle sites. Startup reads Config.ini, scans the video
 * root folder into the table model, builds the widgets, links the status bar to TaskMonitor, adds
 * a tray menu and may start a repeating check. The download button and that timer both call begin.
 * begin takes the ticked rows and hands them to a worker thread for one site, the other, or both
 * in turn. Calls must keep their order: setUserParams before initComponents, and
 * createSystemTrayMenu before startDownloadTimer.
 */
package org.sb.jsubs;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.sb.lib.jsubs.config.ParamsHandler;
import org.sb.lib.jsubs.internet.HTTPClient;
import org.sb.lib.jsubs.io.FileHandler;

/**
 * JSubs' main view.
 *
 */
public class JSubsView extends FrameView {

    /**
     * Order matters here. setUserParams must fill tableModel before initComponents hands it to the
     * table. The tray menu must create the timer check items before startDownloadTimer ticks one.
     * The window listener and the icon need the frame the framework has already made.
     */
    public JSubsView(SingleFrameApplication app) {
        super(app);
        setUserParams();

        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // messageTimer fires once, because setRepeats(false) is set below. It fires messageTimeout
        // ms after the latest restart and blanks the status text, and each new "message" event
        // restarts the countdown.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Loads StatusBar.busyIcons[0] through StatusBar.busyIcons[14], one for each slot of the
        // 15-element busyIcons array.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Steps through the frames modulo the array length, so after frame 14 the next
                // tick shows frame 0 again.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        progressBarLabel.setVisible(false);
        // The monitor reports the application's background tasks; the listener below maps its
        // "started", "done", "message" and "progress" properties onto the status bar.
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                // A second "started" while the animation is already running leaves the current
                // frame alone; only the progress bar is switched to indeterminate again.
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    // On "done" the bar is hidden and zeroed, so the next task starts from an
                    // empty bar.
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    // A null message blanks the label instead of printing "null".
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // Progress arrives boxed as an Integer; leaving indeterminate mode lets the
                    // bar draw that value.
                    int value = (Integer) (evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });

        createWindowListener();

        createSystemTrayMenu();

        // Sets the window icon from the bundled 16x16 image.
        getFrame().setIconImage(new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/jsubs.png"), "JSubs").getImage());

        //timer download
        startDownloadTimer();
    }

    /**
     * Shows a modal information dialog with the bundled info icon; the null parent centres it on
     * the screen.
     */
    private void createInfoJOptionPane(String strText) {
        JOptionPane.showMessageDialog(null,
                strText,
                "Messaggio",
                JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/info.png")));
    }

    /**
     * Error dialog used for configuration, empty-selection and overwrite failures; it blocks the
     * calling thread until dismissed.
     */
    private void createErrorJOptionPane(String strText) {
        JOptionPane.showMessageDialog(null,
                strText,
                "Errore",
                JOptionPane.ERROR_MESSAGE,
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/error.png")));
    }

    /**
     * The first button maps to YES_OPTION and opens the Itasa home page, and the second maps to
     * NO_OPTION and opens the Subsfactory one. The third button, or closing the dialog, returns
     * CANCEL_OPTION or CLOSED_OPTION and does nothing.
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
        if (n == JOptionPane.YES_OPTION) {
            FileHandler.launchBrowser("http://www.italiansubs.net/");
        } else if (n == JOptionPane.NO_OPTION) {
            FileHandler.launchBrowser("http://www.subsfactory.it/");
        }
    }

    /**
     * Returns the canonical path of the process's working directory, or null when resolving it
     * throws. setUserParams and getFilteredTitles use it only on Windows.
     */
    private String getCurrentDir() {
        String strCurDir = null;
        File fCurDir = new File(".");
        try {
            strCurDir = fCurDir.getCanonicalPath();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return strCurDir;
    }

    /**
     * Finds the folder holding the running code by turning its code source URL into a file and
     * cutting after the last separator: /opt/jsubs/jsubs.jar gives /opt/jsubs/. The result keeps
     * its trailing separator, which callers depend on when they append Config.ini or Filtri. It
     * returns null if the URI is malformed.
     */
    public String getJarDir() {
        String strJarDir = null;
        try {
            File jarFile = new File(JSubsApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            String strJarPath = jarFile.getAbsolutePath();
            strJarDir = strJarPath.substring(0, strJarPath.lastIndexOf(File.separator) + 1);
        } catch (URISyntaxException use) {
            System.out.println(use.getMessage());
        }

        return strJarDir;
    }

    /**
     * Detects if the OS is windows.
     */
    public static boolean isWindows() {
        // Case-insensitive substring test on the os.name system property.
        String os = System.getProperty("os.name").toLowerCase();
        return (os.indexOf("win") >= 0);
    }

    /**
     * Detects if the OS is mac.
     */
    public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        return (os.indexOf("mac") >= 0);
    }

    /**
     * Detects if the OS is *nix.
     */
    public static boolean isUnix() {
        String os = System.getProperty("os.name").toLowerCase();
        // Accepts either the nix or the nux substring, so Linux names qualify as well as Unix
        // ones.
        return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
    }

    /**
     * Loads the settings and the first table rows. The config file is read from the working
     * directory on Windows and from beside the jar elsewhere. A failure is only printed, so every
     * field not yet reached keeps its startup value of null.
     */
    public final void setUserParams() {
        try {
            if (isWindows()) {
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

            // Scans the configured root folder for files with the listed video extensions; each
            // returned row follows MyTableModel's column order.
            newData = FileHandler.getVideoFiles(arVideoExtensions, strRootDirPath);
            tableModel = new MyTableModel();
            tableModel.setModelData(newData);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Timer type 1, 2 or 3 means 15, 30 or 60 minutes, and any other value starts nothing. The
     * matching tray item is ticked with setState, which fires no ItemEvent, so its listener does
     * not schedule a second timer.
     */
    public final void startDownloadTimer() {
        int nTimerType = ph.getTimerType();
        if (nTimerType == 1) {
            //15 minutes
            fifteenMinutesItem.setState(true);
            output.append("Timer avviato: controllo automatico dei video tra 15 minuti.\n");
            createDownloadTimer(900);
        } else if (nTimerType == 2) {
            //30 minutes
            thirtyMinutesItem.setState(true);
            output.append("Timer avviato: controllo automatico dei video tra 30 minuti.\n");
            createDownloadTimer(1800);
        } else if (nTimerType == 3) {            //one hour
            oneHourItem.setState(true);
            output.append("Timer avviato: controllo automatico dei video tra 1 ora.\n");
            createDownloadTimer(3600);
        }
    }

    /**
     * Table model over a plain Object[][] whose columns are show, season, episode, file name,
     * folder path, 720p flag and download flag, in that order. The download methods index rows by
     * these same positions.
     */
    class MyTableModel extends AbstractTableModel {

        private String[] columnNames = {"TV Show",
            "Stagione",
            "Episodio",
            "File",
            "Percorso",
            "720p",
            "Scarica"};
        /**
         * Replaced as a whole by setModelData, which does not notify listeners; callers fire
         * fireTableDataChanged themselves.
         */
        private Object[][] data;

        public MyTableModel() {
        }

        public MyTableModel(Object[][] data) {
            this.data = data;
        }

        public void setModelData(Object[][] data) {
            this.data = data;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            // Needs data to be set; the no-argument constructor leaves it null until setModelData
            // runs.
            return data.length;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

        @Override
        public Class getColumnClass(int c) {
            // Reports row 0's runtime class for each column so JTable picks type-specific
            // renderers and editors, such as check boxes for Boolean columns. With no rows, every
            // column is treated as Object.
            return data.length > 0 ? getValueAt(0, c).getClass() : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell is editable, including show, season and episode, and edits go straight
            // into the row arrays that the download code later reads.
            return true;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Writes into the row array in place, so an edited cell changes the same Object[] that
            // getDataFromTable later copies from.
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * Acts only while not logged in. The logged flag is set only when procedureExecuted succeeds;
     * it makes repeated calls no-ops and gates the Itasa download in begin.
     */
    public void login(String strDomainUrl,
            String strControlPageUrl,
            String strUsername,
            String strPassword) throws Exception {
        if (!logged) {
            //Login on Itasa
            output.append("Login a " + strDomainUrl + " in corso: ");
            if (HTTPClient.procedureExecuted("login", strDomainUrl, strControlPageUrl, strUsername, strPassword)) {
                output.append("login effettuato con successo.\n");
                logged = true;
            } else {
                output.append("login fallito.\n");
            }
        }
    }

    /**
     * Mirror of login: it acts only while logged in and clears the flag only when the logout call
     * succeeds. If logout fails, logged stays true.
     */
    public void logout(String strDomainUrl,
            String strControlPageUrl,
            String strUsername,
            String strPassword) throws Exception {
        if (logged) {
            //Logout from Itasa
            output.append("Eseguo il logout da Itasa: ");
            if (HTTPClient.procedureExecuted("logout", strDomainUrl, strControlPageUrl, strUsername, strPassword)) {
                output.append("logout effettuato con successo.\n");
                logged = false;
            } else {
                output.append("logout fallito!\n");
            }
        }
    }

    /**
     * Copies every row through the JTable in view order and keeps the rows whose last column, the
     * download flag, is true. Each kept row is a new array holding the same cell objects. Example:
     * three rows flagged true, false, true yield a list of two arrays.
     */
    private ArrayList<Object[]> getDataFromTable() {
        ArrayList<Object[]> arList = new ArrayList<Object[]>();
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();

        if (rowCount > 0) {
            for (int x = 0; x < rowCount; x++) {
                Object[] newObject = new Object[columnCount];
                for (int y = 0; y < columnCount; y++) {
                    newObject[y] = table.getValueAt(x, y);
                }
                // The download column must hold a Boolean here; the cast unboxes it for the
                // comparison.
                if ((Boolean) newObject[columnCount - 1] == true) {
                    arList.add(newObject);
                }
            }
        }
        return arList;
    }

    /**
     * Runs each row through a chain of page lookups: show page, season page, an optional 720p
     * page, episode page, then the download link. A null result at any step counts as not found. A
     * found archive is downloaded into the video's folder, unzipped, renamed after the video, and
     * then deleted. Misses are collected and returned for the Subsfactory fallback, and bTimer
     * true suppresses every browser launch.
     */
    public ArrayList<Object[]> downloadItasaSubs(ArrayList<Object[]> tvSerialData,
            String strControlPageUrl,
            List newTitles,
            boolean bTimer) throws Exception {
        ArrayList<Object[]> arShowsNotFound = new ArrayList<Object[]>();

        for (int i = 0; i < tvSerialData.size(); i++) {
            String strTitleLink;
            String strTitle = null;
            Object[] tvSerial = tvSerialData.get(i);
            // Looks for a filter entry whose title attribute matches the show name, ignoring case;
            // the first match ends the search.
            Iterator x = newTitles.iterator();
            while (x.hasNext()) {
                Element element = (Element) x.next();

                if (element.getAttributeValue("title").equalsIgnoreCase(tvSerial[0].toString())) {
                    strTitle = element.getChildTextTrim("itasatitle");

                    // An entry set to notset still ends the search, so later entries with the same
                    // title are never read.
                    if (!strTitle.equals("notset")) {
                        output.append("Trovato filtro per Itasa della serie TV " + tvSerial[0] + ". Applico il filtro.\n");
                    }
                    break;
                }
            }
            // With no matching entry, or an entry set to notset, the table's show name is used as
            // the title.
            if (strTitle == null || strTitle.equals("notset")) {
                strTitle = tvSerial[0].toString();
            }

            //link fisso per la serie "V"
            if (strTitle.equalsIgnoreCase("V")) {
                // The one-letter title V skips the show lookup and uses a fixed listing page
                // instead.
                strTitleLink = "http://www.italiansubs.net/index.php?option=com_remository&Itemid=6&func=select&id=1610";
            } else {
                // Otherwise the show link is found on the control page by matching the title text;
                // null means the show was not found.
                strTitleLink = HTTPClient.parseResponseBody(strControlPageUrl, strTitle);
            }

            output.append("Cerco i link relativi a " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + ": ");
            if (strTitleLink != null) {
                // Season pages are matched by the text Stagione plus the season number, for
                // example Stagione 2.
                String strSeasonLink = HTTPClient.parseResponseBody(strTitleLink, "Stagione " + tvSerial[1].toString());
                if (strSeasonLink != null) {
                    String strEpisodLink;
                    // Column 5 is the 720p flag; when it is set, the season page's 720p link is
                    // followed first and the episode is searched there. Episode text is title,
                    // space, then season x episode, so season 3 episode 5 of Title becomes Title
                    // 3x5.
                    if (!(Boolean) tvSerial[5]) {
                        strEpisodLink = HTTPClient.parseResponseBody(strSeasonLink, strTitle + " " + tvSerial[1].toString() + "x" + tvSerial[2].toString());
                    } else {
                        String strHighQuality = HTTPClient.parseResponseBody(strSeasonLink, "720p");
                        strEpisodLink = HTTPClient.parseResponseBody(strHighQuality, strTitle + " " + tvSerial[1].toString() + "x" + tvSerial[2].toString());
                    }
                    if (strEpisodLink != null) {
                        String strDownloadLink = HTTPClient.parseResponseBody(strEpisodLink, "Scarica i sottotitoli di questa serie");
                        if (strDownloadLink != null) {
                            output.append("OK.\n");

                            //download the zip file
                            output.append("Download dei sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " in corso: ");
                            // Saves the archive into the video's folder (column 4). The returned
                            // value is what unzipFile and fileIsDeleted receive below.
                            String strFileRandomName = HTTPClient.downloadFile(strDownloadLink, tvSerial[4].toString());
                            output.append("OK.\n");

                            //unzip the zip file
                            output.append("Decompressione del file zip in corso: ");
                            File[] arFiles = FileHandler.unzipFile(strFileRandomName);
                            // An empty array counts as a failed unzip; the row is logged but not
                            // added to the not-found list.
                            if (arFiles.length > 0) {
                                output.append("OK.\n");
                                System.gc();

                                //rename the subtitle
                                output.append("Rinominazione dei sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " in corso: ");
                                // Renames the first extracted file to the folder, plus the video
                                // name up to and including its last dot, plus srt. Folder /tv/ and
                                // file Show.S01E02.mkv give /tv/Show.S01E02.srt; a name with no
                                // dot gives the folder plus srt.
                                if (FileHandler.fileIsRenamed(arFiles[0].getAbsolutePath(), tvSerial[4].toString() + tvSerial[3].toString().substring(0, tvSerial[3].toString().lastIndexOf(".") + 1) + "srt")) {
                                    output.append("OK.\n");
                                } else {
                                    output.append("rinominazione fallita.\n");
                                }
                                System.gc();
                                //delete zip file
                                output.append("Eliminazione del file zip in corso: ");
                                if (FileHandler.fileIsDeleted(strFileRandomName)) {
                                    output.append("OK.\n");
                                } else {
                                    output.append("eliminazione fallita.\n");
                                }
                            } else {
                                output.append("Decompressione fallita.\n");
                            }
                        } else {
                            // The episode page was found but has no download link. That page is
                            // opened for a manual run in every download type, unlike the other
                            // misses, which skip the browser in type 2.
                            arShowsNotFound.add(tvSerial);
                            output.append("Non trovo il link per scaricare i sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + ".\n");
                            if (!bTimer) {
                                FileHandler.launchBrowser(strEpisodLink);
                            }
                        }
                    } else {
                        // Missing episode: the row is recorded for the fallback, and the season
                        // page opens only on manual runs outside type 2.
                        arShowsNotFound.add(tvSerial);
                        output.append("Non trovo il link dell'episodio " + tvSerial[2] + ", Stagione " + tvSerial[1] + " di " + strTitle + "\n");
                        if (!bTimer) {
                            if (nDownloadType != 2) {
                                FileHandler.launchBrowser(strSeasonLink);
                            }
                        }
                    }
                } else {
                    // Missing season: same rules as a missing episode, but the show page is
                    // opened.
                    arShowsNotFound.add(tvSerial);
                    output.append("Non trovo il link della stagione " + tvSerial[1].toString() + " di " + strTitle + "\n");
                    if (!bTimer) {
                        if (nDownloadType != 2) {
                            FileHandler.launchBrowser(strTitleLink);
                        }
                    }
                }
            } else {
                // Missing show: same rules, but the control page is opened.
                arShowsNotFound.add(tvSerial);
                output.append("Non trovo il link della serie TV " + strTitle + ".\n");
                if (!bTimer) {
                    if (nDownloadType != 2) {
                        FileHandler.launchBrowser(strControlPageUrl);
                    }
                }
            }
        }
        // Contains the original row arrays in input order, including rows whose lookup failed at
        // any step.
        return arShowsNotFound;
    }

    /**
     * Searches Subsfactory for each row with a query built from the filtered title, season and
     * episode, then follows the Scarica file link. From there it downloads, unzips, renames and
     * deletes exactly as downloadItasaSubs does. Misses are only counted. At the end a manual run
     * shows one summary dialog in type 2 or opens the site in type 1; a timer run stays silent.
     */
    public void downloadSubsfactorySubs(ArrayList<Object[]> tvSerialData,
            List newTitles,
            boolean bTimer) throws Exception {
        int nSubsNotFound = 0;
        for (int i = 0; i < tvSerialData.size(); i++) {
            String strTitle = null;
            Object[] tvSerial = tvSerialData.get(i);
            Iterator x = newTitles.iterator();
            while (x.hasNext()) {
                Element element = (Element) x.next();
                if (element.getAttributeValue("title").equalsIgnoreCase(tvSerial[0].toString())) {
                    // Uses the subsfactorytitle child, with the same notset rule as the Itasa
                    // filter.
                    strTitle = element.getChildTextTrim("subsfactorytitle");

                    if (!strTitle.equals("notset")) {
                        output.append("Trovato filtro per Subsfactory della serie TV " + tvSerial[0] + ". Applico il filtro.\n");
                    }
                    break;
                }
            }
            if (strTitle == null || strTitle.equals("notset")) {
                strTitle = tvSerial[0].toString();
            }

            output.append("Ricerca su Subsfactory del link di download di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " in corso: ");

            String strSearchResultLink;
            // The URL-encoded title is joined to season and episode with +, giving
            // testo=Title+3x5, or testo=Title+3x5+720p when the 720p flag is set. The second
            // argument is the text a result must show: Title 3x5 or Title 3x5 720p.
            if (!(Boolean) tvSerial[5]) {
                strSearchResultLink = HTTPClient.searchResult("http://www.subsfactory.it/index.php?ind=downloads&op=result_search&"
                        + "campo=1&"
                        + "testo=" + URLEncoder.encode(strTitle, "UTF-8") + "+" + tvSerial[1] + "x" + tvSerial[2], strTitle + " " + tvSerial[1] + "x" + tvSerial[2]);
            } else {
                strSearchResultLink = HTTPClient.searchResult("http://www.subsfactory.it/index.php?ind=downloads&op=result_search&"
                        + "campo=1&"
                        + "testo=" + URLEncoder.encode(strTitle, "UTF-8") + "+" + tvSerial[1] + "x" + tvSerial[2] + "+720p",
                        strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " 720p");
            }
            if (strSearchResultLink != null) {
                String strDownloadLink = HTTPClient.parseResponseBody(strSearchResultLink, "Scarica file");
                if (strDownloadLink != null) {
                    // The link on the result page is relative, so the site root is prefixed to it.
                    strDownloadLink = "http://www.subsfactory.it/" + strDownloadLink;
                    output.append("OK.\n");
                    //download the zip file
                    output.append("Download dei sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " in corso: ");
                    String strFileRandomName = HTTPClient.downloadFile(strDownloadLink, tvSerial[4].toString());
                    output.append("OK.\n");

                    //unzip the zip file
                    output.append("Decompressione del file zip in corso: ");
                    File[] arFiles = FileHandler.unzipFile(strFileRandomName);
                    // Same unzip, rename and delete steps as in the Itasa branch, with the same
                    // rename rule.
                    if (arFiles.length > 0) {
                        output.append("OK.\n");
                        System.gc();

                        //rename the subtitle
                        output.append("Rinominazione dei sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + " in corso: ");
                        if (FileHandler.fileIsRenamed(arFiles[0].getAbsolutePath(), tvSerial[4].toString() + tvSerial[3].toString().substring(0, tvSerial[3].toString().lastIndexOf(".") + 1) + "srt")) {
                            output.append("OK.\n");
                        } else {
                            output.append("rinominazione fallita.\n");
                        }
                        System.gc();
                        //delete zip file
                        output.append("Eliminazione del file zip in corso: ");
                        if (FileHandler.fileIsDeleted(strFileRandomName)) {
                            output.append("OK.\n");
                        } else {
                            output.append("eliminazione fallita.\n");
                        }
                    } else {
                        output.append("Decompressione fallita.\n");
                    }
                } else {
                    // Misses only raise the counter; nothing is opened for each row.
                    nSubsNotFound++;
                    output.append("Non trovo il link per scaricare i sottotitoli di " + strTitle + " " + tvSerial[1] + "x" + tvSerial[2] + ".\n");
                }
            } else {
                nSubsNotFound++;
                output.append("Non trovo il link dell'episodio " + tvSerial[2] + ", Stagione " + tvSerial[1] + " di " + strTitle + "\n");
            }
        }
        // In type 2 this pass is the fallback after Itasa, so the user is offered either site in
        // one dialog. One miss or several only changes the wording.
        if (nDownloadType == 2 && nSubsNotFound > 0) {
            if (!bTimer) {
                if (nSubsNotFound == 1) {
                    createTripleRequestJOptionPane("Un file di sottotitoli non è stato trovato.");
                } else {
                    createTripleRequestJOptionPane(nSubsNotFound + " file di sottotitoli non sono stati trovati.");
                }
            }
        } else if (nDownloadType == 1 && nSubsNotFound > 0) {
            if (!bTimer) {
                // Type 1 opens the site's home page once for all misses, and only on manual runs.
                FileHandler.launchBrowser("http://www.subsfactory.it");
            }
        }
    }

    /**
     * Reads Filtri/filtri.xml from the working directory on Windows, or from beside the jar
     * elsewhere, and returns the root's tvshow children as JDOM Elements. Any parse or I/O failure
     * is printed and yields an empty list, so downloads go ahead with the titles from the table.
     */
    public List getFilteredTitles() {
        List filteredTitles = new ArrayList();
        try {
            //legge il file dei filtri
            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            String filterPath;
            if (isWindows()) {
                filterPath = getCurrentDir() + File.separator + "Filtri" + File.separator + "filtri.xml";
            } else {
                filterPath = getJarDir() + "Filtri" + File.separator + "filtri.xml";
            }
            Document doc = builder.build(filterPath);
            Element root = doc.getRootElement();
            filteredTitles = root.getChildren("tvshow");

        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return filteredTitles;
    }

    /**
     * Common entry point for the download button (bTimer false) and the timer task (bTimer true).
     * On the calling thread it checks the settings, snapshots the ticked rows into arLObjects,
     * clears the output and loads the filters. It then starts one worker chosen by nDownloadType:
     * 0 logs in and uses Itasa, 1 uses Subsfactory without login, and 2 tries Itasa and passes its
     * misses to Subsfactory.
     */
    public void begin(boolean bTimer) {
        if (paramsSetted()) {
            if (arLObjects != null) {
                arLObjects.clear();
            }

            //get the data from the table
            arLObjects = getDataFromTable();
            // An empty selection stops here, and only a manual run reports it, so the timer stays
            // silent when nothing is ticked.
            if (arLObjects.size() > 0) {
                // Each run's log starts from an empty output area.
                output.setText("");
                // Read once per run and shared by both site passes; it is final so the anonymous
                // worker threads can capture it.
                final List newTitles = getFilteredTitles();

                switch (nDownloadType) {
                    case 0: {
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    login(strDomainUrl,
                                            strControlPageUrl,
                                            strUsername,
                                            strPassword);
                                    // The Itasa download and logout run only after a successful
                                    // login; a failed login still reaches closeConnection.
                                    if (logged) {
                                        if (bTimer) {
                                            downloadItasaSubs(arLObjects,
                                                    strControlPageUrl,
                                                    newTitles,
                                                    true);
                                        } else {
                                            downloadItasaSubs(arLObjects,
                                                    strControlPageUrl,
                                                    newTitles,
                                                    false);
                                        }
                                        logout(strDomainUrl,
                                                strControlPageUrl,
                                                strUsername,
                                                strPassword);
                                    }
                                    // The connection is closed after every Itasa run; an exception
                                    // skips this call and is printed and appended to the output
                                    // instead.
                                    HTTPClient.closeConnection();
                                } catch (Exception ie) {
                                    System.out.println(ie.getMessage());
                                    output.append("Scaricamento interrotto: " + ie.getMessage() + "\n");
                                }
                            }
                        };
                        // Returns at once; results appear only as lines in the output area.
                        thread.start();
                        break;
                    }
                    case 1: {
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    if (bTimer) {
                                        downloadSubsfactorySubs(arLObjects,
                                                newTitles,
                                                true);
                                    } else {
                                        downloadSubsfactorySubs(arLObjects,
                                                newTitles,
                                                false);
                                    }
                                    HTTPClient.closeConnection();
                                } catch (Exception ie) {
                                    System.out.println(ie.getMessage());
                                    output.append("Scaricamento interrotto: " + ie.getMessage() + "\n");
                                }
                            }
                        };
                        thread.start();
                        break;
                    }
                    case 2: {
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    login(strDomainUrl,
                                            strControlPageUrl,
                                            strUsername,
                                            strPassword);
                                    if (logged) {
                                        ArrayList<Object[]> arShowsNotFound;
                                        if (bTimer) {
                                            arShowsNotFound = downloadItasaSubs(arLObjects,
                                                    strControlPageUrl,
                                                    newTitles,
                                                    true);
                                        } else {
                                            arShowsNotFound = downloadItasaSubs(arLObjects,
                                                    strControlPageUrl,
                                                    newTitles,
                                                    false);
                                        }
                                        logout(strDomainUrl,
                                                strControlPageUrl,
                                                strUsername,
                                                strPassword);

                                        // Only rows Itasa could not resolve go on to Subsfactory,
                                        // after logging out. Rows whose zip failed to unpack are
                                        // not retried.
                                        if (arShowsNotFound.size() > 0) {
                                            output.append("Alcuni sottotitoli non sono stati trovati su Itasa.\n");
                                            if (bTimer) {
                                                downloadSubsfactorySubs(arShowsNotFound,
                                                        newTitles,
                                                        true);
                                            } else {
                                                downloadSubsfactorySubs(arShowsNotFound,
                                                        newTitles,
                                                        false);
                                            }
                                        }
                                    }
                                    HTTPClient.closeConnection();
                                } catch (Exception ie) {
                                    System.out.println(ie.getMessage());
                                    output.append("Scaricamento interrotto: " + ie.getMessage() + "\n");
                                }
                            }
                        };
                        thread.start();
                        break;
                    }
                    // Any type outside 0 to 2 stops with a configuration error dialog, even on a
                    // timer run.
                    default: {
                        createErrorJOptionPane("Errore di configurazione. Riconfigura il programma.");
                        break;
                    }
                }
            } else if (!bTimer) {
                createErrorJOptionPane("Nessun file da scaricare.");
            }
        } else {
            showNoParamsMessageDialog();
        }
    }

    @Action
    public void startProcedure() {
        // Bound to the download button through the action map; it is a manual run, so dialogs and
        // browser launches are allowed.
        begin(false);
    }

    @Action
    public void quitJSubs() {
        // Cancels the repeating check, closes the HTTP session if logged in, removes the tray icon
        // and ends the JVM. The tray's Esci item repeats these same steps.
        if (downloadTimer != null) {
            downloadTimer.cancel();
        }
        if (logged) {
            try {
                HTTPClient.closeConnection();
            } catch (Exception ie) {
                System.out.println(ie.getMessage());
            }
        }

        if (tray != null) {
            tray.remove(trayIcon);
        }
        System.exit(0);
    }

    @Action
    public void showRSSBox() {
        // Builds the modal RSS dialog once, on the event thread, owned by a new frame that is
        // never shown. Closing disposes the dialog, and the next call shows the same instance
        // again.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (rssBox == null) {
                    JFrame mainFrame = new javax.swing.JFrame();
                    rssBox = new JSubsRSSBox(mainFrame, true);
                    rssBox.addWindowListener(new java.awt.event.WindowAdapter() {

                        @Override
                        public void windowClosing(WindowEvent e) {
                            rssBox.dispose();
                        }
                    });
                }
                rssBox.setVisible(true);
            }
        });
    }

    @Action
    public void rescanRootDir() {
        // Reloads the table from the root folder. The previous rows are kept in oldData only when
        // there were any. Rows added by addFiles are lost, because the scan replaces newData. The
        // timer task calls this before each automatic run, so new videos are picked up.
        if (paramsSetted()) {
            if (newData.length > 0) {
                oldData = newData;
            }
            newData = FileHandler.getVideoFiles(arVideoExtensions, strRootDirPath);
            tableModel.setModelData(newData);
            // Revalidate, repaint and fireTableDataChanged let the JTable and its row sorter see
            // the new array.
            table.revalidate();
            table.repaint();
            tableModel.fireTableDataChanged();
        } else {
            showNoParamsMessageDialog();
        }
    }

    @Action
    public void openVideoDir() {
        // Opens the configured root folder through FileHandler's openFile.
        if (paramsSetted()) {
            fh.openFile(strRootDirPath);
        } else {
            showNoParamsMessageDialog();
        }
    }

    /**
     * Chooser filter that always accepts folders so the user can navigate. It accepts a file when
     * the lowercased path ends with any entry of arVideoExtensions, so Show.S01E02.MKV matches
     * mkv.
     */
    class VideoFileFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            boolean bAcceptFile = false;
            if (f.isDirectory()) {
                return true;
            } else {
                String strPath = f.getPath().toLowerCase();
                for (int i = 0; i < arVideoExtensions.length; i++) {
                    if (strPath.endsWith(arVideoExtensions[i].toLowerCase())) {
                        bAcceptFile = true;
                        break;
                    }
                }
            }
            return bAcceptFile;
        }

        @Override
        public String getDescription() {
            return "File video";
        }
    }

    /**
     * Lets the user pick several video files and turns those that parse as episodes into rows
     * through getDataFromMatchingFiles. The new rows are appended after the existing ones: 4 rows
     * plus 2 matches give a 6-row array with the new rows at indexes 4 and 5. If nothing matches,
     * an error dialog appears and the table is left unchanged.
     */
    @Action
    public void addFiles() {
        // Built once and then reused, so the chooser keeps its last folder between calls.
        if (fc == null) {
            //Create a file chooser
            fc = new JFileChooser();
            fc.addChoosableFileFilter(new VideoFileFilter());
            fc.setMultiSelectionEnabled(true);
            // Hiding the accept-all filter leaves the video filter as the only choice.
            fc.setAcceptAllFileFilterUsed(false);
        }

        //Show it
        int returnVal = fc.showDialog(null, "Apri");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            //Process the file
            File[] arVideoFiles = fc.getSelectedFiles();
            // Overwrites arLObjects, the same field that begin later refills from the table.
            arLObjects = FileHandler.getDataFromMatchingFiles(arVideoFiles);
            if (!arLObjects.isEmpty()) {
                //create the old data
                oldData = newData;
                //create the big data
                newData = new Object[oldData.length + arLObjects.size()][];
                //copy old to big
                System.arraycopy(oldData, 0, newData, 0, oldData.length);

                //add the new data to the big array
                for (int i = 0; i < arLObjects.size(); i++) {
                    newData[oldData.length + i] = arLObjects.get(i);
                }

                //set the new model
                tableModel.setModelData(newData);

                //revalidate&repaint
                table.revalidate();
                table.repaint();

                //fireTableDataChanged()
                tableModel.fireTableDataChanged();
            } else {
                createErrorJOptionPane("Il video non sembra essere un serial TV.");
            }
        }

        // Clears the selection so the next open starts with nothing preselected.
        fc.setSelectedFile(null);
    }

    @Action
    public void goToSite() {
        // Opens the site or sites matching nDownloadType; type 2 opens both, and any other value
        // falls back to Itasa.
        if (paramsSetted()) {
            switch (nDownloadType) {
                case 0: {
                    FileHandler.launchBrowser("http://www.italiansubs.net");
                    break;
                }
                case 1: {
                    FileHandler.launchBrowser("http://www.subsfactory.it");
                    break;
                }
                case 2: {
                    FileHandler.launchBrowser("http://www.italiansubs.net");
                    FileHandler.launchBrowser("http://www.subsfactory.it");
                    break;
                }
                default: {
                    FileHandler.launchBrowser("http://www.italiansubs.net");
                    break;
                }
            }
        } else {
            showNoParamsMessageDialog();
        }
    }

    @Action
    public void showSettingsBox() {
        // The settings fields are read only once, in setUserParams during construction, hence the
        // note to restart. The modal dialog is built once on the event thread, with the main frame
        // as owner.
        output.append("Riavvia il programma dopo averlo configurato!\n");
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (settingsBox == null) {
                    JFrame mainFrame = JSubsApp.getApplication().getMainFrame();
                    settingsBox = new JSubsSettingsBox(mainFrame, true);
                    settingsBox.addWindowListener(new java.awt.event.WindowAdapter() {

                        @Override
                        public void windowClosing(WindowEvent e) {
                            settingsBox.dispose();
                        }
                    });
                }
                settingsBox.setVisible(true);
            }
        });
    }

    @Action
    public void showAboutBox() {
        // Built once and centred on the main frame, then shown through the application's show
        // method so the framework manages it.
        if (aboutBox == null) {
            JFrame mainFrame = JSubsApp.getApplication().getMainFrame();
            aboutBox = new JSubsAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        JSubsApp.getApplication().show(aboutBox);
    }

    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        pButtonPanel = new javax.swing.JPanel();
        configButton = new javax.swing.JButton();
        addFileButton = new javax.swing.JButton();
        rescanRootButton = new javax.swing.JButton();
        downloadButton = new javax.swing.JButton();
        browserButton = new javax.swing.JButton();
        rootFolderButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        rssButton = new javax.swing.JButton();
        tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        outputScrollPane = new javax.swing.JScrollPane();
        output = new javax.swing.JTextArea();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        progressBarLabel = new javax.swing.JLabel();

        mainPanel.setName("mainPanel"); // NOI18N

        pButtonPanel.setName("pButtonPanel"); // NOI18N

        // The JSubsView resource map supplies the icons, texts and tooltips set below.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getResourceMap(JSubsView.class);

        // The action map turns this view's @Action methods into Swing Actions. The setIcon,
        // setText and setToolTipText calls after setAction override what each action supplies.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getActionMap(JSubsView.class, this);
        configButton.setAction(actionMap.get("showSettingsBox"));
        configButton.setIcon(resourceMap.getIcon("configButton.icon"));
        configButton.setText(resourceMap.getString("configButton.text"));
        configButton.setToolTipText(resourceMap.getString("configButton.toolTipText"));
        configButton.setMaximumSize(new java.awt.Dimension(65, 40));
        configButton.setMinimumSize(new java.awt.Dimension(65, 40));
        configButton.setName("configButton"); // NOI18N
        configButton.setPreferredSize(new java.awt.Dimension(65, 40));

        addFileButton.setAction(actionMap.get("addFiles"));
        addFileButton.setIcon(resourceMap.getIcon("addFileButton.icon"));
        addFileButton.setText(resourceMap.getString("addFileButton.text"));
        addFileButton.setToolTipText(resourceMap.getString("addFileButton.toolTipText"));
        addFileButton.setMaximumSize(new java.awt.Dimension(65, 40));
        addFileButton.setMinimumSize(new java.awt.Dimension(65, 40));
        addFileButton.setName("addFileButton"); // NOI18N
        addFileButton.setPreferredSize(new java.awt.Dimension(65, 40));

        rescanRootButton.setAction(actionMap.get("rescanRootDir"));
        rescanRootButton.setIcon(resourceMap.getIcon("rescanRootButton.icon"));
        rescanRootButton.setText(resourceMap.getString("rescanRootButton.text"));
        rescanRootButton.setToolTipText(resourceMap.getString("rescanRootButton.toolTipText"));
        rescanRootButton.setMaximumSize(new java.awt.Dimension(65, 40));
        rescanRootButton.setMinimumSize(new java.awt.Dimension(65, 40));
        rescanRootButton.setName("rescanRootButton"); // NOI18N
        rescanRootButton.setPreferredSize(new java.awt.Dimension(65, 40));

        downloadButton.setAction(actionMap.get("startProcedure"));
        downloadButton.setIcon(resourceMap.getIcon("downloadButton.icon"));
        downloadButton.setText(resourceMap.getString("downloadButton.text"));
        downloadButton.setToolTipText(resourceMap.getString("downloadButton.toolTipText"));
        downloadButton.setMaximumSize(new java.awt.Dimension(65, 40));
        downloadButton.setMinimumSize(new java.awt.Dimension(65, 40));
        downloadButton.setName("downloadButton"); // NOI18N
        downloadButton.setPreferredSize(new java.awt.Dimension(65, 40));

        browserButton.setAction(actionMap.get("goToSite"));
        browserButton.setIcon(resourceMap.getIcon("browserButton.icon"));
        browserButton.setText(resourceMap.getString("browserButton.text"));
        browserButton.setToolTipText(resourceMap.getString("browserButton.toolTipText"));
        browserButton.setMaximumSize(new java.awt.Dimension(65, 40));
        browserButton.setMinimumSize(new java.awt.Dimension(65, 40));
        browserButton.setName("browserButton"); // NOI18N
        browserButton.setPreferredSize(new java.awt.Dimension(65, 40));

        rootFolderButton.setAction(actionMap.get("openVideoDir"));
        rootFolderButton.setIcon(resourceMap.getIcon("rootFolderButton.icon"));
        rootFolderButton.setText(resourceMap.getString("rootFolderButton.text"));
        rootFolderButton.setToolTipText(resourceMap.getString("rootFolderButton.toolTipText"));
        rootFolderButton.setMaximumSize(new java.awt.Dimension(65, 40));
        rootFolderButton.setMinimumSize(new java.awt.Dimension(65, 40));
        rootFolderButton.setName("rootFolderButton"); // NOI18N
        rootFolderButton.setPreferredSize(new java.awt.Dimension(65, 40));

        exitButton.setAction(actionMap.get("quitJSubs"));
        exitButton.setIcon(resourceMap.getIcon("exitButton.icon"));
        exitButton.setText(resourceMap.getString("exitButton.text"));
        exitButton.setToolTipText(resourceMap.getString("exitButton.toolTipText"));
        exitButton.setMaximumSize(new java.awt.Dimension(65, 40));
        exitButton.setMinimumSize(new java.awt.Dimension(65, 40));
        exitButton.setName("exitButton"); // NOI18N
        exitButton.setPreferredSize(new java.awt.Dimension(65, 40));

        rssButton.setAction(actionMap.get("showRSSBox"));
        rssButton.setIcon(resourceMap.getIcon("rssButton.icon"));
        rssButton.setText(resourceMap.getString("rssButton.text"));
        rssButton.setToolTipText(resourceMap.getString("rssButton.toolTipText"));
        rssButton.setMaximumSize(new java.awt.Dimension(65, 40));
        rssButton.setMinimumSize(new java.awt.Dimension(65, 40));
        rssButton.setName("rssButton"); // NOI18N

        javax.swing.GroupLayout pButtonPanelLayout = new javax.swing.GroupLayout(pButtonPanel);
        pButtonPanel.setLayout(pButtonPanelLayout);
        pButtonPanelLayout.setHorizontalGroup(
            pButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pButtonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(downloadButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rescanRootButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rootFolderButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rssButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(browserButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(configButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All eight buttons share one width here and one height below, sized to the largest of
        // them, so the bar stays uniform.
        pButtonPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {addFileButton, browserButton, configButton, downloadButton, exitButton, rescanRootButton, rootFolderButton, rssButton});

        pButtonPanelLayout.setVerticalGroup(
            pButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pButtonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(downloadButton, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                .addComponent(rescanRootButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(rootFolderButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(addFileButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(browserButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(rssButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(configButton, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                .addComponent(exitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pButtonPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {addFileButton, browserButton, configButton, downloadButton, exitButton, rescanRootButton, rootFolderButton, rssButton});

        tableScrollPane.setName("tableScrollPane"); // NOI18N
        tableScrollPane.setPreferredSize(new java.awt.Dimension(450, 250));

        // With the auto row sorter, rowAtPoint and table.getValueAt work on view rows. The popup
        // menu and getDataFromTable both read through the JTable with those same indexes.
        table.setAutoCreateRowSorter(true);
        table.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        table.setModel(tableModel);
        table.setName("table"); // NOI18N
        // Columns keep their model order, so the renderer's column numbers and the popup's fixed
        // column indexes keep pointing at the same data.
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tableMouseReleased(evt);
            }
        });
        // Replaces the renderer for every column with no more specific default, such as String
        // columns; Boolean columns keep their check-box renderer.
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable sourceTable,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {
                Component comp =
                        super.getTableCellRendererComponent(
                        sourceTable,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column);
                Font font = comp.getFont();
                // Show, season and episode are drawn in bold.
                if (column == 0 || column == 1 || column == 2) {
                    comp.setFont(font.deriveFont(Font.BOLD));
                }
                // One renderer instance paints every cell, so alignment is set on each call.
                // Without the reset to LEFT, a centred season cell would leave later cells centred
                // as well.
                if (column == 1 || column == 2) {
                    setHorizontalAlignment(SwingConstants.CENTER);
                } else {
                    setHorizontalAlignment(SwingConstants.LEFT);
                }

                return comp;
            }
        });
        tableScrollPane.setViewportView(table);

        outputScrollPane.setName("outputScrollPane"); // NOI18N
        outputScrollPane.setPreferredSize(new java.awt.Dimension(450, 250));

        // Read-only; every download step appends its status lines here.
        output.setColumns(20);
        output.setEditable(false);
        output.setRows(5);
        output.setName("output"); // NOI18N
        outputScrollPane.setViewportView(output);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
            .addComponent(outputScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
            .addComponent(pButtonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically, the table takes the spare height, the button bar keeps its preferred height,
        // and the output area stays fixed at 114 pixels.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pButtonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outputScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        exitMenuItem.setAction(actionMap.get("quitJSubs"));
        exitMenuItem.setIcon(resourceMap.getIcon("exitMenuItem.icon"));
        exitMenuItem.setText(resourceMap.getString("exitMenuItem.text")); // NOI18N
        exitMenuItem.setToolTipText(resourceMap.getString("exitMenuItem.toolTipText")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox"));
        aboutMenuItem.setIcon(resourceMap.getIcon("aboutMenuItem.icon"));
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        progressBarLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        progressBarLabel.setLabelFor(progressBar);
        progressBarLabel.setText(resourceMap.getString("progressBarLabel.text")); // NOI18N
        progressBarLabel.setName("progressBarLabel"); // NOI18N

        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 402, Short.MAX_VALUE)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addContainerGap(26, Short.MAX_VALUE)
                .addComponent(progressBarLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(progressBarLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(8, 8, 8)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(statusMessageLabel)
                .addComponent(statusAnimationLabel))
                .addGap(3, 3, 3))
        );

        // Hands the built panel, menu bar and status panel to FrameView, which places them in the
        // frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    /**
     * Asks on the main frame whether to overwrite. Only an explicit Yes returns true; No or
     * closing the dialog returns false.
     */
    private boolean confirmOverwriting(String strFilename) {
        boolean bConfirm = false;
        int n = JOptionPane.showConfirmDialog(
                getFrame(),
                "Il file " + strFilename + " esiste.\nVuoi sovrascriverlo?",
                "Conferma sovrascrittura",
                JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            bConfirm = true;
        }
        return bConfirm;
    }

    /**
     * Copies fIn to fOut with FileChannel.transferTo in steps of at most 64 MB - 32 KB, updating
     * the progress bar in kilobytes. For a 10 MB file the maximum is 10240 and the value climbs to
     * it. Both channels are closed in finally, and an IOException is rethrown to the caller.
     */
    public void copyFile(File fIn, File fOut) throws IOException {
        FileChannel inChannel = new FileInputStream(fIn).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(fOut).getChannel();
            progressBar.setIndeterminate(true);
            // That is 67,108,864 - 32,768 = 67,076,096 bytes per call.
            int nMaxCount = (64 * 1024 * 1024) - (32 * 1024); // 64 MB - 32 KB
            long lSize = inChannel.size();
            long lPosition = 0;
            // Counting in kilobytes keeps file sizes up to about 2 TB within int range for the
            // bar.
            int nProgressBarMaximumSize = (int) (lSize / 1024);

            progressBarLabel.setVisible(true);
            progressBarLabel.setText("Copio " + fIn.getName() + ":");
            progressBar.setMaximum(nProgressBarMaximumSize);
            progressBar.setVisible(true);

            while (lPosition < lSize) {
                // transferTo may move fewer bytes than asked, so the position advances by the real
                // count until it reaches the size. For a 100 MB file, the first call can cover
                // 67,076,096 bytes and the next call the rest.
                lPosition += inChannel.transferTo(lPosition, nMaxCount, outChannel);
                int nProgressBarValue = (int) (lPosition / 1024);
                progressBar.setValue(nProgressBarValue);
            }

            progressBarLabel.setText("");
            progressBarLabel.setVisible(false);
            progressBar.setVisible(false);
            progressBar.setIndeterminate(false);
        } catch (IOException e) {
            throw e;
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Builds a new four-item context menu for the clicked row and shows it at x, y. Each item
     * reads the row's cells through the JTable when chosen: column 0 holds the show, 3 the file
     * name and 4 the folder.
     */
    public JPopupMenu createPopupMenu(JTable table, int x, int y, int row, int column) {
        tablePopupMenu = new JPopupMenu();

        JMenuItem customConfigItem = tablePopupMenu.add(new JMenuItem("Configurazione personalizzata",
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/gtk-preferences.png"))));
        customConfigItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Column 0 holds the show name that the filter dialog edits.
                final Object vname = table.getValueAt(row, 0);

                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (filterBox == null) {
                            JFrame mainFrame = JSubsApp.getApplication().getMainFrame();
                            filterBox = new JSubsFilterBox(mainFrame, true, vname.toString());
                        }
                        filterBox.setLocationRelativeTo(null);
                        filterBox.setVisible(true);
                    }
                });
                // Runs before the queued dialog code, so that code always finds filterBox null and
                // builds a dialog for this row's show.
                filterBox = null;
            }
        });

        JMenuItem launchVideoItem = tablePopupMenu.add(new JMenuItem("Guarda il video",
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/kaffeine.png"))));
        launchVideoItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final Object vname = table.getValueAt(row, 3);
                final Object vpath = table.getValueAt(row, 4);
                // Joins folder and file name directly, the same way the rename step builds its
                // target.
                fh.openFile(vpath.toString() + vname.toString());
            }
        });

        JMenuItem openFolderItem = tablePopupMenu.add(new JMenuItem("Apri cartella",
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/folder-video.png"))));
        openFolderItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final Object vpath = table.getValueAt(row, 4);
                fh.openFile(vpath.toString());
            }
        });

        JMenuItem copyVideoItem = tablePopupMenu.add(new JMenuItem("Copia video+subs su...",
                new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/stock_copy.png"))));
        copyVideoItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The subtitle to copy is the video name with its extension swapped for .srt, in
                // the same folder: Show.S01E02.mkv pairs with Show.S01E02.srt.
                final String strVideoName = table.getValueAt(row, 3).toString();
                final String strVideoPath = table.getValueAt(row, 4).toString();
                final File fVideoToCopy = new File(strVideoPath + strVideoName);
                final String strSrtName = FileHandler.getFilenameWithoutExtension(strVideoName) + ".srt";
                final File fSrtToCopy = new File(strVideoPath + strSrtName);

                // The destination chooser is built once; its title, mode and filter are set again
                // on every open.
                if (fcDestination == null) {
                    //Create a file chooser
                    fcDestination = new JFileChooser();
                }

                //Show it
                fcDestination.setDialogTitle("Seleziona destinazione");
                fcDestination.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fcDestination.setAcceptAllFileFilterUsed(false);
                int returnVal = fcDestination.showOpenDialog(table);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    if (fcDestination.getSelectedFile() != null) {
                        final String strNewDirPath;

                        // A separator is added unless the path already ends in one, as a root
                        // folder does, so file names can be appended directly.
                        if (fcDestination.getSelectedFile().getAbsolutePath().endsWith(File.separator)) {
                            strNewDirPath = fcDestination.getSelectedFile().getAbsolutePath();
                        } else {
                            strNewDirPath = fcDestination.getSelectedFile().getAbsolutePath() + File.separator;
                        }

                        // Copies on its own thread, so the event thread stays free: video first,
                        // then subtitle, each only if its source exists. An existing target is
                        // replaced only after confirmation and a successful delete, and declining
                        // skips that file. An IOException stops the remaining copy and is printed.
                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    File[] arFilesToCopy = {fVideoToCopy, fSrtToCopy};
                                    File[] arFileTargets = {new File(strNewDirPath + strVideoName),
                                        new File(strNewDirPath + strSrtName)};
                                    for (int i = 0; i < 2; i++) {
                                        if (arFilesToCopy[i].exists()) {
                                            // file target exists
                                            if (arFileTargets[i].exists()) {
                                                if (confirmOverwriting(arFilesToCopy[i].getName())) {
                                                    // delete file target
                                                    if (FileHandler.fileIsDeleted(arFileTargets[i].getAbsolutePath())) {
                                                        copyFile(arFilesToCopy[i], arFileTargets[i]);
                                                    } else {
                                                        createErrorJOptionPane("Impossibile sovrascrivere il file.");
                                                    }
                                                }
                                            } else {
                                                copyFile(arFilesToCopy[i], arFileTargets[i]);
                                            }
                                        }
                                    }
                                } catch (IOException ioe) {
                                    System.out.println(ioe.getMessage());
                                }
                            }
                        };
                        thread.start();
                    }
                }
                // Resets the chooser selection for the next use.
                fcDestination.setSelectedFile(null);
            }
        });

        tablePopupMenu.show(table, x, y);
        return tablePopupMenu;
    }

    /**
     * Ignores releases with Shift, Ctrl or Alt held. A release with the meta flag, which AWT sets
     * for the right button, opens the row menu unless the table is empty.
     */
    private void tableMouseReleased(java.awt.event.MouseEvent evt) {
        if (evt.isShiftDown() || evt.isControlDown() || evt.isAltDown()) {
        } else if (evt.isMetaDown()) {
            int x = evt.getX();
            int y = evt.getY();
            int row = table.rowAtPoint(evt.getPoint());
            int column = table.columnAtPoint(evt.getPoint());
            if (table.getRowCount() <= 0) {
                return;
            }
            createPopupMenu(table, x, y, row, column);
            // createPopupMenu has already shown the menu; where the release is the platform's
            // popup trigger, it is shown again over the event's component at the same point.
            if (evt.isPopupTrigger()) {
                tablePopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Starts a new java.util.Timer whose first run, and every later run, comes the given seconds
     * apart: 900 becomes 900,000 ms. A cancelled Timer cannot be reused, so each schedule creates
     * a new one. Tasks run on the timer's own thread, not on the event thread.
     */
    private void createDownloadTimer(int seconds) {
        downloadTimer = new java.util.Timer();
        downloadTimer.scheduleAtFixedRate(new DownloadTask(),
                seconds * 1000,
                seconds * 1000);
    }

    /**
     * Periodic task: rescans the root folder so new videos appear, then runs begin in timer mode.
     * That mode silences the empty-selection dialog and the browser launches.
     */
    class DownloadTask extends TimerTask {

        @Override
        public void run() {
            rescanRootDir();
            begin(true);
        }
    }

    /**
     * Creates the three timer items before the tray-support test, so startDownloadTimer can tick
     * them even when there is no tray. If the tray is unsupported or adding the icon fails, the
     * method returns before attaching any listener. It picks a 16, 24 or 32 pixel icon for
     * Windows, Unix-like or other systems.
     */
    private void createSystemTrayMenu() {
        final JFrame frame = getFrame();
        fifteenMinutesItem = new CheckboxMenuItem("15 minuti", false);
        thirtyMinutesItem = new CheckboxMenuItem("30 minuti", false);
        oneHourItem = new CheckboxMenuItem("1 ora", false);
        if (!SystemTray.isSupported()) {
            System.out.println("SystemTray non è supportato");
            return;
        }
        popup = new PopupMenu();
        if (isWindows()) {
            trayIcon = new TrayIcon(new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/16x16/jsubs.png"), "JSubs").getImage());
        } else //*nix
        if (isUnix()) {
            trayIcon = new TrayIcon(new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/24x24/jsubs.png"), "JSubs").getImage());
        } else //mac and others
        {
            trayIcon = new TrayIcon(new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/jsubs.png"), "JSubs").getImage());
        }

        tray = SystemTray.getSystemTray();

        MenuItem showGuiItem = new MenuItem("Mostra JSubs");
        Menu timerMenu = new Menu("Timer");
        MenuItem aboutItem = new MenuItem("About");
        MenuItem exitItem = new MenuItem("Esci");

        //Add components to popup menu
        popup.add(showGuiItem);
        popup.addSeparator();
        popup.add(timerMenu);
        timerMenu.add(fifteenMinutesItem);
        timerMenu.add(thirtyMinutesItem);
        timerMenu.add(oneHourItem);
        popup.add(aboutItem);
        popup.addSeparator();
        popup.add(exitItem);

        trayIcon.setPopupMenu(popup);

        try {
            tray.add(trayIcon);
        } catch (AWTException e) {
            System.out.println("TrayIcon non può essere aggiunto.");
            return;
        }

        // Clicking the icon, or choosing Mostra JSubs below, restores a hidden or minimised window
        // and brings it forward.
        trayIcon.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (frame.isVisible() == false) {
                    frame.setVisible(true);
                }
                frame.setExtendedState(JFrame.NORMAL);
                frame.toFront();
                frame.getFocusOwner();
            }
        });

        showGuiItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (frame.isVisible() == false) {
                    frame.setVisible(true);
                }
                frame.setExtendedState(JFrame.NORMAL);
                frame.toFront();
                frame.getFocusOwner();
            }
        });

        // The three items act as a radio group. Selecting one unticks the others with setState,
        // which fires no ItemEvent, cancels any running timer and schedules a new one. Unticking
        // the selected item only cancels the timer.
        fifteenMinutesItem.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // item selected
                    thirtyMinutesItem.setState(false);
                    oneHourItem.setState(false);
                    if (downloadTimer != null) {
                        downloadTimer.cancel();
                    }
                    output.append("Timer avviato: controllo automatico dei video tra 15 minuti.\n");
                    createDownloadTimer(900);
                } else {
                    // item deselected
                    output.append("Timer fermato.\n");
                    downloadTimer.cancel();
                }
            }
        });

        // Same pattern as the 15-minute item, with a period of 1800 seconds.
        thirtyMinutesItem.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // item selected
                    fifteenMinutesItem.setState(false);
                    oneHourItem.setState(false);
                    if (downloadTimer != null) {
                        downloadTimer.cancel();
                    }
                    output.append("Timer avviato: controllo automatico dei video tra 30 minuti.\n");
                    createDownloadTimer(1800);
                } else {
                    // item deselected
                    output.append("Timer fermato.\n");
                    downloadTimer.cancel();
                }
            }
        });

        // Same pattern as the 15-minute item, with a period of 3600 seconds.
        oneHourItem.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // item selected
                    fifteenMinutesItem.setState(false);
                    thirtyMinutesItem.setState(false);
                    if (downloadTimer != null) {
                        downloadTimer.cancel();
                    }
                    output.append("Timer avviato: controllo automatico dei video tra 1 ora.\n");
                    createDownloadTimer(3600);
                } else {
                    // item deselected
                    output.append("Timer fermato.\n");
                    downloadTimer.cancel();
                }
            }
        });

        aboutItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showAboutBox();
            }
        });

        exitItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same shutdown steps as quitJSubs.
                if (downloadTimer != null) {
                    downloadTimer.cancel();
                }
                if (logged) {
                    try {
                        HTTPClient.closeConnection();
                    } catch (Exception ie) {
                        System.out.println(ie.getMessage());
                    }
                }
                tray.remove(trayIcon);
                System.exit(0);
            }
        });
    }

    private void showNoParamsMessageDialog() {
        createErrorJOptionPane("Parametri mancanti, impossibile continuare.\nConfigura il programma inserendo i dati richiesti.");
    }

    private boolean paramsSetted() {
        // True only when the domain, control page, username, password and root folder are all
        // non-empty; the download type is not part of this check.
        if (strDomainUrl.length() > 0 && strControlPageUrl.length() > 0 && strUsername.length() > 0 && strPassword.length() > 0 && strRootDirPath.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * When a tray is supported, closing or minimising the window hides it, and the tray icon can
     * restore it; without a tray the window is only minimised.
     */
    private void createWindowListener() {
        final JFrame frame = getFrame();
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowIconified(WindowEvent evt) {
                if (!SystemTray.isSupported()) {
                    // window is iconified
                    frame.setState(java.awt.Frame.ICONIFIED);
                } else {
                    frame.setVisible(false);
                }
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // window is closing
                if (!SystemTray.isSupported()) {
                    frame.setState(java.awt.Frame.ICONIFIED);
                } else {
                    frame.setVisible(false);
                }
            }
        });
    }
    // variables declaration
    private javax.swing.JButton addFileButton;
    private javax.swing.JButton browserButton;
    private javax.swing.JButton configButton;
    private javax.swing.JButton downloadButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JTextArea output;
    private javax.swing.JScrollPane outputScrollPane;
    private javax.swing.JPanel pButtonPanel;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel progressBarLabel;
    private javax.swing.JButton rescanRootButton;
    private javax.swing.JButton rootFolderButton;
    private javax.swing.JButton rssButton;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScrollPane;
    /**
     * One-shot timer that clears the status text messageTimeout ms after the latest message.
     */
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen animation frames, loaded from StatusBar.busyIcons[0] to StatusBar.busyIcons[14].
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;
    private PopupMenu popup;
    private TrayIcon trayIcon;
    private JDialog aboutBox;
    /**
     * Reset to null after each menu request, so every click builds a new filter dialog.
     */
    private JDialog filterBox;
    private JDialog settingsBox;
    private JDialog rssBox;
    private JFileChooser fc; // file chooser
    private JFileChooser fcDestination; // destination folder chooser
    private JPopupMenu tablePopupMenu;
    /**
     * Settings read once by setUserParams; paramsSetted requires all five of these to be
     * non-empty.
     */
    private String strDomainUrl;
    private String strControlPageUrl;
    private String strUsername;
    private String strPassword;
    private String strRootDirPath;
    /**
     * Download mode from the settings: 0 is Itasa with login, 1 is Subsfactory, and 2 is Itasa
     * followed by Subsfactory for the misses.
     */
    private int nDownloadType;
    /**
     * Static helper whose openFile opens the root folder, a video, or a video's folder.
     */
    private static FileHandler fh = new FileHandler();
    /**
     * Extensions without dots, matched against the end of lowercased paths by VideoFileFilter and
     * passed to FileHandler.getVideoFiles.
     */
    private static String[] arVideoExtensions = {"avi", "divx", "dv", "flv", "mkv", "mp4", "mp4v", "mpg", "mpeg", "mov", "ogm", "rm", "svi", "swf", "kaffeine", "vob", "wmv"};
    /**
     * Rows chosen for the current run; begin refills it from the table and the worker thread reads
     * it, while addFiles reuses it for newly picked files.
     */
    private ArrayList<Object[]> arLObjects;
    /**
     * Backs the table model and is replaced by rescanRootDir and addFiles.
     */
    private Object[][] newData;
    /**
     * The previous newData array, kept after a rescan that found existing rows or after an
     * addFiles append.
     */
    private Object[][] oldData;
    private MyTableModel tableModel;
    /**
     * True between a successful login and a successful logout; both quit paths close the
     * connection only while it is set.
     */
    private boolean logged = false;
    private SystemTray tray;
    /**
     * The current repeating check, replaced on every schedule; null until the first one starts.
     */
    private java.util.Timer downloadTimer;
    // menulets
    private CheckboxMenuItem fifteenMinutesItem;
    private CheckboxMenuItem thirtyMinutesItem;
    private CheckboxMenuItem oneHourItem;
    //config parameters
    ParamsHandler ph;
}
