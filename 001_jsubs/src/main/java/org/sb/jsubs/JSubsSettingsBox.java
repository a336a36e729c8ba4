/*
 * Settings dialog that loads stored options from a Config.ini file into its Swing fields when it
 * is built, and writes them back when the user saves. The constructor builds the components, then
 * setOptions chooses the config path: the canonical working directory on Windows, the folder of
 * the running jar elsewhere. It reads each value through the ParamsHandler kept in ph and copies
 * it into the fields. Buttons are bound by name to the @Action methods through the application's
 * ActionMap. The context-menu actions branch on os.name: Windows gets per-extension shell keys
 * under HKEY_CLASSES_ROOT, Unix-like systems hand the command-line jar path to the Nautilus
 * helper.
 */
package org.sb.jsubs;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdesktop.application.Action;
import org.sb.lib.jsubs.config.ParamsHandler;
import org.sb.lib.jsubs.contextmenu.Nautilus;
import org.sb.lib.jsubs.contextmenu.WinRegistry;

/**
 * The str and n fields cache option values between load and save. The Swing components declared at
 * the end are the live source that saveConfigurationFile reads. The modal flag given to the
 * constructor is passed straight to JDialog.
 */
public class JSubsSettingsBox extends javax.swing.JDialog
{
        /**
         * These caches are filled from ph in setOptions and copied into the text fields.
         * saveConfigurationFile overwrites them from the fields before passing them to
         * paramsAreSaved.
         */
        private String strDomainUrl;
        private String strControlPageUrl;
        private String strUsername;
        private String strPassword;
        private String strRootDirPath;
        /**
         * Holds the password read from passwordField at save time. strPassword instead keeps the
         * value returned by getSavedPassword at load and is only used to prefill the field.
         */
        private String strTypedPassword;
        /**
         * Used directly as an index into siteManagerComboBox, which has three entries, so only 0,
         * 1 and 2 pick an entry. A stored value of 3 or more makes setSelectedIndex throw, and
         * setOptions catches and prints that.
         */
        private int nDownloadType;

        /**
         * Created on the first browse and then reused. The chooser therefore keeps its current
         * directory between clicks, because clearing the selected file with null does not move
         * that directory.
         */
        private JFileChooser fc;

        /**
         * Lower-case extensions without the dot. createWinRegistryKeys and removeWinRegistryKeys
         * both walk this same list. An extension added here gets a menu entry on the next add and
         * loses it on the next remove. A key created for an extension later dropped from the list
         * is no longer visited by either method.
         */
        private static String [] arVideoExtensions={"avi","divx","dv","flv",
                "mkv","mp4","mp4v","mpg","mpeg","mov","ogm","rm","svi","swf",
                "vlc","vob","wmv"};

        /**
         * Assigned only in setOptions. saveConfigurationFile calls paramsAreSaved on it, so it
         * must have been set by then.
         */
        ParamsHandler ph;
        /**
         * Both helpers are created on first use by the context-menu methods and then kept for
         * later calls from the same dialog.
         */
        WinRegistry wr;
        Nautilus nautilus;

        /**
         * initComponents must run before setOptions, because setOptions writes into the fields and
         * combo boxes that initComponents creates. In the reverse order the resulting
         * NullPointerException would be caught inside setOptions and only printed, leaving the
         * dialog empty.
         */
        public JSubsSettingsBox(java.awt.Frame parent, boolean modal)
        {
                super(parent, modal);
                initComponents();
                setOptions();
        }

        /** Apre una dialog per selezionare una directory */
        @Action
        public void selectVideoDir()
        {
                // Lazy creation: the chooser is built on the first call and kept in fc afterwards.
                if(fc==null)
                        fc = new JFileChooser();

                // Only directories can be picked and the all-files filter is hidden, so the
                // chooser lists folders only. These settings are reapplied on every call, which is
                // harmless on the shared instance.
                fc.setDialogTitle("Seleziona cartella");
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fc.setAcceptAllFileFilterUsed(false);

                // showOpenDialog is modal and parented to this dialog. It blocks until the chooser
                // closes, then returns which button ended it.
                int returnVal = fc.showOpenDialog(this);

                // Cancel or an error leaves the text field as it was; only approval writes the
                // chosen folder's absolute path.
                if(returnVal == JFileChooser.APPROVE_OPTION)
                        videoDirTextField.setText(fc.getSelectedFile().getAbsolutePath());

                //resetto il file selezionato
                fc.setSelectedFile(null);
        }

        /**
         * Returns the folder holding the code source of JSubsApp, ending in a separator, so
         * callers can append a file name directly. Example: a location of /opt/jsubs/JSubs.jar
         * gives /opt/jsubs/, and setOptions then reads /opt/jsubs/Config.ini. On a
         * URISyntaxException the message is printed and null is returned.
         */
        public String getJarDir()
        {
                String strJarDir=null;

                try
                {
                        // Going through toURI and new File(URI) decodes escapes such as %20 in the
                        // location URL into real characters. A path taken from the URL text would
                        // keep those escapes.
                        File jarFile = new File(JSubsApp.class.
                                getProtectionDomain().getCodeSource().getLocation().toURI());

                        String strJarPath = jarFile.getAbsolutePath();
                         // Keeps everything up to and including the last separator. When the code
                         // source is a folder of classes rather than a jar, its path has no
                         // trailing separator. The last segment is then the folder's own name, so
                         // its parent folder is returned.
                         strJarDir = strJarPath.substring(0,
                                strJarPath.lastIndexOf(File.separator) + 1);
                }
                catch(URISyntaxException use)
                {
                        System.out.println(use.getMessage());
                } 

                return strJarDir;
        }

        /**
         * Picks the config file by platform, builds the ParamsHandler, copies each stored value
         * into the cache fields and then into the components. Any exception, from the handler or
         * from a Swing setter, is printed and skips the remaining steps. If the ParamsHandler
         * constructor itself throws, ph stays unset.
         */
        private void setOptions()
        {
                try
                {
                        // getCurrentDir returns a path without a trailing separator, unlike
                        // getJarDir. That is why only this branch adds File.separator before the
                        // file name.
                        if(isWindows()) //Windows
                                ph = new ParamsHandler(getCurrentDir() +
                                        File.separator + "Config.ini");
                        else //altri sistemi
                                ph = new ParamsHandler(getJarDir() + "Config.ini");
                        
                        //lista di parametri da impostare
                        strDomainUrl = ph.getDomain();
                        strControlPageUrl = ph.getControlPage();
                        strUsername = ph.getUsername();
                        strPassword = ph.getSavedPassword();
                        strRootDirPath = ph.getVideoDir();
                        // The download type is applied to the site combo box below as an index, so
                        // its numbering must follow that combo's entry order.
                        nDownloadType = ph.getDownloadType();

                        // The fields are filled from the cached values, so the dialog opens
                        // showing what ph returned.
                        domainTextField.setText(strDomainUrl);
                        archiveTextField.setText(strControlPageUrl);
                        usernameTextField.setText(strUsername);
                        // The password field is prefilled with the saved password. Saving reads it
                        // back into strTypedPassword, not strPassword.
                        passwordField.setText(strPassword);
                        videoDirTextField.setText(strRootDirPath);
                        siteManagerComboBox.setSelectedIndex(nDownloadType);

                        // The timer is applied last, so an exception from any earlier setter
                        // leaves the timer controls at their defaults.
                        setTimerTypeChoosen(ph.getTimerType());
                }
                catch(Exception e)
                {
                        System.out.println(e.getMessage());
                }
        }

        /**
         * Decodes the stored timer code. 0 means off, and n from 1 to 3 ticks the box and selects
         * combo entry n-1. Example: 2 ticks the box and selects index 1, the 30-minute entry. For
         * 0 the combo is still reset to its first entry, so ticking the box later starts at 15
         * minutes. Codes above 3 or below 0 make setSelectedIndex throw IllegalArgumentException.
         */
        public void setTimerTypeChoosen(int nTimer)
        {
                if(nTimer==0) //Se non è presente alcun timer allora:
                {
                        checkBoxTimer.setSelected(false); //deseleziono la checkbox
                        comboBoxTimer.setSelectedIndex(nTimer); //seleziono il primo timer della comboBox
                }
                else //altrimenti
                {
                        checkBoxTimer.setSelected(true); //seleziono la checkbox
                        comboBoxTimer.setSelectedIndex(nTimer-1); //seleziono il giusto timer sulla comboBox
                }
        }

        /**
         * Substring test on the lower-cased os.name, so any name containing win matches. The
         * context-menu actions test this before isUnix.
         */
        public static boolean isWindows()
        {
                String os = System.getProperty("os.name").toLowerCase();
                //indexOf() restituisce -1 se non trova la stringa.
                return (os.indexOf("win") >= 0);
        }

        /**
         * Same lower-cased os.name test as isWindows, matching any name that contains mac.
         */
        public static boolean isMac()
        {
                String os = System.getProperty("os.name").toLowerCase();
                return (os.indexOf("mac") >= 0);
        }

        /**
         * Matches names containing nix or nux, such as linux. A name like mac os x contains
         * neither, so on such a system the context-menu actions take their unsupported branch.
         */
        public static boolean isUnix()
        {
                String os = System.getProperty("os.name").toLowerCase();
                return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
        }

        /**
         * Resolves the working directory by calling getCanonicalPath on a dot path, which removes
         * the dot segment; the result has no trailing separator. If that call throws, the message
         * is printed and null is returned, which createWinRegistryKeys checks for.
         */
        private String getCurrentDir()
        {
                String strCurDir=null;
                File fCurDir = new File(".");
                
                try{ strCurDir = fCurDir.getCanonicalPath(); }
                catch(Exception e){ System.out.println(e.getMessage()); }

                return strCurDir;
        }

        /**
         * Shows an information message with a null parent, so it is not placed relative to this
         * dialog. The icon is loaded from the classpath under the resources folder.
         */
        private void createInfoJOptionPane(String strText)
        {
                JOptionPane.showMessageDialog(null,
                        strText,"Messaggio",JOptionPane.INFORMATION_MESSAGE,
                        new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/info.png")));
        }

        /**
         * Same as createInfoJOptionPane, but with the error message type, the error title and the
         * error icon.
         */
        private void createErrorJOptionPane(String strText)
        {
                JOptionPane.showMessageDialog(null,
                        strText,"Errore",JOptionPane.ERROR_MESSAGE,
                        new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/error.png")));
        }

        /**
         * Returns true only when the first option is clicked. Picking the second option, or
         * closing the window, which returns CLOSED_OPTION (-1), gives false. Callers therefore put
         * the confirming choice first.
         */
        private boolean requestAccepted(Object [] options, String strText)
        {
                // options[0] is also the initially selected button, so options needs at least one
                // element. Because an options array is supplied, it alone decides which buttons
                // appear.
                int n = JOptionPane.showOptionDialog(
                        null, //component parent
                        strText, //messaggio
                        "JSubs: Richiesta", //titolo
                        JOptionPane.YES_NO_OPTION, //tipo di opzione
                        JOptionPane.QUESTION_MESSAGE, //tipo di messaggio
                        new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/warning.png")), //icona
        		options,  //Object[] contenente le opzioni
                        options[0]); //valore inizialmente selezionato

                //se clicco sulla prima opzione restituisco true,
                //altrimenti restituisco false
                if(n == 0) return true;
                else return false;
        }

        /**
         * Maps the pressed button to 0, 1 or 2, and turns closing the window (-1) into 2. With
         * three options, closing therefore counts the same as pressing the third. The
         * OK_CANCEL_OPTION type does not limit the buttons, because the supplied options array
         * replaces the standard ones.
         */
        private int requestChosenOption(Object [] options, String strText)
        {
                // Closing the dialog without pressing a button makes showOptionDialog return
                // CLOSED_OPTION, which is -1 and falls to the final branch below.
                int n = JOptionPane.showOptionDialog(
                        null, //component parent
                        strText, //messaggio
                        "JSubs: Richiesta", //titolo
                        JOptionPane.OK_CANCEL_OPTION, //tipo di opzione
                        JOptionPane.QUESTION_MESSAGE, //tipo di messaggio
                        new ImageIcon(getClass().getResource("/org/sb/jsubs/resources/images/32x32/warning.png")), //icona
        		options,  //Object[] contenente le opzioni
                        options[0]); //valore inizialmente selezionato

                //restituisco l'indice dell'opzione scelta,
                //2 se la dialog viene chiusa
                if(n == 0) return 0;
                else if(n == 1) return 1;
                else if(n == 2) return 2;
                else return 2; //cancella
        }

        /**
         * For each extension this adds a verb key under SystemFileAssociations\.ext\shell whose
         * default value is the menu label. Below it goes a command subkey that runs JSubsCMDL.exe
         * from the working directory with --started-from-file and the clicked file. Keys that
         * already exist are left as they are. Running this twice writes nothing new, and a command
         * path written from another folder keeps its old value.
         */
        private void createWinRegistryKeys()
        {
                // Needed before any registry write, because the command string embeds this path.
                // If it is null, the error dialog is shown and no key is touched.
                String curDir = getCurrentDir();

                if(curDir != null)
                {
                        if(wr == null) wr = new WinRegistry();

                        for(String extension : arVideoExtensions)
                        {
                                // The doubled backslashes are Java escapes, so for the first
                                // extension the key reads
                                // SystemFileAssociations\.avi\shell\ScaricasottotitoliconJSubs.
                                String key = "SystemFileAssociations\\."+extension+"\\shell\\ScaricasottotitoliconJSubs";
                                String subKey = "SystemFileAssociations\\."+extension+"\\shell\\ScaricasottotitoliconJSubs\\command";

                                // The parent verb key is checked and created first, since the
                                // command subkey is built as a path below it.
                                if(!wr.keyExists("HKEY_CLASSES_ROOT",key))
                                {
                                        wr.createKey("HKEY_CLASSES_ROOT",key);
                                        // An empty value name targets the key's default value,
                                        // which holds the text shown in the context menu.
                                        wr.writeValue("HKEY_CLASSES_ROOT",key,"","Scarica sottotitoli con JSubs");
                                }

                                if(!wr.keyExists("HKEY_CLASSES_ROOT",subKey))
                                {
                                        wr.createKey("HKEY_CLASSES_ROOT",subKey);
                                        // Both paths are wrapped in double quotes so folders and
                                        // files with spaces stay one argument each. %1 is written
                                        // literally for the shell to fill in with the clicked
                                        // file. Example: with curDir C:\JSubs the value is
                                        // "C:\JSubs\JSubsCMDL.exe" --started-from-file "%1".
                                        wr.writeValue("HKEY_CLASSES_ROOT", subKey, "", "\"" + curDir +
                                                File.separator + "JSubsCMDL.exe" + "\" --started-from-file \"%1\"");
                                }
                        }
                        
                        createInfoJOptionPane("Le chiavi di registro sono state create correttamente.");
                }
                else
                {
                        createErrorJOptionPane("Impossibile definire il percorso della\ncartella di JSubs.");
                }
        }

        /**
         * Passes only the verb key of each extension to deleteKey, not its command subkey path.
         * Keys that are already absent are skipped, so removing twice raises no dialog beyond the
         * success message. Unlike createWinRegistryKeys, this needs no working directory.
         */
        private void removeWinRegistryKeys()
        {
                if(wr == null) wr = new WinRegistry();

                for(String extension : arVideoExtensions)
                {
                        String key = "SystemFileAssociations\\."+extension+"\\shell\\ScaricasottotitoliconJSubs";
                        
                        if(wr.keyExists("HKEY_CLASSES_ROOT",key))
                                wr.deleteKey("HKEY_CLASSES_ROOT",key);
                }

                createInfoJOptionPane("Le chiavi di registro sono state rimosse correttamente.");
        }

        /**
         * Gives the full path of JSubsCMDL.jar in the jar's folder to addActionToGConf. getJarDir
         * ends with a separator, so plain concatenation gives, for example,
         * /opt/jsubs/JSubsCMDL.jar.
         */
        private void addLinuxMenuItems()
        {
                if(nautilus == null) nautilus = new Nautilus();

                nautilus.addActionToGConf(getJarDir() + "JSubsCMDL.jar");
        }

        /**
         * Builds the same jar path as addLinuxMenuItems, but hands it to createConfigurationFile
         * instead.
         */
        private void createNautilusConfigFile()
        {
                if(nautilus == null) nautilus = new Nautilus();

                nautilus.createConfigurationFile(getJarDir() + "JSubsCMDL.jar");
        }

        /** Apre una dialog per aggiungere le voci al menu contestuale */
        @Action
        public void addJSubsItemsToContextMenu()
        {
                // Windows is tested before Unix, so a name matching both tests takes the registry
                // path. Systems matching neither test get the unsupported message.
                if(isWindows())
                {
                        // Prosegui is first because requestAccepted treats index 0 as consent.
                        Object [] options = { "Prosegui", "Cancella"};
                        String strText="Attenzione: La modifica del Registro di Sistema\n" +
                                "può causare seri problemi che potrebbero richiedere\n" +
                                "la reinstallazione del sistema operativo. Prima di\n" +
                                "modificare il Registro di sistema, eseguire una\n" +
                                "copia di backup e assicurarsi di sapere come\n"+
                                "ripristinarlo in caso di problemi.\n"+
                                "Clicca su Prosegui per aggiungere JSubs al menù\n"+
                                "contestuale.";
                        if(requestAccepted(options, strText))
                                createWinRegistryKeys();
                }
                else if(isUnix())
                {
                        // The three buttons map to requestChosenOption's results 0, 1 and 2.
                        // Result 2, from Cancella or from closing the window, matches neither
                        // branch below and does nothing.
                        Object [] options = { "Aggiungi azione", "Crea file", "Cancella" };
                        String strText = "Puoi aggiungere l'azione automaticamente\n" +
                                "o creare un file di configurazione da\n" +
                                "aggiungere manualmente a nautilus-actions.";
                        int n = requestChosenOption(options, strText);

                        if(n == 0)
                                addLinuxMenuItems();
                        else if(n == 1)
                                createNautilusConfigFile();
                }
                else
                    createInfoJOptionPane("Il tuo sistema non è attualmente supportato.");
        }

        /** Apre una dialog per rimuovere le voci dal menu contestuale */
        @Action
        public void removeJSubsItemsFromContextMenu()
        {
                // Mirrors the add action with the same registry warning on Windows. On Unix-like
                // systems it only shows a message asking the user to remove the entries by hand.
                if(isWindows())
                {
                        Object [] options = { "Prosegui", "Cancella" };
                        String strText="Attenzione: La modifica del Registro di Sistema\n" +
                                "può causare seri problemi che potrebbero richiedere\n" +
                                "la reinstallazione del sistema operativo. Prima di\n" +
                                "modificare il Registro di sistema, eseguire una\n" +
                                "copia di backup e assicurarsi di sapere come\n"+
                                "ripristinarlo in caso di problemi.\n"+
                                "Clicca su Prosegui per rimuovere JSubs dal menù\n"+
                                "contestuale.";
                        if(requestAccepted(options, strText))
                                removeWinRegistryKeys();
                }
                else if(isUnix())
                {
                        createInfoJOptionPane("Comando non ancora implementato.\n" +
                                "Rimuovi manualmente le voci da nautilus-actions.");
                }
                else
                    createInfoJOptionPane("Il tuo sistema non è attualmente supportato.");
        }

        /**
         * Inverse of setTimerTypeChoosen. An unticked box gives 0 whatever the combo shows; a
         * ticked box gives the combo index plus one. Example: the one-hour entry at index 2 gives
         * 3. The shift by one keeps 0 free to mean off.
         */
        public int getTimerTypeChoosen()
        {
                int nTimer=0;

                if(checkBoxTimer.isSelected())
                        nTimer = comboBoxTimer.getSelectedIndex()+1;

                return nTimer;
        }

        /** Salva la configurazione e chiude la dialog */
        @Action
        public void saveConfigurationFile() throws Exception
        {
                // Values are read from the components only at save time; nothing is tracked while
                // the user types.
                strDomainUrl = domainTextField.getText();
                strControlPageUrl = archiveTextField.getText();
                strUsername = usernameTextField.getText();
                // getPassword returns a char array. It is turned into a String so its length can
                // be checked with the other fields and passed to paramsAreSaved.
                strTypedPassword = new String(passwordField.getPassword());
                strRootDirPath = videoDirTextField.getText();
                nDownloadType = siteManagerComboBox.getSelectedIndex();

                //se i campi non sono vuoti, allora salvo così com'è,
                //altrimenti mostro un messaggio d'errore
                if(strDomainUrl.length()>0 && strControlPageUrl.length()>0 &&
                        strUsername.length()>0 && strTypedPassword.length()>0 &&
                        strRootDirPath.length()>0)
                {
                        // paramsAreSaved receives the typed password and a freshly computed timer
                        // code. The dialog is disposed only when it returns true; otherwise the
                        // dialog stays open with the user's edits for another try.
                        if(ph.paramsAreSaved(strDomainUrl, strControlPageUrl,
                                strUsername, strTypedPassword, strRootDirPath,
                                getTimerTypeChoosen(), nDownloadType))
                        {
                                dispose();
                        }
                        else
                        {
                                createErrorJOptionPane("Si è verificato un errore durante il salvataggio.");
                        }

                }
                else
                {
                        // The blank check uses length only, so a field holding just spaces counts
                        // as filled. The timer and site choices are not checked, since the combo
                        // boxes always hold a selection.
                        createErrorJOptionPane("Riempi tutti i campi prima di salvare.");
                }
        }

        /** Chiude la dialog della configurazione senza salvare */
        @Action public void closeSettingsBox() { dispose(); }

        private void initComponents()
        {
                saveAllButton = new javax.swing.JButton();
                cancelButton = new javax.swing.JButton();
                settingsTabbedPane = new javax.swing.JTabbedPane();
                generalSettingsPanel = new javax.swing.JPanel();
                generalPanel = new javax.swing.JPanel();
                videoDirLabel = new javax.swing.JLabel();
                videoDirTextField = new javax.swing.JTextField();
                buttonBrowse = new javax.swing.JButton();
                checkBoxTimer = new javax.swing.JCheckBox();
                comboBoxTimer = new javax.swing.JComboBox();
                contextMenuPanel = new javax.swing.JPanel();
                contextMenuLabel = new javax.swing.JLabel();
                addMenuItemsButton = new javax.swing.JButton();
                removeMenuItemsButton = new javax.swing.JButton();
                subsPanel = new javax.swing.JPanel();
                itasaPanel = new javax.swing.JPanel();
                domainLabel = new javax.swing.JLabel();
                domainTextField = new javax.swing.JTextField();
                archiveLabel = new javax.swing.JLabel();
                archiveTextField = new javax.swing.JTextField();
                usernameTextField = new javax.swing.JTextField();
                usernameLabel = new javax.swing.JLabel();
                passwordLabel = new javax.swing.JLabel();
                passwordField = new javax.swing.JPasswordField();
                siteManagerPanel = new javax.swing.JPanel();
                siteManagerLabel = new javax.swing.JLabel();
                siteManagerComboBox = new javax.swing.JComboBox();

                // Closing the window disposes it without saving, the same as the cancel button's
                // closeSettingsBox.
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                // Resource keys such as Form.title are looked up in the resource map tied to
                // JSubsSettingsBox through the JSubsApp application context.
                org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getResourceMap(JSubsSettingsBox.class);
                setTitle(resourceMap.getString("Form.title")); // NOI18N
                setIconImage(null);
                setLocationByPlatform(true);
                setName("Form"); // NOI18N

                javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getActionMap(JSubsSettingsBox.class, this);
                // setAction copies the action's text and icon onto the button. The setIcon and
                // setText calls that follow override them with resource values, so they must stay
                // after setAction.
                saveAllButton.setAction(actionMap.get("saveConfigurationFile")); // NOI18N
                saveAllButton.setIcon(resourceMap.getIcon("saveAllButton.icon")); // NOI18N
                saveAllButton.setText(resourceMap.getString("saveAllButton.text")); // NOI18N
                saveAllButton.setMaximumSize(new java.awt.Dimension(100, 25));
                saveAllButton.setMinimumSize(new java.awt.Dimension(100, 25));
                saveAllButton.setName("saveAllButton"); // NOI18N
                saveAllButton.setPreferredSize(new java.awt.Dimension(100, 25));

                cancelButton.setAction(actionMap.get("closeSettingsBox")); // NOI18N
                cancelButton.setIcon(resourceMap.getIcon("cancelButton.icon")); // NOI18N
                cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
                cancelButton.setMaximumSize(new java.awt.Dimension(100, 25));
                cancelButton.setMinimumSize(new java.awt.Dimension(100, 25));
                cancelButton.setName("cancelButton"); // NOI18N
                cancelButton.setPreferredSize(new java.awt.Dimension(100, 25));

                settingsTabbedPane.setToolTipText(resourceMap.getString("settingsTabbedPane.toolTipText")); // NOI18N
                settingsTabbedPane.setName("settingsTabbedPane"); // NOI18N

                generalSettingsPanel.setName("generalSettingsPanel"); // NOI18N

                generalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("generalPanel.border.title"))); // NOI18N
                generalPanel.setName("generalPanel"); // NOI18N

                videoDirLabel.setLabelFor(videoDirTextField);
                videoDirLabel.setText(resourceMap.getString("videoDirLabel.text")); // NOI18N
                videoDirLabel.setName("videoDirLabel"); // NOI18N

                videoDirTextField.setName("videoDirTextField"); // NOI18N

                buttonBrowse.setAction(actionMap.get("selectVideoDir")); // NOI18N
                buttonBrowse.setText(resourceMap.getString("buttonBrowse.text")); // NOI18N
                buttonBrowse.setName("buttonBrowse"); // NOI18N

                checkBoxTimer.setText(resourceMap.getString("checkBoxTimer.text")); // NOI18N
                checkBoxTimer.setName("checkBoxTimer"); // NOI18N

                // Entry order equals the stored timer code minus one: index 0 is 15 minutes, 1 is
                // 30 minutes and 2 is one hour.
                comboBoxTimer.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Controlla video ogni 15 minuti", "Controlla video ogni 30 minuti", "Controlla video ogni ora" }));
                comboBoxTimer.setName("comboBoxTimer"); // NOI18N

                javax.swing.GroupLayout generalPanelLayout = new javax.swing.GroupLayout(generalPanel);
                generalPanel.setLayout(generalPanelLayout);
                // The browse button is pinned to the right of the first row. The label, the timer
                // row and the path field are stacked on the left in a parallel group that shares
                // the panel's width.
                generalPanelLayout.setHorizontalGroup(
                    generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, generalPanelLayout.createSequentialGroup()
                        .addContainerGap(322, Short.MAX_VALUE)
                        .addComponent(buttonBrowse, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(generalPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(videoDirLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                                .addGroup(generalPanelLayout.createSequentialGroup()
                                    .addComponent(checkBoxTimer)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(comboBoxTimer, 0, 188, Short.MAX_VALUE))
                                .addComponent(videoDirTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 302, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addContainerGap()))
                );
                generalPanelLayout.setVerticalGroup(
                    generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(generalPanelLayout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addComponent(buttonBrowse, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(72, Short.MAX_VALUE))
                    .addGroup(generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(generalPanelLayout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(videoDirLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(videoDirTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(24, 24, 24)
                            .addGroup(generalPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(checkBoxTimer)
                                .addComponent(comboBoxTimer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addContainerGap(19, Short.MAX_VALUE)))
                );

                // The context-menu panel holds the explanatory label and the add and remove
                // buttons wired to the two context-menu actions.
                contextMenuPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("contextMenuPanel.border.title"))); // NOI18N
                contextMenuPanel.setName("contextMenuPanel"); // NOI18N

                contextMenuLabel.setFont(resourceMap.getFont("contextMenuLabel.font")); // NOI18N
                contextMenuLabel.setText(resourceMap.getString("contextMenuLabel.text")); // NOI18N
                contextMenuLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
                contextMenuLabel.setName("contextMenuLabel"); // NOI18N

                addMenuItemsButton.setAction(actionMap.get("addJSubsItemsToContextMenu")); // NOI18N
                addMenuItemsButton.setIcon(resourceMap.getIcon("addMenuItemsButton.icon")); // NOI18N
                addMenuItemsButton.setText(resourceMap.getString("addMenuItemsButton.text")); // NOI18N
                addMenuItemsButton.setName("addMenuItemsButton"); // NOI18N

                removeMenuItemsButton.setAction(actionMap.get("removeJSubsItemsFromContextMenu")); // NOI18N
                removeMenuItemsButton.setIcon(resourceMap.getIcon("removeMenuItemsButton.icon")); // NOI18N
                removeMenuItemsButton.setText(resourceMap.getString("removeMenuItemsButton.text")); // NOI18N
                removeMenuItemsButton.setName("removeMenuItemsButton"); // NOI18N

                javax.swing.GroupLayout contextMenuPanelLayout = new javax.swing.GroupLayout(contextMenuPanel);
                contextMenuPanel.setLayout(contextMenuPanelLayout);
                contextMenuPanelLayout.setHorizontalGroup(
                    contextMenuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(contextMenuPanelLayout.createSequentialGroup()
                        .addGroup(contextMenuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(contextMenuPanelLayout.createSequentialGroup()
                                .addGap(39, 39, 39)
                                .addComponent(addMenuItemsButton)
                                .addGap(18, 18, 18)
                                .addComponent(removeMenuItemsButton))
                            .addGroup(contextMenuPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(contextMenuLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)))
                        .addContainerGap())
                );
                contextMenuPanelLayout.setVerticalGroup(
                    contextMenuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contextMenuPanelLayout.createSequentialGroup()
                        .addComponent(contextMenuLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(contextMenuPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(addMenuItemsButton)
                            .addComponent(removeMenuItemsButton))
                        .addContainerGap())
                );

                javax.swing.GroupLayout generalSettingsPanelLayout = new javax.swing.GroupLayout(generalSettingsPanel);
                generalSettingsPanel.setLayout(generalSettingsPanelLayout);
                generalSettingsPanelLayout.setHorizontalGroup(
                    generalSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, generalSettingsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(generalSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(generalPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(contextMenuPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                );
                generalSettingsPanelLayout.setVerticalGroup(
                    generalSettingsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(generalSettingsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(generalPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(contextMenuPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                );

                // The first tab holds the folder, timer and context-menu panels. The second tab,
                // added further down, holds the account fields and the site choice.
                settingsTabbedPane.addTab(resourceMap.getString("generalSettingsPanel.TabConstraints.tabTitle"), generalSettingsPanel); // NOI18N

                subsPanel.setName("subsPanel"); // NOI18N

                itasaPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("itasaPanel.border.title"))); // NOI18N
                itasaPanel.setName("itasaPanel"); // NOI18N

                domainLabel.setLabelFor(domainTextField);
                domainLabel.setText(resourceMap.getString("domainLabel.text")); // NOI18N
                domainLabel.setName("domainLabel"); // NOI18N

                domainTextField.setName("domainTextField"); // NOI18N
                // Pressing Enter in the domain field reaches domainTextFieldActionPerformed, whose
                // body is empty, so it has no effect on the stored values.
                domainTextField.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        domainTextFieldActionPerformed(evt);
                    }
                });

                archiveLabel.setLabelFor(archiveTextField);
                archiveLabel.setText(resourceMap.getString("archiveLabel.text")); // NOI18N
                archiveLabel.setName("archiveLabel"); // NOI18N

                archiveTextField.setName("archiveTextField"); // NOI18N

                usernameTextField.setName("usernameTextField"); // NOI18N

                usernameLabel.setLabelFor(usernameTextField);
                usernameLabel.setText(resourceMap.getString("usernameLabel.text")); // NOI18N
                usernameLabel.setName("usernameLabel"); // NOI18N

                passwordLabel.setLabelFor(passwordField);
                passwordLabel.setText(resourceMap.getString("passwordLabel.text")); // NOI18N
                passwordLabel.setName("passwordLabel"); // NOI18N

                passwordField.setName("passwordField"); // NOI18N

                javax.swing.GroupLayout itasaPanelLayout = new javax.swing.GroupLayout(itasaPanel);
                itasaPanel.setLayout(itasaPanelLayout);
                itasaPanelLayout.setHorizontalGroup(
                    itasaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(itasaPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(itasaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(archiveTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                            .addComponent(domainLabel)
                            .addGroup(itasaPanelLayout.createSequentialGroup()
                                .addComponent(usernameLabel)
                                .addGap(5, 5, 5)
                                .addComponent(usernameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE))
                            .addComponent(archiveLabel)
                            .addComponent(domainTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                            .addGroup(itasaPanelLayout.createSequentialGroup()
                                .addComponent(passwordLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)))
                        .addContainerGap())
                );
                itasaPanelLayout.setVerticalGroup(
                    itasaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(itasaPanelLayout.createSequentialGroup()
                        .addComponent(domainLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(domainTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(archiveLabel)
                        .addGap(3, 3, 3)
                        .addComponent(archiveTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(15, 15, 15)
                        .addGroup(itasaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(usernameLabel)
                            .addComponent(usernameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(itasaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(passwordLabel))
                        .addContainerGap(14, Short.MAX_VALUE))
                );

                siteManagerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("siteManagerPanel.border.title"))); // NOI18N
                siteManagerPanel.setName("siteManagerPanel"); // NOI18N

                siteManagerLabel.setText(resourceMap.getString("siteManagerLabel.text")); // NOI18N
                siteManagerLabel.setName("siteManagerLabel"); // NOI18N

                // Entry order equals the stored download type: 0 and 1 are the two single sources
                // in the order listed, and 2 downloads from both.
                siteManagerComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Scarica sottotitoli da Itasa", "Scarica sottotitoli da Subsfactory", "Scarica sottotitoli da Itasa e Subsfactory" }));
                siteManagerComboBox.setName("siteManagerComboBox"); // NOI18N

                javax.swing.GroupLayout siteManagerPanelLayout = new javax.swing.GroupLayout(siteManagerPanel);
                siteManagerPanel.setLayout(siteManagerPanelLayout);
                siteManagerPanelLayout.setHorizontalGroup(
                    siteManagerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, siteManagerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(siteManagerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(siteManagerComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 342, Short.MAX_VALUE)
                            .addComponent(siteManagerLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE))
                        .addContainerGap())
                );
                siteManagerPanelLayout.setVerticalGroup(
                    siteManagerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(siteManagerPanelLayout.createSequentialGroup()
                        .addComponent(siteManagerLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(siteManagerComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(13, Short.MAX_VALUE))
                );

                javax.swing.GroupLayout subsPanelLayout = new javax.swing.GroupLayout(subsPanel);
                subsPanel.setLayout(subsPanelLayout);
                subsPanelLayout.setHorizontalGroup(
                    subsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(subsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(itasaPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(subsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(subsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(siteManagerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addContainerGap()))
                );
                // The site panel is anchored to the top. The account panel is anchored to the
                // bottom, after a flexible gap with a preferred height of 105 pixels, so both
                // panels share one column.
                subsPanelLayout.setVerticalGroup(
                    subsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, subsPanelLayout.createSequentialGroup()
                        .addContainerGap(105, Short.MAX_VALUE)
                        .addComponent(itasaPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(subsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(subsPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(siteManagerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(234, Short.MAX_VALUE)))
                );

                settingsTabbedPane.addTab(resourceMap.getString("subsPanel.TabConstraints.tabTitle"), subsPanel); // NOI18N

                javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
                getContentPane().setLayout(layout);
                // Save and cancel are fixed at 100 by 25 pixels and right-aligned under the tab
                // pane, with a 19-pixel gap before the right edge.
                layout.setHorizontalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(settingsTabbedPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(181, Short.MAX_VALUE)
                        .addComponent(saveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(19, 19, 19))
                );
                layout.setVerticalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(settingsTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(saveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18))
                );

                java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                // setBounds clears the platform-location flag set earlier, so these explicit
                // coordinates centre the fixed 413 by 451 dialog on the screen. Example: on 1920
                // by 1080 the top-left corner lands at (753, 314).
                setBounds((screenSize.width-413)/2, (screenSize.height-451)/2, 413, 451);
        }

        private void domainTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
        }

        /**
         * Components created in initComponents. The text fields, the password field and the two
         * combo boxes are the ones setOptions fills and saveConfigurationFile reads back.
         */
        private javax.swing.JButton addMenuItemsButton;
        private javax.swing.JLabel archiveLabel;
        private javax.swing.JTextField archiveTextField;
        private javax.swing.JButton buttonBrowse;
        private javax.swing.JButton cancelButton;
        private javax.swing.JCheckBox checkBoxTimer;
        /**
         * Holds the three check intervals; its selected index is read only when checkBoxTimer is
         * ticked.
         */
        private javax.swing.JComboBox comboBoxTimer;
        private javax.swing.JLabel contextMenuLabel;
        private javax.swing.JPanel contextMenuPanel;
        private javax.swing.JLabel domainLabel;
        private javax.swing.JTextField domainTextField;
        private javax.swing.JPanel generalPanel;
        private javax.swing.JPanel generalSettingsPanel;
        private javax.swing.JPanel itasaPanel;
        private javax.swing.JPasswordField passwordField;
        private javax.swing.JLabel passwordLabel;
        private javax.swing.JButton removeMenuItemsButton;
        private javax.swing.JButton saveAllButton;
        private javax.swing.JTabbedPane settingsTabbedPane;
        private javax.swing.JComboBox siteManagerComboBox;
        private javax.swing.JLabel siteManagerLabel;
        private javax.swing.JPanel siteManagerPanel;
        private javax.swing.JPanel subsPanel;
        private javax.swing.JLabel usernameLabel;
        private javax.swing.JTextField usernameTextField;
        private javax.swing.JLabel videoDirLabel;
        private javax.swing.JTextField videoDirTextField;
}
