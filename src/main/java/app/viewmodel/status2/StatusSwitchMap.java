/*
 * Maps each RepStatus ordinal to a small int: FAILED to 1, SUCCESS to 2, and every other status to
 * 0.
 */
package app.viewmodel.status2;

import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus;

public final class StatusSwitchMap {
    public static final int[] $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus = new int[RepStatus.values().length];

    static {
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.FAILED.ordinal()] = 1;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.SUCCESS.ordinal()] = 2;
    }
}
