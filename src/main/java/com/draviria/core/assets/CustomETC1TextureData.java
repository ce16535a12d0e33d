/*
 * Implements libGDX's TextureData for an ETC1 file. prepare reads the file, and the static
 * loadUncompressedTextures flag, read by getType and prepare, decides whether the data is uploaded
 * compressed through consumeCompressedData or decoded to an RGB565 pixmap handed out by
 * consumePixmap. Each consume clears isPrepared, so every upload needs a new prepare; isManaged
 * returning true lets libGDX repeat that after a context loss.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.graphics.glutils.ETC1.ETC1Data;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * ETC1 texture data that is decoded to a pixmap instead of uploaded compressed when compressed
 * textures cannot be used (a device without non-power-of-two support).
 */
public class CustomETC1TextureData implements TextureData {

	/**
	 * Static, so it applies to every instance; it should not change between getType and prepare,
	 * or the texture and its prepared data would disagree.
	 */
	private static boolean loadUncompressedTextures = false;

	private final FileHandle file;
	private final boolean useMipMaps;
	private ETC1Data data;
	private Pixmap pixmap;
	private int width;
	private int height;
	private boolean isPrepared;

	public CustomETC1TextureData(FileHandle file, boolean useMipMaps) {
		this.file = file;
		this.useMipMaps = useMipMaps;
	}

	public static void setLoadUncompressedTextures(boolean loadUncompressed) {
		loadUncompressedTextures = loadUncompressed;
	}

	@Override
	public TextureDataType getType() {
		return loadUncompressedTextures ? TextureDataType.Pixmap : TextureDataType.Compressed;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		if (isPrepared) throw new GdxRuntimeException("Already prepared");
		data = new ETC1Data(file);
		width = data.width;
		height = data.height;
		// The decoded pixels replace the compressed data, which is freed at once.
		if (loadUncompressedTextures) {
			pixmap = ETC1.decodeImage(data, Format.RGB565);
			data.dispose();
			data = null;
		}
		isPrepared = true;
	}

	/**
	 * Hands the decoded pixmap to the caller, who disposes it. Compressed data has none.
	 */
	@Override
	public Pixmap consumePixmap() {
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling consumePixmap()");
		Pixmap result = pixmap;
		pixmap = null;
		isPrepared = false;
		return result;
	}

	@Override
	public boolean disposePixmap() {
		// True tells the texture to dispose the pixmap once it has been uploaded.
		return true;
	}

	@Override
	public void consumeCompressedData(int target) {
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling consumeCompressedData()");
		ETC1Data compressed = data;
		data = null;
		isPrepared = false;
		// Nothing to upload when prepare decoded the data to a pixmap instead.
		if (compressed == null) return;
		// The image size passed is the buffer's capacity minus dataOffset, so the bytes before
		// dataOffset are not uploaded.
		Gdx.gl.glCompressedTexImage2D(target, 0, ETC1.ETC1_RGB8_OES, width, height, 0,
				compressed.compressedData.capacity() - compressed.dataOffset, compressed.compressedData);
		// Mipmaps are generated only when requested and GL20 is available.
		if (useMipMaps && Gdx.gl20 != null) Gdx.gl20.glGenerateMipmap(GL20.GL_TEXTURE_2D);
		compressed.dispose();
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Format getFormat() {
		return Format.RGB565;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return true;
	}
}
