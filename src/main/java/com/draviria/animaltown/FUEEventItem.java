/*
 * Records one tap event: its screen coordinates, stage name, quest id, and the clicked item's name
 * with any trailing numeric id removed. When a tile group is set, getIsoCoords turns the screen
 * point into tile coordinates, which toString uses for stages whose name contains "Fluid".
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.groups.TileGroup;

public class FUEEventItem {
	private int x, y;
	private String mClickedItem = "nothing";
	
	/**
	 * Reused by every getIsoCoords call, so callers get the same instance and must copy it before
	 * the next call.
	 */
	private Vector2 tmpVector = new Vector2();
	
	private TileGroup mBaseTileGroup;	
	private String mStageName;
	private String mFueQuestId;
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setCoords(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public String getClickedItem() {
		return mClickedItem;
	}
	
	/**
	 * Strips a trailing underscore plus number: "tree_12" becomes "tree", while "big_tree" and
	 * "tree_" keep their full text because the suffix does not parse.
	 */
	public void setClickedItem(String item) {
		int index = item.lastIndexOf('_');
		if(index != -1){
			String idString = item.substring(index+1);
			try {
				Integer.parseInt(idString);
			} catch(NumberFormatException e) {
				mClickedItem = item;
				return;
			}
			mClickedItem = item.substring(0, index);			
		}
		else{
			mClickedItem = item;
		}
	}

	public String getFueQuestId() {
		return mFueQuestId;
	}

	public void setFueQuestId(String fueQuestId) {
		this.mFueQuestId = fueQuestId;
	}


	public String getStageName() {
		return mStageName;
	}

	public void setStageName(String stageName) {
		this.mStageName = stageName;
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.mBaseTileGroup = tileGroup;
	}
	
	/**
	 * Requires setTileGroup first; when no tile is hit, it returns 50,50.
	 */
	public Vector2 getIsoCoords() {
		CoreTileActor clickedTileActor = mBaseTileGroup.hitOld(getX(), getY(), true);
		if(clickedTileActor != null){
			return tmpVector.set(clickedTileActor.isoX, clickedTileActor.isoY);
		}else{
			return tmpVector.set(50, 50);
		}
	}

	/**
	 * The quest id and tile group survive a reset.
	 */
	public void reset(){
		this.x = 0;
		this.y = 0;
		this.mClickedItem = "nothing";
		this.mStageName = "";
	}
	
	/**
	 * The copy shares the tile group but gets its own vector.
	 */
	@Override
	public FUEEventItem clone() {
		FUEEventItem fueEventItem = new FUEEventItem();
		fueEventItem.mClickedItem = mClickedItem;
		fueEventItem.setCoords(getX(), getY());
		fueEventItem.setFueQuestId(getFueQuestId());
		fueEventItem.setStageName(getStageName());
		fueEventItem.setTileGroup(mBaseTileGroup);
		return fueEventItem;
	}
	
	@Override
	public String toString() {
		int xCoord = -50;
		int yCoord = -50;
		String coords = "";
		// Any other stage prints -50,-50 as its coordinates.
		if(getStageName().contains("Fluid")){
			Vector2 isoCoords = getIsoCoords();
			xCoord = (int) isoCoords.x;
			yCoord = (int) isoCoords.y;
			coords = xCoord + "," + yCoord;
		}else{
			coords = xCoord + "," + yCoord;
		}
		
		return getStageName() + " at " + getX() + "," + getY() + " and isoCoords as " + coords+ "; fue quest id being "+ getFueQuestId() + ", clicked on " + getClickedItem() + "\n";
	}
}
