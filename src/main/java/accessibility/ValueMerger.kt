/*
 * Merges two named holders into a new one. It takes the name and the holder separately from the
 * existing value when that value is present and non-null, and otherwise from the new one.
 */
package accessibility

object ValueMerger:
        Function2<NamedValueHolder<Function<Boolean>>?, NamedValueHolder<Function<Boolean>>, NamedValueHolder<Function<Boolean>>> {

    override fun invoke(
        existingValue: NamedValueHolder<Function<Boolean>>?,
        newValue: NamedValueHolder<Function<Boolean>>
    ): NamedValueHolder<Function<Boolean>> {
        return NamedValueHolder(
            existingValue?.name ?: newValue.name,
            existingValue?.holder ?: newValue.holder
        )
    }
}
