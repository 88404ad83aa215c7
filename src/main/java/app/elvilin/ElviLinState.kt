package app.elvilin

/**
 * A null elviLin means no limit is set yet.
 */
data class ElviLinState(
  val elviLin: ElviLinItem? = null
)
