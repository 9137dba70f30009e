package unnamed;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonMapper {
    private static JsonMapper instance;
    private ObjectMapper mapper;

    private JsonMapper() {
        mapper = new ObjectMapper();
        mapper.setDeserializationConfig(mapper.ʽ().ॱ(
                new DeserializationConfig.Feature[]{DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES}));
    }

    /**
     * Locking on the class means concurrent first calls still create only one mapper.
     */
    public static JsonMapper getInstance() {
        synchronized (JsonMapper.class) {
            if (instance == null) {
                instance = new JsonMapper();
            }
            return instance;
        }
    }

    /**
     * The same ObjectMapper is shared by every caller, so changing its configuration affects all
     * of them.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

}
