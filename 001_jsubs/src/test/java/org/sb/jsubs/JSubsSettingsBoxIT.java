/*
 * Tests the settings dialog against Config.ini in the jar folder: saving a full set of fields and
 * reading it back, refusing a save with an empty field, and writing the desktop action file.
 * Config.ini is deleted before launch, so the view starts with no saved settings. Dialogs are
 * opened with invokeLater and found with window, and fields are set on the event thread by
 * component name. Message dialogs are answered through answer, whose returned text the tests
 * check.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sb.lib.jsubs.config.ParamsHandler;

/**
 * The settings dialog, opened by the main window's Configura.
 */
public class JSubsSettingsBoxIT {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static JSubsView view;

    @BeforeClass
    public static void start() throws Exception {
        // Deleting the file before launch makes the view start unconfigured.
        new File(JAR_DIR, "Config.ini").delete();
        view = launch();
    }

    /**
     * The call is queued with invokeLater, so the test thread stays free to find the dialog with
     * window.
     */
    static JSubsSettingsBox open() throws Exception {
        EventQueue.invokeLater(() -> view.showSettingsBox());
        return window(JSubsSettingsBox.class);
    }

    static void type(JSubsSettingsBox box, String strField, String strText) throws Exception {
        // JPasswordField extends JTextField, so this lookup also fills passwordField.
        EventQueue.invokeAndWait(() -> find(box, strField, JTextField.class).setText(strText));
    }

    @Test
    public void saveWritesConfigIniAndTheSettingsAreShownAgain() throws Exception {
        String strVideoDir = folder.newFolder("video").getPath();
        JSubsSettingsBox box = open();
        type(box, "domainTextField", DOMAIN);
        type(box, "archiveTextField", CONTROL_PAGE);
        type(box, "usernameTextField", "mario");
        type(box, "passwordField", "segreta");
        // selectVideoDir opens a file chooser, and choose picks the folder in it.
        EventQueue.invokeLater(() -> box.selectVideoDir());
        choose(new File(strVideoDir));
        EventQueue.invokeAndWait(() -> {
            find(box, "checkBoxTimer", JCheckBox.class).setSelected(true);
            // As the ParamsHandler check below shows, timer index 1 is saved as timer type 2 and
            // site index 2 as download type 2.
            find(box, "comboBoxTimer", JComboBox.class).setSelectedIndex(1);
            find(box, "siteManagerComboBox", JComboBox.class).setSelectedIndex(2);
            find(box, "saveAllButton", JButton.class).doClick();
        });

        assertFalse(box.isShowing());
        // The file just written is read back through ParamsHandler, and all seven values are
        // compared at once.
        ParamsHandler ph = new ParamsHandler(new File(JAR_DIR, "Config.ini").getPath());
        assertArrayEquals(new Object[] { DOMAIN, CONTROL_PAGE, "mario", "segreta", strVideoDir, 2, 2 },
                new Object[] { ph.getDomain(), ph.getControlPage(), ph.getUsername(), ph.getSavedPassword(), ph.getVideoDir(),
                    ph.getTimerType(), ph.getDownloadType() });

        JSubsSettingsBox[] reopened = new JSubsSettingsBox[1];
        // A box built after the save loads its values from Config.ini, so it must show them again.
        EventQueue.invokeAndWait(() -> reopened[0] = new JSubsSettingsBox(JSubsApp.getApplication().getMainFrame(), true));
        assertEquals(strVideoDir, find(reopened[0], "videoDirTextField", JTextField.class).getText());
        assertEquals("segreta", new String(find(reopened[0], "passwordField", JPasswordField.class).getPassword()));
        assertEquals(2, reopened[0].getTimerTypeChoosen());
        assertEquals(2, find(reopened[0], "siteManagerComboBox", JComboBox.class).getSelectedIndex());
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        File fConfig = new File(JAR_DIR, "Config.ini");
        // The file is deleted first, so the final assert proves that the refused save wrote
        // nothing.
        fConfig.delete();
        JSubsSettingsBox box = open();
        type(box, "domainTextField", DOMAIN);
        type(box, "archiveTextField", CONTROL_PAGE);
        // Only the username is empty, so the refusal can come only from this field.
        type(box, "usernameTextField", "");
        type(box, "passwordField", "segreta");
        type(box, "videoDirTextField", folder.getRoot().getPath());

        // The click is queued, because it shows a message dialog that answer then closes with OK.
        EventQueue.invokeLater(() -> find(box, "saveAllButton", JButton.class).doClick());

        assertEquals("Riempi tutti i campi prima di salvare.", answer(JOptionPane.OK_OPTION));
        assertTrue(box.isShowing());
        assertFalse(fConfig.exists());
        EventQueue.invokeAndWait(() -> box.closeSettingsBox());
    }

    /** the tests run in a folder other than the jar's, as a program started from elsewhere */
    @Test
    public void creaFileWritesTheNautilusActionFile() throws Exception {
        // The path is relative, so the file is expected in the test run's working directory rather
        // than in the jar folder.
        File fAction = new File("action-8073da1e-8690-4d3c-8710-484d761328ee.xml");
        fAction.delete();
        // a folder where the file should go: it can't be created
        fAction.mkdir();
        JSubsSettingsBox box = open();

        EventQueue.invokeLater(() -> find(box, "addMenuItemsButton", JButton.class).doClick());
        // Answering "Crea file" goes on, and the next message reports that the file couldn't be
        // created, because a folder has its name.
        assertTrue(answer("Crea file").startsWith("Puoi aggiungere l'azione automaticamente"));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Impossibile creare il file di configurazione"));
        // The pause gives any further dialog time to appear before the test checks that none is
        // showing.
        Thread.sleep(500);
        assertFalse(dialogShowing());
        // Removing the folder lets the second attempt create the file.
        fAction.delete();

        EventQueue.invokeLater(() -> find(box, "addMenuItemsButton", JButton.class).doClick());
        assertTrue(answer("Crea file").startsWith("Puoi aggiungere l'azione automaticamente"));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("E' stato creato il file di configurazione"));

        String strAction = new String(Files.readAllBytes(fAction.toPath()), "UTF-8");
        // The action's path points at JSubsCMDL.jar in the jar folder, not in the working
        // directory; whitespace is stripped, since the file's layout isn't fixed.
        assertTrue(strAction.replaceAll("\\s", "").contains("<key>profile-zero/path</key><value><string>"
                + new File(JAR_DIR, "JSubsCMDL.jar").getPath() + "</string>"));
        assertTrue(strAction.contains("<string>--started-from-file %M</string>"));
        EventQueue.invokeAndWait(() -> box.closeSettingsBox());
    }
}
