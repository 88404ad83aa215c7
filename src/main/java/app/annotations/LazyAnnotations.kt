/*
 * Presents a list of annotation descriptors, produced by compute and held through the storage
 * manager, as a g_2 annotations collection. Emptiness checks and iteration both read that list,
 * while the name-based lookups e and x pass straight to the interface defaults.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations as g_2
import kotlin.reflect.jvm.internal.impl.storage.getValue
import kotlin.reflect.jvm.internal.impl.storage.StorageManager as n_2

open class LazyAnnotations(
    storageManager: n_2,
    compute: () -> List<kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor>
) : g_2 {
    /**
     * Read through the imported storage getValue operator on each access rather than kept as a
     * plain field.
     */
    private val annotations: List<kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor> by storageManager.d(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator(): Iterator<kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor> = annotations.iterator()

    override fun e(fqName: kotlin.reflect.jvm.internal.impl.name.FqName): kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor? {
        return super.e(fqName)
    }

    override fun x(fqName: kotlin.reflect.jvm.internal.impl.name.FqName): Boolean {
        return super.x(fqName)
    }
}
