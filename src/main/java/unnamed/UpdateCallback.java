package unnamed;

public interface UpdateCallback {
    void onResult(Object result);
}
