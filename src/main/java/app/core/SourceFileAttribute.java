/*
 * Attribute named "SourceFile" holding the source file name as a StringConstant. A null constant
 * is rejected at construction, and getTag reports 8.
 */
package app.core;

public final class SourceFileAttribute extends Attribute {
    public final StringConstant sourceFile;

    public SourceFileAttribute(StringConstant sourceFile) {
        super("SourceFile");

        if (sourceFile == null) {
            throw new NullPointerException("sourceFile == null");
        }

        this.sourceFile = sourceFile;
    }

    @Override
    public int getTag() {
        return 8;
    }

    public StringConstant getSourceFile() {
        return sourceFile;
    }
}
