/*
 * Holds one process-wide Jackson 1.x ObjectMapper. It skips JSON keys that match no property. It
 * takes property names from a JsonName annotation and drops members marked NotSerialized.
 * getInstance builds the single JsonMapper lazily under the class lock, and getMapper hands out
 * its mapper. Every caller receives that same mapper, so any change made through getMapper affects
 * all of them.
 */
package unnamed;

import java.lang.annotation.Annotation;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.introspect.AnnotatedField;
import org.codehaus.jackson.map.introspect.AnnotatedMember;
import org.codehaus.jackson.map.introspect.AnnotatedMethod;
import org.codehaus.jackson.map.introspect.JacksonAnnotationIntrospector;

public class JsonMapper {
    private static JsonMapper instance;
    private ObjectMapper mapper;

    private JsonMapper() {
        mapper = new ObjectMapper();
        // With FAIL_ON_UNKNOWN_PROPERTIES turned off, an incoming key that has no matching field
        // or setter is ignored instead of making the read throw.
        mapper.setDeserializationConfig(mapper.getDeserializationConfig().without(
                new DeserializationConfig.Feature[]{DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES}));
        // Once this introspector is installed, all four property-name lookups below pass through
        // keyOf before Jackson's default naming.
        mapper.setAnnotationIntrospector(new JsonNameIntrospector());
    }

    /**
     * Reads and writes a field under the key of its JsonName, and leaves out what is NotSerialized.
     */
    private static class JsonNameIntrospector extends JacksonAnnotationIntrospector {
        private static String keyOf(AnnotatedMember member) {
            JsonName name = member.getAnnotation(JsonName.class);
            if (name == null) {
                return null;
            }
            return name.value().length() > 0 ? name.value() : name.name().length() > 0 ? name.name() : member.getName();
        }

        @Override
        public String findDeserializablePropertyName(AnnotatedField field) {
            String key = keyOf(field);
            return key != null ? key : super.findDeserializablePropertyName(field);
        }

        @Override
        public String findSerializablePropertyName(AnnotatedField field) {
            String key = keyOf(field);
            return key != null ? key : super.findSerializablePropertyName(field);
        }

        @Override
        public String findSettablePropertyName(AnnotatedMethod method) {
            String key = keyOf(method);
            return key != null ? key : super.findSettablePropertyName(method);
        }

        @Override
        public String findGettablePropertyName(AnnotatedMethod method) {
            String key = keyOf(method);
            return key != null ? key : super.findGettablePropertyName(method);
        }

        @Override
        public boolean isHandled(Annotation annotation) {
            // Marks both custom annotations as ones this introspector understands, alongside
            // Jackson's own.
            return annotation instanceof JsonName || annotation instanceof NotSerialized || super.isHandled(annotation);
        }

        @Override
        public boolean hasIgnoreMarker(AnnotatedMember member) {
            // hasIgnoreMarker is consulted when both reading and writing, so a NotSerialized
            // member is left out in both directions.
            return member.hasAnnotation(NotSerialized.class) || super.hasIgnoreMarker(member);
        }
    }

    public static JsonMapper getInstance() {
        // Locking on the class for the whole check stops two threads from each building an
        // instance. The cost is that every call takes the lock, even after the instance exists.
        synchronized (JsonMapper.class) {
            if (instance == null) {
                instance = new JsonMapper();
            }
            return instance;
        }
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

}
