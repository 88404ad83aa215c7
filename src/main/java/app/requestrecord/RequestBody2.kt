package app.requestrecord

/**
 * A request body that can be stored as a request record and sent later.
 */
interface RequestBody2
