/*
 * Writes an instruction's literal as a 2-byte operand and decides whether an operand can use the
 * compact form; naming and signed output go through shared formatting helpers.
 */
package app.core;

/**
 * {@link OperandCodec} for 16-bit integer literals.
 */
public final class IntLiteralCodec extends OperandCodec {
    public static final OperandCodec INSTANCE = new IntLiteralCodec();
    @Override
    public int getSize() { return 2; }
    @Override
    public String getName(Operand operand) { return formatOperand(operand); }
    @Override
    public void encode(Output out, Operand operand) {
        Instruction insn = (Instruction) operand;
        int value = insn.getLiteral();
        // The cast keeps only the low 16 bits, so 65537 is written as 1.
        writeValue(out, getOperandIndex(operand, 0), (short) value);
    }
    @Override
    public boolean isNonZero(Instruction insn) {
        int value = insn.getLiteral();
        return value != 0 && isInRange(value);
    }
    @Override
    public boolean isCompact(Operand operand) {
        if (operand instanceof Instruction &&
                operand.getOperandType().getKind() == 0) {
            Instruction insn = (Instruction) operand;
            // Kind-0 instructions without a literal count as compact; those with one need a
            // nonzero literal that isInRange accepts.
            return insn.hasLiteral() ? isNonZero(insn) : true;
        }
        return false;
    }
    @Override
    public String formatSigned(Operand operand, boolean showType) {
        return formatSignedOperand(operand);
    }
}
