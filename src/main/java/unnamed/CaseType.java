package unnamed;

/**
 * Names the letter case pinyin is written in. Instances are compared by reference.
 */
public class CaseType {

    public static final CaseType UPPERCASE = new CaseType("UPPERCASE");

    public static final CaseType LOWERCASE = new CaseType("LOWERCASE");

    protected String name;

    protected CaseType(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
