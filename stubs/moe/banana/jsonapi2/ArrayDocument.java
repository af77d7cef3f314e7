// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.util.ArrayList;
import java.util.List;

/** A document whose primary data is a list of resources. */
public final class ArrayDocument<T extends Resource> extends Document {
    @SuppressWarnings("unchecked")
    public List<T> get() { return new ArrayList<>((List<T>) (List<?>) data); }

    public void add(T resource) { data.add(resource); }
}
