/*
 * Answers whether live chat is available from the chat account's online state. It also sends
 * offline messages as support requests tagged for offline messages. Sending blocks its caller on a
 * latch until the request callback fires or the timeout passes, so it is meant for a thread that
 * may wait. One shared ChatApi instance is handed out by the companion.
 */
package com.cyronia.mileiq.chat

import app.report.CXLiveChatManager
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import zendesk.support.CreateRequest
import zendesk.support.Request
import zendesk.support.Support

/**
 * What the older live-chat pages ask of the chat: whether an agent can take a chat now (the chat
 * account is online), and the chat API that leaves an offline message.
 */
class LiveChatManager {
    fun isChatAvailable(): Boolean = CXLiveChatManager.isOnline()

    /** Leaves a message for the support team while no agent is online: files it as a support request. */
    class ChatApi {
        /** Blocks until the request is filed; true when it was. */
        fun sendOfflineMessage(name: String?, email: String?, message: String?): Boolean {
            // With no request provider available, gives up at once and reports not sent.
            val provider = Support.INSTANCE.provider()?.requestProvider() ?: return false
            val request = CreateRequest()
            // The message, a blank line, then the name with the email in angle brackets. A null
            // part appears as the text "null", since Kotlin string templates render null that way.
            request.description = "$message\n\n$name <$email>"
            request.tags = listOf(OFFLINE_MESSAGE_TAG)
            // Released once by either callback, success or error.
            val done = CountDownLatch(1)
            var sent = false
            provider.createRequest(request, object : ZendeskCallback<Request>() {
                override fun onSuccess(result: Request?) {
                    sent = true
                    done.countDown()
                }

                override fun onError(error: ErrorResponse?) {
                    done.countDown()
                }
            })
            // await returns false after 30 seconds with no callback. A late success can still set
            // sent, but by then the result has already been returned as false.
            return done.await(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS) && sent
        }
    }

    companion object {
        private const val OFFLINE_MESSAGE_TAG = "offline_message"
        private const val SEND_TIMEOUT_SECONDS = 30L
        /**
         * A single instance, created with the companion, so getChatApi never returns null despite
         * its nullable type.
         */
        private val chatApi = ChatApi()

        @JvmStatic
        fun getChatApi(): ChatApi? = chatApi
    }
}
