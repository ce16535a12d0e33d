package com.draviria.animaltown.social;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Timers that refresh the social notifications; the game cancels them when it pauses.
 */
public class ATKiwirefreshNotifications {
	public static List<Timer> timers = new ArrayList<Timer>();
}
