package h.d0.a.n.recordstate;

/**
 * RecordState class. 录音状态类
 *
 */
public final class RecordState {

    /**
     * 录音状态
     *
     * @see #STATE_IDLE
     * @see #STATE_RECORDING
     * @see #STATE_PAUSED
     */
    public static int state;

    /**
     * 当前状态：空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 当前状态：录音中
     */
    public static final int STATE_RECORDING = 1;
    /**
     * 当前状态：暂停
     */
    public static final int STATE_PAUSED = 2;

    /**
     * state is static, so every RecordState instance shares one value.
     */
    public static final RecordState INSTANCE = new RecordState();

    /**
     * 获取状态
     *
     * @return 录音状态
     */
    public final int getState() {
        // Starts at 0, which is STATE_IDLE.
        return state;
    }

    /**
     * 设置状态
     *
     * @param state 状态
     */
    public final void setState(int state) {
        // Any int is accepted. A value outside 0–2 makes isIdle, isPaused and isRecording all
        // return false.
        RecordState.state = state;
    }

    /**
     * 重置录音状态
     */
    public final void reset() {
        // Resetting is the same as going back to idle; no other field is cleared.
        setState(STATE_IDLE);
    }

    /**
     * 开始录音
     */
    public final void startRecording() {
        setState(STATE_RECORDING);
    }

    /**
     * 暂停录音
     */
    public final void pause() {
        setState(STATE_PAUSED);
    }

    /**
     * 是否暂停
     *
     * @return 是否暂停
     */
    public final boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * 是否空闲
     *
     * @return 是否空闲
     */
    public final boolean isIdle() {
        return state == STATE_IDLE;
    }

    /**
     * 是否录音中
     *
     * @return 是否录音中
     */
    public final boolean isRecording() {
        return state == STATE_RECORDING;
    }
}
