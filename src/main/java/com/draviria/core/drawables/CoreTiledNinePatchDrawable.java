/*
 * Draws a nine-patch whose edge and center pieces are repeated at a fixed scaled size instead of
 * stretched, while the four corners are drawn once at their border size. It overrides the parent's
 * drawFromTextureRegions and reads the inherited patches array, tint color, blending flag, padding
 * and middle sizes. The batch color is tinted for the duration of the call and restored at the
 * end.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CoreTiledNinePatchDrawable extends CoreNinePatchDrawable {

	public CoreTiledNinePatchDrawable (TextureAsset texture, int left, int right, int top, int bottom) {
		super(texture, left, right, top, bottom);
	}

	public CoreTiledNinePatchDrawable (TextureAsset...assets) {
		super(assets);
	}

	@Override
	protected void drawFromTextureRegions (SpriteBatch batch, float x, float y, float width, float height) {
		// Border sizes split the box into a 3x3 grid; for x=0, width=100, left=10 and right=10,
		// centerX is 10, centerWidth is 80 and rightX is 90.
		float centerX = x + getLeftWidth();
		float centerY = y + getBottomHeight();
		float centerWidth = width - getLeftWidth() - getRightWidth();
		float centerHeight = height - getBottomHeight() - getTopHeight();
		float rightX = x + width - getRightWidth();
		float topY = y + height - getTopHeight();

		// The tint multiplies the batch alpha, and the previous batch color is kept so it can be
		// restored after drawing.
		Color previous = null;
		if (color != null) {
			Color batchColor = batch.getColor();
			previous = new Color(batchColor);
			batch.setColor(color.r, color.g, color.b, batchColor.a * color.a);
		}

		// Blending is switched off only when the blending flag is false, the batch alpha is 1 and
		// a tint with alpha 1 is set.
		if (!blending && (batch.getColor().a == 1f && (color != null && color.a == 1f))) batch.disableBlending();

		// Middle patches are repeated at their scaled size; the leftover strip is drawn partially.
		float scaledMiddleWidth = AssetConfig.scale(middleWidth, isLowResPatch);
		float scaledMiddleHeight = AssetConfig.scale(middleHeight, isLowResPatch);
		// Whole tiles are counted by truncation and the rest becomes the remainder; with
		// centerWidth 80 and a scaled middle width of 30, this gives 2 tiles and a remainder of
		// 20.
		int horizontalTiles = (int)(centerWidth / scaledMiddleWidth);
		int verticalTiles = (int)(centerHeight / scaledMiddleHeight);
		float remainderWidth = centerWidth - (horizontalTiles * scaledMiddleWidth);
		float remainderHeight = centerHeight - (verticalTiles * scaledMiddleHeight);

		// Each corner is drawn once, sized to its border, and shifted inward by padding.
		if (patches[0] != null) batch.draw(patches[0], x + padding, topY - padding, centerX - x, y + height - topY); // Top left.
		if (patches[1] != null) {
			// The top edge is tiled horizontally at the top border height, in step with the center
			// columns.
			for (int i = 0; i < horizontalTiles; i++)
				batch.draw(patches[1], centerX + (i * scaledMiddleWidth), topY - padding, scaledMiddleWidth, getTopHeight());
			// One extra draw fills the leftover width so the edge reaches rightX exactly.
			if (remainderWidth != 0f) batch.draw(patches[1], centerX + (horizontalTiles * scaledMiddleWidth), topY - padding,
					remainderWidth, getTopHeight());
		} // Top center.
		if (patches[2] != null) batch.draw(patches[2], rightX - padding, topY - padding, x + width - rightX, y + height - topY); // Top right.
		if (patches[3] != null) {
			// The left edge is tiled vertically at the left border width, in step with the center
			// rows.
			for (int i = 0; i < verticalTiles; i++)
				batch.draw(patches[3], x + padding, centerY + (i * scaledMiddleHeight), getLeftWidth(), scaledMiddleHeight);
			if (remainderHeight != 0f) batch.draw(patches[3], x + padding, centerY + (verticalTiles * scaledMiddleHeight),
					getLeftWidth(), remainderHeight);
		} // Middle left.
		if (patches[4] != null) {
			// The center is filled row by row, and each full row ends with a partial cell of
			// remainder width.
			for (int i = 0; i < verticalTiles; i++) {
				for (int j = 0; j < horizontalTiles; j++) {
					batch.draw(patches[4], centerX + (j * scaledMiddleWidth), centerY + (i * scaledMiddleHeight),
							scaledMiddleWidth, scaledMiddleHeight);
				}
				if (remainderWidth != 0f) batch.draw(patches[4], centerX + (horizontalTiles * scaledMiddleWidth), centerY + (i * scaledMiddleHeight),
						remainderWidth, scaledMiddleHeight);
			}
			// The last partial row has remainder height, and its final cell is partial in both
			// directions.
			if (remainderHeight != 0f) {
				for (int i = 0; i < horizontalTiles; i++)
					batch.draw(patches[4], centerX + (i * scaledMiddleWidth), centerY + (verticalTiles * scaledMiddleHeight),
							scaledMiddleWidth, remainderHeight);

				if (remainderWidth != 0f) batch.draw(patches[4], centerX + (horizontalTiles * scaledMiddleWidth), centerY
						+ (verticalTiles * scaledMiddleHeight), remainderWidth, remainderHeight);
			}
		} // Center.
		if (patches[5] != null) {
			for (int i = 0; i < verticalTiles; i++)
				batch.draw(patches[5], rightX - padding, centerY + (i * scaledMiddleHeight), getRightWidth(), scaledMiddleHeight);
			if (remainderHeight != 0f) batch.draw(patches[5], rightX - padding, centerY + (verticalTiles * scaledMiddleHeight),
					getRightWidth(), remainderHeight);
		} // Middle right.
		if (patches[6] != null) batch.draw(patches[6], x + padding, y + padding, centerX - x, centerY - y); // Bottom left.
		if (patches[7] != null) {
			for (int i = 0; i < horizontalTiles; i++)
				batch.draw(patches[7], centerX + (i * scaledMiddleWidth), y + padding, scaledMiddleWidth, getBottomHeight());
			if (remainderWidth != 0f) batch.draw(patches[7], centerX + (horizontalTiles * scaledMiddleWidth), y + padding, remainderWidth,
					getBottomHeight());
		} // Bottom center.
		if (patches[8] != null) batch.draw(patches[8], rightX - padding, y + padding, x + width - rightX, centerY - y); // Bottom right.

		// Blending and the batch color are restored so that later draws on the same batch are not
		// affected.
		if (!blending) batch.enableBlending();
		if (previous != null) batch.setColor(previous);
	}

}
