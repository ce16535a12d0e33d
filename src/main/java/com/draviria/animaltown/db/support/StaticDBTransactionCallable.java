package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

import java.util.concurrent.Callable;

/**
 * Writes a whole diff response into the static (service) database, inside the transaction that runs it.
 */
public class StaticDBTransactionCallable implements Callable<Boolean> {
	private final UserDataWrapper userDataWrapper;

	public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this.userDataWrapper = userDataWrapper;
	}

	@Override
	public Boolean call() throws Exception {
		return userDataWrapper.update(DbType.STATIC_DB);
	}
}
