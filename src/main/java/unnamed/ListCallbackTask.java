package unnamed;

import java.util.List;

/**
 * 用于 List 回调的任务类，其执行 send(List, FlushListener) 方法
 */
class ListCallbackTask implements Runnable {
    final TaskRunner owner;
    final List items;
    final FlushListener callback;

    /**
     * @param owner 执行发送的对象
     * @param items 发送方法需要的参数
     * @param callback 回调
     */
    ListCallbackTask(TaskRunner owner, List items, FlushListener callback) {
        this.owner = owner;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any Throwable from send is logged and swallowed, so it never propagates to the thread
        // running this task.
        try {
            owner.send(items, callback);
        } catch (Throwable ex) {
            TaskRunner.logger.e(ex);
        }
    }
}
