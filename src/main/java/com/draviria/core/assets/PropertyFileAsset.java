/*
 * Loads a properties file once per requested name and keeps it in a static map, so later get calls
 * return the same instance until disposeOnFinish empties the map. When high resolution is
 * configured, the name is mapped to its high-res path before it is resolved. Load errors are only
 * logged or printed, which leaves that instance with empty properties instead of failing.
 */
package com.draviria.core.assets;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertyFileAsset {
	
	private final Properties props;
	public static String TAG = PropertyFileAsset.class.toString();
	
	private static Map<String, PropertyFileAsset> propertyFileMap = new HashMap<String, PropertyFileAsset>();
	
	
	private PropertyFileAsset(String fileName){
		if(AssetConfig.isHighResolution){
			fileName = AssetConfig.getHighResFilePath(fileName);
		}
		GameAssetManager.assetResolver.resolve(fileName,true, true);
		InputStream is = GameAssetManager.assetResolver.resolve(fileName,true, true).read();
		props = new Properties();
		
		try {
			props.load(is);
		}
		catch (FileNotFoundException e) {
			Log.e(TAG, "The properties file" + fileName + "is NOT found.");
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/*
	 * Gets propertyfile asset from the map. If it is the first access, then
	 * a new propertyfile asset is created and returned.
	 */
	public static PropertyFileAsset get(String fileName){
		
		PropertyFileAsset propertyAsset = propertyFileMap.get(fileName);
		// The cache key is the name as passed in, before any high-res mapping.
		if (propertyAsset == null) {
			propertyAsset = new PropertyFileAsset(fileName);
			propertyFileMap.put(fileName, propertyAsset);
		}
		return propertyAsset;
	}
	
	public String getProperty(String key){
		return props.getProperty(key);
	}
	
	/**
	 * defaultValue is returned when the key is absent from the loaded file.
	 */
	public String getProperty(String key, String defaultValue){
		return props.getProperty(key, defaultValue);
	}
	
    public static void disposeOnFinish(){
		propertyFileMap.clear();
    }
}
