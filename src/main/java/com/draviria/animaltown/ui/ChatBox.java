/*
 * Keeps a single chat popup tied to one channel and feeds it from a ChatThread. getChatBoxInstance
 * builds the popup, registers it on the thread, starts the thread and then asks for past chats.
 * Both callbacks hand their work to KiwiGame.setRunnable instead of changing the list and labels
 * on the callback's thread. Setting teamChanged makes the next call tear down the thread and popup
 * and build new ones.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.chat.IChatListener;
import com.draviria.animaltown.playerrating.ui.ChatBody;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The team's chat of the old team-challenge flow: the messages of the player's team channel
 * ("team_" + team id). When the team changes, the next getChatBoxInstance() follows the new
 * team's channel.
 */
public class ChatBox extends PopUp implements IChatListener {

	/**
	 * Volatile so that a set from another thread is seen by the next getChatBoxInstance.
	 */
	public static volatile boolean teamChanged = false;
	private static ChatBox instance;
	private static ChatThread chatThread;

	private final List<String[]> messages = new ArrayList<String[]>();
	private final String channel;
	private VerticalContainer messageList;

	public static ChatBox getChatBoxInstance() {
		if (instance == null || teamChanged) {
			teamChanged = false;
			// The old thread is exited first, so it stops delivering to the popup being replaced.
			disposeOnFinish();
			instance = new ChatBox(getTeamChannel());
			try {
				chatThread = new ChatThread();
				chatThread.addListener(instance.channel, instance);
				chatThread.start();
				chatThread.getPastChats(instance.channel, instance);
			} catch (Exception e) {
				if (chatThread != null)
					chatThread.exitChat();
				chatThread = null;
			}
		}
		return instance;
	}

	static String getTeamChannel() {
		return Config.Channels.ALLIANCE.getChannelId();
	}

	public static void disposeOnFinish() {
		if (chatThread != null)
			chatThread.exitChat();
		chatThread = null;
		instance = null;
	}

	private ChatBox(String channel) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.CHAT_POP_UP);
		this.channel = channel;
		refresh();
	}

	public String getChannel() {
		return channel;
	}

	@Override
	public void onMessageReceived(String channel, String payload) {
		final String[] message = ChatBody.parse(payload);
		// Payloads that parse cannot read are dropped.
		if (message == null)
			return;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				messages.add(message);
				refresh();
			}
		});
	}

	@Override
	public void onReceivingPastChats(String channel, final List<String> pastChats) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				// History replaces the list rather than adding to it.
				messages.clear();
				// the channel's list holds the newest first
				for (int i = pastChats.size() - 1; i >= 0; i--) {
					String[] message = ChatBody.parse(pastChats.get(i));
					if (message != null)
						messages.add(message);
				}
				refresh();
			}
		});
	}

	@Override
	protected void initializeDefaultLayout() {
	}

	private void refresh() {
		// The title, close button and scroll pane are built once, on the constructor's call; later
		// calls only rebuild the labels.
		if (messageList == null) {
			initTitleAndCloseButton(UiText.TEAM_CHAT.getText(), UiAsset.CLOSE_BUTTON, true);
			messageList = new VerticalContainer();
			add(new ScrollPane(messageList)).width(AssetConfig.scale(600)).height(AssetConfig.scale(300));
		}
		messageList.clear();
		for (String[] message : messages) {
			// Each label joins elements 1 and 2 of the parsed message with a colon.
			messageList.add(new Label(message[1] + ": " + message[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).left();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only the close button reacts; other ids are ignored.
		if (widgetId == WidgetId.CLOSE_BUTTON)
			stash();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
