/*
 * Carries one user's game state (resources, assets, quests, social, team, bingo and segment data)
 * as public fields on top of the market data from MarketWrapper, and writes it into the local
 * database. update first stores the inherited market data, then each A/B test MarketWrapper in
 * abTestData, all with the same version number, and records abTestIds in user preferences. display
 * prints the inherited data and, in debug builds, the user's resources and placed assets. When
 * update fails on a non-desktop device, it clears the local game database before rethrowing the
 * error.
 */
package com.draviria.animaltown.db;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.bingo.BingoWinner;
import com.draviria.animaltown.bingo.UserBingoTicket;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.segments.UserPlan;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAnimalHelpersProperties;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;

public class UserDataWrapper extends MarketWrapper
{
	public TeamChallenge[] teamChallenges;
	public UserTeamInvite[] userTeamInvites;
	public UserResource[] userResources;
	public UserValue[] userValues;
	public UserAsset[] userAssets;

	/**
	 * Schema version passed to every MarketWrapper.update call in update, both for the inherited
	 * data and for each A/B test entry.
	 */
	public int version;
	public SellAsset[] sellAssets;
	
	public int trophiesForMyTier;
	public UserQuest[] userQuests;
	public UserQuestTask[] userQuestTasks;
	public UserChallenge[] userChallenges;
	/**
	 * Extra market data sets, one per A/B test. update writes each one after the inherited data,
	 * and saves abTestIds only when at least one is present.
	 */
	public MarketWrapper[] abTestData;
	public String abTestIds;
	public UserSeason[] userSeasons;
	public Reward[] rewards;
	public BingoWinner[] bingoWinners;

	public TeamPlayerRank[] aroundMe;
	public UserChallengeRank[] userChallengeRanks;
	public UserRequestLog userRequestLog;
	public long maxUserAssetIdOnServer;
	public long maxUserTeamIdOnServer;
	public String payerFlag;
	public String neighborStat;
	public UserDailyBonus userDailyBonus;
	public String userLevels;
	public long daysSincePayment;
	public String neighborLevel;
	public UserPlan[] userPlans;

	public AllNeighborsDetail[] userAllNeighborDetails;
	public int userRating = 0;
	public int segmentEndTime = 1420721405;
	public UserDetail userDetail;
	public UserSocialGift[] userSocialGifts;
	public String userShard;
	public String userSocialShard;
	public long userAssetVersion;
	public long userAssetVersionCS;
	public long neighborRank;
	public TownVisit[] pendingAcknowledgedTownVisits;
	public int currentSegmentationId = 0;
	public int trophiesForAboveTier;
	public int neighborRating;
	public UserBingoTicket[] userBingoTickets;
	public String userCreationtime;
	/**
	 * Boxed, so it stays null until a value is assigned, unlike the primitive long fields.
	 */
	public Long serverEpochTimeAtSessionStart;

	public String userAnimalCitizens;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserAnimalHelpersProperties[] userAnimalHelpersProperties;
	
	public int hackerFlag;

	public UserCollectable[] userCollectables;
	public UserNeighborGift[] userNeighborGifts;
	public Integer[] userSegmentAction;

	public UserFeatureMetaData[] userFeatureMetaDatas;

	public UserFeaturesAndSale[] userFeaturesAndSales;
	public UserExpansion[] userExpansions;

	public SocialUser[] userSocialProfiles;
	public PendingSocialGift[] pendingSocialGifts;
	public UserSocialData userSocialData;

	public String[] randomUsers;
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing UserDataWrapper and can't
	 * be created without one.
	 */
	public class UserChallengeRank
	{
		public UserChallengeRank()
		{
		}

		public int rank;
		public String challengeId;
	}

	public UserDataWrapper()
	{
	}

	@Override
	public void display()
	{
		super.display();
		// Output appears only in debug builds. Asset lines print only when userResources is also
		// non-null, because the asset loop sits inside the resource check.
		if(Config.DEBUG)
		{
			if(userResources!=null)
			{
				for(UserResource userResource : userResources)
				{
					System.out.println("[UserResource: resource: "+userResource.id+", quantity: "+userResource.quantity);
				}
				if(userAssets != null)
				{
					for(UserAsset userAsset: userAssets )
					{
						// Assets whose definition lookup returns null are skipped, since the print
						// reads the definition's id.
						if(userAsset.getAsset() != null)
							System.out.println("[UserAsset: asset: "+userAsset.getAsset().id + ", state: " +userAsset.id + " , xpos:"+userAsset.x + ", ypos:"+userAsset.y+" count::: "+userAsset.getRegenerateCount()+ " maxcount:: "+userAsset.getMaxRegenerateCount()+" ]");
					}
				}
			}
		}
	}

	public boolean update(GenericDbHelper.DbType dbType)
	{
		try
		{
			// The inherited market data is stored first, and its result seeds the combined flag.
			boolean baseUpdateFlag = super.update(dbType, version);
			// A/B data is skipped when the array is null or empty, or when
			// ServerConfig.COPY_DATABASE_TO_SDCARD is set. In those cases the preference below
			// isn't written either.
			if(abTestData != null && abTestData.length > 0 && !ServerConfig.COPY_DATABASE_TO_SDCARD)
			{
				for(MarketWrapper abTest : abTestData)
				{
					boolean abUpdateFlag = abTest.update(dbType, version);
					// The flag is an OR across all writes: with base false and two tests returning
					// true then false, it becomes true at the first test and stays true.
					if(baseUpdateFlag || abUpdateFlag)
					{
						baseUpdateFlag = true;
					}
					else
					{
						baseUpdateFlag = false;
					}
				}
				User.getUserPreferences().put("ab_test_ids", abTestIds);
			}
			return baseUpdateFlag;
		}catch(Exception e)
		{
			// Log whether the database file exists, then clear it so it gets rebuilt
			if(KiwiGame.deviceApp.getGameMode()!=Config.GameMode.DESKTOP)
			{
				File file = new File(KiwiGame.deviceApp.getGameDatabasePath());
				boolean exists = file.exists();
				String msg="DB Doesn't Exists : ";
				if(exists)
				{
					msg="DB Exists : ";
				}
				AndroidCustomLogger.getInstance().log(msg+KiwiGame.deviceApp.getGameDatabasePath());
				AndroidCustomLogger.getInstance().log(msg+KiwiGame.deviceApp.getGameDatabasePath());
				// The temporary helper for this type is released before the database is cleared.
				KiwiGame.deviceApp.releaseTempHelper(dbType,UserDataWrapper.class);
				KiwiGame.deviceApp.clearApplicationDataBase();
			}
			// Every failure reaches the caller as an unchecked RuntimeException wrapping the
			// cause.
			throw new RuntimeException(e);
		}
	}

	public void addUserKraken(UserKraken userKraken)
	{
		
	}

	
}
