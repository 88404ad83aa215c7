/*
 * Implementers need only startMessaging: the Contract gives onNameEntered from
 * BaseInputFragment.ChatHostCallbacks a default that passes the entered name straight to it.
 */
package com.cyronia.mileiq.livechat

/**
 * Steps of the live chat flow that its fragments ask the host screen to take.
 */
interface LiveChatNavigator {
    interface Contract : BaseInputFragment.ChatHostCallbacks {
        /** Hands the conversation, under the visitor's name, to the messaging screen. */
        fun startMessaging(visitorName: String)

        /** The pre-chat form's name starts the conversation. */
        override fun onNameEntered(name: String) = startMessaging(name)
    }
}
