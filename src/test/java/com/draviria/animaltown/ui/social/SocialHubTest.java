/*
 * Checks two static helpers of the social popups without opening any UI.
 * SocialRegisterPopup.checkId maps a candidate Kiwi ID to a UiText message, or to null when the ID
 * passes. SocialSearchNeighborsPopup.getFoundFriend turns the parameter map of a search answer
 * into a SocialFriend. setUp installs popup support and points the core game files at a temporary
 * folder holding a one-word profanity list, which the rude-name case relies on.
 */
package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.CoreTestGame;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D15: the social hub: which IDs the Kiwi registration accepts and what a search by ID
 * answer turns into.
 */
public class SocialHubTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		// Each test gets a new temporary directory, so the word list cannot carry over between
		// runs.
		File root = Files.createTempDirectory("social").toFile();
		File words = new File(root, "internal/data/profaneWords");
		words.getParentFile().mkdirs();
		// "rude" is the only word listed, yet "RudeFarmer" is expected to be refused, so the test
		// expects the match to ignore case.
		Files.write(words.toPath(), "rude\n".getBytes(StandardCharsets.UTF_8));
		// The word file is written before the root is installed.
		CoreTestGame.installFiles(root);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void registrationAcceptsOnlyDecentLettersAndDigitsOfTheRightLength() {
		// Expected outcomes: "kiwi1" (5 characters) is too short, "kiwi1234567890x" (15) is too
		// long, an underscore brings back the instruction text, a listed word inside the ID is
		// inappropriate, and "farmer2024" (10 letters and digits) passes with null.
		assertEquals(UiText.REGISTER_KIWIID_MIN_LENGTH, SocialRegisterPopup.checkId("kiwi1"));
		assertEquals(UiText.REGISTER_KIWIID_MAX_LENGTH, SocialRegisterPopup.checkId("kiwi1234567890x"));
		assertEquals(UiText.SOCIAL_REGISTER_INSTRUCTION, SocialRegisterPopup.checkId("kiwi_fan"));
		assertEquals(UiText.INAPPROPRIATE_NAME_DESCRIPTION, SocialRegisterPopup.checkId("RudeFarmer"));
		assertNull(SocialRegisterPopup.checkId("farmer2024"));
	}

	@Test
	public void searchAnswerBecomesAnInstalledKiwiFriend() {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put(SocialSearchNeighborsPopup.KIWI_ID_PARAMETER, "farmer2024");
		answer.put(SocialSearchNeighborsPopup.NAME_PARAMETER, "Farmer Jo");
		answer.put(SocialSearchNeighborsPopup.USER_ID_PARAMETER, "4711");

		// The three answer keys become networkUserId, the network user name and the numeric userId
		// parsed from "4711". The friend is marked installed but is not a neighbour.
		SocialFriend friend = SocialSearchNeighborsPopup.getFoundFriend(answer);
		assertEquals(SocialNetworkName.KIWI.getName(), friend.networkSource);
		assertEquals("farmer2024", friend.networkUserId);
		assertEquals("Farmer Jo", friend.getNetworkUserName());
		assertEquals(4711L, friend.userId);
		assertTrue(friend.installed);
		assertFalse(SocialNeighbor.isNeighbor(friend));

		answer.remove(SocialSearchNeighborsPopup.NAME_PARAMETER);
		// Without a name the ID stands for it (shown capitalised like every network name).
		assertEquals("Farmer2024", SocialSearchNeighborsPopup.getFoundFriend(answer).getNetworkUserName());

		// Nobody matched: no kiwi_id in the answer.
		assertNull(SocialSearchNeighborsPopup.getFoundFriend(new HashMap<String, String>()));
		// A null map is answered with null, not an exception.
		assertNull(SocialSearchNeighborsPopup.getFoundFriend(null));
	}
}
