/*
 * Annotation holding one string value, retained at runtime for reflection.
 */
package camera.features;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Labeled {
    String value();
}
