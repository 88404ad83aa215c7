package app.requestrecord

/** A request body that RequestScheduler can store and send later. */
interface RequestBody2
