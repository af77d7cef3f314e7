// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A to-many relationship: the linked resources' identifiers, resolved in a document. */
public final class HasMany<T extends Resource> implements Serializable {
    private final List<ResourceIdentifier> linkage = new ArrayList<>();

    public List<ResourceIdentifier> getLinkage() { return linkage; }

    public void add(ResourceIdentifier identifier) { linkage.add(identifier); }

    public int size() { return linkage.size(); }

    /** The linked resources the document holds, in the relationship's order. */
    @SuppressWarnings("unchecked")
    public List<T> get(Document document) {
        List<T> result = new ArrayList<>();
        if (document == null) return result;
        for (ResourceIdentifier identifier : linkage) {
            Resource resource = document.find(identifier);
            if (resource != null) result.add((T) resource);
        }
        return result;
    }

    @Override public boolean equals(Object o) { return o instanceof HasMany && linkage.equals(((HasMany<?>) o).linkage); }

    @Override public int hashCode() { return linkage.hashCode(); }
}
