/*
 * Maps one pearl pattern row from "patterns": cell positions and bonus factors stored as delimited
 * strings, a point range and a "resource:amount" unlock cost. Positions are parsed lazily into
 * Position objects, and the spans, the area ordering and the grid container are all worked out
 * from them. getPoint draws a random score in the range, and getCompletionBonus scales the average
 * score by level.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.graphics.Color;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.feature.pearldiver.PearlDiverConfig;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@DatabaseTable(tableName = "patterns")
public class Pattern extends BaseDaoEnabled<Pattern, Integer> implements Comparable<Pattern> {
	@DatabaseField(columnName = "pattern_id", id = true)
	public Integer id;
	@DatabaseField
	public String name;
	@DatabaseField
	public Integer rarity;
	@DatabaseField
	public String positions;
	@DatabaseField(columnName = "min_points")
	public Integer minPoints;
	@DatabaseField(columnName = "max_points")
	public Integer maxPoints;
	//level multiplier and constant, separated by Config.P_DELIMITER
	@DatabaseField(columnName = "bonus_factors")
	public String bonusFactors;

	@DatabaseField(columnName = "unlock_cost")
	public String unlockCost;

	/**
	 * getPositions parses the positions string only while this list is empty, so positions added
	 * through addPosition first mean the string is never read.
	 */
	public List<Position> positionsList = new ArrayList<Position>();

	private List<Float> bonusFactorList;

	private transient ProgressBar objectives;

	private transient Random rand = new Random();

	public Pattern() {
	}

	public void addPosition(Position pos){
		positionsList.add(pos);
	}

	/**
	 * A null or out-of-range rarity index falls back to COMMON in the catch; rarity 1 gives
	 * "RARE".
	 */
	public String getRarityName() {
		RARITY rarity = null;
		try {
			rarity = RARITY.values()[this.rarity];
		} catch(Exception e) {
			rarity = RARITY.COMMON;
		}
		return StringUtils.toUpperCase(rarity.name());	
	}
	
	/**
	 * Parsed once and cached. getCompletionBonus expects exactly two values: a level multiplier,
	 * then a constant.
	 */
	public List<Float> getBonusFactors(){
		if(bonusFactorList == null){
			bonusFactorList = new ArrayList<Float>(2);
			for (String bonusFactor : Arrays.asList(bonusFactors.split(Config.P_DELIMITER))) {
				bonusFactorList.add(Float.parseFloat(bonusFactor));
			}
		}
		return bonusFactorList;
	}

	public List<Position> getPositions(){
		if(positionsList == null){
			positionsList = new ArrayList<Position>(5);
		}
		if(positionsList.isEmpty()) {
			for (String position: Arrays.asList(positions.split(Config.P_DELIMITER))) {
				positionsList.add(new Position(Integer.parseInt(position)));			
			}		
		}
		
		return positionsList;
	}

	/**
	 * Bounding width of the cells, parsing positions first if needed. For x values 1 and 3 the
	 * result is 3-1+1 = 3; with no positions, minX stays at MAX_VALUE and the result is 0.
	 */
	public int getXSpan(){
		if(positionsList == null || positionsList.isEmpty()){
			getPositions();
		}
		int minX = Integer.MAX_VALUE, maxX = 0;
		int x;
		for (Position position : positionsList) {
			x = position.getX();
			if(x > maxX) maxX = x;
			if(x < minX) minX = x;
		}

		if(maxX >= minX) return maxX - minX + 1;
		else return 0;
	}

	public int getYSpan(){
		if(positionsList == null || positionsList.isEmpty()){
			getPositions();
		}
		int minY = Integer.MAX_VALUE, maxY = 0;
		int y;
		for (Position position : positionsList) {
			y = position.getY();
			if(y > maxY) maxY = y;
			if(y < minY) minY = y;
		}
		if(maxY >= minY) return maxY - minY + 1;
		else return 0;
	}

	/**
	 * Orders by bounding area, larger first, so sorting a list puts the biggest patterns at the
	 * front.
	 */
	@Override
	public int compareTo(Pattern object) {
		int area = getXSpan() * getYSpan(), oArea = object.getXSpan() * object.getYSpan();
		if(area > oArea){
			return -1;
		}else if(area < oArea){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * Returns 0 unless there are exactly two factors. Example: points 10..20 give an average of
	 * 15; factors 0.1 and 1 at level 5 give 15*(0.5+1) = 22.5, rounded up to 23.
	 */
	public int getCompletionBonus(int level){
		List<Float> bonusFactors = getBonusFactors();
		if(bonusFactors == null || bonusFactors.size() != 2) return 0;
		return (int)Math.ceil(getAveragePoints() * (bonusFactors.get(0)*level + bonusFactors.get(1)));
	}

	public int getAveragePoints(){
		if(maxPoints == null) return 0;
		return (maxPoints + minPoints)/2;
	}

	/**
	 * Draws evenly from the inclusive range: for 10..20, nextInt(11) adds 0..10 to 10.
	 */
	public int getPoint(){
		if(maxPoints == null || minPoints == null) return 0;
		if(maxPoints == minPoints){
			return maxPoints;
		}
		return minPoints + rand.nextInt(maxPoints - minPoints + 1);
	}

	/**
	 * Built once from positionsList as it is at the first call, with a maximum of one less than
	 * the number of positions; later calls return the same bar.
	 */
	public ProgressBar getObjectiveProgressBar(){
		if(objectives == null){
			objectives = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE,
					UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0L, positionsList.size()-1, 0L);
		}

		return objectives;
	}

	/**
	 * Fills an xSpan by ySpan grid starting at coordinate 0, not at the pattern's smallest x or y.
	 * Each cell holding a position gets a pearl image scaled to 0.6, and other cells are left
	 * empty.
	 */
	public Container getPatternContainer(){
		Container contents = new Container(AssetConfig.scale(60), AssetConfig.scale(60));
		int xSpan = getXSpan(), ySpan = getYSpan();
		int tX,tY;
		for(int x = 1; x <= xSpan; x++){
			for(int y = 0; y < ySpan ; y++){
				// rows are laid out from the highest x down
				tX = xSpan - x;
				tY = y;
				if(getPositions().contains(Position.getFromXY(tX, tY))){
					contents.addImage(new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+"pearl"+id+".png", 0, 0, 38, 42, false), 0.6f, 0.6f);
				}else{
					contents.add();
				}
			}
			contents.row();
		}
		return contents;
	}

	public String getPearlImagePath() {
		return PearlDiverConfig.assetSubfolder + "patterninfopopup/pattern_"+id+".png";
	}

	public String getImagePath() {
		return PearlDiverConfig.assetSubfolder + "patterninfopopup/pattern_"+id+".png";
	}

	public String getRarityIndicatorImagePath() {
		return PearlDiverConfig.assetSubfolder + "patterninfopopup/rarityindicator_"+rarity+".png";
	}

	public Color getColor()
	{
		return new Color(1, 1, 1, 1);
	}

	/**
	 * Takes the text before the first colon, upper-cases it and looks it up with valueOf, which
	 * throws if it names no Resource constant. Returns null for an empty cost or one without a
	 * colon.
	 */
	public DbResource.Resource getUnlockCostResource(){

		if(unlockCost == null || unlockCost.length() == 0)
			return null;

		String[] unlockCostData = unlockCost.split(":");

		if(unlockCostData != null && unlockCostData.length >= 2)
			return DbResource.Resource.valueOf(Utility.toUpperCase(unlockCostData[0]));

		return null;

	}

	/**
	 * Parses the text after the first colon, so "x:250" gives 250; a non-numeric amount throws
	 * NumberFormatException.
	 */
	public int getUnlockCost() {
		if(unlockCost == null || unlockCost.length() == 0)
			return 0;

		String[] unlockCostData = unlockCost.split(":");

		if(unlockCostData != null && unlockCostData.length >= 2)
			return Integer.parseInt(unlockCostData[1]);

		return 0;
	}
	public static enum RARITY {COMMON, RARE, LEGENDARY};
}
