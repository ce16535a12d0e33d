/*
 * Maps rows of the sprite_animations table to sprite animation records and works out where each
 * animation's sprite sheet is stored. The static lookups ask AssetHelper for the rows matching an
 * asset, helper or citizen, then fill in spritePath from the owner's id, the activity and, for
 * assets, a level suffix. getAsset then turns that path, the name, fps and any offsets into a
 * SpriteAsset, so a factory must set the path first. Equality rests on the id alone, and clone
 * gives a detached copy that includes the derived path.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable {
    public static final String TYPE_COLUMN = "type";
    public static final String TARGET_COLUMN = "target";
	public static final String UI_LEVEL_COLUMN = "ui_level";
    public static final String ACTIVITY_COLUMN = "activity";
	/**
	 * Compared against the activity column by isCitizenUnlock rather than used as a column name.
	 */
	public static final String CITIZEN_UNLOCK = "citizen_unlock";

    @DatabaseField(id = true, columnName = "sprite_animation_id")
    public int id;
    @DatabaseField
    private String type; //CITIZEN, HELPER, ASSET
    @DatabaseField
    private String target; // Reference to Citizen/Helper
    @DatabaseField(columnName = "ui_level")
    public int uiLevel;
    @DatabaseField
    private String activity; //action eg walk, eat, wander
    @DatabaseField
    private String name;
    @DatabaseField
    public int xpos;
    @DatabaseField
    public int ypos;
    @DatabaseField
    public int fps;
    @DatabaseField
    private boolean continuous = true;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; it stays null until
     * one of the static factories or clone sets it.
     */
    public String spritePath;
    /**
     * When 1, the asset level takes part in the file suffix; the default only holds until the
     * column value is loaded.
     */
    @DatabaseField(columnName = "level_dependent")
    private int levelDependent = 1;

	public boolean isCitizenUnlock() {
		return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
	}

    public static enum SpriteAnimationType {
        CITIZEN, HELPER, ASSET
    };

    /**
     * Each row returned for the asset and UI level gets its own path, so the list is ready for
     * getAsset.
     */
    public static List<SpriteAnimation> getAnimations(Asset asset, int level, int uiLevel) {
        List<SpriteAnimation> animations = AssetHelper.getSpriteAnimations(SpriteAnimationType.ASSET, asset.id, uiLevel);
        for (SpriteAnimation animation: animations) {
            String levelStr = animation.getLevelSuffix(level, uiLevel);
            // Example: asset 12 of category C, activity "eat", level 3, uiLevel 0 and level
            // dependent gives suffix "3" and path "C/anim_12_eat_3.txt"; with no activity and
            // level 1 it is "C/anim_12.txt".
            animation.spritePath = asset.getAssetCategory().id + "/anim_" + asset.id + (animation.getActivity() == null ? "" : "_" + animation.getActivity()) + (levelStr.equals("") ? "" : "_" + levelStr) + ".txt";
        }
        return animations;
    }
    
    /**
     * Treats a blank or whitespace-only activity as absent, so callers need only one null check
     * and paths skip the activity segment.
     */
    public String getActivity() {
    	if (activity == null || activity.trim().equals("")) return null;
    	return activity;
    }
    
    public String getName() {
    	return name;
    }

    /**
     * The action type's name is the activity key for the lookup; the path is the helper folder,
     * then the helper id, then the activity file.
     */
    public static SpriteAnimation getAnimation(Helper helper, ActionActorComponent.ActionType type) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, helper.id, type.getName());

        if(spriteAnimation != null){
            spriteAnimation.spritePath = Config.HELPER_FOLDER + '/' + helper.id + '/' + spriteAnimation.getActivity() + ".txt";
        }
        return spriteAnimation;
    }

    /**
     * Same lookup as for helpers, but the files live under "citizens/<id>/".
     */
    public static SpriteAnimation getAnimation(Citizen citizen, ActionActorComponent.ActionType type) {
        SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, citizen.id, type.getName());

        if(spriteAnimation != null){
            spriteAnimation.spritePath = "citizens" + '/' + citizen.id + '/'  + spriteAnimation.getActivity() + ".txt";
        }
        return spriteAnimation;
    }

    /**
     * Uses a zero offset; spritePath must already be set by a factory or clone.
     */
    public SpriteAsset getAsset(boolean flipX) {
        return SpriteAsset.get(getSpritePath(), getName(), 0, 0, fps, flipX);
    }
    
    public SpriteAsset getAsset(int xOffset, int yOffset, boolean flipX) {
        return SpriteAsset.get(getSpritePath(), getName(), xOffset, yOffset, fps, flipX);
    }

    /**
     * Upper-cases the stored text before Enum.valueOf, so "citizen" maps to CITIZEN; text matching
     * no constant makes valueOf throw IllegalArgumentException.
     */
    public SpriteAnimationType getType() {
        return SpriteAnimationType.valueOf(Utility.toUpperCase(type));
    }

    public String getSpritePath() {
        return spritePath;
    }

	/**
	 * Hashes only the id, matching equals, so two loads of the same row are equal in sets and
	 * maps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SpriteAnimation))
			return false;
		SpriteAnimation other = (SpriteAnimation) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public String getTarget() {
		return target;
	}

    /**
     * Builds the digits that follow the activity: the asset level only when it is above 1 and the
     * row is level dependent, then the UI level when it is positive. Example: level 2, uiLevel 1
     * gives "21"; level 1, uiLevel 0 gives "".
     */
    private String getLevelSuffix(int assetLevel, int uiLevel) {
        String levelSuffix = "";
        if(levelDependent == 1) {
            if(assetLevel > 1)
                levelSuffix = levelSuffix + assetLevel;
        }
        if(uiLevel > 0) {
            levelSuffix = levelSuffix + uiLevel;
        }
        return levelSuffix;
    }

    /**
     * Copies every mapped field plus spritePath into a new instance, with new String objects for
     * the text fields, so changes to the copy's path leave the original untouched.
     */
    @Override
    public SpriteAnimation clone() {
        SpriteAnimation clone = new SpriteAnimation();

        clone.id = id;
        if(type != null) {
            clone.type = new String(type);
        }
        if(target != null) {
            clone.target = new String(target);
        }
        if(name != null) {
            clone.name = new String(name);
        }
        if(activity != null) {
            clone.activity = new String(activity);
        }
        clone.fps = fps;
        clone.uiLevel = uiLevel;
        clone.xpos = xpos;
        clone.ypos = ypos;
        clone.continuous = continuous;
        clone.levelDependent = levelDependent;
        if(spritePath != null) {
            clone.spritePath = new String(spritePath);
        }

        return clone;
    }
}
