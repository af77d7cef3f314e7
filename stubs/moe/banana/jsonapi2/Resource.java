// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.Objects;

/**
 * A JSON:API resource: its id, its type (from {@link JsonApi}) and the document it was read from,
 * which resolves its relationships. Subclass fields are its attributes and relationships.
 */
public abstract class Resource implements Serializable {
    private String id;
    private Document context;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getType() { return typeOf(getClass()); }

    /** The document this resource was read from, or null for one built here. */
    public Document getContext() { return context; }

    public void setContext(Document context) { this.context = context; }

    static String typeOf(Class<?> cls) {
        JsonApi api = cls.getAnnotation(JsonApi.class);
        if (api == null) throw new IllegalArgumentException(cls + " has no @JsonApi type");
        return api.type();
    }

    @Override public boolean equals(Object o) {
        return o instanceof Resource && getType().equals(((Resource) o).getType()) && Objects.equals(id, ((Resource) o).id);
    }

    @Override public int hashCode() { return Objects.hash(getType(), id); }
}
