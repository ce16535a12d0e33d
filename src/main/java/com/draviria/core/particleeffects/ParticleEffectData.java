package com.draviria.core.particleeffects;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

/**
 * A particle effect file read through the asset manager, with its images taken from the atlas
 * pack that the manager loaded before it.
 */
public class ParticleEffectData {

	private final String fileName;
	private final String packFileName;
	private ParticleEffect particleEffect;

	public ParticleEffectData(String fileName, String packFileName) {
		this.fileName = fileName;
		this.packFileName = packFileName;
	}

	/**
	 * Reads the effect. Runs on the render thread, once the pack is loaded.
	 */
	public void initialize() {
		FileHandle effectFile = GameAssetManager.assetResolver.resolve(fileName);
		TextureAtlas atlas = TextureAsset.getAssetManager().get(AssetStorage.getRelativeAssetPath(packFileName), TextureAtlas.class);
		particleEffect = new ParticleEffect();
		particleEffect.load(effectFile, atlas);
	}

	public ParticleEffect getParticleEffect() {
		return particleEffect;
	}
}
