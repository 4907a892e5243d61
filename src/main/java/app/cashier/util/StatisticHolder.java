/*
 * Holds one Statistic in a static field that is set when the class loads and can be replaced, or
 * cleared with null, through the static setter.
 */
package app.cashier.util;

import com.zentezo.component.basetool.common.Statistic;

import org.jetbrains.annotations.Nullable;

public  final class StatisticHolder {
    @Nullable public  static Statistic statistic;

    @Nullable
    public final static Statistic getStatistic() {
        return statistic;
    }

    public final static void setStatistic(@Nullable Statistic statistic) {
        StatisticHolder.statistic = statistic;
    }

    static {
        statistic = Statistic.Companion.getStatistic();
    }
}
