package org.sb.jsubs;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * JSubs' main class: starts the application and shows its main view.
 */
public class JSubsApp extends SingleFrameApplication {

    /**
     * At startup creates and shows the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new JSubsView(this));
    }

    /**
     * @return the instance of JSubsApp
     */
    public static JSubsApp getApplication() {
        return Application.getInstance(JSubsApp.class);
    }

    /**
     * Launches the application.
     */
    public static void main(String[] args) {
        launch(JSubsApp.class, args);
    }
}
