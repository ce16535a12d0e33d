/*
 * Produces random bingo cards from one lazily created Random, seeded with server time and shared
 * by every caller.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.util.Utility;

import java.util.Random;

public class BingoTicketGenerator
{

	private static BingoTicketGenerator instance = null;
	Random random;

	private BingoTicketGenerator()
	{
		random = new Random(Utility.getCurrentEpochTimeOnServer());
	}

	public static BingoTicketGenerator getInstance()
	{
		if (instance == null)
			instance = new BingoTicketGenerator();
		return instance;
	}

	/**
	 * Fills column j from its own window of width n/dim, so each column holds a distinct range;
	 * with a width of 15, column 1 draws from 16 to 30. The centre cell is then overwritten with
	 * zero.
	 */
	public BingoTicket getTicket()
	{
		BingoTicket ticket = new BingoTicket();
		for (int i = 0; i < Bingo.dim; i++)
		{
			for (int j = 0; j < Bingo.dim; j++)
			{
				int min = j * (Bingo.n / Bingo.dim);
				int max = (j + 1) * (Bingo.n / Bingo.dim);
				int num = generateUniqueRandNum(min, max,ticket);
				ticket.set(i, j, num);
			}
		}
		// free centre cell
		ticket.set(2, 2, 0);
		return ticket;
	}

	/**
	 * nextInt(range) yields 0 to range-1, so results fall from min+1 through max. A value already
	 * on the ticket triggers a fresh draw by recursion. Unfilled cells are zero and every draw is
	 * at least 1, so empty cells never count as duplicates.
	 */
	public int generateUniqueRandNum(int minWindowInclusive, int maxWindowInclusive,BingoTicket ticket)
	{
		int num = 0;
		if (maxWindowInclusive >= minWindowInclusive)
		{
			int range = maxWindowInclusive - minWindowInclusive;
			num = random.nextInt(range) + minWindowInclusive + 1;
			if(ticket.isNumberExist(ticket, num))
				return generateUniqueRandNum(minWindowInclusive, maxWindowInclusive, ticket);
		}
		return num;
	}

}
