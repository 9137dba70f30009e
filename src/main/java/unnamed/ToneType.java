package unnamed;

/**
 * Names how the tone of a pinyin syllable is written. Instances are compared by reference.
 */
public class ToneType {

    /**
     * 声调写作音调符号，eg: lüè
     */
    public static final ToneType WITH_TONE_MARK = new ToneType("WITH_TONE_MARK");

    protected String name;

    protected ToneType(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
