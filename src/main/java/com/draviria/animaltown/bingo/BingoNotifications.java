/*
 * Requests the winners of a bingo round from the server and turns matching responses into
 * BingoWinnerData, which is passed to BingoWinner on a deferred runnable. A single lazily created
 * instance serves as the notifier, and disposeOnFinish clears it so that the next getInstance
 * builds a fresh one.
 */
package com.draviria.animaltown.bingo;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.workers.CustomRunnable;

public class BingoNotifications implements GameServerNotifier {
	
	private static BingoNotifications notifier;
	public static BingoNotifications getInstance(){
		if(notifier == null){
			notifier = new BingoNotifications();
		}
		return notifier;
	}
	
	public void getBingoNotifications(int bingoId, int roundNo){
		ServerApi.getBingoWinner(this, bingoId, roundNo);
	}
	
	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
		try {
			String itemId = gameResponse.itemId;
			// The type is the text before the first colon and must match 'bingoWinners' with its
			// single quotes kept.
			String[] typeAndItemId = itemId.split(":");
			String type = typeAndItemId[0];
			if (type.equals("'bingoWinners'")) {
				// itemId is used as the JSON members. For example, 'bingoWinners':[...] becomes
				// {"@type":"com.draviria.animaltown.bingo.BingoWinnerData","bingoWinners":[...]},
				// with every single quote turned into a double quote.
				final String json = "{\"@type\":\"com.draviria.animaltown.bingo.BingoWinnerData\","+itemId.replaceAll("'", "\"")+"}";
				final BingoWinnerData data = (BingoWinnerData) JsonReader.toJava(json, Config.DEBUG);
				CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						BingoWinner.addItems(data);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	@Override
	public void onGameServerRequestFailure() {
		
	}
	
	public static void disposeOnFinish(){
		notifier = null;
	}
}
