/*
 * Shows a full-screen map for an ASSeries: one node per quest plus a final gift node, joined by
 * trails of small rotated path images, with a cart at the current position, a countdown timer and
 * a close button. The constructor builds the nodes and then runs initializePopup. That step
 * computes the trail points, adds the trail images in dark gray, places the nodes, reddens the
 * segments already travelled and positions the cart. A cart move walks marker by marker through
 * imageCoordinates, and each finished move calls onActionCompleted to start the next one;
 * isWagonMoving blocks clicks until the walk ends. Static helpers find the open instance in
 * PopupGroup by widget id to close it, restart it or replace it.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own touch listener, as the listener told when each cart move finishes, and as the
 * listener of its countdown label.
 */
public class AssetSalePlayPopup extends PopUp implements ITouchListener, ActionCompleteListener, TimerListener
{
    ASSeries        asSeries;

    /**
     * Position of the last trail marker the cart reached; set when a cart walk starts and updated
     * at each step of the walk.
     */
    float lastVisitedX;
    float lastVisitedY;

    /*Canvas ui codes*/
    TextureAssetImage canvasBG = null;
    TextureAssetImage mapBG = null;

    UiAsset defaultMapBG;
    TextureAsset defaultBiomeImage = null;

    Quest clickedQuest = null;

    Container cartContainer;
    SpriteAsset cartAnimation;
    /**
     * Marker index the first cart move of a walk targets; moveCart sets it to 1.
     */
    int currentIndexId;

    /**
     * Marker index the cart is heading to within the current segment; onActionCompleted advances
     * it until it reaches the segment's last marker.
     */
    int imageCoordinatesIndexId;

    TextureAsset pathAsset;
    TextureAssetImage cartAsset;

    //for dialogue box
    private IntlLabel descLabel;
    private List<String> descriptionList;
    private int currentDescriptionIndex = 0;
    private TextButton nextButton;
    private Container dialogueContainer;

    boolean isMapInProgress = false;
    /**
     * True while the cart walks a trail; click returns early while it is set.
     */
    private boolean isWagonMoving = false;
    List<TrailSweeperMap> dependentMapList;

    float counter    = 0f;
    /**
     * One node per quest of the series, built in the constructor in series order; the final gift
     * node is kept apart in lastNode.
     */
    ASNode [] nodes;
    ASNode lastNode;

    Container headerTable = null;

    /**
     * Curve points for each segment, keyed "i-(i+1)" for the segment from position i to position
     * i+1; fillImageCoordinates fills it and initializePopup clears it at its end.
     */
    Map<String , List<Vector2>>trails = new HashMap<String, List<Vector2>>();
    /**
     * Path marker images per segment, under the same keys as trails; the cart walks these markers
     * in list order and they turn red as they are travelled.
     */
    Map<String , List<Actor>> imageCoordinates = new HashMap<String, List<Actor>>();

    float elapsedTime = 0.0f;
    float yPos = 0.0f;
    float scaleFactor = 0.0f;
    /**
     * Point at which the last path marker was placed; as a field it keeps its value from one
     * segment to the next in fillImageCoordinates.
     */
    private Vector2 temp;
    Map<String,String> extraParam;
    String source;
    String currentTrailsMapKey;
    /**
     * Extra gap added to the path image width before a new marker is placed, so that neighbouring
     * markers do not touch.
     */
    int deltaDiff = 1;

    @Override
    public Map<String, String> getExtraParams(boolean typeOnly)
    {
        Map<String, String> popupExtraParamsMap = new HashMap<String, String>();
        popupExtraParamsMap.put("popup_source", source);
        return popupExtraParamsMap;
    }

    /**
     * Nodes are built before anything is drawn; a quest flagged as a puzzle quest gets a
     * PuzzleNode, any other quest gets an ASNode, at the same index as the quest.
     */
    public AssetSalePlayPopup(ASSeries asSeries, UiAsset uiAsset, String source)
    {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.AS_PLAY_POPUP);

        this.asSeries = asSeries;

        // Also stores the series statically, where the static helpers below can reach it after
        // this popup is gone.
        lastASSeries = asSeries;
        nodes = new ASNode[asSeries.getLength()];

        for (int i = 0; i < nodes.length; i++)
        {
            if(asSeries.getQuest(i).isPuzzleQuest())
            {
                nodes[i] = new PuzzleNode(this, asSeries.getImage(i) , asSeries.getQuest(i) , asSeries);
            }
            else
            {
                nodes[i] = new ASNode(this, asSeries.getImage(i) , asSeries.getQuest(i) , asSeries);
            }
        }

        // The canvas is added first so it stays behind everything added later, because scene2d
        // draws children in the order they were added.
        addCanvasBG();
        this.source = source;
        this.addListener(this.getListener());
        this.getListener().setTouchListener(this);
        // cartAsset and pathAsset must exist before initializePopup runs: fillImageCoordinates
        // measures pathAsset, and the cart is positioned from its own size. The cart is added only
        // after the trails and nodes, so it draws on top of them.
        cartAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
        pathAsset = (UiAsset.TRAIL_SWEEPER_PATH_ASSET.getAsset());
        initializePopup();
        addActor(cartAsset);
        placeCloseButton();
    }

    private void removeCallouts()
    {
    }

    private void addCanvasBG()
    {
        canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
        canvasBG.setTouchable(Touchable.disabled);
        // Centers the canvas on the full-screen background, then shifts it a scaled 4 to the right
        // and 8 down; e.g. an 800-wide background and a 700-wide canvas give x = 400 - 350 +
        // scale(4) = 50 + scale(4).
        float posX = UiAsset.BACKGROUND_FULLSCREEN.getWidth() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getWidth() / 2 + AssetConfig.scale(4);
        float posY = UiAsset.BACKGROUND_FULLSCREEN.getHeight() / 2 - UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() / 2 - AssetConfig.scale(8);
        canvasBG.setPosition(posX, posY);
        addActor(canvasBG);
    }

    private void addMapBG(UiAsset uiAsset) {
        if (defaultMapBG == null)
        {
            defaultMapBG = UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG;
        }
        mapBG = new TextureAssetImage(uiAsset.getAsset() , defaultMapBG.getAsset() , true);
        addActor(mapBG);
        mapBG.setTouchable(Touchable.disabled);

        float posX = canvasBG.getX() - AssetConfig.scale(10);
        float posY = UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() - defaultMapBG.getHeight() + AssetConfig.scale(10);
        mapBG.setPosition(posX, posY);
    }

    private void initializePopup()
    {
        // Order matters: the markers must exist before drawTrails adds them, the nodes are added
        // after the trails so they draw above them, and red is applied only once every marker is
        // gray.
        fillImageCoordinates();
        drawTrails();
        initializeNodes();
        placeAvailableNodesAndRemoveUnwantedTrails();
        // Every segment start i is checked; see drawRedTrailBetweenTravelledPath for the
        // condition.
        for (int i = 0; i < asSeries.getLength() - 1; i++)
            drawRedTrailBetweenTravelledPath(i);
        placeCartAndEnableNodeChild(null, false);
        // The raw curve points are dropped once the markers exist; only imageCoordinates is used
        // after this.
        trails.clear();
        placeTimer();
    }

    public void hideDialogContainer()
    {
        // Guarded because the dialogue container exists only after initializeDialogueBox has run.
        if (dialogueContainer != null){
            dialogueContainer.setVisible(false);
            dialogueContainer.invalidate();
        }
    }

    /**
     * Builds the quest intro box: title, optional subtitle, a wrapping description shown one part
     * at a time, and a button labelled NEXT that becomes OK on the last part. E.g. a description
     * split into three parts shows part 0 now, parts 1 and 2 on the next two clicks, and the click
     * after that hides the box.
     */
    public void initializeDialogueBox(Quest quest)
    {
        clickedQuest = quest;
        String description = quest.description;
        descriptionList = Arrays.asList(IntlTranslation.getTranslation(description).split(Config.QUEST_DESCRIPTION_SPLITTER));
        dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTROBOX);
        dialogueContainer.setListener(this);

        IntlLabel questName = CustomSkin.getOptimizedLabel(null, quest.name, (int)AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, (int)AssetConfig.scale(300));
        dialogueContainer.add(questName).top().padTop(AssetConfig.scale(10)).expandX().center().padLeft(AssetConfig.scale(100));

        if (quest.subtitle != null)
        {
            IntlLabel questSubTitle = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.subtitle), (int)AssetConfig.scale(12), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, (int)AssetConfig.scale(300));
            dialogueContainer.add(questSubTitle).top().padTop(AssetConfig.scale(0)).expandX().center().padLeft(AssetConfig.scale(100));
        }
        // Reset before the first getNextDescription call, so a box built again starts from the
        // first part.
        currentDescriptionIndex = 0;
        Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.NORMAL_14_BLACK);
        descLabel = new IntlLabel("", labelStyle, true);

        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        // Takes the first part and moves the index to 1; the button label is set only later, once
        // nextButton has been assigned.
        setDescription(getNextDescription());

        // The label width is the container width less a scaled 230, which leaves room for the left
        // padding.
        dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(100)).width((int) dialogueContainer.getWidth() - AssetConfig.scale(230));
        
        Cell cell = dialogueContainer.addTextButton(ButtonSize.XS, UiAsset.BUTTON_BASE, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_CUSTOMBROWN)).expand().bottom().padBottom(AssetConfig.scale(15)).padLeft(AssetConfig.scale(100));
        ((TransformableButton) cell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        nextButton = (TextButton) ((TransformableButton) cell.getWidget()).getButton();

        // Must follow the nextButton assignment above, because it dereferences that field.
        setNextButtonText();
        dialogueContainer.padLeft(AssetConfig.scale(25));
        dialogueContainer.setX(200);
        dialogueContainer.setY(30);
        addActor(dialogueContainer);
    }

    private void setDescription(String nextDesc)
    {
        descLabel.setText(nextDesc, false, false);
    }

    private String getNextDescription()
    {
        // Returns the part at the current index and advances the index, or returns null once every
        // part has been handed out; click uses that null to close the box.
        String nextDesc = null;
        if(hasNextDescription())
        {
            nextDesc = descriptionList.get(currentDescriptionIndex);
            currentDescriptionIndex++;
        }
        return nextDesc;
    }

    private void setNextButtonText()
    {
        // Reads the index after it has been advanced, so the label reads OK while the last part is
        // on screen.
        if(hasNextDescription())
        {
            nextButton.setText(UiText.NEXT.getText());
        }
        else
        {
            nextButton.setText(UiText.OK.getText());
        }
    }

    private boolean hasNextDescription()
    {
        return currentDescriptionIndex < descriptionList.size();
    }

    private void placeTimer()
    {
        Container container = new VerticalContainer();
        container.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
        // The TimerLabel counts down to the series end time and reports to this popup; endTimer
        // then closes the popup with the "expired" payload.
        container.add(new TimerLabel(asSeries.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE) , this)).padLeft(AssetConfig.scale(5));
        container.setX(AssetConfig.scale(80));
        container.setY(AssetConfig.scale(80));
        addActor(container);
    }

    private void placeCloseButton()
    {
        addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-390)).padLeft(AssetConfig.scale(735));
    }

    private void initializeNodes()
    {
        TextureAssetImage resetBtnImage = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_RESET);
        resetBtnImage.setX(AssetConfig.scale(20));
        resetBtnImage.setY(AssetConfig.scale(300));
        if (defaultBiomeImage == null) {
            defaultBiomeImage = UiAsset.TRAIL_BIOME_DEFAULT.getAsset();
        }
        int length = asSeries.getLength();

        // Puts every quest node at its series node position, then the gift node at position index
        // length.
        for (int i = 0; i < length; i++){
            placeNodes(i);
        }
        placeLastNode(length);
    }

    private void placeNodes(int index)
    {
        nodes[index].setX(asSeries.getNodePositionX(index));
        nodes[index].setY(asSeries.getNodePositionY(index));
        addActor(nodes[index]);

        // A skipped quest is marked skipped and a quest missing from the active list is disabled;
        // an active quest keeps the node's initial state.
        if (asSeries.getQuest(index).isSkippedQuest() )
        {
            nodes[index].markAsSkipped();
        }
        else if (!Quest.isActiveQuest(asSeries.getQuest(index).id))
        {
            nodes[index].disable();
        }
    }

    private void placeLastNode(int index)
    {
        // The gift node sits at series position index. It is enabled only when its quest is not
        // active and the series is complete, and disabled in every other case.
        lastNode = new ASNode(this, UiAsset.MG_GIFTBOX.getAsset(), asSeries.getLastQuest(), asSeries);
        lastNode.setX(asSeries.getPositionX(index));
        lastNode.setY(asSeries.getPositionY(index));
        addActor(lastNode);

        if (Quest.isActiveQuest(asSeries.getLastQuest().id))
        {
            lastNode.disable();
        }
        else if (asSeries.isComplete())
        {
            lastNode.enable();
        }
        else
        {
            lastNode.disable();
        }
    }

    private void placeAvailableNodesAndRemoveUnwantedTrails()
    {
    }

    private void placeCartAndEnableNodeChild(String trailId, boolean enableNode)
    {
        // With enableNode false, the cart is centered on the series' current position by
        // subtracting half its size; with true, a walk along segment trailId starts from that
        // segment's first marker.
        if (enableNode)
        {
            lastVisitedX = imageCoordinates.get(trailId).get(0).getX();
            lastVisitedY = imageCoordinates.get(trailId).get(0).getY();
            moveCart(trails, trailId);
        }
        else
        {
            cartAsset.setX(asSeries.getCurrentPositionX() - (cartAsset.getWidth())/2);
            cartAsset.setY(asSeries.getCurrentPositionY() - (cartAsset.getHeight())/2);
        }
    }

    private void setCurrentTrailsMapKey(String key)
    {
        currentTrailsMapKey = key;
    }

    private String getCurrentTrailsMapKey()
    {
        return currentTrailsMapKey;
    }

    private void addCartAsAnimating()
    {
        if (cartAnimation == null)
        {
            cartAnimation = new SpriteAsset("ui/trailsweeper/misc/cart_smoke.txt", 6, false);
        }

        if (cartContainer == null)
        {
            cartContainer = new Container();
            TextureAssetImage img = new TextureAssetImage(cartAnimation);
            cartContainer.add(img);
            cartContainer.attach(img, RelativePosition.TOPCENTER);
            addActor(cartContainer);
        }
    }

    /**
     * Starts a cart walk along segment key: resets both indices to 1, reddens marker 0 and moves
     * the cart's center onto marker 1 over half a second. The action is added with this popup as
     * listener, so onActionCompleted carries the walk on.
     */
    private void moveCart(Map<String,List<Vector2>> trails, String key)
    {
        isWagonMoving = true;
        currentIndexId = 1;
        imageCoordinatesIndexId = 1;

        setCurrentTrailsMapKey(key);

        float xPos = imageCoordinates.get(key).get(currentIndexId).getX();
        float yPos = imageCoordinates.get(key).get(currentIndexId).getY();
        xPos -= (cartAsset.getWidth())/2;
        yPos -= (cartAsset.getHeight())/2;
        imageCoordinates.get(getCurrentTrailsMapKey()).get(0).setColor(Color.RED);

        SequenceAction sequence = Actions.sequence(Actions.moveTo(xPos, yPos, .5f));
        cartAsset.addAction(sequence, this);
    }

    private void drawTrails()
    {
        // Adds every marker of every segment to the popup, tinted dark gray as untravelled trail.
        Iterator<List<Actor>> itr = imageCoordinates.values().iterator();
        while (itr.hasNext())
        {
            List<Actor> actorList = itr.next();
            Iterator<Actor> actorItr = actorList.iterator();
            while (actorItr.hasNext())
            {
                Actor actor = actorItr.next();
                addActor(actor);
                actor.setColor(Color.DARK_GRAY);
            }
        }
    }

    private void drawRedTrail(String key)
    {
        List<Actor> actorList = imageCoordinates.get(key);
        Iterator<Actor> itr = actorList.iterator();
        while (itr.hasNext())
        {
            Actor actor = itr.next();
            actor.setColor(Color.RED);
        }
    }

    private void drawRedTrailBetweenTravelledPath(int i)
    {
        // Reddens the segment from i to i+1 when quest i is complete and quest i+1 is in the
        // active list, then checks segment i+1 the same way. A run of qualifying segments is
        // therefore reddened in one call.
        if (i + 1 < asSeries.getLength() && asSeries.isQuestComplete(i) && asSeries.getQuest(i + 1).isInActiveQuestList())
        {
            String key = i + "-" + (i + 1);
            drawRedTrail(key);
            drawRedTrailBetweenTravelledPath(i+1);
        }
    }

    private void fillImageCoordinates()
    {
        int i;
        // For each pair of consecutive series positions, a TrailCurveGenerator with 3 control
        // points yields spline points, and a marker is placed at a point only when that point lies
        // more than the path width plus deltaDiff from the previous marker. E.g. with a width of
        // 10 and deltaDiff 1, a point 11 away is skipped and one 11.5 away gets a marker.
        for (i = 0; i < asSeries.getLength() - 1; i++)
        {
            TrailCurveGenerator trailCurve = new TrailCurveGenerator();
            trailCurve.setStartPoint(new Vector3(asSeries.getPositionX(i), asSeries.getPositionY(i), 0));
            trailCurve.setEndPoint(new Vector3(asSeries.getPositionX(i+1), asSeries.getPositionY(i+1), 0));
            trailCurve.setMinDistanceBetweenNodes(AssetConfig.scale(5));
            trailCurve.setNumberOfControlPoints(3);
            List<Vector2> tempTrail = trailCurve.getPointsOnCatmullSplinePath(5);
            trails.put(i + "-" + (i+1), tempTrail);
            List<Actor> markers = new ArrayList<Actor>();
            Iterator<Vector2> points = tempTrail.iterator();
            // place a path marker whenever the point is far enough from the previous marker
            while (points.hasNext())
            {
                Vector2 tmp = points.next();
                // The very first point only seeds temp and gets no marker; because temp is a
                // field, each later segment measures its first marker from the last marker of the
                // segment before.
                if (temp != null) {
                    if (temp.dst(tmp) > pathAsset.getWidth() + deltaDiff){
                        Image img = new TextureAssetImage(pathAsset);
                        // Centers the image on the curve point.
                        img.setPosition(tmp.x - pathAsset.getWidth()/2, tmp.y - pathAsset.getHeight()/2);
                        // The rotation is the angle, in degrees, of the vector from the new point
                        // back to the previous marker, which lines the image up with the curve's
                        // direction.
                        img.setRotation(new Vector2(temp).add(tmp.x*-1, tmp.y*-1).angle());
                        temp = tmp;
                        markers.add(img);
                    }
                }
                else temp = tmp;
            }

            imageCoordinates.put(i + "-" + (i+1), markers);
        }
    }

    private void removeNodesAndTrailAfterActionComplete() {
    }

    private void removeTrails(String key)
    {
        // Removes from the stage the markers of each segment that starts or ends at node key; e.g.
        // key "2" matches "1-2" and "2-3" but not "12-13". The map entries themselves stay.
        Iterator<String> itr = imageCoordinates.keySet().iterator();
        while (itr.hasNext())
        {
            String tmpKey = itr.next();
            if (tmpKey.endsWith("-" + key) || tmpKey.startsWith(key + "-")){
                List<Actor> actorList = imageCoordinates.get(tmpKey);
                Iterator<Actor> actorItr = actorList.iterator();
                while (actorItr.hasNext()){
                    actorItr.next().remove();
                }
            }

        }
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        // Runs before the moving check, so the base popup handles the click even while the cart
        // moves.
        super.click(widgetId);

        // Prevent multiple click.
        if (isWagonMoving){
            return;
        }
        switch ((WidgetId) widgetId)
        {
            case CLOSE_BUTTON:
                // The payload is set before stashing so the close reports "close" as its reason.
                setEventPayloadOnClose("close");
                stash(true);
                break;
            case QUEST_INTRO_NEXT_BUTTON:
                String nextDesc = getNextDescription();
                // A non-null part means there was more text to show; null means the last part was
                // already on screen, so the box is hidden. Both paths log the click with the quest
                // id.
                if(nextDesc != null){
                    ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "next", clickedQuest.id ,new HashMap<String,String>());
                    setDescription(nextDesc);
                    setNextButtonText();
                }else{
                    ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(),"ok", clickedQuest.id , new HashMap<String,String>());
                    dialogueContainer.setVisible(false);
                    dialogueContainer.invalidate();
                }
                break;
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void notifyTimerUpdate()
    {
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer)
    {
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button)
    {
    }

    @Override
    public void onTap(InputEvent event, float x, float y, int count)
    {
        // Taps already handled by a child actor are ignored.
        if (event.isHandled())
            return;
        removeCallouts();
    }

    @Override
    public void onActionCompleted(Action action)
    {
        if (imageCoordinatesIndexId == imageCoordinates.get(getCurrentTrailsMapKey()).size() - 1)
        {
            // Clearing the flag makes clicks work again.
            isWagonMoving = false;
            removeNodesAndTrailAfterActionComplete();
            
            // On the series' last quest, the current state of the first user asset with id
            // "sw_swashbuckler_cove" is reported to QuestTask; a null or empty list skips this.
            if (asSeries.isLastQuest()) {
                List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
                if (userAssetList != null && userAssetList.size() > 0){
                    UserAsset userAsset = userAssetList.get(0);
                    QuestTask.notifyAssetStateAction(userAsset, userAsset.getState());
                }
            }
            
            return;
        }

        // The marker just reached becomes the last visited one and turns red before the index
        // moves on.
        lastVisitedX = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX();
        lastVisitedY = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY();
        changeColorofVisitedTrail();
        imageCoordinatesIndexId++;

        float xPos = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX();
        float yPos = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY();

        // Subtracting half the cart's size puts the cart's center on the marker.
        xPos -= (cartAsset.getWidth())/2;
        yPos -= (cartAsset.getHeight())/2;

        SequenceAction sequence = Actions.sequence(Actions.moveTo(xPos, yPos, .1f, Interpolation.linear));

        cartAsset.addAction(sequence, this);
    }

    private void changeColorofVisitedTrail() {
        imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).setColor(Color.RED);

    }
    /**
     * Overwritten by every constructor with its series; being static, it is shared by all
     * instances.
     */
    public static ASSeries lastASSeries;

    private void showMapCompletionRewardPopup()
    {
    }

    public static void stashPlayPopup()
    {
        // Closes the open play popup when PopupGroup has one; otherwise it does nothing, since
        // Class.cast passes null through.
        PopUp asPlayPopup = PopUp.class.cast(PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP));
        if (asPlayPopup != null)
        {
            asPlayPopup.stash(true);
        }
    }

    @Override
    public void endTimer()
    {
        // When the countdown runs out, the popup closes with "expired" as the reason.
        setEventPayloadOnClose("expired");
        stash(true);
    }

    public void removeCallOutFromOtherNodes(ASNode currentNode)
    {
        // Calls onClose on every quest node except currentNode; the gift node is not in nodes, so
        // it is never included.
        for (ASNode node : nodes)
        {
            if(currentNode != node)
                node.onClose();
        }
    }

    public static void checkAndRestart(ASSeries lastASSeries)
    {
        // Does nothing while GameAreaPopup reports open popups, or when no play popup is open;
        // otherwise restarts the play popup.
        if (GameAreaPopup.hasPopups())
            return;

        PopUp asPlayPopup = PopUp.class.cast(PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP));
        if (asPlayPopup != null)
        {
            restart(lastASSeries);
        }
    }

    public static void restart(ASSeries lastASSeries)
    {
        // Closes any open play popup with the "auto" payload, then always opens a new one for the
        // series with source "auto", whether or not one was open.
        PopUp asPlayPopup = PopUp.class.cast(PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP));
        if (asPlayPopup != null)
        {
            asPlayPopup.setEventPayloadOnClose("auto");
            asPlayPopup.stash(true);
        }
        start(lastASSeries, "auto");
    }

    public static void start(ASSeries lastASSeries, String source)
    {
        // Builds the map background asset from a fixed texture path and adds a new popup for the
        // series to PopupGroup.
        UiAsset uiAsset = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
        PopupGroup.getInstance().addPopUp(new AssetSalePlayPopup(lastASSeries, uiAsset, source));
    }

    public static String exit_reason = "";

    public static void checkAndAddBackButton()
    {
        // When a play popup is open, enables the HUD back button with a handler for that popup's
        // series, then closes the popup with the "auto" payload.
        PopUp asPlayPopup = PopUp.class.cast(PopupGroup.getInstance().findPopUp(WidgetId.AS_PLAY_POPUP));
        if (asPlayPopup != null)
        {
            AssetSalePlayPopup playPopup = (AssetSalePlayPopup) asPlayPopup;
            KiwiGame.uiStage.activeModeHud.backButton.enable(new ASBackButtonHandler(playPopup.asSeries));
            asPlayPopup.setEventPayloadOnClose("auto");
            asPlayPopup.stash(true);
        }
    }
}
