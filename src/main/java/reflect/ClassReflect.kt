/*
 * Rebuilds a KFunction for a Kotlin function object from the Metadata annotation on its class,
 * using kotlin-reflect internals that the file-level suppression makes reachable. data1 and data2
 * are parsed into a function proto and name resolver, deserialized into a descriptor, and wrapped
 * in a KFunctionImpl with no declaring container.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import kotlin.Metadata
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.deserializeToDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

@Suppress("UNCHECKED_CAST")
fun <R> Function<R>.createKCallable(): KFunction<R>? {
    // Classes without Kotlin metadata yield null.
    val kotlinClass = javaClass.getAnnotation(Metadata::class.java) ?: return null

    val data1 = kotlinClass.data1

    // An empty data1 holds no function proto, so this returns null.
    if (data1.isEmpty()) return null

    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(data1, kotlinClass.data2)

    // bit 3 of the extra int marks strict metadata version semantics
    val jvmMetadataVersion = JvmMetadataVersion(
        kotlinClass.metadataVersion,
        kotlinClass.extraInt and 8 != 0
    )

    val deserializer = deserializeToDescriptor(
        javaClass,
        proto,
        nameResolver,
        TypeTable(proto.typeTable),
        jvmMetadataVersion,
        MemberDeserializer::loadFunction
    )

    return KFunctionImpl(EmptyContainerForLocal, deserializer) as KFunction<R>
}
