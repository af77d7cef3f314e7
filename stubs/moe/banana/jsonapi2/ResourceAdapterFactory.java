// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;
import kotlin.reflect.KParameter;
import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

/**
 * Moshi adapters for JSON:API documents: {@link ObjectDocument}, {@link ArrayDocument}, and a
 * resource class itself (the primary data of a one-resource document). Primary data is read as the
 * requested class, included resources as the class registered for their type.
 * Every non-static, non-transient field below {@link Resource} is an attribute, or a relationship
 * when it is a {@link HasOne} or {@link HasMany}; its JSON name is the {@link Json} name given on
 * the field, the Kotlin property or its constructor parameter, else the field's name.
 */
public final class ResourceAdapterFactory implements JsonAdapter.Factory {
    private final Map<String, Class<? extends Resource>> types;

    private ResourceAdapterFactory(Map<String, Class<? extends Resource>> types) { this.types = types; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final Map<String, Class<? extends Resource>> types = new HashMap<>();

        @SafeVarargs
        public final Builder add(Class<? extends Resource>... classes) {
            for (Class<? extends Resource> cls : classes) types.put(Resource.typeOf(cls), cls);
            return this;
        }

        public ResourceAdapterFactory build() { return new ResourceAdapterFactory(types); }
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        Class<?> raw = Types.getRawType(type);
        if (!annotations.isEmpty() || raw == Resource.class || raw == Document.class) return null;
        if (raw == ObjectDocument.class || raw == ArrayDocument.class || Resource.class.isAssignableFrom(raw)) {
            Class<?> primary = Resource.class.isAssignableFrom(raw) ? raw
                    : type instanceof ParameterizedType ? Types.getRawType(((ParameterizedType) type).getActualTypeArguments()[0]) : null;
            return new DocumentAdapter(raw, primary, moshi);
        }
        return null;
    }

    private final class DocumentAdapter extends JsonAdapter<Object> {
        private final Class<?> raw;
        private final Class<?> primary;
        private final Moshi moshi;

        DocumentAdapter(Class<?> raw, Class<?> primary, Moshi moshi) {
            this.raw = raw;
            this.primary = primary;
            this.moshi = moshi;
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            Map<?, ?> root = (Map<?, ?>) reader.readJsonValue();
            Document document = raw == ArrayDocument.class ? new ArrayDocument<>() : new ObjectDocument<>();
            // Only the "data", "included" and "meta" members are read here; any "errors" and
            // "links" members are dropped, unlike moshi-jsonapi, whose documents also carry the
            // errors they were read with.
            Object data = root.get("data");
            for (Object item : data instanceof List ? (List<?>) data : data == null ? List.of() : List.of(data)) {
                Resource resource = readResource((Map<?, ?>) item, primary);
                if (resource != null) document.data.add(resource);
            }
            if (root.get("included") instanceof List) {
                for (Object item : (List<?>) root.get("included")) {
                    Resource resource = readResource((Map<?, ?>) item, null);
                    if (resource != null) document.included.add(resource);
                }
            }
            document.meta = root.get("meta");
            for (Resource resource : document.data) resource.setContext(document);
            for (Resource resource : document.included) resource.setContext(document);
            return Resource.class.isAssignableFrom(raw) ? ((ObjectDocument<?>) document).get() : document;
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            // Only "data" is written in this stub; the document's included resources and meta are
            // left out, unlike moshi-jsonapi, which also writes them out with a document.
            Map<String, Object> root = new LinkedHashMap<>();
            if (value instanceof ArrayDocument) {
                List<Object> items = new ArrayList<>();
                for (Resource resource : ((Document) value).data) items.add(writeResource(resource));
                root.put("data", items);
            } else {
                Resource resource = value instanceof Document ? ((ObjectDocument<?>) value).get() : (Resource) value;
                root.put("data", resource == null ? null : writeResource(resource));
            }
            moshi.adapter(Object.class).serializeNulls().toJson(writer, root);
        }

        /** The resource as the given class when the type is its type, else as the registered class. */
        @SuppressWarnings("unchecked")
        private Resource readResource(Map<?, ?> json, Class<?> preferred) {
            Class<? extends Resource> cls = preferred != null && Resource.class.isAssignableFrom(preferred)
                    && Resource.typeOf(preferred).equals(json.get("type")) ? (Class<? extends Resource>) preferred : types.get(json.get("type"));
            if (cls == null) return null;
            Map<?, ?> attributes = json.get("attributes") instanceof Map ? (Map<?, ?>) json.get("attributes") : Map.of();
            Map<?, ?> relationships = json.get("relationships") instanceof Map ? (Map<?, ?>) json.get("relationships") : Map.of();
            try {
                Resource resource = cls.getDeclaredConstructor().newInstance();
                resource.setId((String) json.get("id"));
                for (Map.Entry<String, Field> entry : fields(cls).entrySet()) {
                    Field field = entry.getValue();
                    if (field.getType() == HasOne.class || field.getType() == HasMany.class) {
                        Object relationship = relationships.get(entry.getKey());
                        if (relationship instanceof Map) field.set(resource, readRelationship(field.getType(), ((Map<?, ?>) relationship).get("data")));
                    } else if (attributes.get(entry.getKey()) != null) {
                        field.set(resource, moshi.adapter(field.getGenericType()).fromJsonValue(attributes.get(entry.getKey())));
                    }
                }
                return resource;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read a " + cls.getName(), e);
            }
        }

        private Object readRelationship(Class<?> kind, Object data) {
            if (kind == HasOne.class) {
                HasOne<Resource> one = new HasOne<>();
                if (data instanceof Map) one.set(identifier((Map<?, ?>) data));
                return one;
            }
            HasMany<Resource> many = new HasMany<>();
            if (data instanceof List) for (Object item : (List<?>) data) many.add(identifier((Map<?, ?>) item));
            return many;
        }

        private ResourceIdentifier identifier(Map<?, ?> json) {
            return new ResourceIdentifier((String) json.get("type"), (String) json.get("id"));
        }

        private Map<String, Object> writeResource(Resource resource) {
            Map<String, Object> json = new LinkedHashMap<>();
            Map<String, Object> attributes = new LinkedHashMap<>();
            Map<String, Object> relationships = new LinkedHashMap<>();
            json.put("type", resource.getType());
            if (resource.getId() != null) json.put("id", resource.getId());
            try {
                for (Map.Entry<String, Field> entry : fields(resource.getClass()).entrySet()) {
                    Object value = entry.getValue().get(resource);
                    if (value instanceof HasOne) {
                        relationships.put(entry.getKey(), Collections.singletonMap("data", linkage(((HasOne<?>) value).getLinkage())));
                    } else if (value instanceof HasMany) {
                        List<Object> items = new ArrayList<>();
                        for (ResourceIdentifier identifier : ((HasMany<?>) value).getLinkage()) items.add(linkage(identifier));
                        relationships.put(entry.getKey(), Map.of("data", items));
                    } else if (value != null) {
                        attributes.put(entry.getKey(), moshi.adapter(entry.getValue().getGenericType()).toJsonValue(value));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            json.put("attributes", attributes);
            if (!relationships.isEmpty()) json.put("relationships", relationships);
            return json;
        }

        private Object linkage(ResourceIdentifier identifier) {
            return identifier == null ? null : Map.of("type", identifier.getType(), "id", identifier.getId());
        }
    }

    private final Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<>();

    /** The attribute and relationship fields of a resource class by JSON name. */
    private synchronized Map<String, Field> fields(Class<?> cls) {
        Map<String, Field> cached = fieldCache.get(cls);
        if (cached != null) return cached;
        Map<String, String> kotlinNames = kotlinJsonNames(cls);
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = cls; c != Resource.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) continue;
                field.setAccessible(true);
                Json json = field.getAnnotation(Json.class);
                String name = json != null ? json.name() : kotlinNames.getOrDefault(field.getName(), field.getName());
                fields.put(name, field);
            }
        }
        fieldCache.put(cls, fields);
        return fields;
    }

    /** Json names that Kotlin put on a property or on its primary constructor parameter. */
    private static Map<String, String> kotlinJsonNames(Class<?> cls) {
        Map<String, String> names = new HashMap<>();
        if (!cls.isAnnotationPresent(kotlin.Metadata.class)) return names;
        KClass<?> kClass = JvmClassMappingKt.getKotlinClass(cls);
        for (KProperty1<?, ?> property : KClasses.getDeclaredMemberProperties(kClass)) {
            putJsonName(names, property.getName(), property);
        }
        KFunction<?> constructor = KClasses.getPrimaryConstructor(kClass);
        if (constructor != null) {
            for (KParameter parameter : constructor.getParameters()) putJsonName(names, parameter.getName(), parameter);
        }
        return names;
    }

    private static void putJsonName(Map<String, String> names, String name, KAnnotatedElement element) {
        for (Annotation annotation : element.getAnnotations()) {
            if (annotation instanceof Json) names.put(name, ((Json) annotation).name());
        }
    }
}
