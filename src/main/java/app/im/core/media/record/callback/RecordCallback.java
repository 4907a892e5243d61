package app.im.core.media.record.callback;

/**
 * What a voice recorder tells of its recording: its states, its level and its errors.
 */
public interface RecordCallback {
    void onRecordReady();

    void onRecordStart();

    void onRecordFinish();

    void onRecordStop();

    void onRecordCancel();

    void onRecordTimeout();

    void onVolumeChanged(float volume);

    void onAmplitudeChanged(float amplitude);

    void onRecordPause();

    void onRecordPrepared();

    void onPositionChanged(float position, float duration);

    void onRecordResume();

    void onOpenMediaError();

    void onInitMediaError();

    void onRecordCancelFinished();

    void onInitFinish(boolean isSuccess);

    void onRecordStopFinished();
}
