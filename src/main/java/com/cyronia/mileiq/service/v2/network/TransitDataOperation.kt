package com.cyronia.mileiq.service.v2.network

// Request types passed to RequestWorker as text
sealed class TransitDataOperation {
    /**
     * Its name, via toString, is the REQUEST_TYPE value that RequestWorker matches.
     */
    data object PostTransitData : TransitDataOperation()
    data object UpdateUserName : TransitDataOperation()
}
