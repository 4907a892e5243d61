/*
 * Stand-in for MultiType 2.x's TypePool (me.drakeet.multitype.TypePool; only 3.x+ is served, with
 * another API): the row classes and their providers, in the order registered; a
 * row's view type is its class's index here.
 */
package me.drakeet.multitype;

import java.util.ArrayList;
import java.util.List;

public class TypePool {
    private final List<Class<?>> contents = new ArrayList<>();
    private final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();

    /**
     * Registering a class again replaces its provider.
     */
    public void register(Class<?> clazz, ItemViewProvider<?, ?> provider) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }

    /**
     * The index of the class itself, else of the first registered class it extends; -1 if none.
     */
    public int indexOf(Class<?> clazz) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    public ItemViewProvider<?, ?> getProviderByIndex(int index) {
        return providers.get(index);
    }
}
