/*
 * Builds a clickable button from a background asset holding an icon and a white bold label, in
 * three layouts chosen by constructor overload. Each constructor makes the given listener the
 * click handler and casts the skin to CustomSkin, so any other Skin type throws
 * ClassCastException. The first and third constructors also set useOrigFont on that skin object,
 * so the flag stays set for anything else that uses the same skin.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

public class VerticalButtonView extends VerticalContainer {
    CustomSkin skin;

    public VerticalButtonView(UiAsset bgAsset, UiAsset iconAsset,
                              String text, final IClickListener listener, Skin skin, WidgetId id) {
        super(bgAsset, id);
        this.skin = (CustomSkin) skin;
        setListener(listener);

        addListener(getListener());
        // Only this overload sets the button touchable explicitly.
        this.setTouchable(Touchable.enabled);
        getListener().setReceiveParentEvents(false);
        this.skin.useOrigFont = true;

        Label.LabelStyle style = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container labelPane = new Container();
        TextureAssetImage icon = new TextureAssetImage(iconAsset.getAsset());

        // The icon is pinned to the left of the row, with the label after it, padded 10 on each
        // side and 9 at the bottom.
        labelPane.add(icon).expandX().left().padLeft(AssetConfig.scale(0)).padBottom(AssetConfig.scale(0));
        Label titlelabel = new Label(text, style);
        labelPane.add(titlelabel).expand().padBottom(AssetConfig.scale(9)).padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));

        add(labelPane).expandX().left();

    }

    public VerticalButtonView(UiAsset bgAsset, UiAsset iconAsset,
                              String text, final IClickListener listener, Skin skin, WidgetId id, int variant) {
        super(bgAsset, id);
        this.skin = (CustomSkin) skin;
        setListener(listener);
        addListener(getListener());
        getListener().setReceiveParentEvents(false);

        // This overload reads the style with get rather than getStyle and does not set
        // useOrigFont.
        Label.LabelStyle style = this.skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container labelPane = new Container();
        TextureAssetImage icon = new TextureAssetImage(iconAsset.getAsset());

        // A negative left pad pulls the icon 40 units to the left within its cell.
        labelPane.add(icon).left().padLeft(AssetConfig.scale(-40)).padBottom(AssetConfig.scale(5));
        Label titlelabel = new Label(text, style);
        labelPane.add(titlelabel).padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(5));

        add(labelPane);

    }

    public VerticalButtonView(UiAsset bgAsset, UiAsset iconAsset,
                              String text, final IClickListener listener, Skin skin, WidgetId widId, boolean isSocialBtn) {
        super(bgAsset, widId);
        this.skin = (CustomSkin) skin;
        setListener(listener);
        addListener(getListener());
        getListener().setReceiveParentEvents(false);
        this.skin.useOrigFont = true;

        Label.LabelStyle style = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container labelPane = new Container();
        TextureAssetImage icon = new TextureAssetImage(iconAsset.getAsset());

        Label titlelabel = new Label(text, style);

        // The icon and the label are placed by hand inside a group sized to the icon, not by the
        // table layout.
        Group group = new Group();
        group.setWidth(icon.getWidth());
        group.setHeight(icon.getHeight());
        // The label starts 5 units past the icon's middle; e.g. an icon 80 wide puts it at x = 45
        // at scale 1.
        titlelabel.setX(group.getWidth()/2f + AssetConfig.scale(5));
        titlelabel.setY(AssetConfig.scale(8));
        icon.setY(AssetConfig.scale(4));
        icon.setX(AssetConfig.scale(-5));

        group.addActor(icon);
        group.addActor(titlelabel);

        labelPane.add(group).left().padLeft(AssetConfig.scale(3)).padBottom(AssetConfig.scale(-4));

        add(labelPane);

    }

}
