/*
 * Base item that carries a set of local variables which must not be mutable. A mutable set raises
 * MutabilityException and a null set raises NullPointerException. byteSize counts 10 bytes per
 * variable plus 8, so 3 variables give 38.
 */
package app.core;

/**
 * 携带本地变量的item的抽象类
 */
public abstract class LocalVariablesItem extends BaseItem {
    /** {@code non-null;} local variables */
    public final LocalVariables localVariables;

    public LocalVariablesItem(String name, LocalVariables localVariablesArray) {
        super(name);
        try {
            if (localVariablesArray.isMutable()) {
                throw new com.adhoc.MutabilityException("localVariables.isMutable()");
            }
        } catch (NullPointerException npe) {
            // Translate the exception.
            throw new NullPointerException("localVariables == null");
        }
        this.localVariables = localVariablesArray;
    }

    @Override
    public final int byteSize() {
        return ((localVariables.size() * 10) + 8);
    }

    public final LocalVariables getLocalVariables() {
        return localVariables;
    }
}
