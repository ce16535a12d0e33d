/*
 * Animation actor that shows the next-activity callout only when an activity status exists and the
 * asset has left its first state, and that ignores taps while the stage is in edit mode.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

public class AnimationActorwithoutStatus extends AnimationActor {

	public AnimationActorwithoutStatus(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tile, boolean flipped)
	{
		super(name, asset, fallbackAsset, userAsset, tile, flipped);
	}
	
	@Override
	protected void showNextActivityCallout()
	{
		if(activityStatus != null && userAsset.getState() != userAsset.getAsset().getFirstState())
			super.showNextActivityCallout();
	}
	
	@Override
	public void tap(float x, float y, int tapCount)
	{
		if(KiwiGame.gameStage.editMode)
		{
			return;
		}
		else
			super.tap(x, y, tapCount);
	}
}
