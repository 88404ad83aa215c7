package app.event

/**
 * Drive detection has started; listeners sync their state.
 */
class StartSignal : Signal(1)
