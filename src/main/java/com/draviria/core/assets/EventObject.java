/*
 * Holds a named skeletal-animation event, parsing optional comma-separated "key:value" parameters
 * into a lazily created map that subclasses read through getData. The execute overloads do nothing
 * except the bone and bone-plus-point forms, which call the empty debug hook when the handler has
 * debug mode on. setHandler must therefore be called before those two forms run.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.utils.Point;

public class EventObject implements SkeletalAsset.IEventObject {
	
	protected String name;
	protected SkeletalAsset.IEventHandler handler = null;
	ObjectMap<String, String> dataMap;
	private static int debugPrintCount = 0;
	private int[] debugYOffset = {-75, -60, -45, -30, -15, 0, 15, 30, 45, 60, 75};
	
	public EventObject(String name, String data) {
		this.name = name;
		// Parameters are given as "key:value" pairs separated by commas
		if(data != null && !data.equals("")) {
			String[] split = data.split(",");
			for (int i = 0; i < split.length; i++) {
				String[] param = split[i].split(":");
				// Pieces without a colon are skipped, and for "a:b:c" only "a" and "b" are kept.
				if(param.length > 1) {
					addData(param[0], param[1]);				
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return "event:" + getName( );
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void markComplete() {
		
	}

	@Override
	public boolean isLooping() {
		return true;
	}

	@Override
	public void reset() {
		
	}

	protected void addData(String key, String value) {
		// The map is created on the first key, so events without data allocate nothing; a repeated
		// key keeps its last value.
		if (dataMap == null)
			dataMap = new ObjectMap<String, String>(4);
		dataMap.put(key, value);
	}

	protected String getData(String key) {
		// Returns null both when no data was parsed and when the key is absent.
		if (dataMap == null)
			return null;
		return dataMap.get(key);
	}

	@Override
	public void execute() {
		
	}

	@Override
	public void execute(Actor bone) {
		/* DEBUG Code */
		if(handler.isDebugModeEnabled()) {
			debug(bone, this.toString());
		}
		/* Debug Code */
	}

	@Override
	public void execute(Actor bone, Point p, float deg) {
		
	}

	@Override
	public void execute(Actor bone, Point p) {
		/* DEBUG Code */
		if(handler.isDebugModeEnabled()) {
			debug(bone, this.toString());
		}
		/* Debug Code */
	}

	@Override
	public void execute(Actor bone, float x, float y, float rot) {
		
	}

	public void setHandler(SkeletalAsset.IEventHandler handler) {
		this.handler = handler;
	}

	public SkeletalAsset.IEventHandler getHandler() {
		return handler;
	}
	
	protected void debug(Actor bone, String data) {
	}
}
