// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

/** A document whose primary data is one resource. */
public final class ObjectDocument<T extends Resource> extends Document {
    public ObjectDocument() {}

    public ObjectDocument(T resource) { set(resource); }

    @SuppressWarnings("unchecked")
    public T get() { return data.isEmpty() ? null : (T) data.get(0); }

    public void set(T resource) {
        data.clear();
        if (resource != null) data.add(resource);
    }
}
