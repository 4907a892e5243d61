/*
 * Maps each UpdateStatus constant, by its ordinal, to a case number for an int switch: REMOVE 1,
 * INSERT 2, ADD 3, CHANGE 4. Constants not listed, REFRESH among them, stay 0.
 */
package app.conversation.ui.update;

import com.dorvinia.lizhifm.kit.base.viewmodel.UpdateStatus;

public final class ConversationUpdateStatusSwitchMap {

    public static final int[] $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus = new int[UpdateStatus.values().length];

    static {
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.REMOVE.ordinal()] = 1;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.INSERT.ordinal()] = 2;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.ADD.ordinal()] = 3;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[UpdateStatus.CHANGE.ordinal()] = 4;
    }

}
