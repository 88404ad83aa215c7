/*
 * Section header whose title is the given connection error message.
 */
package app.drivelist

class ConnectionError(message: String) : SectionHeader(title = message)
