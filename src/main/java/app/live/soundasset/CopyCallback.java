/*
 * Callback run once a sound-asset copy finishes.
 */
package app.live.soundasset;

public interface CopyCallback
{
    void  onComplete();
}
