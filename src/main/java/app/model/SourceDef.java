/*
 * Source-retained constants for a local (0) and a remote (1) source.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceDef {
    int SOURCE_LOCAL = 0;
    int SOURCE_REMOTE = 1;
}
