/*
 * Defines a shared AccessibilityKey that starts disabled and whose merge always keeps the existing
 * value over the new one.
 */
package accessibility

object AccessibilityFlags {
    val testTagsAsResourceId = AccessibilityKey("TestTagsAsResourceId", false, FirstArgMerger)

    private object FirstArgMerger: Function2<Boolean, Boolean, Boolean> {
        override fun invoke(p1: Boolean, p2: Boolean): Boolean = p1
    }
    const val defaultSize = 8
}
