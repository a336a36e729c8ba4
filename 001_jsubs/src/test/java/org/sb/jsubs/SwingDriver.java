package org.sb.jsubs;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.sb.lib.jsubs.config.ParamsHandler;

/**
 * Drives the desktop program in the test's JVM, where JSubsGUI.jar is on the
 * class path: writes its settings beside the jar, starts it, finds its
 * components by their names and answers its dialogs.
 */
public class SwingDriver {

    /**
     * Folder of the jar JSubsApp was loaded from. The program reads Config.ini and Filtri beside
     * its jar, so the settings are written there.
     */
    static final File JAR_DIR = jarDir();
    static final String DOMAIN = "http://www.italiansubs.net/index.php";
    static final String CONTROL_PAGE = DOMAIN + "?option=com_remository&Itemid=6";

    static File jarDir() {
        try {
            // toURI turns escapes such as %20 back into the real characters, which a plain URL
            // path would keep. Any failure stops the class from loading.
            return new File(JSubsApp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Config.ini beside JSubsGUI.jar, and Filtri/filtri.xml as the build lays it out */
    static void configure(File fVideoDir, String strPassword, int nTimer, int nSite) throws Exception {
        // paramsAreSaved gives false when the file can't be written, so a failed save stops the
        // test here rather than at launch.
        assertTrue(new ParamsHandler(new File(JAR_DIR, "Config.ini").getPath()).paramsAreSaved(DOMAIN, CONTROL_PAGE,
                "mario", strPassword, fVideoDir.getPath(), nTimer, nSite));
        // The folder may be left from an earlier launch, so mkdir's result is ignored and the copy
        // replaces any file already there.
        new File(JAR_DIR, "Filtri").mkdir();
        Files.copy(new File(System.getProperty("dist.dir"), "Filtri/filtri.xml").toPath(),
                new File(JAR_DIR, "Filtri/filtri.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** starts the program as its jar does, and gives its main view once shown */
    static JSubsView launch() throws Exception {
        JSubsApp.main(new String[0]);
        // Waiting on an empty task lets everything main queued before it run first. Only then is
        // the frame polled.
        EventQueue.invokeAndWait(() -> { });
        waitFor(() -> JSubsApp.getApplication().getMainFrame().isShowing());
        return (JSubsView) JSubsApp.getApplication().getMainView();
    }

    /** a view built from the settings as they are now, as at the program's next start */
    static JSubsView newView() throws Exception {
        JSubsView[] view = new JSubsView[1];
        // The view is built on the event thread. The one-element array carries it out of the
        // lambda.
        EventQueue.invokeAndWait(() -> view[0] = new JSubsView(JSubsApp.getApplication()));
        return view[0];
    }

    static JTable table(JSubsView view) {
        return find(view.getComponent(), "table", JTable.class);
    }

    static String output(JSubsView view) {
        return find(view.getComponent(), "output", JTextArea.class).getText();
    }

    /** the table's popup menu for the row, and its item with the text */
    static JMenuItem popupItem(JSubsView view, int nRow, String strText) throws Exception {
        JPopupMenu[] popup = new JPopupMenu[1];
        EventQueue.invokeAndWait(() -> popup[0] = view.createPopupMenu(table(view), 10, 10, nRow, 0));
        // Gives null when no item has the text.
        for (Component item : popup[0].getComponents())
            if (((JMenuItem) item).getText().equals(strText))
                return (JMenuItem) item;
        return null;
    }

    /**
     * Depth first, so the first match in component order wins. A null name matches any component
     * of the type.
     */
    static <T extends Component> T find(Component c, String strName, Class<T> type) {
        if (type.isInstance(c) && (strName == null || strName.equals(c.getName())))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, strName, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** waits for a showing window of the type */
    static <T extends Window> T window(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found[0] = w;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** waits for a showing dialog that holds a component of the type, and gives that component */
    static <T extends Component> T inDialog(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find(w, null, type) != null)
                    found[0] = find(w, null, type);
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** answers the message dialog that is showing with the value, and gives its message */
    static String answer(Object value) throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        // Setting the value closes a JOptionPane dialog as if the user had picked that value. The
        // message is read afterwards from the same pane.
        EventQueue.invokeAndWait(() -> pane.setValue(value));
        return pane.getMessage().toString();
    }

    /**
     * Does not wait, so it can show that no dialog came up at that moment.
     */
    static boolean dialogShowing() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find(w, null, JOptionPane.class) != null)
                return true;
        return false;
    }

    /** chooses the files in the file chooser that is showing */
    static void choose(File... files) throws Exception {
        JFileChooser chooser = inDialog(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            // Without multi-selection only the first file is used, so at least one must be given.
            if (chooser.isMultiSelectionEnabled())
                chooser.setSelectedFiles(files);
            else
                chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
        });
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for up to 30 s on the calling thread. A condition already true
        // returns at once, before any sleep.
        long lEnd = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < lEnd);
            Thread.sleep(100);
        }
    }
}
