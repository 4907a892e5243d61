/*
 * Mode constants used on UploadItem.type, with -1 for none.
 */
package app.model;

public @interface ModeDef {
    int MODE_NONE = -1;
    int MODE_FIRST = 0;
    int MODE_SECOND = 1;
}
