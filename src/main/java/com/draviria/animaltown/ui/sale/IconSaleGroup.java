package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;

/**
 * The sale badge drawn on shop and sale tiles: a bubble with the discount percentage and a word
 * under it, turned by the given angle.
 */
public class IconSaleGroup {

    /**
     * The sale icon with one label: the percentage followed by text (e.g. "%\nOFF!").
     */
    public static Group getIconSaleGroup(int percentage, String text, LabelStyleName style, float rotation) {
        Group group = newGroup(UiAsset.SALE_ICON, rotation);
        Label label = new Label(percentage + text, KiwiGame.getSkin().getStyle(style));
        label.setAlignment(Align.center, Align.center);
        label.setSize(group.getWidth(), group.getHeight());
        group.addActor(label);
        return group;
    }

    /**
     * The given bubble with the percentage in percentStyle and text under it in textStyle.
     */
    public static Group getIconSaleGroup(int percentage, String text, LabelStyleName percentStyle, LabelStyleName textStyle, float rotation, UiAsset bubble) {
        Group group = newGroup(bubble, rotation);
        Label percent = new Label(percentage + "%", KiwiGame.getSkin().getStyle(percentStyle));
        percent.setAlignment(Align.center, Align.center);
        percent.setSize(group.getWidth(), group.getHeight() * 0.6f);
        percent.setY(group.getHeight() * 0.35f);
        group.addActor(percent);
        Label word = new Label(text, KiwiGame.getSkin().getStyle(textStyle));
        word.setAlignment(Align.center, Align.center);
        word.setSize(group.getWidth(), group.getHeight() * 0.35f);
        word.setY(group.getHeight() * 0.12f);
        group.addActor(word);
        return group;
    }

    private static Group newGroup(UiAsset bubble, float rotation) {
        Group group = new Group();
        TextureAssetImage image = new TextureAssetImage(bubble);
        group.setSize(bubble.getWidth(), bubble.getHeight());
        group.addActor(image);
        group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
        group.setRotation(rotation);
        group.setTouchable(Touchable.disabled);
        return group;
    }
}
