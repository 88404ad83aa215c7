/*
 * Computes the JVM erasure KClass of a classifier or type: a class erases to itself and a type
 * parameter erases through its bounds. For example, with T : Comparable<T>, the first pass skips
 * the interface bound, so the fallback picks it and T erases to Comparable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

// A type parameter erases to its first upper bound that is a class, else to its first bound, else to Any
fun KClassifier.jvmErasure(): KClass<*> = when (this) {
    is KClass<*> -> this
    is KTypeParameter -> upperBounds.firstOrNull { val cls = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor; cls != null && cls.kind != ClassKind.INTERFACE && cls.kind != ClassKind.ANNOTATION_CLASS }?.jvmErasure()
            ?: upperBounds.firstOrNull()?.jvmErasure() ?: Any::class
    else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
}

/**
 * Delegates to the classifier, and a KType with a null classifier throws instead of erasing to
 * Any.
 */
fun KType.jvmErasure(): KClass<*> = this.classifier?.jvmErasure() ?:
throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
