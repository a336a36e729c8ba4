package org.sb.jsubscmdl;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Runs JSubsCMDL as its main does, printing the message of each dialog it
 * shows, as "[dialog] message", and closing the dialog.
 */
public class DialogEcho {

    public static void main(String[] args) {
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            // WINDOW_OPENED comes once per shown dialog. Disposing it on the event thread ends the
            // program's modal wait, so it goes on.
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                JDialog dialog = (JDialog) event.getSource();
                System.out.println("[dialog] " + ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
                dialog.dispose();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        JSubsCMDL.main(args);
    }
}
