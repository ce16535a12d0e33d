package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreBaseDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Size;
import com.draviria.social.BaseSocialNetwork;
import com.esotericsoftware.tablelayout.Cell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D2, D20: a popup the player opens from a shown one (a confirmation, the error over a form, the
 * privacy chain) comes over it at once; the close button, which sits in the title row, is found by
 * getCell, as the popups' constructors that pad it need; the HUD's column of feature icons scrolls,
 * so that every icon can be reached however many features are on.
 */
public class PopUpTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	static class Plain extends PopUp {
		Plain(WidgetId id) {
			super(id);
			setBackground(new CoreBaseDrawable());
		}

		@Override
		protected void pushRequiredTextureAssets() {
		}

		@Override
		public void click(IWidgetId widgetId) {
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.gameAnswers.put("getMaxPopupsInGame", args -> 5);
		// art is only named, never loaded; popups may be added off the render thread
		PopupTestSupport.installAssets(folder.getRoot(), false);
		PopupTestSupport.installSkin();
		setPopupGroup(null);
	}

	@After
	public void tearDown() throws Exception {
		setPopupGroup(null);
		PopupTestSupport.uninstall();
	}

	private static void setPopupGroup(PopupGroup group) throws Exception {
		Field field = PopupGroup.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, group);
	}

	@Test
	public void aPopupOpenedFromAShownOneComesOverIt() throws Exception {
		PopupGroup popups = PopupGroup.getInstance();
		Plain privacy = new Plain(WidgetId.PRIVACY_SETTING);
		Plain userInfo = new Plain(WidgetId.USER_INFO);

		PopupTestSupport.onRenderThread(() -> {
			popups.addPopUp(privacy);
			popups.addPopUp(userInfo);
		});

		assertSame(userInfo, popups.getCurrentPopUp());
		assertEquals(2, popups.getVisiblePopupCount());
	}

	/** D15: the invite list starts the social wait twice as it opens (no list yet, then its friends' request) and finishes it once. */
	@Test
	public void theSocialWaitGoesWhenTheInviteListsRequestFinishes() throws Exception {
		final List<BasePopUp> shown = new ArrayList<BasePopUp>();
		setPopupGroup(new PopupGroup() {
			@Override
			public void addPopUp(BasePopUp popup) {
				shown.add(popup);
			}
		});
		SocialNetworkRequestWaitingPopup wait = PopupTestSupport.allocate(SocialNetworkRequestWaitingPopup.class);
		BaseSocialNetwork.initialize(wait);
		BaseSocialNetwork.onRequestStart();
		BaseSocialNetwork.onRequestStart();
		BaseSocialNetwork.onRequestFinish();
		BaseSocialNetwork.initialize(null);

		assertSame(wait, shown.get(0));
		// off the render thread a stash waits for the popup's next frame
		assertTrue(wait.isMarkedToStash());
	}

	@Test
	public void theCloseButtonInTheTitleRowIsFound() throws Exception {
		BaseUiAsset closeArt = new BaseUiAsset(TextureAsset.get("ui/buttons/close.png", false)) {
			@Override
			public CoreDrawable getDrawable() {
				return new CoreBaseDrawable();
			}
		};
		Plain exit = new Plain(WidgetId.GAME_EXIT_POPUP);
		Container title = new Container();
		PopupTestSupport.onRenderThread(() -> title.addButton(closeArt, WidgetId.CLOSE_BUTTON));
		exit.addActor(title);

		assertNotNull(exit.getCell(WidgetId.CLOSE_BUTTON));
		assertSame(WidgetId.CLOSE_BUTTON.getActor(), exit.getCell(WidgetId.CLOSE_BUTTON).getWidget());
	}

	@Test
	public void aSizedTextButtonKeepsTheCallersTranslationChoice() throws Exception {
		PopupTestSupport.gameAnswers.put("isI18On", args -> true);
		PopupTestSupport.gameAnswers.put("getTranslation", args -> "translated");
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false);
		Container row = new Container();
		Cell<TransformableButton> cell = row.addTextButton(new Size(100, 40), new CoreBaseDrawable(), WidgetId.OKAY_BUTTON, "9", style, false);

		assertEquals("9", ((TextButton) cell.getWidget().getButton()).getText().toString());
	}

	@Test
	public void everyHudIconCanBeReachedInTheScrollingColumn() throws Exception {
		FixedStage stage = KiwiGame.uiStage;
		HudContainer column = new HudContainer();
		PopupTestSupport.set(stage, "hudIcons", column);
		PopupTestSupport.set(stage, "hudList", new HashSet<Container>());
		List<Container> icons = new ArrayList<Container>();
		for (int i = 0; i < 25; i++) {
			Container icon = new Container();
			icon.setName("icon_" + (char) ('a' + i));
			icon.add().size(76, 72);
			stage.addToHudIcons(icon);
			icons.add(icon);
		}
		column.act(0);

		// the column is taller than the room above the HUD bar: it scrolls
		ScrollPane pane = (ScrollPane) column.getChildren().first();
		pane.setSize(76, 336);
		pane.validate();
		assertTrue(pane.getMaxY() > 0);
		for (Container icon : icons)
			assertSame(pane, icon.getParent().getParent());
	}
}
