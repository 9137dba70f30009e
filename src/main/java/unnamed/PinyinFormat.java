/*
 * Mutable holder of the case, tone and v-character settings passed to the pinyin conversion; the
 * constructor and setDefaults give lowercase, tone marks and "u:" for ü.
 */
package unnamed;

public final class PinyinFormat {

    private ToneType        toneType;

    private VCharType       vCharType;

    private CaseType        caseType;

    public PinyinFormat() {
        setDefaults();
    }

    public ToneType getToneType() {
        return toneType;
    }

    public CaseType getCaseType() {
        return caseType;
    }

    /**
     * A setting changed on a shared instance stays until this is called again.
     */
    public void setDefaults() {
        caseType = CaseType.LOWERCASE;
        toneType = ToneType.WITH_TONE_MARK;
        vCharType = VCharType.U_AND_COLON;
    }

    public VCharType getVCharType() {
        return vCharType;
    }

    public void setToneType(ToneType toneType) {
        this.toneType = toneType;
    }

    public void setVCharType(VCharType charType) {
        this.vCharType = charType;
    }

    public void setCaseType(CaseType caseType) {
        this.caseType = caseType;
    }
}
