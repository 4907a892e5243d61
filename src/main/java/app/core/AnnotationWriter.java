package app.core;

import com.adhoc.AnnotationInheritanceFilter;
import com.adhoc.TypeInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Strategy for writing annotations to visitors.
 */
public interface AnnotationWriter {

    /**
     * String constant to indicate that an annotation visitor does not need to be assigned with a name.
     */
    public static final String NO_NAME = null;

    /**
     * Writes the annotation together with a type reference and a type path.
     *
     * @param annotationDescription The description of the annotation.
     * @param nameFilter            A filter deciding which annotation properties are written.
     * @param index                 The type reference value.
     * @param annotationSubValue    The type path.
     * @return The annotation writer to use for further annotations.
     */
    AnnotationWriter annotateWithIndex(AnnotationInfo annotationDescription, AnnotationInheritanceFilter nameFilter, int index, String annotationSubValue);

    /**
     * Writes the annotation.
     *
     * @param annotationDescription The description of the annotation.
     * @param nameFilter            A filter deciding which annotation properties are written.
     * @return The annotation writer to use for further annotations.
     */
    AnnotationWriter annotate(AnnotationInfo annotationDescription, AnnotationInheritanceFilter nameFilter);

    /**
     * An annotation writer that writes to the visitors provided by a sink factory.
     */
    class AnnotationEmitter implements AnnotationWriter {

        /**
         * The sink factory for writing to an annotation visitor.
         */
        public final AnnotationSinkFactory sinkFactory;

        /**
         * Creates a new annotation writer.
         *
         * @param sinkFactory The sink factory to write annotations to.
         */
        public AnnotationEmitter(AnnotationSinkFactory sinkFactory) {
            this.sinkFactory = sinkFactory;
        }

        /**
         * Writes an annotation without a type reference.
         *
         * @param annotationDescription The annotation description to write.
         * @param registered            {@code true} if the annotation should be added as a runtime annotation.
         * @param nameFilter            A filter deciding which annotation properties are written.
         */
        private void emitSimple(AnnotationInfo annotationDescription, boolean registered, AnnotationInheritanceFilter nameFilter) {
            // The annotation type's descriptor and the visibility select the visitor, and the
            // property values are then written into it.
            emitValues(sinkFactory.sink(annotationDescription.annotationType().descriptor(), registered), annotationDescription, nameFilter);
        }

        /**
         * Writes an annotation with a type reference and a type path.
         *
         * @param annotationDescription The annotation description to write.
         * @param registered            {@code true} if the annotation should be added as a runtime annotation.
         * @param nameFilter            A filter deciding which annotation properties are written.
         * @param index                 The type reference value.
         * @param annotationName        The type path.
         */
        private void emitIndexed(AnnotationInfo annotationDescription,
                                 boolean registered,
                                 AnnotationInheritanceFilter nameFilter,
                                 int index,
                                 String annotationName) {
            // The type reference value and the type path are handed to the sink factory together
            // with the descriptor.
            AnnotationVisitor annotationVisitor = sinkFactory.sinkWithIndex(annotationDescription.annotationType().descriptor(), registered, index, annotationName);
            emitValues(annotationVisitor, annotationDescription, nameFilter);
        }

        /**
         * Writes the values of the provided annotation.
         *
         * @param annotationVisitor     The annotation to write the values to.
         * @param annotationDescription The annotation description to write.
         * @param nameFilter            A filter deciding which annotation properties are written.
         */
        public static void emitValues(AnnotationVisitor annotationVisitor,
                                      AnnotationInfo annotationDescription,
                                      AnnotationInheritanceFilter nameFilter) {
            // Every declared method of the annotation type is a property. The filter decides which
            // properties are written, and each written value is resolved first.
            for (MethodInfo.Declared methodDescription : annotationDescription.annotationType().declaredMethods()) {
                if (nameFilter.isRelevant(annotationDescription, methodDescription)) {
                    emitValue(annotationVisitor,
                            methodDescription.returnType().asErasure(),
                            methodDescription.name(),
                            annotationDescription.value(methodDescription).resolve());
                }
            }
            // The visitor is closed even when the filter let no property through, so the
            // annotation is still emitted without values.
            annotationVisitor.visitEnd();
        }

        /**
         * Writes a single annotation property value according to its property type.
         *
         * @param annotationVisitor The {@link AnnotationVisitor} to write the value to.
         * @param type              The property type.
         * @param name              The name of the annotation property or {@code null} for an array element.
         * @param value             The annotation property value.
         */
        public static void emitValue(AnnotationVisitor annotationVisitor, TypeInfo type, String name, Object value) {
            // Arrays are checked first, so arrays of annotations, enums or classes are split into
            // elements. Each element is then dispatched by the component type with no name.
            if (type.isArray()) {
                AnnotationVisitor arrayVisitor = annotationVisitor.visitArray(name);
                // Array.getLength accepts primitive arrays as well as object arrays. A value that
                // is not an array makes it throw IllegalArgumentException.
                int length = Array.getLength(value);
                TypeInfo valueType = type.componentType();
                for (int index = 0; index < length; index++) {
                    emitValue(arrayVisitor, valueType, NO_NAME, Array.get(value, index));
                }
                arrayVisitor.visitEnd();
            } else if (type.isAnnotation()) {
                // Nested annotation values are always written with APPEND_DEFAULTS, whatever
                // filter applies to the outer annotation.
                emitValues(annotationVisitor.visitAnnotation(name, type.descriptor()), (AnnotationInfo) value, AnnotationInheritanceFilter.Default.APPEND_DEFAULTS);
            } else if (type.isEnum()) {
                // Enum values are written as the enum type's descriptor plus the constant's name.
                annotationVisitor.visitEnum(name, type.descriptor(), ((EnumerationInfo) value).value());
            } else if (type.represents((Type) Class.class)) {
                annotationVisitor.visit(name, AsmType.fromDescriptor(((TypeInfo) value).descriptor()));
            } else {
                // All remaining property types, such as primitives and strings, are passed through
                // unchanged.
                annotationVisitor.visit(name, value);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter annotateWithIndex(AnnotationInfo annotationDescription, AnnotationInheritanceFilter nameFilter, int index, String annotationName) {
            // Retention decides whether and how the annotation is written: RUNTIME makes it
            // visible at runtime, CLASS writes it without runtime visibility, and SOURCE writes
            // nothing. Any other retention value throws. The same writer is always returned, so
            // callers may chain calls without tracking a new instance.
            switch (annotationDescription.retention()) {
                case RUNTIME:
                    emitIndexed(annotationDescription, true, nameFilter, index, annotationName);
                    break;
                case CLASS:
                    emitIndexed(annotationDescription, false, nameFilter, index, annotationName);
                    break;
                case SOURCE:
                    /* do nothing */
                    break;
                default:
                    throw new IllegalStateException("Unexpected retention policy: " + annotationDescription.retention());
            }
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter annotate(AnnotationInfo annotationDescription, AnnotationInheritanceFilter nameFilter) {
            // Retention decides whether and how the annotation is written: RUNTIME makes it
            // visible at runtime, CLASS writes it without runtime visibility, and SOURCE writes
            // nothing. Any other retention value throws.
            switch (annotationDescription.retention()) {
                case RUNTIME:
                    emitSimple(annotationDescription, true, nameFilter);
                    break;
                case CLASS:
                    emitSimple(annotationDescription, false, nameFilter);
                    break;
                case SOURCE:
                    /* do nothing */
                    break;
                default:
                    throw new IllegalStateException("Unexpected retention policy: " + annotationDescription.retention());
            }
            return this;
        }
    }

    /**
     * A factory for the {@link AnnotationVisitor} instances that annotations are written to.
     */
    static interface AnnotationSinkFactory {

        /**
         * Returns a visitor for an annotation.
         *
         * @param annotationDescriptor The annotation descriptor.
         * @param visibleAtRuntime     {@code true} if the annotation is visible at runtime.
         * @return An annotation visitor to which the annotation can be written.
         */
        AnnotationVisitor sink(String annotationDescriptor, boolean visibleAtRuntime);

        /**
         * Returns a visitor for an annotation with a type reference and a type path.
         *
         * @param annotationDescriptor The annotation descriptor.
         * @param visibleAtRuntime     {@code true} if the annotation is visible at runtime.
         * @param index                The type reference value.
         * @param name                 The type path.
         * @return An annotation visitor to which the annotation can be written.
         */
        AnnotationVisitor sinkWithIndex(String annotationDescriptor, boolean visibleAtRuntime, int index, String name);

        /**
         * A sink factory writing to a class target.
         */
        static class DefaultSinkFactory implements AnnotationSinkFactory {

            /**
             * The visitor to delegate to.
             */
            public final ClassTarget classVisitor;

            /**
             * Creates a new sink factory.
             *
             * @param classVisitor The visitor to delegate to.
             */
            public DefaultSinkFactory(ClassTarget classVisitor) {
                this.classVisitor = classVisitor;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sinkWithIndex(String annotationDescriptor,
                                                   boolean visibleAtRuntime,
                                                   int index,
                                                   String name) {
                // The type path string is parsed here, on every call.
                return classVisitor.visitTypeAnnotation(index, TypePathInfo.parse(name), annotationDescriptor, visibleAtRuntime);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sink(String annotationDescriptor, boolean visibleAtRuntime) {
                return classVisitor.visitAnnotation(annotationDescriptor, visibleAtRuntime);
            }
        }

        /**
         * A sink factory writing parameter annotations to a method target.
         */
        static class IndexedSinkFactory implements AnnotationSinkFactory {

            /**
             * The method target to write to.
             */
            public final MethodTarget methodVisitor;

            /**
             * The index of the parameter to target.
             */
            public final int index;

            /**
             * Creates a new sink factory for a particular parameter.
             *
             * @param methodVisitor The method target to which all annotations are written to.
             * @param index         The index of the parameter that annotations are written to.
             */
            public IndexedSinkFactory(MethodTarget methodVisitor, int index) {
                this.methodVisitor = methodVisitor;
                this.index = index;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sinkWithIndex(String annotationDescriptor,
                                                   boolean visibleAtRuntime,
                                                   int position,
                                                   String name) {
                // Type annotations use the given position, not this factory's parameter index.
                // That index is used only by sink.
                return methodVisitor.visitTypeAnnotation(position, TypePathInfo.parse(name), annotationDescriptor, visibleAtRuntime);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sink(String annotationDescriptor, boolean visibleAtRuntime) {
                // Plain annotations are written as parameter annotations at the stored parameter
                // index.
                return methodVisitor.visitParameterAnnotation(index, annotationDescriptor, visibleAtRuntime);
            }
        }

        /**
         * A sink factory writing to a method target.
         */
        static class ParamSinkFactory implements AnnotationSinkFactory {

            /**
             * The method target to write to.
             */
            public final MethodTarget methodVisitor;

            /**
             * Creates a new sink factory.
             *
             * @param methodVisitor The target of the annotation.
             */
            public ParamSinkFactory(MethodTarget methodVisitor) {
                this.methodVisitor = methodVisitor;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sinkWithIndex(String annotationDescriptor,
                                                   boolean visibleAtRuntime,
                                                   int index,
                                                   String name) {
                return methodVisitor.visitTypeAnnotation(index, TypePathInfo.parse(name), annotationDescriptor, visibleAtRuntime);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sink(String annotationDescriptor, boolean visibleAtRuntime) {
                return methodVisitor.visitAnnotation(annotationDescriptor, visibleAtRuntime);
            }
        }

        /**
         * A sink factory writing to a field target.
         */
        static class NamedSinkFactory implements AnnotationSinkFactory {

            /**
             * The field target to write to.
             */
            public final FieldTarget annotationVisitor;

            /**
             * Creates a new sink factory.
             *
             * @param annotationVisitor The target of the annotation.
             */
            public NamedSinkFactory(FieldTarget annotationVisitor) {
                this.annotationVisitor = annotationVisitor;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sinkWithIndex(String annotationDescriptor,
                                                   boolean visibleAtRuntime,
                                                   int index,
                                                   String name) {
                return annotationVisitor.visitTypeAnnotation(index, TypePathInfo.parse(name), annotationDescriptor, visibleAtRuntime);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public AnnotationVisitor sink(String annotationDescriptor, boolean visibleAtRuntime) {
                return annotationVisitor.visitAnnotation(annotationDescriptor, visibleAtRuntime);
            }
        }
    }

    /**
     * A type visitor that writes the annotations of a generic type and of its parts.
     */
    static class SignatureWriter implements TypeInfo.GenericType.Visitor<AnnotationWriter> {

        /**
         * The writer to target.
         */
        public final AnnotationWriter writer;

        /**
         * A filter deciding which annotation properties are written.
         */
        public final AnnotationInheritanceFilter nameFilter;

        /**
         * The type reference value.
         */
        public final int index;

        /**
         * The type path prefix.
         */
        public final String prefix;

        /**
         * Creates a new signature writer of an annotation.
         *
         * @param writer     The writer to target.
         * @param nameFilter A filter deciding which annotation properties are written.
         * @param index      The type reference value.
         * @param prefix     The type path prefix.
         */
        public SignatureWriter(AnnotationWriter writer,
                               AnnotationInheritanceFilter nameFilter,
                               int index,
                               String prefix) {
            this.writer = writer;
            this.nameFilter = nameFilter;
            this.index = index;
            this.prefix = prefix;
        }

        /**
         * Creates a signature writer with an empty type path prefix.
         *
         * @param writer       The writer to target.
         * @param nameFilter   A filter deciding which annotation properties are written.
         * @param targetOffset The type reference.
         */
        public SignatureWriter(AnnotationWriter writer,
                               AnnotationInheritanceFilter nameFilter,
                               TypeRef targetOffset) {
            // An empty prefix is the type path of the root of the type.
            this(writer, nameFilter, targetOffset.value(), "");
        }

        /**
         * Creates a signature writer for the super type reference with index {@code -1}.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> create(AnnotationWriter annotationWriter,
                                                                           AnnotationInheritanceFilter nameFilter) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forSuperType(-1));
        }

        /**
         * Creates a signature writer for the super type reference with the given index.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @param index            The index of the super type.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createIndexed(AnnotationWriter annotationWriter,
                                                                                  AnnotationInheritanceFilter nameFilter,
                                                                                  int index) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forSuperType(index));
        }

        /**
         * Writes the annotations of the given type variables and of their bounds.
         *
         * @param annotationWriter The annotation writer to apply.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @param constructor      {@code true} to use the sorts {@code 0} and {@code 17}, else {@code 1} and {@code 18}.
         * @param skip             The number of type variables to skip.
         * @param parameters       All the type variables.
         * @return The annotation writer that was written to.
         */
        public static AnnotationWriter writeAll(AnnotationWriter annotationWriter,
                                                AnnotationInheritanceFilter nameFilter,
                                                boolean constructor,
                                                int skip,
                                                List<? extends TypeInfo.GenericType> parameters) {
            // The parameter sort and the bound sort are picked together from the same flag, so a
            // variable and its bounds always use matching sorts.
            int start = constructor ? 0 : 1, methodOrConstructor = constructor ? 17 : 18;
            // The skip value does two jobs. It drops the leading variables, and it is the index of
            // the first variable written. It is then incremented per variable, so indices stay
            // positions in the full list. For example, skip 1 over [A, B, C] writes B at index 1
            // and C at index 2. A skip larger than the list size makes subList throw.
            for (TypeInfo.GenericType parameter : parameters.subList(skip, parameters.size())) {
                // Annotations declared on the variable itself carry an empty type path. Only its
                // bounds get their own bound index.
                int parameterIndex = TypeRef.forTypeParameter(start, skip).value();
                for (AnnotationInfo parameterAnnotation : parameter.declaredAnnotations()) {
                    annotationWriter = annotationWriter.annotateWithIndex(parameterAnnotation,
                            nameFilter,
                            parameterIndex,
                            "");
                }
                // Bound indices start at 1 when the first bound is an interface that is not a type variable.
                int offset = parameter.upperBounds().get(0).sort().isTypeVariable() || !parameter.upperBounds().get(0).isInterface()
                        ? 0
                        : 1;
                // Bounds are numbered in declaration order, starting at the offset computed above.
                // For <T extends Number & Serializable> the bounds get 0 and 1. For <T extends
                // Comparable<T> & Serializable> they get 1 and 2. The first upper bound is read
                // unconditionally, so every variable must report at least one upper bound.
                for (TypeInfo.GenericType typeDescription : parameter.upperBounds()) {
                    // Each bound is walked by a fresh writer with an empty type path. Annotations
                    // nested inside the bound, such as on its type arguments, are therefore
                    // written relative to that bound.
                    annotationWriter = typeDescription.accept(new SignatureWriter(annotationWriter,
                            nameFilter,
                            TypeRef.forTypeParameterBound(methodOrConstructor, skip, offset++)));
                }
                skip++;
            }
            return annotationWriter;
        }

        /**
         * Writes the annotations of all given type variables and of their bounds.
         *
         * @param annotationWriter The annotation writer to target.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @param constructor      {@code true} to use the sorts {@code 0} and {@code 17}, else {@code 1} and {@code 18}.
         * @param parameters       All the type variables.
         * @return The annotation writer that was written to.
         */
        public static AnnotationWriter writeAllFromStart(AnnotationWriter annotationWriter,
                                                         AnnotationInheritanceFilter nameFilter,
                                                         boolean constructor,
                                                         List<? extends TypeInfo.GenericType> parameters) {
            return writeAll(annotationWriter, nameFilter, constructor, 0, parameters);
        }

        /**
         * Creates a signature writer for the type reference of sort {@code 19}.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createField(AnnotationWriter annotationWriter,
                                                                                AnnotationInheritanceFilter nameFilter) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forSort(19));
        }

        /**
         * Creates a signature writer for the parameter type reference with the given index.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @param index            The index of the parameter.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createFieldIndexed(AnnotationWriter annotationWriter,
                                                                                       AnnotationInheritanceFilter nameFilter,
                                                                                       int index) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forParameter(index));
        }

        /**
         * Creates a signature writer for the type reference of sort {@code 20}.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createMethod(AnnotationWriter annotationWriter,
                                                                                 AnnotationInheritanceFilter nameFilter) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forSort(20));
        }

        /**
         * Creates a signature writer for the exception type reference with the given index.
         *
         * @param annotationWriter The annotation writer to write to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @param index            The index of the exception type.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createMethodIndexed(AnnotationWriter annotationWriter,
                                                                                        AnnotationInheritanceFilter nameFilter,
                                                                                        int index) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forException(index));
        }

        /**
         * Creates a signature writer for the type reference of sort {@code 21}.
         *
         * @param annotationWriter The annotation writer to write annotations to.
         * @param nameFilter       A filter deciding which annotation properties are written.
         * @return A signature writer.
         */
        public static TypeInfo.GenericType.Visitor<AnnotationWriter> createReturn(AnnotationWriter annotationWriter,
                                                                                 AnnotationInheritanceFilter nameFilter) {
            return new SignatureWriter(annotationWriter, nameFilter, TypeRef.forSort(21));
        }

        /**
         * Applies the declared annotations of the provided type.
         *
         * @param typeDescription The type of which the annotations are to be written.
         * @param prefix          The type path to write for each annotation.
         * @return An annotation writer to which any further annotations can be written.
         */
        private AnnotationWriter applyAnnotations(TypeInfo.GenericType typeDescription, String prefix) {
            // Every call starts from the writer given at construction. The returned writer is the
            // result after chaining all of the type's declared annotations.
            AnnotationWriter annotationWriter = writer;
            for (AnnotationInfo annotationDescription : typeDescription.declaredAnnotations()) {
                annotationWriter = annotationWriter.annotateWithIndex(annotationDescription, nameFilter, index, prefix);
            }
            return annotationWriter;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter onArray(TypeInfo.GenericType arrayType) {
            return arrayDescriptor(arrayType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter onWildcard(TypeInfo.GenericType wildcardType) {
            return wildcardDescriptor(wildcardType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter onParameterized(TypeInfo.GenericType parameterizedType) {
            return classDescriptor(parameterizedType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter onTypeVariable(TypeInfo.GenericType rawType) {
            // Only the variable's own annotations are written here. Its bounds are written by
            // writeAll.
            return simpleDescriptor(rawType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AnnotationWriter onNonGenericType(TypeInfo.GenericType typeVariable) {
            return dimensionalDescriptor(typeVariable);
        }

        /**
         * Applies the annotations of an array type and continues with its component type.
         *
         * @param typeDescription A description of the array type.
         * @return An annotation writer for the provided type description.
         */
        public AnnotationWriter arrayDescriptor(TypeInfo.GenericType typeDescription) {
            // The array's own annotations use the current path. The component type continues with
            // "[" appended, so each nested array dimension adds one more "[".
            return typeDescription.componentType().accept(new SignatureWriter(applyAnnotations(typeDescription, prefix),
                    nameFilter,
                    index,
                    prefix + "["));
        }

        /**
         * Applies the annotations of a wildcard type and continues with its lower bound or, if there is none,
         * its upper bound.
         *
         * @param typeDescription A description of the wildcard type.
         * @return An annotation writer for the provided type description.
         */
        public AnnotationWriter wildcardDescriptor(TypeInfo.GenericType typeDescription) {
            // A wildcard continues with its lower bound when there is one and otherwise with its
            // upper bound. getOnly requires exactly one bound in the chosen list. The bound's path
            // adds "*" to the current prefix.
            TypeList.GenericList lowerBounds = typeDescription.lowerBounds();
            return (lowerBounds.isEmpty()
                    ? typeDescription.upperBounds()
                    : lowerBounds).getOnly().accept(new SignatureWriter(applyAnnotations(typeDescription, prefix),
                    nameFilter,
                    index,
                    prefix + "*"));
        }

        /**
         * Applies the annotations of a parameterized type, of its owner type and of its type arguments.
         *
         * @param typeDescription A description of the parameterized type.
         * @return An annotation writer for the provided type description.
         */
        public AnnotationWriter classDescriptor(TypeInfo.GenericType typeDescription) {
            // One '.' is appended per inner class level, so the annotation lands on the innermost
            // type. For example, Outer.Inner with an inner class count of 1 uses the path prefix +
            // ".".
            StringBuilder prefix = new StringBuilder(this.prefix);
            for (int ownerType = 0; ownerType < typeDescription.asErasure().innerClassCount(); ownerType++) {
                prefix.append('.');
            }
            AnnotationWriter annotationWriter = applyAnnotations(typeDescription, prefix.toString());
            TypeInfo.GenericType ownerType = typeDescription.ownerType();
            if (ownerType != null) {
                // The owner type is walked with the prefix before the dots were added, since it
                // sits one level further out. Its own visit appends whatever dots its own nesting
                // needs.
                annotationWriter = ownerType.accept(new SignatureWriter(annotationWriter,
                        nameFilter,
                        index,
                        this.prefix));
            }
            // This local counter shadows the index field. It only numbers the type arguments,
            // while this.index stays the type reference. For Map<K, V> at the root, the arguments
            // get the paths "0;" and "1;".
            int index = 0;
            for (TypeInfo.GenericType typeArgument : typeDescription.typeArguments()) {
                annotationWriter = typeArgument.accept(new SignatureWriter(annotationWriter,
                        nameFilter,
                        this.index,
                        prefix.toString() + index++ + ";"));
            }
            return annotationWriter;
        }

        /**
         * Applies only the declared annotations of a type description.
         *
         * @param typeDescription The type to describe.
         * @return An annotation writer for the provided type description.
         */
        public AnnotationWriter simpleDescriptor(TypeInfo.GenericType typeDescription) {
            return applyAnnotations(typeDescription, prefix);
        }

        /**
         * Applies the annotations of a non-generic type and, for an array, continues with its component type.
         *
         * @param typeDescription The type description to write.
         * @return An annotation writer for the provided type description.
         */
        public AnnotationWriter dimensionalDescriptor(TypeInfo.GenericType typeDescription) {
            // Inner class levels add '.' here exactly as for parameterized types. The array
            // component below, however, continues from the prefix without those dots.
            StringBuilder prefix = new StringBuilder(this.prefix);
            for (int ownerType = 0; ownerType < typeDescription.asErasure().innerClassCount(); ownerType++) {
                prefix.append('.');
            }
            AnnotationWriter annotationWriter = applyAnnotations(typeDescription, prefix.toString());
            // A non-generic type can still be an array, so its component type is walked in turn.
            // Other types stop after their own annotations.
            return typeDescription.isArray()
                    ? typeDescription.componentType().accept(new SignatureWriter(annotationWriter,
                    nameFilter,
                    index,
                    this.prefix + "["))
                    : annotationWriter;
        }
    }
}
