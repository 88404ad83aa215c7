package com.cyronia.mileiq.chat

import app.report.CXLiveChatManager

/**
 * What the older live-chat pages ask of the chat: whether an agent can take a chat now (the chat
 * account is online).
 */
class LiveChatManager {
    fun isChatAvailable(): Boolean = CXLiveChatManager.isOnline()
}
