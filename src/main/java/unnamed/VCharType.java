package unnamed;

/**
 * Names the ways ü can be written. The constructor is protected and no equals is defined, so
 * instances are compared by reference.
 */
public class VCharType {

    /**
     * <p>
     * 表示 普通的 "v" 字符，亦即使用 "v" 表示 ü。
     * <p/>
     * eg: lüe → lve
     */
    public static final VCharType V_ONLY = new VCharType("WITH_V");

    /**
     * <p>
     * 表示 Unicode 字符 "ü"，亦即使用 "ü"
     * <p/>
     * eg: lüe → lüe
     */
    public static final VCharType U_UNICODE = new VCharType("WITH_U_UNICODE");

    /**
     * <p>
     * 表示 "u" 和一个冒号 ":" <br>
     * 亦即，使用 "u:" 表示 "ü"<br>
     * eg: lüe → lu:e
     */
    public static final VCharType U_AND_COLON = new VCharType("WITH_U_AND_COLON");

    protected String name;

    protected VCharType(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

}
