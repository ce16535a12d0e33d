/*
 * Full-screen dialog that asks the player to "+1" the game and rewards them once. checkAndActivate
 * decides whether to show it: directly for the bonus-centre path, or gated by XP level and a
 * re-show interval. onCreate inflates the layout. It records the level at which the dialog was
 * shown, chooses between the Play Services +1 button and a plain store-link button, and sizes the
 * content once after the first layout. Tapping either button calls rewardUser, which sets the
 * "googleplus_tapped" preference. When the game resumes, onResume sees that flag, shows a toast
 * once and dismisses the dialog. The static instance and source fields hold the most recently
 * created dialog and how it was opened.
 */
package com.draviria.shipwrecked;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialModel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUp.POPUP_SOURCE;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class GooglePlusDialog extends Dialog {

	public static final String URL = "https://market.android.com/details?id=com.draviria.shipwrecked";
	/**
	 * Makes sure the "credited" toast and close event fire at most once per dialog.
	 */
	private boolean alreadyShown = false; 
	/**
	 * Set when layout inflation fails. onShow, onStart and onResume then skip their work, because
	 * the views were never found.
	 */
	private boolean shouldDismiss = false;
	private AndroidGame androidGame;
	public  PlusOneButton plusonebutton = null;
	private OnPlusOneClickListener plusonebuttonListener;
	public  Button alternateButton;
	/**
	 * Static, so it holds the source from the latest checkAndActivate call, and rewardUser reads
	 * it at tap time.
	 */
	private static PopUp.POPUP_SOURCE source;
	private Typeface tf;
	private static final int RC_GOOGLE_PLUS_INITIALIZE = 33; 
	private static final int RC_GOOGLE_PLUS_ONE = 34;
	private static final int RC_GOOGLE_PLAY_NOT_AVAILABLE = 35;
	
	/**
	 * Set by the constructor, so onResumeGame reaches the dialog created most recently.
	 */
	private static GooglePlusDialog instance;
	
	public GooglePlusDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		instance = this;
		// The cast assumes the dialog is always created with an AndroidGame activity.
		androidGame = (AndroidGame)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The dialog cannot be dismissed inside onCreate, so a failed inflation is closed as soon
		// as it is shown.
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				if(shouldDismiss){
					dismiss();
				}
			}
		});
        try{
        	
        	setContentView(R.layout.google_plus);
        	
        } catch (Throwable e) {
        	// The exception is logged with the player's XP level, and onCreate returns before any
        	// view lookups.
        	shouldDismiss = true;
    		EventManager.logExceptionEvent((e), true, User.getLevel(Resource.XP));
    		
    		return;
        }
		
		
		setTitle("Google Plus");
		
		alternateButton = (Button) findViewById(R.id.buttonback);
		
		plusonebutton = (PlusOneButton) findViewById(R.id.plus_one_button);
		
		plusonebuttonListener = new OnPlusOneClickListener() {
			
			@Override
			public void onPlusOneClick(Intent intent) {
				
				// The reward is granted before the +1 intent is launched, so the player is
				// credited even if the launch fails.
				rewardUser();
				
				try{
					androidGame.startActivityForResult(intent, RC_GOOGLE_PLUS_ONE);
				}catch(Throwable t){
					// If the +1 activity cannot start, the store page opens instead: first the
					// market: scheme, and if no store app handles it, the web URL.
					String appPackageName = androidGame.getPackageName();
				    try {
				        androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				    } catch (ActivityNotFoundException anfe) {
				        androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				    }
					t.printStackTrace();
					
				}
				
			}
		};
		
		// Without Play Services, the +1 button is hidden and the back button becomes the store
		// link and reward trigger.
		if(!isGooglePlayServicesAvailable()){
			plusonebutton.setVisibility(View.GONE);
			alternateButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						rewardUser();
						//goto market
						String appPackageName = androidGame.getPackageName();
					    
					    try {
					        androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					    } catch (ActivityNotFoundException anfe) {
					        androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					    }
					}
			    });
		} else {
			// With Play Services available, the back button loses its text here and its background
			// further down, so only the +1 button stays visible.
			alternateButton.setText("");
		}
		tf = Typeface.createFromAsset(androidGame.getAssets(), "intlskin/jenkinsregular.otf");
		alternateButton.setTextColor(Color.WHITE);
		alternateButton.setTypeface(tf);
		
		((TextView)findViewById(R.id.delayButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,String>extraParams = new HashMap<String, String>();
                EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "close", extraParams);
				dismiss();
			}
		});
		// The level is saved both on the server and locally. checkAndActivate later compares it
		// with the current level to space out re-shows.
		ServerApi.addUserPreferencesOnServer("googleplus_shown_level", String.valueOf((User.getLevel(Resource.XP))), true);
		User.setPreference("googleplus_shown_level", String.valueOf(User.getLevel(Resource.XP)));
		
		HashMap<String,String>extraParams = new HashMap<String, String>();
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "shown", extraParams);

		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		ViewTreeObserver vto = contentLayout.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        @Override
	        public void onGlobalLayout() {
	        	
	        	ImageView iv = (ImageView) GooglePlusDialog.this.findViewById(R.id.imageView2);
	        	LinearLayout layoutParent;
	        	
	        	RelativeLayout.LayoutParams layoutParams = null;
	        	layoutParent = (LinearLayout) GooglePlusDialog.this.findViewById(R.id.linearLayout1);
	        	layoutParams = (RelativeLayout.LayoutParams) layoutParent.getLayoutParams();
	        	
	        	int virtualWidth 	= iv.getWidth();	// Global Width
	        	int virtualHeight	= iv.getHeight();// Global Height
	        	
	        	// keep the longer side as the width
	        	if(virtualWidth < virtualHeight){
	        		int temp = virtualHeight;
	        		virtualHeight = virtualWidth;
	        		virtualWidth = temp;
	        	}
	        	
	        	// With width 1200 and height 800, the content becomes 222 high (800 / 3.6) and 800
	        	// wide (1200 / 1.5).
	        	layoutParams.height = (int) (virtualHeight / 3.6f);
	        	layoutParams.width = (int) (virtualWidth / 1.5f);	
	        	
	            // The listener is removed after the first pass, so the sizes are computed once and
	            // later layouts do not shrink them again.
	            layoutParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            
	            
	            layoutParent.setPadding(0, 0, (int)(virtualWidth * 0.1f), 0);
	            
	            ViewGroup.LayoutParams params = plusonebutton.getLayoutParams();
	            
	            // With width 1200, the button becomes 260 wide (1200 / 4.6) and 104 high (260 /
	            // 2.5), and the right padding becomes 120.
	            params.width = (int) (virtualWidth/4.6f);
	            params.height = (int) (params.width/2.5f);
	            plusonebutton.setLayoutParams(params);
	            
	            
	        }

	    });
	    
	    if(isGooglePlayServicesAvailable()){
	    	alternateButton.setBackgroundDrawable(null);
		    plusonebutton.setForeground(GooglePlusDialog.this.getContext().getResources().getDrawable(R.drawable.g_plus));
	    }
	}
	
	@Override
	protected void onStart() { 
		// super.onStart and initialize are both skipped after a failed inflation, because
		// plusonebutton would be null.
		if(!shouldDismiss){
			super.onStart();
			plusonebutton.initialize(URL, plusonebuttonListener);
		}
	}
	
	/**
	 * Does nothing once "googleplus_tapped" is true. For the bonus-centre source it only sets the
	 * flag and notifies the PLUS_ONE quest task, and gives no resources. Otherwise the reward code
	 * is mapped to a resource: 1 is GOLD, 2 is AXE, 3 is CHEER, 4 is SILVER, and any other code is
	 * GOLD. For example, code 2 with amount 50 sends and applies {AXE: 50}. When the amount is 0
	 * or less, only the flag is set.
	 */
	protected void rewardUser(){
		
		String flag = User.getPreference("googleplus_tapped");
		if(flag != null && flag.equals("true")){
			return;
		}
		
		if(source != null && source.equals(POPUP_SOURCE.BONUS_CENTER_SOCIAL)){
			ServerApi.addUserPreferencesOnServer("googleplus_tapped", "true", true);
			User.setPreference("googleplus_tapped", "true");
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.PLUS_ONE.getValue());
			return;
		}
		
		if(GameParameter.googlePlusRewardAmount > 0){	
		
			Resource resource = null;
			switch (GameParameter.googlePlusReward) {
			
			case 4 :
				resource = Resource.SILVER;
				break;
				
			case 1 : 
				resource = Resource.GOLD;
				break;
			
			case 2 : 
				resource = Resource.AXE;
				break;
				
			case 3 :
				resource = Resource.CHEER;
				break;
			
			default : 
				resource = Resource.GOLD;
			}
			HashMap<Resource, Integer> rewards = new HashMap<Resource, Integer>();
			rewards.put(resource, GameParameter.googlePlusRewardAmount);
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("minigame_id", "googleplus_popup");
			parameters.put("minigame_source", "googleplus_popup");
			parameters.put("category", "plusone");
			parameters.put("mode", "free");
			parameters.put("activity_type", "collect");
			
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rewards, "collect", parameters, true);
			// The server exchange and the local count update use the same map, so the client and
			// server change by the same amount.
			User.updateResourceCount(rewards);
			
			
		} 
		ServerApi.addUserPreferencesOnServer("googleplus_tapped", "true", true);
		User.setPreference("googleplus_tapped", "true");
	}

	private boolean isGooglePlayServicesAvailable() {
        // Only SUCCESS counts as available. Any other status, such as missing or out-of-date
        // services, returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(androidGame);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        
        return true;
    }
	
	@Override
	public void onBackPressed(){
		HashMap<String,String>extraParams = new HashMap<String, String>();
        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "close", extraParams);
		super.onBackPressed();
	} 
	
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	public static void onResumeGame(){
		if(instance!=null){
			instance.onResume();
		}
	}
	
	protected void onResume() {
		if(shouldDismiss){return;}
		// Re-initialising refreshes the +1 button when the player returns from the +1 activity.
		plusonebutton.initialize(URL, plusonebuttonListener);
		String flag = User.getPreference("googleplus_tapped");
		if(flag != null && flag.equals("true") && !alreadyShown){
			ATToastMessage.displayMessage("Resources have been credited");
			HashMap<String,String>extraParams = new HashMap<String, String>();
            EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(Resource.XP), "googleplus_popup", "plusone", extraParams);
			alreadyShown = true;
            dismiss();
		}
	}
	
	/**
	 * Sets the source to BONUS_CENTER_SOCIAL whatever source2 is, and shows the dialog without the
	 * tapped or level checks.
	 */
	public static void checkAndActivate(AndroidGame androidGame, POPUP_SOURCE source2) {
		source = POPUP_SOURCE.BONUS_CENTER_SOCIAL;
		instance = new GooglePlusDialog(androidGame);
		instance.show();
	}

	public static void checkAndActivate(AndroidGame androidGame) {
		source = POPUP_SOURCE.SELF;
    	//Do we have enough and required levels???
    	String flag = User.getPreference("googleplus_tapped");
		if(flag != null && flag.equals("true")){
			return;
		}
		
    	String shownLevel = User.getPreference("googleplus_shown_level");
    	if(shownLevel != null && !shownLevel.equals("")){
    		// Example: shown at level 10 with an interval of 5, the dialog is skipped at level 13
    		// (13 - 10 = 3 < 5) and allowed again at level 15.
    		if(User.getLevel(Resource.XP) - Integer.parseInt(shownLevel) < GameParameter.googlePlusShowLevelInterval){
    			return;
    		}
    	}
    	
    	// The dialog also needs the player to have reached at least googlePlusShowLevel.
    	if(GameParameter.googlePlusShowLevel > User.getLevel(Resource.XP)){
    		return;
    	}
    	instance = new GooglePlusDialog(androidGame);
		instance.show();
	}
}
