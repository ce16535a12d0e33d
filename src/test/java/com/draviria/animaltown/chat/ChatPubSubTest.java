/*
 * Each test starts its own redis-server on a free port and points ServerConfig at it. It also sets
 * up player 7 in team 5 of an active fishing challenge. tearDown undoes each of these and restores
 * the saved server settings. One test calls onMessage directly to check routing by channel; the
 * other runs ChatThread against redis to publish on team_5 and read the history back.
 */
package com.draviria.animaltown.chat;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class ChatPubSubTest {
    Process redis;
    Quest challenge;
    /**
     * Captured when the test instance is built, so tearDown can put back the values other tests
     * expect.
     */
    String savedServer = ServerConfig.REDIS_SERVER;
    int savedPort = ServerConfig.REDIS_PORT;

    /** A redis-server of its own on a free port, and a player in team 5 of a running challenge. */
    @Before
    public void setUp() throws Exception {
        // Binding port 0 yields a free port; it is closed at once so redis can bind it.
        ServerSocket free = new ServerSocket(0);
        ServerConfig.REDIS_PORT = free.getLocalPort();
        free.close();
        ServerConfig.REDIS_SERVER = "127.0.0.1";
        // An empty --save disables snapshots, so the server writes nothing to disk.
        redis = new ProcessBuilder("redis-server", "--port", "" + ServerConfig.REDIS_PORT, "--save", "").start();
        // Polls the port every 50 ms for up to 101 attempts, about 5 s, then rethrows the last
        // connection failure.
        for (int i = 0; ; i++) {
            try {
                new Socket(ServerConfig.REDIS_SERVER, ServerConfig.REDIS_PORT).close();
                break;
            } catch (Exception e) {
                if (i == 100)
                    throw e;
                Thread.sleep(50);
            }
        }
        PopupTestSupport.install();
        PopupTestSupport.setUserId("7");
        GameParameter.teamChallengeEnabled = true;
        challenge = new Quest();
        challenge.id = "challenge_fishing";
        // The challenge exists both as a row in the game database and in Quest.activeQuests, and
        // team 5 is tied to it by its id.
        DaoManager.createDao(PopupTestSupport.openGameDb(), Quest.class).create(challenge);
        Quest.activeQuests.add(challenge);
        TeamChallenge team = new TeamChallenge();
        team.teamId = 5;
        team.challengeId = challenge.id;
        TeamChallenge.teamChallenges.put(challenge.id, team);
    }

    @After
    public void tearDown() throws Exception {
        Quest.activeQuests.remove(challenge);
        TeamChallenge.teamChallenges.clear();
        PopupTestSupport.uninstall();
        // waitFor after destroy lets the server exit fully before the saved settings are restored.
        redis.destroy();
        redis.waitFor();
        ServerConfig.REDIS_SERVER = savedServer;
        ServerConfig.REDIS_PORT = savedPort;
    }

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
        // The message is passed on unchanged; the listener sees it with its channel prefixed.
        pubSub.onMessage("alliance", "1000:42:hello team");
        pubSub.onMessage("other", "1001:43:not for us");
        // The message on "other" has no listener, so only the alliance entry is heard.
        assertEquals("[alliance|1000:42:hello team]", heard.toString());
    }

    @Test
    public void aMessageSentToTheTeamIsHeardAndKeptInItsHistory() throws Exception {
        final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        IChatListener listener = new IChatListener() {
            public void onMessageReceived(String channel, String message) {
                // Drops everything up to the first colon; the expected "7:hello team" shows that
                // the user id 7 comes next, followed by the text.
                heard.add(channel + "|" + message.substring(message.indexOf(':') + 1));
            }

            public void onReceivingPastChats(String channel, List<String> pastChats) {
                heard.add(channel + "|" + pastChats.size() + "|" + pastChats.get(0).substring(pastChats.get(0).indexOf(':') + 1));
            }
        };
        ChatThread chat = new ChatThread();
        chat.addListener("team_5", listener);
        chat.start();
        // Redis pub/sub does not buffer, so a message published before the subscription exists
        // would be lost; this waits up to about 5 s.
        for (int i = 0; i < 100 && !chat.pubSub.isSubscribed(); i++)
            Thread.sleep(50);
        chat.publish("hello team", "team_5", true, new ChatThread.IChatPublishListener() {
            public void onMessageSend(String message) {
            }

            public void onMessageFailed(String message) {
            }
        });
        // The listener runs on the chat thread, so the result is taken from the queue with a
        // timeout.
        assertEquals("team_5|7:hello team", heard.poll(5, TimeUnit.SECONDS));
        chat.getPastChats("team_5", listener);
        // The history holds just the one message sent above.
        assertEquals("team_5|1|7:hello team", heard.poll(5, TimeUnit.SECONDS));
        // The thread is stopped and joined before tearDown shuts down redis.
        chat.exitChat();
        chat.join(5000);
    }
}
