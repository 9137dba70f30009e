package unnamed;

public class UrlEncoder {
    public static final String DEFAULT_TITLE = "";
}
