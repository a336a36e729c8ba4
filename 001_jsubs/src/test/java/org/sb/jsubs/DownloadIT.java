/*
 * Integration tests that drive the GUI against a local SubtitleSites server. The server is started
 * on port 80 at class setup from a catalogue folder and has one user account. Each test builds
 * video folders in a temporary directory, calls configure, opens a view and starts a download on
 * the event thread. It then polls the output with waitFor until the expected log line appears and
 * compares the saved subtitles with the catalogue's files. The shared mainView, on a folder with
 * one Castle episode, serves the filter and RSS tests, while the other tests open their own views.
 */
package org.sb.jsubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.sb.jsubs.SwingDriver.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sb.stubs.sites.SubtitleSites;

/**
 * Downloads of the main window (Scarica, the timer), its per-show filters and
 * its RSS box, against the sites' stand-in.
 */
public class DownloadIT {

    /**
     * The catalogue.dir system property names this folder; the expected subtitles are read from
     * its itasa and subsfactory subfolders. If the property is unset, new File(null) throws when
     * the class loads.
     */
    static final File CATALOGUE = new File(System.getProperty("catalogue.dir"));

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static SubtitleSites sites;
    static File fCastle;
    static JSubsView mainView;

    @BeforeClass
    public static void start() throws Exception {
        // The server accepts a single account whose password is "segreta"; a test configured with
        // any other password expects the login to fail.
        sites = new SubtitleSites(CATALOGUE, Collections.singletonMap("mario", "segreta"));
        // The port is fixed, and the RSS test starts the server again on the same port after
        // stopping it.
        sites.start(80);
        // The year in the file name becomes part of the show title, which the filter test sees as
        // "CASTLE 2009".
        fCastle = videos("castle", "Castle.2009.S02E03.avi");
        configure(fCastle, "segreta", 0, 0);
        mainView = launch();
    }

    @AfterClass
    public static void stopSites() {
        // The server is stopped once, after all tests have run; the RSS test restarts it itself
        // after its own stop.
        sites.stop();
    }

    /**
     * Creates a new subfolder of the temporary folder with empty files of the given names.
     * newFolder throws if the name is already in use, so each test picks its own folder name.
     */
    static File videos(String strFolder, String... arNames) throws Exception {
        File fDir = folder.newFolder(strFolder);
        for (String strName : arNames)
            new File(fDir, strName).createNewFile();
        return fDir;
    }

    /**
     * The whole file is read as UTF-8, so expected and downloaded subtitles compare as strings.
     */
    static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * invokeAndWait returns once startProcedure has returned on the event thread; the tests then
     * poll the output with waitFor for the log lines.
     */
    static void download(JSubsView view) throws Exception {
        EventQueue.invokeAndWait(() -> view.startProcedure());
    }

    @Test
    public void checkedRowsGetTheirSubtitlesAndWhatItasaLacksComesFromSubsfactory() throws Exception {
        File fDir = videos("both", "Lost.S01E05.avi", "Lost.S01E06.avi");
        // With 2 as the last argument, the test expects 1x05 from Itasa and 1x06, which Itasa
        // lacks, from Subsfactory.
        configure(fDir, "segreta", 0, 2);
        JSubsView view = newView();

        download(view);

        // The zip-deletion line ends the handling of each episode. With two occurrences and the
        // text ending in one, split gives 3 pieces: the text before the first, the text between
        // them and the trailing "\n".
        waitFor(() -> output(view).endsWith("Eliminazione del file zip in corso: OK.\n")
                && output(view).split("Eliminazione del file zip in corso: OK.").length == 3);
        assertEquals(text(new File(CATALOGUE, "itasa/Lost 1x05.srt")), text(new File(fDir, "Lost.S01E05.srt")));
        assertEquals(text(new File(CATALOGUE, "subsfactory/Lost 1x06.srt")), text(new File(fDir, "Lost.S01E06.srt")));
        // Two videos plus two subtitles means no zip or other file is left behind.
        assertEquals(4, fDir.list().length);
        assertTrue(output(view).startsWith("Login a " + DOMAIN + " in corso: login effettuato con successo.\n"));
        assertTrue(output(view).contains("Non trovo il link dell'episodio 06, Stagione 1 di LOST\n"));
        assertTrue(output(view).contains("Ricerca su Subsfactory del link di download di LOST 1x06 in corso: OK.\n"));
        assertTrue(output(view).contains("Eseguo il logout da Itasa: logout effettuato con successo.\n"));
        // After the logout, the server reports no logged-in user.
        assertTrue(sites.loggedUsers().isEmpty());
    }

    @Test
    public void aWrongPasswordGivesLoginFallito() throws Exception {
        File fDir = videos("password", "Lost.S01E05.avi");
        configure(fDir, "sbagliata", 0, 0);
        JSubsView view = newView();

        download(view);

        // The whole output must be exactly this one line: nothing is logged after the failed
        // login.
        waitFor(() -> output(view).equals("Login a " + DOMAIN + " in corso: login fallito.\n"));
        assertFalse(new File(fDir, "Lost.S01E05.srt").exists());
    }

    @Test
    public void aSecondSubsfactoryDownloadInTheSameWindowWorks() throws Exception {
        File fDir = videos("subsfactory", "Lost.S01E05.avi");
        configure(fDir, "segreta", 0, 1);
        JSubsView view = newView();

        download(view);
        waitFor(() -> new File(fDir, "Lost.S01E05.srt").exists());
        // The new video appears only after rescanRootDir, which puts it in the table so that the
        // second download has a row to fetch.
        new File(fDir, "Lost.S01E06.avi").createNewFile();
        EventQueue.invokeAndWait(() -> view.rescanRootDir());
        download(view);

        waitFor(() -> output(view).endsWith("Eliminazione del file zip in corso: OK.\n"));
        assertEquals(text(new File(CATALOGUE, "subsfactory/Lost 1x06.srt")), text(new File(fDir, "Lost.S01E06.srt")));
    }

    @Test
    public void theTimerFromConfigIniRescansAndDownloadsWithoutDialogs() throws Exception {
        File fDir = videos("timer");
        // The timer is enabled here, which the view reports at construction as a check in 15
        // minutes.
        configure(fDir, "segreta", 1, 1);
        // with no filter file every show keeps its title
        new File(JAR_DIR, "Filtri/filtri.xml").delete();
        JSubsView view = newView();
        assertEquals("Timer avviato: controllo automatico dei video tra 15 minuti.\n", output(view));
        new File(fDir, "Lost.S01E06.avi").createNewFile();

        try {
            // One timer tick is run directly on the test thread instead of waiting 15 minutes;
            // DownloadTask is an inner class, so it needs the view instance.
            view.new DownloadTask().run();

            waitFor(() -> output(view).endsWith("Eliminazione del file zip in corso: OK.\n"));
            assertEquals(text(new File(CATALOGUE, "subsfactory/Lost 1x06.srt")), text(new File(fDir, "Lost.S01E06.srt")));
            // A timer run must not open any dialog, since nobody is there to answer it.
            assertFalse(dialogShowing());
        } finally {
            // the filter file back, for the tests that follow
            configure(fDir, "segreta", 1, 1);
        }
    }

    @Test
    public void theShowFilterSavedInItsBoxIsTheOneTheDownloadApplies() throws Exception {
        // The click is queued with invokeLater, and window then finds the filter dialog it opens.
        javax.swing.JMenuItem item = popupItem(mainView, 0, "Configurazione personalizzata");
        EventQueue.invokeLater(() -> item.doClick());
        JSubsFilterBox filterBox = window(JSubsFilterBox.class);
        // The label shows the title as the view passes it: upper-cased, with the year.
        assertEquals("Serie TV: CASTLE 2009", find(filterBox, "showLabel", JLabel.class).getText());
        EventQueue.invokeAndWait(() -> {
            find(filterBox, "itasaTextField", JTextField.class).setText("Castle");
            find(filterBox, "saveButton", JButton.class).doClick();
        });
        assertFalse(filterBox.isShowing());
        // Whitespace is stripped so the pretty-printed indentation doesn't matter; the empty
        // Subsfactory field was saved as notset.
        assertTrue(text(new File(JAR_DIR, "Filtri/filtri.xml")).replaceAll("\\s", "").contains(
                "<tvshowtitle=\"CASTLE2009\"><itasatitle>Castle</itasatitle><subsfactorytitle>notset</subsfactorytitle></tvshow>"));

        // The download on mainView must now apply the saved Itasa title to the Castle row, as the
        // log line checked below confirms.
        download(mainView);

        waitFor(() -> output(mainView).contains("Eliminazione del file zip in corso: OK.\n"));
        assertTrue(output(mainView).contains("Trovato filtro per Itasa della serie TV CASTLE 2009. Applico il filtro.\n"));
        assertEquals(text(new File(CATALOGUE, "itasa/Castle 2x03.srt")), text(new File(fCastle, "Castle.2009.S02E03.srt")));
    }

    @Test
    public void theRssBoxListsTheLatestSubtitlesOrSaysTheFeedCannotBeRead() throws Exception {
        EventQueue.invokeLater(() -> mainView.showRSSBox());
        JSubsRSSBox rssBox = window(JSubsRSSBox.class);
        JList list = find(rssBox, "rssList", JList.class);
        // The list holds one entry for each file in the catalogue's itasa folder.
        assertEquals(new File(CATALOGUE, "itasa").list().length, list.getModel().getSize());
        assertTrue(Collections.list(((javax.swing.DefaultListModel) list.getModel()).elements()).contains("Lost 1x05 720p"));
        EventQueue.invokeAndWait(() -> rssBox.closeRSSBox());

        // With the server stopped, a new RSS box is built directly on the event thread and must
        // show its error label. The finally block restarts the server so that later tests can
        // still reach it.
        sites.stop();
        try {
            JSubsRSSBox[] unread = new JSubsRSSBox[1];
            EventQueue.invokeAndWait(() -> unread[0] = new JSubsRSSBox(JSubsApp.getApplication().getMainFrame(), false));
            assertEquals("Impossibile leggere il feed RSS di Itasa.", find(unread[0], "errorLabel", JLabel.class).getText());
        } finally {
            sites.start(80);
        }
    }
}
