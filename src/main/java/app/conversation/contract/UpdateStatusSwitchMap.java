/*
 * Maps each UpdateStatus constant, by its ordinal, to a case number that an int switch can branch
 * on: REFRESH 1, INSERT 2, ADD 3, CHANGE 4. Any other constant keeps the array default of 0.
 */
package app.conversation.contract;

import com.dorvinia.lizhifm.kit.base.viewmodel.UpdateStatus;

public final class UpdateStatusSwitchMap {

    public static final int[] $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus = new int[UpdateStatus.values().length];

    static {
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.REFRESH.ordinal()] = 1;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.INSERT.ordinal()] = 2;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.ADD.ordinal()] = 3;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.CHANGE.ordinal()] = 4;
    }

}
