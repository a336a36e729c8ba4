/*
 * Builds a dialog that, while it is being constructed, fetches an RSS document from the URL under
 * the resource key "feedUrl". It lists each item's title and keeps that item's link in a parallel
 * list. A double click on a row opens the matching link through FileHandler.launchBrowser. If
 * fetching or parsing fails, an error label replaces the list inside the scroll pane.
 */
package org.sb.jsubs;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.sb.lib.jsubs.io.FileHandler;

/**
 * Gli ultimi sottotitoli rilasciati su Itasa, dal suo feed RSS: un doppio
 * clic su un sottotitolo ne apre la pagina nel browser.
 */
public class JSubsRSSBox extends javax.swing.JDialog {

    /**
     * Links of the feed items, kept in the same order as the titles in the list model, so a list
     * index is also an index into this list. Only readFeed fills it.
     */
    private ArrayList<String> arLinks = new ArrayList<String>();

    public JSubsRSSBox(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents creates rssList and rssScrollPane, which readFeed writes into. Swapping
        // these two calls would throw a NullPointerException.
        initComponents();
        readFeed();
    }

    private void readFeed() {
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getResourceMap(JSubsRSSBox.class);
        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The builder downloads and parses the document from the URL string itself, so the
            // constructor waits until the download ends.
            Document doc = builder.build(resourceMap.getString("feedUrl"));

            DefaultListModel model = new DefaultListModel();
            // Expects the RSS layout root > channel > item. A missing channel makes getChild
            // return null, and the resulting exception goes to the catch below. A feed with no
            // items gives an empty list.
            for (Iterator x = doc.getRootElement().getChild("channel").getChildren("item").iterator(); x.hasNext();) {
                Element item = (Element) x.next();
                // Title and link are added together so both lists keep the same length and order.
                // For example, the third title, at index 2, pairs with arLinks.get(2).
                model.addElement(item.getChildTextTrim("title"));
                arLinks.add(item.getChildTextTrim("link"));
            }
            rssList.setModel(model);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            // Any failure, whether network, parsing or a missing element, shows the localized
            // "errorLabel.text" message in place of the list, which takes rssList out of view.
            javax.swing.JLabel errorLabel = new javax.swing.JLabel(resourceMap.getString("errorLabel.text"));
            errorLabel.setName("errorLabel"); // NOI18N
            rssScrollPane.setViewportView(errorLabel);
        }
    }

    /** Chiude la dialog */
    @Action
    public void closeRSSBox() {
        // Frees the dialog's window, as the close box does under DISPOSE_ON_CLOSE.
        dispose();
    }

    private void rssListMouseClicked(java.awt.event.MouseEvent evt) {
        int nIndex = rssList.getSelectedIndex();
        // Acts only on a double click with a row selected. getSelectedIndex returns -1 when
        // nothing is selected, and this check rejects that value.
        if (evt.getClickCount() == 2 && nIndex >= 0) {
            FileHandler.launchBrowser(arLinks.get(nIndex));
        }
    }

    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        rssScrollPane = new javax.swing.JScrollPane();
        rssList = new javax.swing.JList();
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getResourceMap(JSubsRSSBox.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        titleLabel.setText(resourceMap.getString("titleLabel.text")); // NOI18N
        titleLabel.setName("titleLabel"); // NOI18N

        rssScrollPane.setName("rssScrollPane"); // NOI18N

        // With single selection, getSelectedIndex names exactly the one row that was clicked.
        rssList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        rssList.setToolTipText(resourceMap.getString("rssList.toolTipText")); // NOI18N
        rssList.setName("rssList"); // NOI18N
        rssList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rssListMouseClicked(evt);
            }
        });
        rssScrollPane.setViewportView(rssList);

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(org.sb.jsubs.JSubsApp.class).getContext().getActionMap(JSubsRSSBox.class, this);
        // The key must match the name of the @Action method closeRSSBox, or the button gets no
        // action.
        closeButton.setAction(actionMap.get("closeRSSBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane prefers a width of 380 and can grow without limit, while the close
        // button keeps a width of 100 and is aligned to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel)
                    .addComponent(rssScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The label, the list and the button are stacked from top to bottom. The list prefers a
        // height of 260 and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rssScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
        // Passing null centers the dialog on the screen.
        setLocationRelativeTo(null);
    }

    private javax.swing.JButton closeButton;
    private javax.swing.JList rssList;
    private javax.swing.JScrollPane rssScrollPane;
    private javax.swing.JLabel titleLabel;
}
