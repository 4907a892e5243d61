package app.core;

/**
 * Provides the size of a constant pool and access to its constants.
 */
 public interface ConstantLookup {
    /**
     * @return the number of entries
     */
    public int size();

    /**
     * Gets a constant by its index.
     *
     * @param index the index of the entry
     * @return the constant
     */
    public abstract Constant getByIndex(int index);

    /**
     * Gets a constant by its offset.
     *
     * @param offset the offset of the entry
     * @return the constant
     */
    public abstract Constant getByOffset(int offset);

    /**
     * Gets a constant by its alias.
     *
     * @param alias the alias of the entry
     * @return the constant
     */
    public abstract Constant getByAlias(int alias);
}
