// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.Objects;

/** A resource's type and id, as a relationship names it. */
public final class ResourceIdentifier implements Serializable {
    private final String type;
    private final String id;

    public ResourceIdentifier(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() { return type; }

    public String getId() { return id; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceIdentifier && Objects.equals(type, ((ResourceIdentifier) o).type)
                && Objects.equals(id, ((ResourceIdentifier) o).id);
    }

    @Override public int hashCode() { return Objects.hash(type, id); }
}
