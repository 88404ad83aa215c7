/*
 * Lifecycle hooks; DriveState keeps one as its stateConfig.
 */
package app.drive.state

interface StateListener {
    fun onEnter()
    fun onExit()
    fun onPause()
    fun onResume()
    fun onFinish()
}
