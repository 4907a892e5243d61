package app.core;

/**
 * Common base class for items which refer to a constant.
 */
public abstract class ConstantSpec extends Item {
    /** {@code non-null;} the constant */
    public final Constant cst;
    /**
     * Constructs an instance.
     *
     * @param itemType the item type
     * @param position the item position
     * @param header the item header
     * @param alignment the item alignment
     * @param cst non-null; the constant
     */
    public ConstantSpec(ItemType itemType, ItemPosition position,
                        ItemHeader header, ItemAlignment alignment, Constant cst) {
        super(itemType, position, header, alignment);
        // Checked here so that getDescription and isSameAs can use cst without null checks.
        if (cst == null) {
            throw new NullPointerException("cst == null");
        }
        this.cst = cst;
    }
    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return cst.describe();
    }
    /** {@inheritDoc} */
    @Override
    public boolean isSameAs(Item other) {
        // The cast runs only after super.isSameAs returns true. Constants are compared with
        // equals, not identity.
        return super.isSameAs(other) && (cst.equals(((ConstantSpec) other).getConstant()));
    }
    /**
     * Gets the constant.
     *
     * @return non-null; the constant
     */
    public Constant getConstant() {
        return cst;
    }
}
