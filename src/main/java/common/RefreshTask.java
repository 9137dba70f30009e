package common;

/**
 * A refresh that TaskRunner can post: running it calls refresh().
 */
public abstract class RefreshTask implements Runnable {

    public abstract void refresh();

    @Override
    public void run() {
        refresh();
    }
}
