/*
 * Places and removes untouchable water fog blocks along the map's final border, each on a 2x2 tile
 * footprint and all sharing one lazily loaded tiled asset kept in a static field until
 * disposeOnFinish clears it. create either builds a fog actor on new tiles or returns the one
 * already there. createChildrenAlongX and clearChildrenAlongX extend or remove a row of blocks
 * toward isoX -5. createSeaInExpansion clears fog from the sea column, adds sea base tiles, then
 * lays new fog, in that order.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;

public class FinalBorderActor extends PlaceableActor{
	private static TiledAsset fogWaterTile;
	
	public FinalBorderActor(String name, TiledAsset tiledAsset,
			TiledAsset fallbackAsset, TileActor baseTile, boolean flipped) {
		super(name, tiledAsset, fallbackAsset, baseTile, flipped, true);
		// Taps pass through the fog to whatever lies beneath.
		this.setTouchable(Touchable.disabled);
	}
	
	@Override
	protected void setUserAsset(UserAsset userAsset) {}
	
	@Override
	public TileActor.TileType getTileType() {
		return TileActor.TileType.WATER;
	}
	
	public static FinalBorderActor create(int isoX,int isoY){
		TileActor tileActor = TileActor.createTileActors(isoX, isoY,2, 2, true);
		// When no tile comes back, an existing actor at the spot is returned only if its name
		// contains the fog name; otherwise null is returned.
		if(tileActor==null){
			tileActor = TileActor.getTileActorAt(isoX,isoY,false);
			if(	tileActor!=null && tileActor.placedActor!=null 
				&& tileActor.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)){	
				return (FinalBorderActor) tileActor.placedActor;
			}
			return null;
		}
		String name = Config.FINAL_BORDER_FOG_NAME;
		if(fogWaterTile==null){
			fogWaterTile = PackedAsset.getTiledAsset(Config.BGS_FOLDER+Config.CURRENT_LOCATION.getPrefix()+Config.BORDER_SPRITE_ASSET_NAME, Config.FINAL_WATER_TILE_NAME+"-fog",2, 2);
		}
		TiledAsset fogAsset = fogWaterTile;
		String userAssetName = Config.FINAL_BORDER_FOG_NAME;
		if(tileActor.placedActor==null){
			FinalBorderActor fogActor = FinalBorderActor.get(userAssetName, tileActor, fogAsset);
			KiwiGame.gameStage.addPlaceableActor(fogActor);
			return fogActor;
		}else if(tileActor.placedActor instanceof FinalBorderActor) {
			return (FinalBorderActor)tileActor.placedActor;
		}else{
			if(GameParameter.resetFinalBorderActorIssue){
				ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
				KiwiGame.startExitThread();
			}
			throw new IllegalStateException("FinalBorderActor needs to be present at location : "+isoX+"-"+isoY);
		}
	}
	
	public void createChildrenAlongX(){
		// The step of 2 matches the 2x2 footprint. For example, a base isoX of 1 places blocks at
		// -1, -3 and -5.
		for(int x = getBasePrimaryTile().isoX - 2; x>= -5; x -= 2){
			create(x,getBasePrimaryTile().isoY);
		}
	}
	
	public void clearChildrenAlongX(){
		for(int x = getBasePrimaryTile().isoX - 2; x>= -5; x -= 2){
			TileActor tileActor = TileActor.getTileActorAt(x,getBasePrimaryTile().isoY);
			if(tileActor!=null && tileActor.placedActor!=null){
				KiwiGame.gameStage.removeActor(tileActor.placedActor);
				tileActor.placedActor = null;
			}
		}
	}
	
	public static void disposeOnFinish(){
		fogWaterTile = null;
	}
	
	private static FinalBorderActor get(String name, TileActor tileActor, TiledAsset tiledAsset) {
		return new FinalBorderActor(name,tiledAsset,tiledAsset,tileActor,false);
	}
	
	public static void createSeaInExpansion(BorderActor.TileGroup group,int extraExpansionSide) {
		// Rows run downward from start to end. By default they span leftCornerIsoY to
		// rightCornerIsoY-1. TOP raises the end to rightCornerIsoY+1. BOTTOM uses only two rows,
		// for example 10 and 9 when the right corner is 10.
		int startIsoY = group.leftCornerIsoY;
		int endIsoY = group.rightCornerIsoY-1;
		if(extraExpansionSide == BorderActor.TOP){
			endIsoY = group.rightCornerIsoY+1;
		}else if(extraExpansionSide == BorderActor.BOTTOM){
			startIsoY = group.rightCornerIsoY;
			endIsoY = group.rightCornerIsoY-1;
		}
		FinalBorderActor.prepareForSea(startIsoY, endIsoY);
		UserAssetRenderer.addSeaBaseTiles(startIsoY, endIsoY);
		FinalBorderActor.createSeaFog(extraExpansionSide, startIsoY,endIsoY);
	}
	
	public static void prepareForSea(int startIsoY,int endIsoY) {
		for(int i = startIsoY;i>=endIsoY;i--){
			// Fog anchors sit only on even rows at FINAL_BORDER_START_ISOX - 1. Each one found is
			// removed together with its row of children.
			if(i%2==0){
				TileActor tileActor = TileActor.createTileActors(Config.FINAL_BORDER_START_ISOX - 1, i, 2, 2, false);
				if(tileActor.placedActor!=null && tileActor.placedActor.getName().equals(Config.FINAL_BORDER_FOG_NAME)){
					((FinalBorderActor)tileActor.placedActor).clearChildrenAlongX();
					KiwiGame.gameStage.removeActor(tileActor.placedActor);
					tileActor.placedActor = null;
				}
			}	
		}
	}

	public static void createSeaFog(int extraExpansionSide,int startY, int endY) {
		// A fog column at isoX -7 covers one row past each end. For example, start 10 and end 9
		// give blocks at 11, 9 and 7. Extra end blocks follow the expansion side, and NONE adds
		// both ends.
		int startIsoY = startY+1;
		int endIsoY = endY-2;
		for(int i = startIsoY;i>=endIsoY;i-= 2){
			create(-7,i);
		}
		
		if(extraExpansionSide == BorderActor.TOP){
			addFogBlock(Config.FINAL_BORDER_START_ISOX,startIsoY);
		}else if(extraExpansionSide == BorderActor.BOTTOM){
			addFogBlock(Config.FINAL_BORDER_START_ISOX,endIsoY);
		}else if(extraExpansionSide == BorderActor.NONE){
			addFogBlock(Config.FINAL_BORDER_START_ISOX,startIsoY);
			addFogBlock(Config.FINAL_BORDER_START_ISOX,endIsoY);
		}
	}
	
	public static void addFogBlock(int isoX,int isoY){
		// The block is always anchored at FINAL_BORDER_START_ISOX - 1, whatever isoX is passed, as
		// long as isoX is within the start column.
		if(isoX<=Config.FINAL_BORDER_START_ISOX){
			FinalBorderActor actor = FinalBorderActor.create(Config.FINAL_BORDER_START_ISOX - 1, isoY);
			if(actor!=null)
				actor.createChildrenAlongX();
		}
	}
	
	public static void clearFogBlock(TileActor tileActor){		
		// Only even rows can hold a fog anchor, so odd-row tiles are left alone.
		if(tileActor.isoY%2==0 && tileActor.placedActor!=null && tileActor.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)){
			((FinalBorderActor)tileActor.placedActor).clearChildrenAlongX();
			KiwiGame.gameStage.removeActor(tileActor.placedActor); 
			tileActor.placedActor = null;
		}
	}
}
