package app.core;

/**
 * Operand in the form of a "snapshot" of local variable states.
 */
public final class LocalSnapshot extends BaseOperand {
    /** {@code non-null;} the table of local variable states */
    public final LocalsTable locals;

    /**
     * Constructs an instance.
     *
     * @param position position of this operand
     * @param locals {@code non-null;} table of local variable states
     */
    public LocalSnapshot(ItemPosition position,
                         LocalsTable locals) {
        super(position);

        // Rejects null up front, so every later method can use locals without a check.
        if (locals == null) {
            throw new NullPointerException("locals == null");
        }

        this.locals = locals;
    }

    public LocalsTable getLocals() {
        return this.locals;
    }

    /** {@inheritDoc} */
    @Override
    public Operand copyWith(ItemAlignment newAlignment) {
        // newAlignment is not used; the copy keeps the same position and locals.
        return new LocalSnapshot(getPosition(), locals);
    }

    /** {@inheritDoc} */
    @Override
    public Operand copyWithMapping(LocalMapper l) {
        return new LocalSnapshot(getPosition(), l.map(locals));
    }

    /** {@inheritDoc} */
    @Override
    public Operand withoutLocal(int local) {
        return new LocalSnapshot(getPosition(), locals.without(local));
    }

    /** {@inheritDoc} */
    @Override
    public String toHumanString(boolean verbose) {
        int size = locals.size();
        int count = locals.getCount();
        // The capacity is only an estimate: size 5 reserves 40 × 5 + 100 = 300 chars.
        StringBuffer sb = new StringBuffer(40 * size + 100);

        sb.append("local-snapshot");
        // Loops over getCount() entries and skips null slots; size only sets the buffer capacity.
        for (int i = 0; i < count; i++) {
            ItemHeader spec = locals.get(i);

            if (spec != null) {
                sb.append("\n  ");
                sb.append(LocalFormat.describe(spec));
            }
        }

        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String toStringDetail() {
        return locals.toString();
    }
}
