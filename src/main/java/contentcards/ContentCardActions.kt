/*
 * Holds content card hooks: handleCardAction returns false for every input without reading its
 * arguments, and onCardDismissed has an empty body.
 */
package contentcards

import android.content.Context
import com.braze.models.cards.Card
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.listeners.IContentCardsActionListener

object ContentCardActions {
    fun handleCardAction(
        listener: IContentCardsActionListener?,
        context: Context,
        card: Card,
        action: IAction?
    ): Boolean {
        return false
    }

    fun onCardDismissed(
        listener: IContentCardsActionListener?,
        context: Context,
        card: Card,
    ) {}
}
