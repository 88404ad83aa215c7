/*
 * Section header whose title carries the given server error message.
 */
package app.drivelist

class ServerError(message: String) : SectionHeader(title = message)
