/*
 * Manages a Redis-backed chat client: a connection pool, one shared pub/sub handler that routes
 * incoming messages to per-channel listeners, and a fixed worker pool on which every subscribe,
 * history read, publish and unsubscribe request runs. run subscribes to the alliance channel and
 * blocks while that subscription lasts; later subscribe calls join the same handler when it is
 * already subscribed. Published messages carry a time and user prefix and can also be kept in a
 * capped per-channel history list.
 */
package com.draviria.animaltown.chat;

import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class ChatThread extends Thread {

    /**
     * Shared by all instances; publish borrows a message from it and frees it straight away.
     */
    private static ChatMessage.ChatMessagePool pool = new ChatMessage.ChatMessagePool();

    /**
     * Written by worker threads in getPastChats, so the last read wins.
     */
    List<String> pastChats;
    public JedisPool jedisPool;

    /**
     * Set whenever getJedis obtains a connection.
     */
    public static boolean connected = false;

    ChatPubSub pubSub;
    /**
     * Ten workers; a blocking subscribe started from subscribe holds one for as long as it lasts.
     */
    ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(10);
    JedisPoolConfig poolConfig;

    public ChatThread() {
        poolConfig = new JedisPoolConfig();
        pubSub = new ChatPubSub();
        jedisPool = new JedisPool(poolConfig, ServerConfig.REDIS_SERVER, ServerConfig.REDIS_PORT, 0, Config.JEDIS_AUTH);
    }

    public void addListener(String channel, IChatListener listener) {
        pubSub.addToListenersMap(channel, listener);
    }

    @Override
    public void run() {
        EventLogger.GENERAL.debug("ChatThread", "Starting Subscriber Thread");
        Jedis jedis = null;
        try {
            jedis = getJedis();
            // subscribe blocks until every channel is unsubscribed, so the end log below runs only
            // after that; on failure the method returns early, but finally still hands the
            // connection back.
            jedis.subscribe(pubSub, Config.Channels.ALLIANCE.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally {
            returnJedis(jedis);
        }
        EventLogger.GENERAL.debug("ChatThread", "Ending Subscriber Thread");
    }


    private Jedis getJedis(){
        Jedis jedis = jedisPool.getResource();
        // A pooled connection that is not open is connected and authenticated here; if that fails,
        // it is returned as broken so the pool does not reuse it, and the error is rethrown.
        if(!jedis.isConnected()){
            try {
                jedis.connect();
                EventLogger.GENERAL.debug("ChatThread", "Authenticating the connection");
                doAuthIfNeeded(jedis);
            } catch (RuntimeException e) {
                jedisPool.returnBrokenResource(jedis);
                throw e;
            }
        }

        if(jedis != null){
            connected=true;
        }

        return jedis;
    }

    private void returnJedis(Jedis jedis){
        if(jedis == null){
            return;
        }
        jedisPool.returnResource(jedis);
    }

    private void doAuthIfNeeded(Jedis jedis){
        // Authenticates on every call.
        jedis.auth("REDIS_PASSWORD_PLACEHOLDER");
    }

    public void subscribe(final String channel) {
        newFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Jedis jedis = null;
                try {
                    // When the handler is already subscribed, a blocking subscribe is running on
                    // another thread, so the channel is added over that connection and no new one
                    // is taken.
                    if (pubSub.isSubscribed()) {
                        pubSub.subscribe(channel);
                        return;
                    }
                    jedis = getJedis();
                    jedis.subscribe(pubSub, channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    returnJedis(jedis);
                }
            }
        });
    }

    public void getPastChats(final String channel, final IChatListener listener) {
        newFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Jedis jedis = null;
                try {
                    jedis  = getJedis();
                    TeamChallenge.getFirstTeamChallenge();
                    // publish pushes to the list head, so indexes 0 to chatWindowSize - 1 are the
                    // newest messages; with a size of 50 that is 0 to 49.
                    pastChats = jedis.lrange(channel, 0, GameParameter.chatWindowSize - 1);
                    // Called on the worker thread, not the caller's.
                    listener.onReceivingPastChats(channel, pastChats);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    returnJedis(jedis);
                }
            }
        });
    }

    public void unsubscribe(final String channel) {
        newFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    pubSub.unsubscribe(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void punsubscribe(final String channel) {
        newFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    pubSub.punsubscribe(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void publish(final String message, final String channel, final boolean saveToHistory, final IChatPublishListener listener) {
        newFixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                ChatMessage chatMessage = pool.obtain();
                if (chatMessage == null)
                    return;
                chatMessage.reset(message);

                pool.free(chatMessage);
                Jedis jedis = null;
                try {
                    jedis = getJedis();
                    // The payload is server epoch time, user id and the message text, joined by
                    // colons.
                    String chatPayload = Utility.getCurrentEpochTimeOnServer() + ":" + User.getUserId() + ":" + message;
                    jedis.publish(channel, chatPayload);
                    IUserPrefs.LAST_CHAT_MESSAGE.setPrefsValue("", chatPayload);
                    if (saveToHistory) {
                        jedis.lpush(channel, chatPayload);
                        // Trimming right after the push caps the history; with a size of 100, only
                        // indexes 0 to 99, the newest, remain.
                        jedis.ltrim(channel, 0, GameParameter.chatServerHistorySize - 1);
                    }
                    listener.onMessageSend(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failed connection, reports the message as failed.
                    listener.onMessageFailed(message);
                }finally {
                    returnJedis(jedis);
                }
            }
        });
    }

    public interface IChatPublishListener {
        void onMessageSend(String message);

        void onMessageFailed(String message);
    }


    public void exitChat() {
        try {
            // Unsubscribing from all channels ends the blocking subscribe, letting its thread
            // return the connection.
            if (pubSub.isSubscribed()) {
                pubSub.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ChatMessage implements GameServerNotifier {
        String message;
        boolean validated = false;

        public void reset(String message) {
            this.message = message;
            this.validated = false;
        }

        public boolean isValidated() {
            return validated;
        }

        @Override
        public void onGameServerResponse(GameResponse gameResponse) {
            // Only an itemId of "1" marks the message validated; reset clears it again.
            if (gameResponse.itemId.equals("1")) {
                this.validated = true;
            }
        }

        @Override
        public void onGameServerRequestFailure() {

        }

        @Override
        public String updateUserAssetIdInUrl(String url) {
            return url;
        }

        public static class ChatMessagePool extends Pool<ChatMessage> {
            @Override
            protected ChatMessage newObject() {
                return new ChatMessage();
            }
        }
    }
}
