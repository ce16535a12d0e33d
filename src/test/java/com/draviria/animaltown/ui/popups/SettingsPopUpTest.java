/*
 * Drives the settings popups through click with widget ids and checks what ends up in the
 * preference maps and the device-call log kept by PopupTestSupport. The tests cover the
 * notification toggles, the HD and language restart confirmations through
 * HDConfirmationPopup.storeChoice, the music switch, the sound manager's resume path and the
 * issue-report mail. The music tests build a SoundManager whose background set holds one Track,
 * which records play, pause and reset in fields the tests read.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.core.assets.sound.BackgroundSoundManager;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.el.SharedConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D19: what the settings toggles store, and what the restart confirmation stores for the HD
 * switch and for a language picked in the language list.
 */
public class SettingsPopUpTest {

	private SettingsPopUp settings;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		UserGameSettings.initialize();
		// UserGameSettings is initialized before the popup is allocated, so the getters below
		// start from a known value.
		settings = PopupTestSupport.allocate(SettingsPopUp.class);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void notificationTogglesFlipAndStoreTheirSetting() {
		// The starting value is read rather than assumed, so the test holds whatever initialize
		// chose; two clicks must bring the stored string back to it.
		boolean harvest = UserGameSettings.getHarvestNotifications();
		settings.click(WidgetId.SETTINGS_HARVEST_BUTTON);
		assertEquals(!harvest, UserGameSettings.getHarvestNotifications());
		assertEquals(String.valueOf(!harvest), PopupTestSupport.preferences.get("isHarvestNotificationsOn"));
		settings.click(WidgetId.SETTINGS_HARVEST_BUTTON);
		assertEquals(String.valueOf(harvest), PopupTestSupport.preferences.get("isHarvestNotificationsOn"));

		boolean social = UserGameSettings.getSocialNotifications();
		settings.click(WidgetId.SETTINGS_SOCIAL_BUTTON);
		assertEquals(String.valueOf(!social), PopupTestSupport.preferences.get("isSocialNotificationsOn"));

		boolean reminders = UserGameSettings.getReminderNotifications();
		settings.click(WidgetId.SETTINGS_REMINDERS_BUTTON);
		assertEquals(String.valueOf(!reminders), PopupTestSupport.preferences.get("isReminderNotificationsOn"));
	}

	@Test
	public void restartConfirmationStoresTheSwitchedHdSetting() {
		UserGameSettings.setHDSupport(false);
		// Each call with HD_CONFIRMATION_POPUP flips the current HD setting: false becomes true,
		// and the second call turns it back to false.
		HDConfirmationPopup.storeChoice(WidgetId.HD_CONFIRMATION_POPUP);
		assertTrue(UserGameSettings.getHDSupport());
		assertEquals("true", PopupTestSupport.devicePreferences.get("is_hd_support_on"));

		HDConfirmationPopup.storeChoice(WidgetId.HD_CONFIRMATION_POPUP);
		assertFalse(UserGameSettings.getHDSupport());
		assertEquals("false", PopupTestSupport.devicePreferences.get("is_hd_support_on"));
	}

	@Test
	public void restartConfirmationStoresThePickedLanguageOnly() {
		// pendingLocale holds the language picked in the list; storeChoice passes it on and clears
		// it to null, which is why the second call below finds nothing to store.
		HDConfirmationPopup.pendingLocale = "fr";
		HDConfirmationPopup.storeChoice(WidgetId.LANGUAGE_CONFIRMATION_POPUP);
		assertTrue(PopupTestSupport.deviceCalls.toString(), PopupTestSupport.deviceCalls.contains("setLanguagePreferences(fr,true)"));
		assertNull(HDConfirmationPopup.pendingLocale);

		// Nothing picked (or the pick cancelled): nothing is stored.
		PopupTestSupport.deviceCalls.clear();
		HDConfirmationPopup.storeChoice(WidgetId.LANGUAGE_CONFIRMATION_POPUP);
		assertTrue(PopupTestSupport.deviceCalls.isEmpty());
		// The language path must also leave the HD device preference unset.
		assertFalse(PopupTestSupport.devicePreferences.containsKey("is_hd_support_on"));
	}

	/** A music track that only records whether it plays. */
	public static class Track extends SoundAsset {
		/**
		 * The test polls this field in a sleep loop after a click, so it is volatile for a write
		 * that may come from another thread.
		 */
		volatile boolean playing;
		boolean reset;

		public Track() {
			// super(null) gives the asset no sound; the overrides below only set flags.
			super(null);
		}

		public void play() { playing = true; }
		public void pause() { playing = false; }
		public boolean isPlaying() { return playing; }
		public void resetSound() { reset = true; }
	}

	/** A sound manager whose background music is the one track. */
	private static SoundManager musicOf(final Track track) {
		SoundManager sounds = new SoundManager();
		// Double-brace initializer: an anonymous BackgroundSoundManager whose instance block
		// registers the track with a length of 60000L and adds it to the asset list.
		sounds.setSoundManager(BackgroundSoundName.class, new BackgroundSoundManager() {{
			lengthMap.put(track, 60000L);
			soundAssets.add(track);
		}});
		return sounds;
	}

	/** Music switched off, on and off again: the second switch-off pauses the music too. */
	@Test
	public void musicSwitchedOffAgainPausesTheMusic() throws Exception {
		PopupTestSupport.installAssets(folder.getRoot(), false);
		final Track track = PopupTestSupport.allocate(Track.class);
		SoundManager sounds = musicOf(track);
		SharedConfig.soundManager = sounds;
		sounds.resume(BackgroundSoundName.class);
		// Two rounds: each one switches the music off, waits up to 100 × 50 ms = 5 s for playing
		// to drop, then switches it back on, so the second round checks a switch-off that follows
		// a switch-on.
		for (int i = 0; i < 2; i++) {
			assertTrue(track.playing);
			settings.click(WidgetId.SETTINGS_MUSIC_BUTTON);
			for (int wait = 0; wait < 100 && track.playing; wait++)
				Thread.sleep(50);
			assertFalse("switch-off " + (i + 1), track.playing);
			settings.click(WidgetId.SETTINGS_MUSIC_BUTTON);
		}
	}

	/** The game resumed: the music tracks' play throttle is reset. */
	@Test
	public void resumingTheGameResetsTheMusicTracks() throws Exception {
		PopupTestSupport.installAssets(folder.getRoot(), false);
		final Track track = PopupTestSupport.allocate(Track.class);
		SoundManager sounds = musicOf(track);
		// resumeAll is expected to call resetSound on the registered track, which sets reset.
		sounds.resumeAll();
		assertTrue(track.reset);
	}

	/**
	 * An issue picked under Report an issue opens the mail app with the issue's text in the
	 * subject, on a device in Turkish too (whose upper case of "i" is a dotted capital I).
	 */
	@Test
	public void reportedIssueOpensTheMailAppWithItsSubject() throws Exception {
		final List<String> mails = new ArrayList<String>();
		// A dynamic proxy records each IntentSender call as the method name and its second
		// argument, which the assertion below expects to be the mail subject.
		KiwiGame.intentSender = (IntentSender) Proxy.newProxyInstance(IntentSender.class.getClassLoader(),
				new Class[] { IntentSender.class }, (proxy, method, args) -> {
					mails.add(method.getName() + ":" + args[1]);
					return null;
				});
		Locale locale = Locale.getDefault();
		// Under a Turkish default locale, upper-casing "i" gives a dotted capital I, so a subject
		// built with locale-sensitive case changes would not match; the finally block restores the
		// locale even if the click throws.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			PopupTestSupport.allocate(SettingsMiscPopUp.class).click(WidgetId.ISSUE_LOADING);
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("[launchEmailClient:" + UiText.KIWI_EMAIL_SUBJECT.getText() + ": " + UiText.ISSUE_LOADING.getText() + "]", mails.toString());
	}
}
