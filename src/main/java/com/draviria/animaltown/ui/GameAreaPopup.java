/*
 * Keeps a static queue of game-area popups that are shown one at a time through PopupGroup, always
 * the head of the list. Adding shows a popup only when it is the first one; stash removes one,
 * calls its stashPopup and shows the next. goToGameBoard removes without showing a successor, and
 * onComingFromGameBoard shows the head again while anyShown is false. Popups passed to stash or
 * goToGameBoard must implement GameArea, or the cast fails.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

public class GameAreaPopup {

    public static List<PopUp> gameAreaPoups = new ArrayList<PopUp>();
    public static boolean anyShown = false; 
    public static void addGameAreaPopup(PopUp p){
        gameAreaPoups.add(p);
        // Only the first queued popup is shown at once; later ones wait until the ones before them
        // are stashed.
        if(gameAreaPoups.size() == 1){
            showPopup();
            anyShown = true;
        } else {
            return;
        }
    }

    public static boolean hasPopups(){
        return gameAreaPoups.size() > 0;
    }

    public static void showPopup(){
        PopupGroup.getInstance().addPopUp(gameAreaPoups.get(0));
    }

    /**
     * Throws when the queue is empty; after removal the new head, if any, is shown.
     */
    public static void stash(PopUp p){
        if(gameAreaPoups != null && gameAreaPoups.size()!=0){
            gameAreaPoups.remove(p);
            ((GameArea) p).stashPopup();
            anyShown = false;
            if(gameAreaPoups.size()>0){
                showPopup();                
                anyShown = true;
            }
        } else throw new RuntimeException("non added elements are getting removed");
    }
    /**
     * Matches the exact class only; subclasses of popupClass are not counted.
     */
    public static boolean isPresent(Class<? extends PopUp> popupClass){
    	for(PopUp popup : gameAreaPoups){
    		if(popup.getClass() == popupClass) return true;
    	}
    	return false;
    }

    public static void goToGameBoard(PopUp p){
		if (gameAreaPoups != null && gameAreaPoups.size() != 0) {
			gameAreaPoups.remove(p);
			anyShown = false;
			((GameArea) p).stashPopup();
		} else {
			throw new RuntimeException("non added elements are getting removed");
		}
	}

    public static void onComingFromGameBoard(){
    	if(gameAreaPoups != null && gameAreaPoups.size() > 0 ){
    		if(!anyShown) {
    			showPopup();
    			anyShown = true;
    		}
    	}
    }

    public static void disposeOnFinish() {
        gameAreaPoups.clear();
    }

}
