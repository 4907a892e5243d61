/*
 * Maps each RepStatus constant's ordinal to a fixed case number, so a switch on a status can look
 * up this table instead of depending on the enum's ordinals.
 */
package app.viewmodel.status;

import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus;

public final class RepStatusSwitchMap {
    public static final int[] $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus = new int[RepStatus.values().length];

    static {
        // LOADING, SUCCESS and FAILED become cases 1, 2 and 3; any other RepStatus constant keeps
        // the array default 0.
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.FAILED.ordinal()] = 3;
    }
}
