package util;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import unnamed.JsonName;

/**
 * One shared Gson that reads and writes each field under the key its @JsonName gives, or under
 * the field's own name when it has none.
 */
public class GsonHelper {
    private static GsonHelper instance;
    private final Gson gson;

    private GsonHelper() {
        gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field field) {
                JsonName name = field.getAnnotation(JsonName.class);
                if (name != null) {
                    if (name.value().length() > 0) {
                        return name.value();
                    }
                    if (name.name().length() > 0) {
                        return name.name();
                    }
                }
                return field.getName();
            }
        }).create();
    }

    public static synchronized GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
