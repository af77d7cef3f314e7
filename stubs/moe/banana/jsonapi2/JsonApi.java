// Stand-in for the JSON:API library moe.banana.jsonapi2 (moshi-jsonapi), which no registry here
// serves: the members the models and the API layer call, written from those callers.
package moe.banana.jsonapi2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the JSON:API "type" of a {@link Resource} class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonApi {
    String type();
}
