/*
 * Runs the built command-line jar in separate JVMs against a local subtitle-site server, then
 * checks what it prints, which subtitle files appear beside the videos, and what it writes to the
 * registry file or the Nautilus actions folder. Each test calls install once for a fresh app
 * folder, optionally with a Config.ini written by ParamsHandler. It then calls run, which builds
 * the java command, sets HOME to the app folder and returns stdout and stderr merged. The server
 * is shared by the whole class. The strJar and fWorkDir fields are per-test settings that run
 * reads, so a test sets them before its first run.
 */
package org.sb.jsubscmdl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sb.lib.jsubs.config.ParamsHandler;
import org.sb.stubs.sites.SubtitleSites;

/**
 * The command-line program run as a user runs it: the jar of dist/, copied
 * with Config.ini and Filtri/filtri.xml beside it, against the sites' stand-in.
 */
public class JSubsCMDLIT {

    /**
     * Both properties are read when the class loads; if either is unset, new File(null) throws
     * NullPointerException and no test in the class can run.
     */
    static final File CATALOGUE = new File(System.getProperty("catalogue.dir"));
    static final File DIST = new File(System.getProperty("dist.dir"));
    static SubtitleSites sites;

    /**
     * Each test gets a fresh root, deleted afterwards; it holds the videos, the app folder and the
     * downloaded subtitles, since install writes this root as the video folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    // the jar's name and the folder it is run from, when not JSubsCMDL.jar and its own
    String strJar = "JSubsCMDL.jar";
    /**
     * When null, run uses the app folder as the working directory; JUnit builds a new instance for
     * each test, so both fields return to their defaults.
     */
    File fWorkDir;

    @BeforeClass
    public static void startSites() throws Exception {
        // The server is built from the catalogue folder with one account, whose password is the
        // one the configured tests pass to install.
        sites = new SubtitleSites(CATALOGUE, Collections.singletonMap("mario", "segreta"));
        // Port 80 is the default for the plain http addresses install writes into Config.ini.
        sites.start(80);
    }

    @AfterClass
    public static void stopSites() {
        sites.stop();
    }

    /** JSubsCMDL.jar with Filtri/filtri.xml and, when bConfigured, Config.ini for the site */
    File install(boolean bConfigured, String strPassword, int nSite) throws Exception {
        // newFolder throws if "app" already exists, so install can be called only once per test.
        File fApp = folder.newFolder("app");
        Files.copy(new File(DIST, "JSubsCMDL.jar").toPath(), new File(fApp, "JSubsCMDL.jar").toPath());
        new File(fApp, "Filtri").mkdir();
        Files.copy(new File(DIST, "Filtri/filtri.xml").toPath(), new File(fApp, "Filtri/filtri.xml").toPath());
        // Without this branch no Config.ini exists, which the program reports as unconfigured.
        // Timer is 0, and nSite picks the site: the tests use 0 for itasa, 1 for subsfactory and 2
        // for both.
        if (bConfigured) {
            assertTrue(new ParamsHandler(new File(fApp, "Config.ini").getPath()).paramsAreSaved(
                    "http://www.italiansubs.net/index.php", "http://www.italiansubs.net/index.php?option=com_remository&Itemid=6",
                    "mario", strPassword, folder.getRoot().getPath(), 0, nSite));
        }
        return fApp;
    }

    /** runs the jar, or with bDialogs DialogEcho, in fApp with the given extra JVM options; returns its output */
    String run(File fApp, boolean bDialogs, List<String> jvmOptions, String... args) throws Exception {
        // The child uses the same java binary as the test and inherits its jdk.net.hosts.file, so
        // it resolves host names from the same hosts file.
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file")));
        command.addAll(jvmOptions);
        // With -cp, DialogEcho becomes the main class, so each dialog's message is printed as
        // "[dialog] ..." and the dialog is closed instead of waiting for a user. The class path is
        // the program jar plus the location of the compiled test classes.
        if (bDialogs) {
            command.addAll(Arrays.asList("-cp", new File(fApp, strJar) + File.pathSeparator
                    + DialogEcho.class.getProtectionDomain().getCodeSource().getLocation().getPath(), DialogEcho.class.getName()));
        } else {
            // The manifest's main class runs, as it does when a user starts the jar.
            command.addAll(Arrays.asList("-jar", new File(fApp, strJar).getPath()));
        }
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout gives one stream to read, so the child can't stall on a full
        // error pipe that nobody reads.
        ProcessBuilder pb = new ProcessBuilder(command).directory(fWorkDir != null ? fWorkDir : fApp).redirectErrorStream(true);
        // The program's files under the home folder, such as .nautilus-actions, are expected
        // inside the app folder; nautilusActionIsStored relies on this.
        pb.environment().put("HOME", fApp.getPath());
        Process process = pb.start();
        // readAllBytes returns only at end of stream, so the whole output has been read by the
        // time waitFor is called.
        String strOutput = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false if the process is still running after 60 seconds, which fails the
        // test.
        assertTrue("the program did not end", process.waitFor(60, TimeUnit.SECONDS));
        return strOutput;
    }

    /**
     * An empty file at the temporary root, the video folder that install writes into Config.ini.
     */
    File video(String strName) throws Exception {
        return folder.newFile(strName);
    }

    static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the expected subtitle from catalogue/<site>/<name>, the folder the server was built
     * from.
     */
    static String catalogue(String strSite, String strName) throws Exception {
        return text(new File(CATALOGUE, strSite + File.separator + strName));
    }

    /**
     * No Config.ini is needed here. "--?" and no arguments both print usage, "--v" prints the
     * version, and an unknown option is named in the output.
     */
    @Test
    public void helpVersionAndUnknownOptions() throws Exception {
        File fApp = install(false, null, 0);
        List<String> none = Collections.emptyList();

        assertTrue(run(fApp, false, none, "--?").contains("Uso: java -jar JSubsCMDL.jar [ opzioni ]"));
        assertTrue(run(fApp, false, none).contains("--started-from-file < file> Scarica sottotitoli del file video indicato"));
        assertTrue(run(fApp, false, none, "--v").contains("JSubsCMDL (Command line) - v0.1.1b"));
        assertTrue(run(fApp, false, none, "--x").contains("JSubsCMDL: Opzione '--x' non supportata."));
    }

    /**
     * Each run handles one file, and the subtitle takes the video's name with .srt. The sorted
     * listing proves nothing else was left in the root: String order puts 'L' (76) before "app"
     * ('a' 97) before 'l' (108).
     */
    @Test
    public void itasaGivesTheSubtitleNamedAsTheVideoAndThe720pOneToA720pVideo() throws Exception {
        File fApp = install(true, "segreta", 0);
        File fVideo = video("Lost.S01E05.avi");
        File fVideo720p = video("lost.1x05.720p.mkv");

        run(fApp, false, Collections.<String>emptyList(), "--silent", "--started-from-file", fVideo.getPath());
        run(fApp, false, Collections.<String>emptyList(), "--silent", "--started-from-file", fVideo720p.getPath());

        assertEquals(catalogue("itasa", "Lost 1x05.srt"), text(new File(folder.getRoot(), "Lost.S01E05.srt")));
        assertEquals(catalogue("itasa", "Lost 1x05 720p.srt"), text(new File(folder.getRoot(), "lost.1x05.720p.srt")));
        assertArrayEquals(new String[] { "Lost.S01E05.avi", "Lost.S01E05.srt", "app", "lost.1x05.720p.mkv", "lost.1x05.720p.srt" },
                sorted(folder.getRoot().list()));
    }

    /**
     * Site 1 serves only subsfactory.
     */
    @Test
    public void subsfactoryGivesTheSubtitle() throws Exception {
        File fApp = install(true, "segreta", 1);
        File fVideo = video("Lost.S01E06.avi");
        // a jar renamed by the user reads Config.ini beside it, and with no filter file every show keeps its title
        strJar = "jsubscmdl-0.1.1.jar";
        new File(fApp, "JSubsCMDL.jar").renameTo(new File(fApp, strJar));
        new File(fApp, "Filtri/filtri.xml").delete();

        run(fApp, false, Collections.<String>emptyList(), "--silent", "--started-from-file", fVideo.getPath());

        // The subtitle is found even though the filter file was deleted and the jar renamed.
        assertEquals(catalogue("subsfactory", "Lost 1x06.srt"), text(new File(folder.getRoot(), "Lost.S01E06.srt")));
    }

    /**
     * Site 2 tries both: 1x05 is on itasa, and 1x06 exists only on subsfactory, so it must still
     * be found.
     */
    @Test
    public void withBothSitesWhatItasaLacksComesFromSubsfactory() throws Exception {
        File fApp = install(true, "segreta", 2);
        File fOnItasa = video("Lost.S01E05.avi");
        File fOnlyOnSubsfactory = video("Lost.S01E06.avi");

        run(fApp, false, Collections.<String>emptyList(), "--silent", "--started-from-file", fOnItasa.getPath());
        run(fApp, false, Collections.<String>emptyList(), "--silent", "--started-from-file", fOnlyOnSubsfactory.getPath());

        assertEquals(catalogue("itasa", "Lost 1x05.srt"), text(new File(folder.getRoot(), "Lost.S01E05.srt")));
        assertEquals(catalogue("subsfactory", "Lost 1x06.srt"), text(new File(folder.getRoot(), "Lost.S01E06.srt")));
    }

    /**
     * One install passes through three states, each reported by a dialog: a video that is not an
     * episode, no Config.ini, and a password the server rejects.
     */
    @Test
    public void notAnEpisodeNotConfiguredAndLoginFailedAreSaid() throws Exception {
        List<String> none = Collections.emptyList();
        File fEpisode = video("Lost.S01E05.avi");
        File fApp = install(true, "segreta", 0);
        assertTrue(run(fApp, true, none, "--started-from-file", video("Film.avi").getPath())
                .contains("[dialog] Il video non sembra essere un serial TV."));

        new File(fApp, "Config.ini").delete();
        assertTrue(run(fApp, true, none, "--started-from-file", fEpisode.getPath())
                .contains("[dialog] Per usare questo software devi prima configurarlo."));

        // Rewrites Config.ini in place with a password the server does not accept.
        new ParamsHandler(new File(fApp, "Config.ini").getPath()).paramsAreSaved("http://www.italiansubs.net/index.php",
                "http://www.italiansubs.net/index.php?option=com_remository&Itemid=6", "mario", "sbagliata", folder.getRoot().getPath(), 0, 0);
        assertTrue(run(fApp, true, none, "--started-from-file", fEpisode.getPath())
                .contains("[dialog] Login a italiansubs.net fallito!."));
        // A failed login leaves no subtitle behind.
        assertFalse(new File(folder.getRoot(), "Lost.S01E05.srt").exists());
    }

    /**
     * The Windows os.name makes the program take its Windows path. The jregistrykey.file property
     * makes RegistryKey keep its keys in a text file in the app folder.
     */
    @Test
    public void windowsRegistryKeysAreCreatedAndRemoved() throws Exception {
        File fApp = install(false, null, 0);
        File fRegistry = new File(fApp, "registry.txt");
        // AWT can't start on Linux with a Windows os.name: the closing message can't be shown
        List<String> windows = Arrays.asList("-Dos.name=Windows 10", "-Djava.awt.headless=true", "-Djregistrykey.file=" + fRegistry);
        String strKey = "HKEY_CLASSES_ROOT\\SystemFileAssociations\\.mkv\\shell\\ScaricasottotitoliconJSubs";

        run(fApp, false, windows, "--create-win-reg-keys");
        List<String> lines = Files.readAllLines(fRegistry.toPath());
        // In that file each key line is followed by its value lines, each
        // "\t<name>\t<type>\t<data>". The default value has an empty name, which gives
        // "\t\tREG_SZ\t..."; indexOf(strKey) + 1 is the first value line under the key.
        assertEquals("\t\tREG_SZ\tScarica sottotitoli con JSubs", lines.get(lines.indexOf(strKey) + 1));
        // The command holds the canonical app folder path plus JSubsCMDL.exe, and "%1" for the
        // chosen file.
        assertEquals("\t\tREG_SZ\t\"" + fApp.getCanonicalPath() + File.separator + "JSubsCMDL.exe\" --started-from-file \"%1\"",
                lines.get(lines.indexOf(strKey + "\\command") + 1));

        // RegistryKey.delete removes the key and everything below it; the parent shell key is left
        // in place.
        run(fApp, false, windows, "--remove-win-reg-keys");
        String strRegistry = text(fRegistry);
        assertTrue(strRegistry.contains("SystemFileAssociations\\.mkv\\shell"));
        assertFalse(strRegistry.contains("ScaricasottotitoliconJSubs"));
    }

    @Test
    public void nautilusActionIsStored() throws Exception {
        File fApp = install(false, null, 0);
        // Running from another folder shows that the stored command path comes from the jar's
        // location, not from the working directory.
        fWorkDir = folder.newFolder("altrove");

        assertTrue(run(fApp, true, Collections.<String>emptyList(), "--add-lin-items")
                .contains("[dialog] Operazione eseguita con successo."));

        // listFiles gives null if the folder is missing, so the length check then fails with
        // NullPointerException; exactly one action file is expected.
        File[] arActions = new File(fApp, ".nautilus-actions").listFiles();
        assertEquals(1, arActions.length);
        String strAction = text(arActions[0]);
        assertTrue(strAction.contains("label=Scarica sottotitoli con JSubs\n"));
        assertTrue(strAction.contains("command=" + fApp.getPath() + "/JSubsCMDL.jar\n"));
        assertTrue(strAction.contains("parameters=--started-from-file %M\n"));
    }

    /**
     * File.list gives no fixed order, so the names are sorted in place and the same array is
     * returned for assertArrayEquals.
     */
    static String[] sorted(String[] ar) {
        Arrays.sort(ar);
        return ar;
    }
}
