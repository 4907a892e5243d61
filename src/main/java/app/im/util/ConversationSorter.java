/*
 * Sorts conversations in place by message time, latest first. It uses a recursive quicksort whose
 * pivot is the first element of each range.
 */
package app.im.util;

import com.dorvinia.lizhifm.kit.base.bean.Conversation;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 会话排序器（按消息时间降序）
 *
 */
public final class ConversationSorter {
    public static final ConversationSorter instance = new ConversationSorter();


    /**
     * 分区：以 low 处会话为基准，消息时间更晚的移到前面
     *
     * @param list 列表
     * @param low  起点
     * @param high 终点
     */
    private final int partition(ArrayList<Conversation> list, int low, int high) {
        // storeIndex marks where the next later-than-pivot entry goes; entries with equal or
        // earlier times stay behind it. Example: times [5,9,3,7] with pivot 5 become [7,9,5,3],
        // and 2 is returned.
        int index = low + 1;
        if (index <= high) {
            int storeIndex = index;
            while (true) {
                if (list.get(index).getMessageTime() > list.get(low).getMessageTime()) {
                    Collections.swap(list, index, storeIndex);
                    storeIndex++;
                }
                if (index == high) {
                    index = storeIndex;
                    break;
                }
                index++;
            }
        }
        // One step back from storeIndex is the last later entry, and the pivot takes its slot.
        index--;
        Collections.swap(list, low, index);
        return index;
    }


    /**
     * 排序会话
     *
     * @param list 列表
     */
    @NotNull
    public final ArrayList<Conversation> sort(@NotNull ArrayList<Conversation> list) {
        // An empty list gives high -1, so nothing is sorted; the same list object is returned
        // either way.
        return sortRange(list, 0, CollectionsKt.getLastIndex(list));
    }

    /**
     * 排序范围
     *
     * @param list 列表
     * @param low  起点
     * @param high 终点
     */
    @NotNull
    public final ArrayList<Conversation> sortRange(@NotNull ArrayList<Conversation> list, int low, int high) {
        if (low < high) {
            int partition = partition(list, low, high);
            sortRange(list, low, partition - 1);
            sortRange(list, partition + 1, high);
        }
        return list;
    }
}
