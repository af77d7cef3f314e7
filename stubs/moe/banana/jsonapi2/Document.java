// Stand-in for moe.banana.jsonapi2 (see JsonApi.java).
package moe.banana.jsonapi2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A JSON:API document: its primary data, the resources it includes and its raw meta object. */
public abstract class Document implements Serializable {
    final List<Resource> data = new ArrayList<>();
    final List<Resource> included = new ArrayList<>();
    transient Object meta;

    public List<Resource> getIncluded() { return included; }

    /** The document's "meta" member as read (maps, lists, strings, numbers), or null. */
    public Object getMeta() { return meta; }

    /** The resource with this identifier among the primary data and the included resources. */
    public Resource find(ResourceIdentifier identifier) {
        for (List<Resource> list : List.of(data, included)) {
            for (Resource resource : list) {
                if (resource.getType().equals(identifier.getType()) && identifier.getId() != null
                        && identifier.getId().equals(resource.getId())) return resource;
            }
        }
        return null;
    }
}
