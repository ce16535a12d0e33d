/*
 * Maps the game's sound identifiers to the sound-name objects that SharedConfig.soundManager
 * plays. The sounds are grouped into event, background, enemy-background, mini-game and ambient
 * enums. Each enum constant builds its name object when the enum loads, using its own constant
 * name in lower case. Event sounds also record whether they load as Music or Sound, and they can
 * be played, stopped and queried directly. getAllSoundNames gathers event names into one static
 * list once, then on every call rebuilds the background, mini-game and ambient part of that list.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUpAsync;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.XpPopUpAsync;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.MiniGameSoundName;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundList {
	/**
	 * getAllSoundNames returns this same list instance on every call and rebuilds it in place, so
	 * callers share one list.
	 */
	private static List<SoundName> soundTypes = new ArrayList<SoundName>();

	public enum EventSoundList {
		BUTTON_TAP, 
		CRYSTAL_BALL_MINI_GAME,
		DOOBER_COLLECT, 
		DOOBER_DROP, 
		DEBRIS_CLEAR, 
		POPUP_WINDOW_CLOSE, 
		POPUP_WINDOW_OPEN, 
		BGS_EXPAND, 
		POPUP_JAM_APPEARS, 
		POPUP_QUEST_COMPLETE,
		CROPS_TREES_PLANT, 
		CROPS_TREES_WATER, 
		CROPS_TREES_HARVEST, 
		HOUSES_TOWNBLDGS_CONSTRUCT, 
		HOUSES_TOWNBLDGS_FRAME, 
		HOUSES_TOWNBLDGS_HARVEST, 
		POPUP_LEVELUP_HAPPINESS, 
		POPUP_LEVELUP_XP, 
		EDIT_MODE_PLACE_ITEM, 
		EDIT_MODE_SELL_ITEM, 
		BUTTON_USE_CHEER, 
		HUD, NO_SOUND, 
		SLOTS_PRIZE_AWARD, 
		SLOTS_SPIN, 
		SWAP_PIECE, 
		LARGE_BOMB, 
		MATCH_FAIL, 
		LIGHTNING_POWER_UP;

		public EventSoundName soundType;
		private boolean isMusic;

		/**
		 * Every constant above uses this constructor, so each event sound is a Sound rather than
		 * Music and is looked up by its constant name.
		 */
		EventSoundList() {
			this(false);
		}

		EventSoundList(boolean isMusic) {
			this(null, isMusic);
		}

		/**
		 * Example: BUTTON_TAP becomes "button_tap", is looked up through EventSoundName.get and is
		 * tagged Sound.class. NO_SOUND matches "no_sound" case-insensitively and maps to
		 * EventSoundName.NO_SOUND without setting any sound class.
		 */
		EventSoundList(String nameForSoundFile, boolean isMusic) {
			this.isMusic = isMusic;
			if (nameForSoundFile == null) {
				nameForSoundFile = this.name();
			}

			if (nameForSoundFile.equalsIgnoreCase("no_sound")) {
				this.soundType = EventSoundName.NO_SOUND;
			} else {
				this.soundType = EventSoundName.get(StringUtils.toLowerCase(nameForSoundFile));
				if (this.isMusic) {
					this.soundType.setSoundClass(Music.class);
				} else {
					this.soundType.setSoundClass(Sound.class);
				}
			}

		}

		public void play() {
			SharedConfig.soundManager.play(soundType);
		}

		public void stop() {
			SharedConfig.soundManager.stop(soundType);
		}

		public boolean isPlaying() {
			return SharedConfig.soundManager.isPlaying(soundType);
		}

		/**
		 * Picks the popup sound by the popup's type; the first matching branch wins, and any other
		 * popup, including null, gets POPUP_WINDOW_OPEN. For example, XpPopUpAsync, FUEOutroPopUp
		 * and NewAnimalHelperPopup all share POPUP_LEVELUP_XP.
		 */
		public static void play(PopUp popup) {
			EventSoundList toPlay = POPUP_WINDOW_OPEN;
			if(popup instanceof JamPopup){
				toPlay = POPUP_JAM_APPEARS;
			}
			else if(popup instanceof HappinessPopUpAsync){
				toPlay = POPUP_LEVELUP_HAPPINESS;
			} 
			else if(popup instanceof XpPopUpAsync || popup instanceof FUEOutroPopUp || popup instanceof NewAnimalHelperPopup){
				toPlay = POPUP_LEVELUP_XP;
			}
			else if (popup instanceof QuestComplete) {
				toPlay = POPUP_QUEST_COMPLETE;
			}
			toPlay.play();
		}
	}

	public enum BackgroundSoundList {
		BG1(31000), 
		;

		public BackgroundSoundName soundType;

		/**
		 * Pairs the constant's lower-cased name with its millisecond value; for example, BG1
		 * yields "bg1" with 31000.
		 */
		BackgroundSoundList(long millis) {
			this.soundType = new BackgroundSoundName(StringUtils.toLowerCase(this.name()), millis);
		}
	}

	public enum EnemyBackgroundSoundList {
		BG2(47000), 
		;

		public BackgroundSoundName soundType;

		EnemyBackgroundSoundList(long millis) {
			this.soundType = new BackgroundSoundName(StringUtils.toLowerCase(this.name()), millis);
		}
	}

	public enum MiniGameSoundList {
		TREASURE_HUNT_MINI_GAME(32000),
		;

		public MiniGameSoundName soundType;

		/**
		 * Same pattern as the background list; for example, TREASURE_HUNT_MINI_GAME yields
		 * "treasure_hunt_mini_game" with 32000.
		 */
		MiniGameSoundList(long millis) {
			this.soundType = new MiniGameSoundName(StringUtils.toLowerCase(this.name()), millis);
		}
	}

	public enum AmbientSoundList {
		BEE, BIRD, CROW, INSECT, LARK;

		public AmbientSoundName soundType;

		AmbientSoundList() {
			this.soundType = new AmbientSoundName(StringUtils.toLowerCase(this.name()));
		}
	}

	/**
	 * Event names are added only while the list is empty, which is true only on the first call,
	 * because each call ends by appending the other groups.
	 */
	public static List<SoundName> getAllSoundNames() {
		if(soundTypes.isEmpty()) {
			for (EventSoundList eventSoundList : EventSoundList.values()) {
				// NO_SOUND is left out, so only real event sounds are listed.
				if(eventSoundList != EventSoundList.NO_SOUND) {
					soundTypes.add(eventSoundList.soundType);
				}
			}
		}
		// Clears the manager's background and mini-game entries before their names are re-added
		// below.
		SharedConfig.soundManager.clear(BackgroundSoundName.class);
		SharedConfig.soundManager.clear(MiniGameSoundName.class);
		// Removes entries whose exact runtime class is one of the three rebuilt types; subclasses
		// of those types would not match. Removing them stops the re-adds below from duplicating
		// entries on repeated calls.
		for (Iterator<SoundName> iterator = soundTypes.iterator(); iterator.hasNext();) {
			SoundName soundName = iterator.next();
			if(soundName.getClass().equals(BackgroundSoundName.class))
				iterator.remove();
			if(soundName.getClass().equals(MiniGameSoundName.class))
				iterator.remove();
			if(soundName.getClass().equals(AmbientSoundName.class))
				iterator.remove();
		}
		// The enum constants hold fixed objects, so each call re-adds the same instances after the
		// event names.
		for (BackgroundSoundList backgroundSoundList : BackgroundSoundList.values()) {
			soundTypes.add(backgroundSoundList.soundType);
		}
		for (MiniGameSoundList miniGameSoundList : MiniGameSoundList.values()) {
			soundTypes.add(miniGameSoundList.soundType);
		}
		for (AmbientSoundList ambientSoundList : AmbientSoundList.values()) {
			soundTypes.add(ambientSoundList.soundType);
		}
		return soundTypes;
	}
}
