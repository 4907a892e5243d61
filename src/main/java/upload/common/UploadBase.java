/*
 * Empty class with a no-argument constructor and no fields or behavior.
 */
package upload.common;

public class UploadBase
{

    public UploadBase()
    {
    }
}
