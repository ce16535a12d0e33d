package com.draviria.animaltown.chat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatPubSubTest {

    @Test
    public void aMessageReachesTheListenersOfItsChannelOnly() {
        final List<String> heard = new ArrayList<String>();
        ChatPubSub pubSub = new ChatPubSub();
        pubSub.addToListenersMap("alliance", new IChatListener() {
            public void onMessageReceived(String channel, String message) {
                heard.add(channel + "|" + message);
            }

            public void onReceivingPastChats(String channel, List<String> pastChats) {
            }
        });
        pubSub.onMessage("alliance", "1000:42:hello team");
        pubSub.onMessage("other", "1001:43:not for us");
        assertEquals("[alliance|1000:42:hello team]", heard.toString());
    }
}
