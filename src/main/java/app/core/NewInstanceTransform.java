/*
 * Emits one instruction that allocates an object of the target type without initializing it, as a
 * step in generated code. create rejects array, primitive and abstract types before building the
 * step.
 */
package app.core;

import com.adhoc.Implementation;
import com.adhoc.StackManipulation;
import com.adhoc.TypeDescriptor;

public class NewInstanceTransform implements StackManipulation {
    public final TypeDescriptor target;

    /**
     * Performs no checks, unlike create.
     */
    public NewInstanceTransform(TypeDescriptor type) {
        this.target = type;
    }

    static public StackManipulation create(TypeDescriptor type) {
        if (type.isArray() || type.isPrimitive() || type.isAbstract()) {
            throw new IllegalArgumentException(type + " is not instantiable");
        }
        return new NewInstanceTransform(type);
    }

    @Override
    public StackManipulation.Size apply(Context2 context, Implementation.Context method) {
        // 187 is the NEW opcode
        context.visitTypeInsn(187, target.getInternalName());
        // The stack grows by one reference and needs at most one slot.
        return new StackManipulation.Size(1, 1);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
