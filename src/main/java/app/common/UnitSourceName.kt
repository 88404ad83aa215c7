package app.common

import app.analytics2.UserManager
import java.util.Currency

/**
 * The currency sign of the user's locale, e.g. "$" or "£", shown beside drive values.
 */
fun unitSourceName(): String = Currency.getInstance(UserManager.getInstance().locale).symbol
