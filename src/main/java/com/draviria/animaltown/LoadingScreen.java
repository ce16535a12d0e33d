package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The screen shown while the game boots, switches location or visits a neighbour: the location's
 * loading art, if it has some, and a bar that follows KiwiGame.getProgress().
 */
public class LoadingScreen implements Screen {

	/**
	 * LOGO until the loading bar's own art is in; then LOADING, or the SWITCHING/VISITING state
	 * that KiwiGame sets; INACTIVE once hidden.
	 */
	public enum ScreenState {
		LOGO, LOADING, SWITCHING, SWITCHING_STATIC_LOCATION, VISITING, INACTIVE
	}

	/** How fast the shown progress may catch up with the real one, in percent per second. */
	private static final float PROGRESS_SPEED = 100f;

	public volatile ScreenState currentState = ScreenState.LOGO;
	private final SpriteBatch batch;
	private float shownProgress = 0;
	private float stateTime = 0;
	private SpriteAsset locationArt;
	/** The line under the bar, shown while the game database is being upgraded. */
	private String description;
	private BitmapFont descriptionFont;

	public LoadingScreen(SpriteBatch batch) {
		this.batch = batch;
	}

	public boolean isSwitchingLocation() {
		return currentState == ScreenState.SWITCHING || currentState == ScreenState.SWITCHING_STATIC_LOCATION;
	}

	/**
	 * Shows "Please Wait!" under the bar (the game database is being upgraded).
	 */
	public void showLoadingDesc() {
		descriptionFont = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE).font;
		description = UiText.WAIT_TEXT.getText();
	}

	/**
	 * True once the bar has been shown full.
	 */
	public boolean isProgressComplete() {
		return shownProgress >= 100;
	}

	/**
	 * Moves the shown progress toward the given one, never back, at most PROGRESS_SPEED a second.
	 */
	float advanceProgress(int target, float delta) {
		if (shownProgress < target) {
			shownProgress = Math.min(target, shownProgress + PROGRESS_SPEED * delta);
		}
		return shownProgress;
	}

	private boolean barAssetsLoaded() {
		return UiAsset.LOADING_PROGRESSBAR_BG_VALUE != null && UiAsset.LOADING_PROGRESSBAR_BG_VALUE.isLoaded()
				&& UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded()
				&& UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded()
				&& UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
	}

	@Override
	public void render(float delta) {
		if (currentState == ScreenState.INACTIVE)
			return;
		if (currentState == ScreenState.LOGO && barAssetsLoaded())
			currentState = ScreenState.LOADING;
		advanceProgress(KiwiGame.getProgress(), delta);
		stateTime += delta;

		Color bg = Config.CURRENT_LOCATION.backgroundColor;
		Gdx.gl.glClearColor(bg.r, bg.g, bg.b, bg.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (currentState == ScreenState.LOGO)
			return;

		if (KiwiGame.uiStage != null) {
			// the UI stage is not drawn while loading, so nothing else brings its camera up to date
			KiwiGame.uiStage.getCamera().update();
			batch.setProjectionMatrix(KiwiGame.uiStage.getCamera().combined);
		}
		batch.begin();
		drawLocationArt();
		drawProgressBar();
		drawPopups(delta);
		batch.end();
	}

	/**
	 * A popup raised while loading (the update prompt, a connection error) takes the UI stage's
	 * touches (KiwiGame.touchDown), so it is shown over the screen.
	 */
	private void drawPopups(float delta) {
		PopupGroup popups = PopupGroup.getInstance(false);
		if (popups != null && popups.hasVisiblePopup()) {
			popups.act(delta);
			popups.draw(batch, 1);
		}
	}

	private void drawLocationArt() {
		if (locationArt == null)
			locationArt = LoaderSpriteAsset.getLocationSwitchLoadingScreenAsset();
		if (!locationArt.isLoaded())
			return;
		TextureRegion frame = locationArt.getNextFrame(stateTime);
		if (frame != null)
			batch.draw(frame, 0, 0, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
	}

	/**
	 * The bar's background, then its fill from the left cap to the right cap, as wide as the
	 * shown progress.
	 */
	private void drawProgressBar() {
		if (!barAssetsLoaded())
			return;
		UiAsset bgAsset = UiAsset.LOADING_PROGRESSBAR_BG_VALUE;
		UiAsset left = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
		UiAsset center = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE;
		UiAsset right = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
		float x = (Config.UI_VIEWPORT_WIDTH - bgAsset.getWidth()) / 2f;
		float y = Config.UI_VIEWPORT_HEIGHT / 6f;
		batch.draw(bgAsset.getTextureRegion(), x, y, bgAsset.getWidth(), bgAsset.getHeight());

		float fillWidth = (bgAsset.getWidth() - left.getWidth() - right.getWidth()) * shownProgress / 100f;
		float fillY = y + (bgAsset.getHeight() - left.getHeight()) / 2f;
		batch.draw(left.getTextureRegion(), x, fillY, left.getWidth(), left.getHeight());
		batch.draw(center.getTextureRegion(), x + left.getWidth(), fillY, fillWidth, center.getHeight());
		batch.draw(right.getTextureRegion(), x + left.getWidth() + fillWidth, fillY, right.getWidth(), right.getHeight());
		if (description != null && descriptionFont != null) {
			float textWidth = descriptionFont.getBounds(description).width;
			descriptionFont.draw(batch, description, (Config.UI_VIEWPORT_WIDTH - textWidth) / 2f, y - bgAsset.getHeight() / 2f);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		currentState = ScreenState.INACTIVE;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		locationArt = null;
	}
}
