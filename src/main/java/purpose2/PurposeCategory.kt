package purpose2

/**
 * The two purpose lists a drive can be classified into; each is one shared object.
 */
sealed interface PurposeCategory {
    companion object {
        @JvmField
        val Business: PurposeCategory = BusinessCategory

        @JvmField
        val Personal: PurposeCategory = PersonalCategory
    }
}
