/*
 * Reads a pixmap from a zlib-compressed file that begins with width, height and a Gdx2D format
 * code as big-endian ints, followed by raw pixel bytes. Those bytes are copied straight into the
 * new pixmap's buffer through one of four shared static 32000-byte arrays, and each array is
 * locked while in use so concurrent callers can share them. Any failure is rethrown as a
 * GdxRuntimeException naming the file, and the stream is closed on every path.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.zip.InflaterInputStream;

public class PixmapReader {

    public static Pixmap read (FileHandle file) {

        DataInputStream in = null;
        try {
            in = new DataInputStream(new InflaterInputStream(new BufferedInputStream(file.read())));
            int width = in.readInt();
            int height = in.readInt();
            Pixmap.Format format = Pixmap.Format.fromGdx2DPixmapFormat(in.readInt());

            Pixmap pixmap = new Pixmap(width, height, format);
            ByteBuffer pixels = pixmap.getPixels();
            // Start writing at byte 0 with the whole capacity open, so the copy loop can fill the
            // entire pixel buffer.
            pixels.position(0);
            pixels.limit(pixels.capacity());

            // Pick one of the shared read buffers at random to spread contention between loader threads
            int n = random.nextInt(17) % 4;
            AssetLogger.debug("AsyncTextureLoader : Using buffer ", n);
            int readBytes = 0;
            
            // The lock keeps one buffer exclusive for the whole copy; n is always 0..3 because of
            // the % 4, so it stays within the four arrays.
            synchronized (readBuffer[n])
            {
            	// read returns at most 32000 bytes per call and -1 at end of stream; more data
            	// than the pixmap holds makes put throw, which is wrapped below.
            	while ((readBytes = in.read(readBuffer[n])) > 0) {
                    pixels.put(readBuffer[n], 0, readBytes);
                } 	
            }
            
            // Rewind so whoever uploads the pixmap reads its pixels from the start.
            pixels.position(0);
            pixels.limit(pixels.capacity());

            return pixmap;
        } catch (Exception e) {
            throw new GdxRuntimeException("Couldn't read Pixmap from file '" + file + "'", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
	
	private static Random random = new Random(System.currentTimeMillis());
	private static final int NUM_OF_BUFFERS = 4; 
	private static final int BUFFER_SIZE = 32000;
	/**
	 * Four arrays of 32000 bytes, shared by every call and guarded only by the synchronized block
	 * above.
	 */
	private static final byte[][] readBuffer = new byte[NUM_OF_BUFFERS][BUFFER_SIZE];
	
}
