/*
 * Keeps one shared team chat panel tied to a ChatThread on the alliance channel. Listener
 * callbacks parse each payload and hand the list change to KiwiGame.setRunnable, where the list is
 * either redrawn, if shown, or the change adds to chatNotifications. The widgets are built on the
 * first show, and refresh rebuilds every label from the messages list; hide stops the redraws.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.chat.IChatListener;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ChatBox;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The team chat: the messages of the team's channel, newest last, and a field to write one.
 * Messages travel as "epochTime:userId:text". Messages that arrive while the chat is not shown
 * count as notifications until it is.
 */
public class ChatBody extends VerticalContainer implements IChatListener, ChatThread.IChatPublishListener {
	/**
	 * Shared by every caller; getChatBodyInstance replaces it, and disposeOnFinish clears it.
	 */
	private static ChatBody instance;
	static ChatThread chatThread;
	/**
	 * Messages received while hidden; show and disposeOnFinish set it back to 0.
	 */
	public static int chatNotifications = 0;

	/**
	 * Each entry is the three parts from parse: epoch time, user id, text.
	 */
	final List<String[]> messages = new ArrayList<String[]>();
	VerticalContainer messageList;
	TextField textField;
	boolean shown = false;

	/** The chat of the team's channel; after the team changed (ChatBox.teamChanged), that of the new team's channel. */
	public static ChatBody getChatBodyInstance() {
		// A team change forces a new panel and thread, so the old channel's messages and listener
		// are left behind.
		if (instance == null || ChatBox.teamChanged) {
			ChatBox.teamChanged = false;
			// Runs before the new instance is made, so the previous thread is exited and the
			// notification count reset.
			disposeOnFinish();
			instance = new ChatBody();
			// If any step of starting the thread throws, the panel is still returned but
			// chatThread is null, so the send button does nothing.
			try {
				chatThread = new ChatThread();
				chatThread.addListener(getChannel(), instance);
				chatThread.start();
				chatThread.getPastChats(getChannel(), instance);
			} catch (Exception e) {
				chatThread = null;
			}
		}
		return instance;
	}

	public static void disposeOnFinish() {
		if (chatThread != null)
			chatThread.exitChat();
		chatThread = null;
		instance = null;
		chatNotifications = 0;
	}

	static String getChannel() {
		return Config.Channels.ALLIANCE.getChannelId();
	}

	ChatBody() {
		super(WidgetId.CHAT_BODY);
	}

	/**
	 * Time, user id and text of a message; null for a malformed one.
	 */
	public static String[] parse(String payload) {
		// The limit of 3 keeps colons inside the text: "100:42:a:b" splits into "100", "42" and
		// "a:b".
		String[] parts = payload.split(":", 3);
		// A payload with fewer than three parts gives null, and every caller skips it.
		return parts.length == 3 ? parts : null;
	}

	static String getSenderName(String userId) {
		TeamChallenge team = TeamChallenge.getFirstTeamChallenge();
		if (team != null) {
			for (TeamChallenge.TeamMember member : team.teamMembers) {
				// The sender id arrives as text, so the member's numeric id is compared as a
				// string; an unknown sender or a member without a name shows the raw id.
				if (("" + member.userId).equals(userId) && member.networkUserName != null)
					return member.networkUserName;
			}
		}
		return userId;
	}

	@Override
	public void onMessageReceived(String channel, String payload) {
		final String[] message = parse(payload);
		if (message == null)
			return;
		// The list change and the redraw happen inside the runnable handed to
		// KiwiGame.setRunnable, not in this callback itself.
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				messages.add(message);
				if (shown)
					refresh();
				else
					chatNotifications++;
			}
		});
	}

	@Override
	public void onReceivingPastChats(String channel, final List<String> pastChats) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				// Past chats replace the whole list rather than adding to it, so a repeated fetch
				// does not duplicate entries.
				messages.clear();
				// the channel's list holds the newest first
				for (int i = pastChats.size() - 1; i >= 0; i--) {
					String[] message = parse(pastChats.get(i));
					if (message != null)
						messages.add(message);
				}
				if (shown)
					refresh();
			}
		});
	}

	@Override
	public void onMessageSend(String message) {
	}

	@Override
	public void onMessageFailed(String message) {
	}

	/**
	 * Builds the chat the first time it is shown; showing it clears the notifications.
	 */
	public void show() {
		// messageList marks whether the widgets exist; refresh does nothing until show has built
		// them.
		if (messageList == null) {
			messageList = new VerticalContainer();
			add(new ScrollPane(messageList)).width(AssetConfig.scale(600)).height(AssetConfig.scale(220));
			row();
			Container input = new Container(UiAsset.NEW_CHAT_TEXTFIELD);
			input.setListener(this);
			TextField.TextFieldStyle style = new TextField.TextFieldStyle(KiwiGame.getSkin().get("white", TextField.TextFieldStyle.class));
			textField = (TextField) input.addTextField(UiAsset.CURSOR_IMAGE, "", UiText.TYPE_HERE.getText(), style, WidgetId.CHAT_TEXT_FIELD)
					.width(AssetConfig.scale(450)).getWidget();
			input.addTextButton(UiAsset.BUTTON_MID, WidgetId.SEND_MESSAGE_BUTTON, UiText.SEND.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			add(input);
		}
		shown = true;
		chatNotifications = 0;
		refresh();
	}

	public void hide() {
		shown = false;
	}

	void refresh() {
		if (messageList == null)
			return;
		messageList.clear();
		for (String[] message : messages) {
			messageList.add(new Label(getSenderName(message[1]) + ": " + message[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).left();
			messageList.row();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only non-blank text is sent, trimmed, and only with a running thread; the field is
		// cleared as soon as publish is called.
		if (widgetId == WidgetId.SEND_MESSAGE_BUTTON && textField != null && textField.getText().trim().length() > 0 && chatThread != null) {
			chatThread.publish(textField.getText().trim(), getChannel(), true, this);
			textField.setText("");
		}
	}
}
