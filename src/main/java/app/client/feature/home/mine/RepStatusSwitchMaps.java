/*
 * Builds two lookup tables, indexed by RepStatus ordinal, that translate LOADING, SUCCESS and
 * FAILED into case numbers 1, 2 and 3. A switch can then branch on these fixed numbers instead of
 * on ordinals, which shift if the enum is reordered. Any other RepStatus constant maps to 0.
 */
package app.client.feature.home.mine;

import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus;

public final /* synthetic */ class RepStatusSwitchMaps {
    public static final int[] $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus = new int[RepStatus.values().length];
    public static final int[] $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus$;

    static {
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus[RepStatus.FAILED.ordinal()] = 3;
        // The second table is sized from the same values() length and filled with the same mapping
        // as the first.
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus$ = new int[RepStatus.values().length];
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus$[RepStatus.LOADING.ordinal()] = 1;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus$[RepStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$alletec$redmarch$common$mvvm$viewmodel$RepStatus$[RepStatus.FAILED.ordinal()] = 3;
    }
}
