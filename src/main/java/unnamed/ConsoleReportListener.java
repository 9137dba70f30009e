/*
 * Prints each event-listener callback as "source(line): message" with a severity tag: starts as
 * notes and updates as warnings go to standard output, and finishes as errors go to standard
 * error.
 */
package unnamed;

class ConsoleReportListener implements EventListener {
    ConsoleReportListener() {
    }

    @Override
    public void onUpdate(String message, String source, int line) {
        System.out.println(source + "(" + line + "): " + message + " (WARNING)");
    }

    @Override
    public void onFinish(String message, String source, int line) {
        System.err.println(source + "(" + line + "): " + message + " (ERROR)");
    }

    @Override
    public void onStart(String message, String source, int line) {
        System.out.println(source + "(" + line + "): " + message + " (NOTE)");
    }
}
