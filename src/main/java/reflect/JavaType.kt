/*
 * Gets a KType's Java Type from KTypeImpl, falling back to the stdlib conversion when that is
 * null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlin.reflect.javaType as stdlibJavaType
import kotlin.reflect.jvm.internal.KTypeImpl

@OptIn(ExperimentalStdlibApi::class)
val KType.javaType: Type
    get() = (this as KTypeImpl).javaType ?: stdlibJavaType
