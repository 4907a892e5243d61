/*
 * Gives each RecordCallback method here a default body so a subclass overrides only the events it
 * needs; the lifecycle, volume, amplitude and position events do nothing, while the two media
 * errors, the init result and the cancel and stop completions write a trace line through
 * IM5Logger.
 */
package app.audio.recorder;

import app.im.util.IM5Logger;
import app.im.core.media.record.callback.RecordCallback;

public abstract class BaseRecordCallback implements RecordCallback {
    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinish() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordTimeout() {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onAmplitudeChanged(float amplitude) {
    }

    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordPrepared() {
    }

    @Override
    public void onPositionChanged(float position, float duration) {
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onOpenMediaError() {
        // Errors and completion events are traced even when a subclass leaves them alone, so they
        // stay visible in logs without extra code.
        IM5Logger.INSTANCE.logTrace("onOpenMediaError()");
    }

    @Override
    public void onInitMediaError() {
        IM5Logger.INSTANCE.logTrace("onInitMediaError()");
    }

    @Override
    public void onRecordCancelFinished() {
        IM5Logger.INSTANCE.logTrace("onRecordCancelFinished()");
    }

    @Override
    public void onInitFinish(boolean isSuccess) {
        IM5Logger.INSTANCE.logTrace("onInitFinish(" + isSuccess + ')');
    }

    @Override
    public void onRecordStopFinished() {
        IM5Logger.INSTANCE.logTrace("onRecordStopFinished()");
    }
}
