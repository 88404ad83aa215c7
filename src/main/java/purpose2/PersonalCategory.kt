/*
 * Stateless singleton standing for the personal PurposeCategory.
 */
package purpose2

object PersonalCategory: PurposeCategory
