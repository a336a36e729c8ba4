/*
 * Tests the main window on a temporary video folder. The folder holds a Lost subfolder with two
 * episodes, a Castle episode that already has its .srt, a video that isn't an episode and a text
 * file, each file containing its own name. One view is launched for the class and shared by the
 * tests, and those that change the folder or the sort order undo the change in a finally block.
 * The last test runs a renamed copy of JSubsGUI.jar in a separate JVM and checks that the exit
 * button ends it with code 0.
 */
package org.sb.jsubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.sb.jsubs.SwingDriver.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sb.lib.jsubs.io.FileHandler;

/**
 * The main window, started as JSubsGUI.jar starts it, on a video folder.
 */
public class JSubsViewIT {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static File fVideos;
    static JSubsView view;

    @BeforeClass
    public static void start() throws Exception {
        fVideos = folder.newFolder("video");
        new File(fVideos, "Lost").mkdir();
        for (String strName : new String[] { "Lost/Lost.S01E05.avi", "Lost/lost.1x06.mkv", "Castle.S02E03.avi",
                "Castle.S02E03.srt", "Film.avi", "note.txt" })
            Files.write(new File(fVideos, strName).toPath(), strName.getBytes());
        configure(fVideos, "segreta", 0, 0);
        view = launch();
    }

    /**
     * Searches column 3, the file name, in view order and returns -1 when no row shows that file.
     */
    static int rowOf(JTable table, String strFile) {
        for (int i = 0; i < table.getRowCount(); i++)
            if (table.getValueAt(i, 3).equals(strFile))
                return i;
        return -1;
    }

    @Test
    public void startListsTheEpisodesThatHaveNoSubtitles() {
        JTable table = table(view);
        int nRow = rowOf(table, "Lost.S01E05.avi");

        assertTrue(nRow >= 0 && rowOf(table, "lost.1x06.mkv") >= 0);
        assertEquals(-1, rowOf(table, "Castle.S02E03.avi"));
        assertEquals(-1, rowOf(table, "Film.avi"));
        // The columns are the show title upper-cased, the season without zero padding, the
        // two-digit episode, the folder with a trailing separator, and two flags.
        assertEquals("LOST", table.getValueAt(nRow, 0));
        assertEquals("1", table.getValueAt(nRow, 1));
        assertEquals("05", table.getValueAt(nRow, 2));
        assertEquals(new File(fVideos, "Lost").getPath() + File.separator, table.getValueAt(nRow, 4));
        // Column 5 is false for a file found by the scan, while a file added through addFiles
        // shows true there.
        assertEquals(false, table.getValueAt(nRow, 5));
        assertEquals(true, table.getValueAt(nRow, 6));
    }

    @Test
    public void withoutSettingsTheTableIsEmptyAndRescanAsksForThem() throws Exception {
        File fConfig = new File(JAR_DIR, "Config.ini");
        // The bytes are kept so that the finally block can restore the file exactly for the other
        // tests.
        byte[] arConfig = Files.readAllBytes(fConfig.toPath());
        fConfig.delete();
        try {
            JSubsView unconfigured = newView();
            assertEquals(0, table(unconfigured).getRowCount());

            EventQueue.invokeLater(() -> unconfigured.rescanRootDir());
            assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Parametri mancanti, impossibile continuare."));
        } finally {
            Files.write(fConfig.toPath(), arConfig);
        }
    }

    @Test
    public void addedFilesBecomeRowsAndOtherVideosAreRefused() throws Exception {
        // The file is created in the temporary root, outside the video folder, so only addFiles
        // can bring it into the table.
        File fEpisode = folder.newFile("The.Big.Bang.Theory.S03E02.720p.mkv");
        File fFilm = folder.newFile("Vacanze.avi");

        EventQueue.invokeLater(() -> view.addFiles());
        choose(fEpisode);
        waitFor(() -> rowOf(table(view), fEpisode.getName()) >= 0);
        int nRow = rowOf(table(view), fEpisode.getName());
        assertEquals("THE BIG BANG THEORY", table(view).getValueAt(nRow, 0));
        assertEquals(true, table(view).getValueAt(nRow, 5));

        EventQueue.invokeLater(() -> view.addFiles());
        choose(fFilm);
        // A name with no season and episode is refused with this message, and no row is added.
        assertEquals("Il video non sembra essere un serial TV.", answer(JOptionPane.OK_OPTION));
        assertEquals(-1, rowOf(table(view), fFilm.getName()));
    }

    @Test
    public void rescanShowsTheFolderAsItIsNow() throws Exception {
        File fNew = new File(fVideos, "Lost/Lost.S01E07.avi");
        fNew.createNewFile();
        File fSubtitled = new File(fVideos, "Lost/lost.1x06.srt");
        fSubtitled.createNewFile();
        File fSubtitledToo = new File(fVideos, "Lost/Lost.S01E05.srt");
        File fNewSubtitled = new File(fVideos, "Lost/Lost.S01E07.srt");
        try {
            // After a subtitle for 1x06 and a new 1x07 video are added, the subtitled video drops
            // out of the table and the new one appears.
            EventQueue.invokeAndWait(() -> view.rescanRootDir());

            assertTrue(rowOf(table(view), "Lost.S01E07.avi") >= 0);
            assertEquals(-1, rowOf(table(view), "lost.1x06.mkv"));

            // fewer videos than rows: the sorted table shows only those left
            EventQueue.invokeAndWait(() -> table(view).getRowSorter().toggleSortOrder(3));
            // Now 1x05 has subtitles too, which leaves only 1x07.
            fSubtitledToo.createNewFile();
            EventQueue.invokeAndWait(() -> view.rescanRootDir());
            assertEquals(1, table(view).getRowCount());
            assertEquals("Lost.S01E07.avi", table(view).getValueAt(0, 3));

            // no videos left: an empty table, and the rescan does not throw
            fNewSubtitled.createNewFile();
            EventQueue.invokeAndWait(() -> view.rescanRootDir());
            assertEquals(0, table(view).getRowCount());
        } finally {
            // Removing the added files and rescanning restores the table that the other tests
            // expect.
            fNew.delete();
            fNewSubtitled.delete();
            fSubtitled.delete();
            fSubtitledToo.delete();
            EventQueue.invokeAndWait(() -> view.rescanRootDir());
        }
    }

    @Test
    public void popupCopiesVideoAndSubtitlesAskingBeforeOverwriting() throws Exception {
        // sorted by file, so that the first row shown is not the first of the model
        JTable table = table(view);
        // toggleSortOrder alternates ascending and descending order; the loop stops at the first
        // order in which view row 0 isn't model row 0.
        EventQueue.invokeAndWait(() -> {
            do
                table.getRowSorter().toggleSortOrder(3);
            while (table.convertRowIndexToModel(0) == 0);
        });
        String strVideo = table.getValueAt(0, 3).toString();
        File fVideo = new File(table.getValueAt(0, 4).toString(), strVideo);
        String strSrt = FileHandler.getFilenameWithoutExtension(strVideo) + ".srt";
        File fSrt = new File(fVideo.getParentFile(), strSrt);
        // A subtitle is placed beside the video and an older one with the same name in the target,
        // so the copy must ask before overwriting.
        Files.write(fSrt.toPath(), "sottotitoli".getBytes());
        File fTarget = folder.newFolder("chiavetta");
        Files.write(new File(fTarget, strSrt).toPath(), "vecchi".getBytes());
        try {
            JMenuItem item = popupItem(view, 0, "Copia video+subs su...");

            EventQueue.invokeLater(() -> item.doClick());
            choose(fTarget);
            // Answering yes lets the copy overwrite; the content check below confirms that
            // "sottotitoli" replaced "vecchi".
            assertEquals("Il file " + strSrt + " esiste.\nVuoi sovrascriverlo?", answer(JOptionPane.YES_OPTION));
            waitFor(() -> new String(read(new File(fTarget, strSrt))).equals("sottotitoli"));
            assertArrayEquals(read(fVideo), read(new File(fTarget, strVideo)));
        } finally {
            fSrt.delete();
            // Clearing the sort keys returns the table to model order for the other tests.
            EventQueue.invokeAndWait(() -> table.getRowSorter().setSortKeys(null));
        }
    }

    /**
     * An unreadable file gives an empty array, so waitFor keeps polling instead of failing while
     * the copy is still in progress.
     */
    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void aboutBoxShowsTheApplication() throws Exception {
        EventQueue.invokeLater(() -> view.showAboutBox());
        JSubsAboutBox aboutBox = window(JSubsAboutBox.class);

        assertEquals("JSubs", find(aboutBox, "appTitleLabel", JLabel.class).getText());
        // Both values come from the about box's resource map.
        assertEquals("0.1.1b", find(aboutBox, "appVersionLabel", JLabel.class).getText());
        EventQueue.invokeAndWait(() -> find(aboutBox, "closeButton", JButton.class).doClick());
        assertFalse(aboutBox.isShowing());
    }

    /** started in a JVM of its own: the Esci button ends the program */
    public static class Esci {
        /**
         * If the button hasn't ended the JVM within 30 seconds, the program exits with 3, so the
         * test sees a non-zero code.
         */
        public static void main(String[] args) throws Exception {
            JSubsView view = launch();
            EventQueue.invokeLater(() -> find(view.getComponent(), "exitButton", JButton.class).doClick());
            Thread.sleep(30000);
            System.exit(3);
        }
    }

    /** started from JSubsGUI.jar renamed by the user */
    @Test
    public void esciEndsTheProgram() throws Exception {
        // The jar is copied under another name into its own folder, so the program has to work
        // when renamed.
        File fJar = new File(folder.newFolder("rinominato"), "jsubs-0.1.1.jar");
        Files.copy(new File(System.getProperty("dist.dir"), "JSubsGUI.jar").toPath(), fJar.toPath());
        // The class path holds the renamed jar, the location holding Esci and the one holding
        // JUnit's Test class.
        String strClassPath = fJar + File.pathSeparator + Esci.class.getProtectionDomain().getCodeSource().getLocation().getPath()
                + File.pathSeparator + Test.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // The child process uses the same java as this JVM, runs in JAR_DIR and shares this
        // process's output.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", strClassPath, Esci.class.getName()).directory(JAR_DIR).inheritIO().start();

        // The test waits up to 60 seconds; exit code 0 shows that the button ended the JVM before
        // Esci's 30-second fallback with code 3.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }
}
