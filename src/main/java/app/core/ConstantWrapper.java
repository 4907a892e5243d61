package app.core;

/**
 * Base class for constants that are their own {@link Described}.
 * This class derives {@link #isWide()} from the word count and takes
 * {@link #getWordCount} and {@link #getRegisterCount} from
 * {@code getType()}.
 */
public abstract class ConstantWrapper extends Constant implements Described {
    /** {@inheritDoc} */
    @Override
    public final Described self() {
        return this;
    }
    /** {@inheritDoc} */
    @Override
    public final int getWordCount() {
        // Both counts are final and always come from the type, so subclasses cannot change them.
        return getType().getWordCount();
    }
    /** {@inheritDoc} */
    @Override
    public final int getRegisterCount() {
        return getType().getRegisterCount();
    }
    /** {@inheritDoc} */
    @Override
    public final boolean isWide() {
        // Wide exactly when the type takes two words.
        return getWordCount() == 2;
    }
}
