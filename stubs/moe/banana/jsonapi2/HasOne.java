// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.Objects;

/** A to-one relationship: the linked resource's identifier, resolved in a document. */
public final class HasOne<T extends Resource> implements Serializable {
    private ResourceIdentifier linkage;

    public HasOne() {}

    public HasOne(String type, String id) { this.linkage = new ResourceIdentifier(type, id); }

    public ResourceIdentifier getLinkage() { return linkage; }

    public void set(ResourceIdentifier linkage) { this.linkage = linkage; }

    /** The linked resource as the document holds it, or null when it is absent. */
    @SuppressWarnings("unchecked")
    public T get(Document document) {
        return linkage == null || document == null ? null : (T) document.find(linkage);
    }

    @Override public boolean equals(Object o) { return o instanceof HasOne && Objects.equals(linkage, ((HasOne<?>) o).linkage); }

    @Override public int hashCode() { return Objects.hashCode(linkage); }
}
