package com.draviria.animaltown.chat;

import java.util.List;

/**
 * Told what arrives on a chat channel: a new message, or the channel's past messages.
 */
public interface IChatListener {
    void onMessageReceived(String channel, String message);

    void onReceivingPastChats(String channel, List<String> pastChats);
}
