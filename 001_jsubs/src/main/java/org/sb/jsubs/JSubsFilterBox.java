/*
 * Edits the alternative titles that one TV show uses on the two subtitle sites, kept in an XML
 * filter file of tvshow elements keyed by a title attribute, each with an itasatitle and a
 * subsfactorytitle child. On construction the dialog reads the file and fills its two fields from
 * the show's element, turning the placeholder "notset" into an empty field. Saving reads the file
 * again and adds the element if it is absent. It then writes each trimmed field, or "notset" when
 * the field is empty, rewrites the whole file pretty-printed and closes the dialog. Every access
 * recomputes the file path, and errors go to standard output; on save they are also shown in a
 * message dialog.
 */
package org.sb.jsubs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.jdesktop.application.Action;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Filtro personalizzato di una serie TV: il titolo da cercare su Itasa e su
 * Subsfactory quando differisce da quello dei file video. I filtri sono
 * salvati in Filtri/filtri.xml, 'notset' dove si usa il titolo della serie.
 */
public class JSubsFilterBox extends javax.swing.JDialog {

    /**
     * This is the show title as the caller passes it: it is shown in showLabel, matched against
     * the title attribute ignoring case, and written unchanged when a new element is added.
     */
    private String strShowTitle;

    /**
     * strShowTitle must be set before initComponents, which puts it in the label, and
     * initComponents must run before setFilter, which writes into the text fields it creates.
     */
    public JSubsFilterBox(java.awt.Frame parent, boolean modal, String strShowTitle) {
        super(parent, modal);
        this.strShowTitle = strShowTitle;
        initComponents();
        setFilter();
    }

    /**
     * @return il file dei filtri, cercato come in JSubsView.getFilteredTitles()
     */
    private File getFilterFile() {
        // On Windows the prefix is empty, so the path is relative to the working directory;
        // elsewhere it comes from the main view's getJarDir, which requires that view to be a
        // JSubsView. The prefix is joined without a separator: "dir/" gives
        // "dir/Filtri/filtri.xml".
        String strDir = JSubsView.isWindows() ? "" : ((JSubsView) JSubsApp.getApplication().getMainView()).getJarDir();
        return new File(strDir + "Filtri" + File.separator + "filtri.xml");
    }

    /**
     * The whole file is parsed on each call, so the dialog works on the file's current content. A
     * missing or malformed file throws, and both callers catch that.
     */
    private Document readFilters() throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // external entities are not resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder.build(getFilterFile());
    }

    /**
     * Searches the root's tvshow children in order and returns the first whose title matches
     * ignoring case, or null if none does. When two elements differ only in case, the second is
     * never read or updated. An element without a title attribute makes getAttributeValue return
     * null, and the equalsIgnoreCase call then throws.
     */
    private Element getShowFilter(Document doc) {
        for (Iterator x = doc.getRootElement().getChildren("tvshow").iterator(); x.hasNext();) {
            Element element = (Element) x.next();
            if (element.getAttributeValue("title").equalsIgnoreCase(strShowTitle)) {
                return element;
            }
        }
        return null;
    }

    /**
     * This runs once, from the constructor. When the file can't be read or holds no element for
     * the show, both fields stay empty, so a stored "notset" and a missing filter look the same to
     * the user.
     */
    private void setFilter() {
        try {
            Element element = getShowFilter(readFilters());
            if (element != null) {
                // getChildTextTrim returns null for a missing child, and the equals call that
                // follows then throws. If only subsfactorytitle is missing, the Itasa field has
                // already been filled when the exception is caught.
                String strItasaTitle = element.getChildTextTrim("itasatitle");
                String strSubsfactoryTitle = element.getChildTextTrim("subsfactorytitle");
                itasaTextField.setText(strItasaTitle.equals("notset") ? "" : strItasaTitle);
                subsfactoryTextField.setText(strSubsfactoryTitle.equals("notset") ? "" : strSubsfactoryTitle);
            }
        } catch (Exception e) {
            // Failures here reach only standard output; the dialog still opens, with its fields as
            // they were left.
            System.out.println(e.getMessage());
        }
    }

    /** Salva il filtro della serie TV e chiude la dialog */
    @Action
    public void saveFilter() {
        // The file is read again rather than reusing what setFilter parsed, so entries for other
        // shows written since the dialog opened are kept. If the read fails, nothing is written
        // and the error dialog appears.
        try {
            Document doc = readFilters();
            Element element = getShowFilter(doc);
            // A show not yet in the file gets a new element with both children created empty, so
            // the getChild calls below find them. An existing element that lacks a child makes
            // getChild return null, and the save ends in the error dialog.
            if (element == null) {
                element = new Element("tvshow");
                element.setAttribute("title", strShowTitle);
                element.addContent(new Element("itasatitle"));
                element.addContent(new Element("subsfactorytitle"));
                doc.getRootElement().addContent(element);
            }
            // Trimming makes a field of spaces count as empty, so it is saved as "notset"; "
            // Castle " is saved as "Castle".
            String strItasaTitle = itasaTextField.getText().trim();
            String strSubsfactoryTitle = subsfactoryTextField.getText().trim();
            element.getChild("itasatitle").setText(strItasaTitle.length() > 0 ? strItasaTitle : "notset");
            element.getChild("subsfactorytitle").setText(strSubsfactoryTitle.length() > 0 ? strSubsfactoryTitle : "notset");

            // FileOutputStream truncates the file at once, and the whole document, every other
            // show included, is written back. The finally block closes the stream even when the
            // output fails.
            FileOutputStream out = new FileOutputStream(getFilterFile());
            try {
                new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
            } finally {
                out.close();
            }
            // The dialog is disposed only after a successful write. On any failure it stays open
            // with the user's text, so they can try again or cancel.
            dispose();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // The message names the path that getFilterFile computes again at this point.
            JOptionPane.showMessageDialog(this, "Impossibile salvare il filtro in " + getFilterFile() + ".", "Errore", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Chiude la dialog senza salvare */
    @Action
    public void closeFilterBox() {
        // Nothing is written, and the text typed in the fields is lost.
        dispose();
    }

    private void initComponents() {

        showLabel = new javax.swing.JLabel();
        itasaLabel = new javax.swing.JLabel();
        itasaTextField = new javax.swing.JTextField();
        subsfactoryLabel = new javax.swing.JLabel();
        subsfactoryTextField = new javax.swing.JTextField();
        infoLabel = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every string comes from this class's resource map; the showLabel key is given
        // strShowTitle as a format argument, so the title appears inside the resource text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getResourceMap(JSubsFilterBox.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        showLabel.setFont(showLabel.getFont().deriveFont(showLabel.getFont().getStyle() | java.awt.Font.BOLD));
        showLabel.setText(resourceMap.getString("showLabel.text", strShowTitle)); // NOI18N
        showLabel.setName("showLabel"); // NOI18N

        // setLabelFor links each label to its field, so a label's mnemonic moves focus to that
        // field and assistive tools read them as a pair.
        itasaLabel.setLabelFor(itasaTextField);
        itasaLabel.setText(resourceMap.getString("itasaLabel.text")); // NOI18N
        itasaLabel.setName("itasaLabel"); // NOI18N

        // Tests look components up by these names, for example itasaTextField and saveButton, so
        // renaming one breaks those lookups.
        itasaTextField.setName("itasaTextField"); // NOI18N

        subsfactoryLabel.setLabelFor(subsfactoryTextField);
        subsfactoryLabel.setText(resourceMap.getString("subsfactoryLabel.text")); // NOI18N
        subsfactoryLabel.setName("subsfactoryLabel"); // NOI18N

        subsfactoryTextField.setName("subsfactoryTextField"); // NOI18N

        infoLabel.setText(resourceMap.getString("infoLabel.text")); // NOI18N
        infoLabel.setName("infoLabel"); // NOI18N

        // The save and cancel buttons are bound by method name to the Action-annotated saveFilter
        // and closeFilterBox of this instance.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getActionMap(JSubsFilterBox.class, this);
        saveButton.setAction(actionMap.get("saveFilter")); // NOI18N
        saveButton.setName("saveButton"); // NOI18N

        cancelButton.setAction(actionMap.get("closeFilterBox")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The layout is a single column: labels and fields are stacked, the fields and the info
        // label prefer 320 pixels and stretch with the dialog, and the two 100-pixel buttons sit
        // side by side at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(showLabel)
                    .addComponent(itasaLabel)
                    .addComponent(itasaTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(subsfactoryLabel)
                    .addComponent(subsfactoryTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(infoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, 18-pixel gaps follow the show label and precede the buttons, and unrelated
        // gaps separate the two label/field pairs from each other and from the info text.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(showLabel)
                .addGap(18, 18, 18)
                .addComponent(itasaLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itasaTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(subsfactoryLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(subsfactoryTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(infoLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JLabel itasaLabel;
    /**
     * The two text fields hold the only editable state: setFilter fills them once, and saveFilter
     * reads them.
     */
    private javax.swing.JTextField itasaTextField;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel showLabel;
    private javax.swing.JLabel subsfactoryLabel;
    private javax.swing.JTextField subsfactoryTextField;
}
