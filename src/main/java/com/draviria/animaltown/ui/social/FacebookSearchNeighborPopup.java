/*
 * Lets the player search the loaded Facebook friend list by typed name and passes the matches to
 * the invite widget. The popup shows a single search button; clicking it opens the platform
 * text-input dialog, whose listener cleans the typed text, shows it on the button and, if anything
 * is left, scores each friend in the static friend list against it. A score is the longest common
 * substring of the typed name and the friend's first name, divided by the typed name's length, and
 * friends above a threshold are kept, sorted from best score down. With matches the invite widget
 * receives them and this popup closes; with none, a not-found popup is shown.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FacebookSearchNeighborPopup extends PopUp {
    Container mainContainer;
    Container searchContainer;   /* look for facebook friends based on string input */
    Container fbIdContainer;
    /**
     * Cell of the search button; its text seeds the input dialog and the listener writes the
     * cleaned search back to it.
     */
    Cell<TransformableButton> fbIdCell;
    CustomTextField textField;
    SocialInviteFriendsWidget socialInviteFriendsWidget;
    public String fbID;
    public FacebookSearchNeighborPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FB_SEARCH_NEIGHBOR_POPUP);
        fbID = "";
        this.socialInviteFriendsWidget = socialInviteFriendsWidget;
        initializeLayout();
        setListener(this);
    }

    public void initializeLayout() {
        initTitleAndCloseButton(UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, false).padTop(AssetConfig.scale(-30)).padRight(AssetConfig.scale(20)).expand(true, false);

        mainContainer = new Container();
        
        searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
        fbIdContainer = new Container();
        // The search button lives in this container, so the popup is set as its listener to
        // receive the SOCIAL_FB_ID_INPUT_BUTTON click.
        fbIdContainer.setListener(this);
        fbIdContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() - 10, UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight() / 4);

        // The button starts with empty text and later shows the cleaned search term.
        fbIdCell = fbIdContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_FB_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),
                false).padLeft(20);

        Label infoLabel = new Label ("Search by Name",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));

        mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        searchContainer.add(infoLabel).padTop(15).padLeft(5);
        searchContainer.add(fbIdContainer).padTop(10);
        mainContainer.add(searchContainer).expand();

        add(mainContainer).padTop(35);
    }

    @Override
    public void click(IWidgetId widget) {
        switch((WidgetId)widget) {
            case SOCIAL_FB_ID_INPUT_BUTTON:
            {
            	// A new listener is made per click and bound to this popup, the button and the
            	// invite widget, so the result can update the button and close this popup.
            	FBSearchTextInputListener myTextInputListener = new FBSearchTextInputListener(this, (TextButton)fbIdCell.getWidget().getButton(), socialInviteFriendsWidget);
                // The dialog is prefilled with the button's current text, which is the last
                // accepted search, or empty after a cancel.
                Gdx.input.getTextInput(myTextInputListener, "Enter Facebook Name To Search", ((TextButton)fbIdCell.getWidget().getButton()).getText().toString());
            	break;
            }
        }
        // Every widget id, the search button included, is then passed on to PopUp's own click
        // handling.
        super.click(widget);
    }
    
    
    public static class FBSearchTextInputListener implements Input.TextInputListener{

    	private FacebookSearchNeighborPopup parentPopup;
    	private TextButton button;
    	private SocialInviteFriendsWidget inviteWidget;
    	public FBSearchTextInputListener(FacebookSearchNeighborPopup parentPopup,TextButton button,SocialInviteFriendsWidget inviteWidget)
    	{
    		this.parentPopup = parentPopup;
    		this.button = button;
    		this.inviteWidget = inviteWidget;
    	}
		@Override
		public void input(String unparsedUserName) {
			 // Runs of whitespace become one underscore and other symbols are dropped, so "my
			 // pal!" becomes "my_pal"; the result is then cut to at most 14 characters.
			 unparsedUserName = unparsedUserName.replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]","");
	            if(unparsedUserName.length() > 14) {
	                unparsedUserName = unparsedUserName.substring(0, 14);
	            }
	            button.setText(unparsedUserName);
	            
	            // Input that cleans down to nothing only clears the button and runs no search.
	            if (unparsedUserName.length() != 0)
	            {
	            	List <SocialFriend> matchingFriends = new ArrayList<SocialFriend>();
	
	            	// With no static friend list loaded, the list stays empty and the not-found
	            	// popup is shown.
	            	if (SocialInviteFriendsWidget.fbStaticFriends != null)
	            		matchingFriends = getMatchingFriends(SocialInviteFriendsWidget.fbStaticFriends, unparsedUserName);
	            	
	            	if(matchingFriends.size() > 0)
	            	{
	            		inviteWidget.searchResult(SocialNetworkName.FACEBOOK, inviteWidget.getRequestingUser(), matchingFriends);
	            		// Closing goes through this popup's own click, the same path as pressing
	            		// the close button.
	            		parentPopup.click(WidgetId.CLOSE_BUTTON);
	            	}
	            	else
	            	{
	            		SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
	            	}
	            }
		}

		@Override
		public void canceled() {
			// Cancel clears the button, so the next dialog opens empty.
			button.setText("");
		}
    	
    }
    /* keys ordered by descending value */
    public static <K, V extends Comparable> List<K> sortByValue(Map<K, V> map)
    {
        // Sorts a copy of the entries and leaves the map untouched; comparing second to first
        // gives descending order, and entries with equal values keep the map's iteration order
        // because Collections.sort is stable.
        List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> first, Map.Entry<K, V> second) {
                return second.getValue().compareTo(first.getValue());
            }
        });

        List<K> keys = new ArrayList<K>();
        for (Map.Entry<K, V> entry : entries) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public static List<SocialFriend> getMatchingFriends(List<SocialFriend> basicFriends, String typedName)
    {
        // Keyed by friend, so the same friend object listed twice is kept once, with its later
        // score.
        Map<SocialFriend, Float> scores = new HashMap<SocialFriend, Float>();

        if (basicFriends != null && typedName != null) {
            for (SocialFriend friend : basicFriends) {
                if (friend.getNetworkUserName() == "")
                    continue;

                // Only the part of the display name before the first space is compared, so typing
                // a surname scores against the first name alone.
                float score = getMatchScore(typedName, friend.getNetworkUserName().split(" ")[0]);

                // short typed names need a closer match
                if (score >= 0.75 || (score >= 0.6 && typedName.length() > 4))
                    scores.put(friend, score);
            }
        }

        return sortByValue(scores);
    }

    public static float getMatchScore(String unparsedUserName, String fbDisplayName)
    {
        if ((unparsedUserName == null) || (fbDisplayName == null)
                || unparsedUserName.length() == 0 || fbDisplayName.length() == 0)
            return 0.0f;

        String typedName = Utilities.toLowerCase(unparsedUserName);
        // Underscores added by the input listener are removed here too, so "my_pal" is scored as
        // "mypal".
        typedName = typedName.replaceAll("[^a-zA-Z0-9]","");  // only keep alphanumerics

        String displayName = Utilities.toLowerCase(fbDisplayName);
        displayName = displayName.replaceAll("[^a-zA-Z0-9]",""); // only keep alphanumerics

        displayName = displayName.replaceAll("\\s+","");


        int longestSubstrLength = longestSubstr(typedName, displayName);
        // The score runs from 0 to 1 and is 1 when the whole cleaned typed name occurs in the
        // display name; if cleaning leaves the typed name empty this is 0/0, giving NaN, which
        // fails both thresholds in getMatchScore's caller.
        float score = ((float)longestSubstrLength)/typedName.length();

        return score;
    }

    /**
     * Dynamic-programming table where table[i1][i2] is the length of the common run ending at
     * str1[i1-1] and str2[i2-1]; mismatches keep 0 and length tracks the largest entry, so "ann"
     * against "joanna" gives 3. Time and memory grow with len1 times len2.
     */
    public static int longestSubstr(String str1, String str2)
    {
        int length = 0;

        if ((str1 == null) || (str2 == null)
                || (str1.length() == 0) || (str2.length() == 0))
            return length;

        int len1 = str1.length();
        int len2 = str2.length();
        int[][] table = new int[len1+1][len2+1];

        // New int arrays already hold zeros; these loops set the border row and column explicitly.
        for (int i = 0; i <= len2; i++) {
            table[0][i] = 0;
        }
        for (int i = 0; i <= len1; i++) {
            table[i][0] = 0;
        }

        for (int i1 = 1; i1 <= len1; i1++) {
            for (int i2 = 1; i2 <= len2 ; i2++) {
                if (str1.charAt(i1-1) == str2.charAt(i2-1))
                {
                    // A match in the first row or column starts a run of 1, the same value that
                    // the zero border plus 1 would give.
                    if( (i1 == 1) || (i2 == 1) )
                        table[i1][i2] = 1;
                    else
                        table[i1][i2] = table[i1 - 1][i2 - 1] + 1;

                    if (table[i1][i2] > length)
                        length = table[i1][i2];
                }
            }
        }

        return length;
    }

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
