/*
 * Holds the KTV list read from the data field of a JSON object through the shared JsonMapper.
 */
package unnamed;

import com.albelio.lifon.ktv.KTVInfo;

import java.util.List;

public class KtvInfoResponse {

    @JsonName(value = "data")
    private List<KTVInfo> ktvInfoList;

    public List<KTVInfo> getKtvInfoList() {
        return ktvInfoList;
    }

    public void setKtvInfoList(List<KTVInfo> ktvInfoList) {
        this.ktvInfoList = ktvInfoList;
    }

    /**
     * Returns null when mapping throws any exception, so callers must check the result for null.
     */
    public static KtvInfoResponse fromJson(String json) {
        KtvInfoResponse ktvInfoResponse = null;
        try {
            ktvInfoResponse = JsonMapper.getInstance().getMapper().readValue(json, KtvInfoResponse.class);
        } catch (Exception e) {
        }
        return ktvInfoResponse;
    }
}
