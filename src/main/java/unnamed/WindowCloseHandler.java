/*
 * Closing the window stops and destroys the applet, then ends the JVM with exit code 0.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    private final MainApplet applet;
    WindowCloseHandler(final MainApplet applet) {
        this.applet = applet;
    }

    public void stopAndExit(final WindowEvent e) {
        applet.stop();
        applet.destroy();
        // Exit runs last, so stop and destroy complete first.
        System.exit(0);
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        stopAndExit(e);
    }
}
