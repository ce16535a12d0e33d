package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local prices of one US-dollar price: id is the price in cents, the info lists the local prices
 * as "CODE:price,..." (read by ExchangePriceFactory).
 */
@DatabaseTable(tableName = "exchange_prices")
public class ExchangePrice extends BaseDaoEnabled<ExchangePrice, Integer> {

	@DatabaseField(columnName = "id", id = true)
	private int id;

	@DatabaseField(columnName = "exchange_price_info")
	private String exchangePriceInfo;

	public ExchangePrice() {
	}

	public int getId() {
		return id;
	}

	public String getExchangePriceInfo() {
		return exchangePriceInfo;
	}
}
