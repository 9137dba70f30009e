/*
 * Runs subclass code through execute and catches any Throwable, errors included, printing its
 * stack trace instead of letting it leave run.
 */
package unnamed;

public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public abstract void execute() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException;
}
