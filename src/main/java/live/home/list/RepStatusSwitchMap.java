/*
 * Maps RepStatus ordinals to case numbers for a switch: LOADING is 1, FAILED is 2 and SUCCESS is
 * 3. Every other constant stays 0.
 */
package live.home.list;

import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus;

public final /* synthetic */ class RepStatusSwitchMap {
    public static final int[] $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus = new int[RepStatus.values().length];

    static {
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.LOADING.ordinal()] = 1;
        // Here FAILED is 2 and SUCCESS is 3, the reverse of the mine-page tables, so these numbers
        // have meaning only within this table.
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.FAILED.ordinal()] = 2;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.SUCCESS.ordinal()] = 3;
    }
}
