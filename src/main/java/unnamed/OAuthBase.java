package unnamed;

/**
 * The account a platform's authorization was given for: the platform's name and the user's id
 * on it.
 */
public class OAuthBase {
    public String platformName;
    public String uid;

    public OAuthBase(String platformName, String uid) {
        this.platformName = platformName;
        this.uid = uid;
    }
}
