/*
 * Generates stack operations that create an exception and throw it. create accepts only Throwable
 * types and wraps them in a SourceImpl, which looks up the type's constructor taking a single
 * String once, when it is built. Each apply runs the source's operations followed by a throw
 * instruction and reports the resulting maximum stack size together with the key's stack size. The
 * generator serves as its own appender and leaves the instrumented class unchanged.
 */
package app.core;

import com.adhoc.CodeGenerator;
import com.adhoc.Duplication;
import com.adhoc.InstrumentedClass;
import com.adhoc.Invocation;
import com.adhoc.StackOp;
import com.adhoc.ThrowInsn;
import com.adhoc.TypeInfo;

/**
 * 抛出指定异常的实现
 */
public class TrackerThrowable implements CodeGenerator, Appender {
    public final Source source;

    public TrackerThrowable(Source source) {
        this.source = source;
    }

    public static CodeGenerator create(TypeInfo type, String tag) {
        // Rejects any type not assignable to Throwable before any constructor lookup is tried.
        if (!type.isAssignableTo(Throwable.class)) {
            throw new IllegalArgumentException(type + " does not extend throwable");
        }
        return new TrackerThrowable(new Source.SourceImpl(type, tag));
    }

    public static CodeGenerator createFor(Class<? extends Throwable> cls, String tag) {
        return create(TypeInfo.ForClass.of(cls), tag);
    }

    @Override
    public Appender appender(CodeGenerator.Target target) {
        return this;
    }

    @Override
    public Appender.Size apply(Context2 c, CodeGenerator.Context state, KeyInfo key) {
        StackOp.Size bindResult = new StackOp.Sequence(source.build(), ThrowInsn.INSTANCE).apply(c, state);
        return new Appender.Size(bindResult.getMaxSize(), key.getStackSize());
    }

    @Override
    public InstrumentedClass prepare(InstrumentedClass c) {
        return c;
    }

    public interface Source {
        StackOp build();

        class SourceImpl implements Source {

            public final TypeInfo type;
            public final KeyInfo key;
            public final String tag;

            public SourceImpl(TypeInfo type, String tag) {
                this.type = type;
                // 取参数为String的构造方法
                this.key = (KeyInfo) ((MethodList) type.getMethods().filter(Matchers.isConstructor().and(Matchers.takesArguments(String.class)))).getOnly();
                this.tag = tag;
            }

            @Override
            public StackOp build() {
                // The order follows the JVM pattern: new allocates, the duplicate keeps a
                // reference after the constructor call consumes one, and the tag is pushed as the
                // String argument, leaving the instance on the stack for the throw.
                return new StackOp.Sequence(
                        NewInstanceTransform.create(type),
                        Duplication.SINGLE,
                        new StringConstant(tag),
                        Invocation.of(key));
            }
        }
    }
}
