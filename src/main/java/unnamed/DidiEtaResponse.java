package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * The pickup time answer of the ride SDK: one estimate, or a list of them fastest first.
 */
public class DidiEtaResponse {
    private EtaInfo etaInfo;

    /**
     * Returns null for empty or unreadable text, and for an empty list.
     */
    public static DidiEtaResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ObjectMapper mapper = JsonMapper.getInstance().getMapper();
        DidiEtaResponse response = new DidiEtaResponse();
        try {
            if (json.trim().startsWith("[")) {
                List<EtaInfo> list = mapper.readValue(json, new TypeReference<List<EtaInfo>>() {
                });
                if (list == null || list.isEmpty()) {
                    return null;
                }
                response.etaInfo = list.get(0);
            } else {
                response.etaInfo = mapper.readValue(json, EtaInfo.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    public EtaInfo getEtaInfo() {
        return etaInfo;
    }
}
