/*
 * Holds one bingo card as a flat, row-major array of Bingo.dim × Bingo.dim numbers. A card is
 * built either from a comma-separated string or empty, with all zeros, for the generator to fill.
 */
package com.draviria.animaltown.bingo;

import java.util.Arrays;

public class BingoTicket
{
	
	int nums[];
	
	public BingoTicket(String ticketStr) {
		String[] ticketsNums = ticketStr.split(",");
		nums = new int[Bingo.dim*Bingo.dim];		
		for(int i=0;i<Bingo.dim*Bingo.dim;i++){
			// Too few values throw ArrayIndexOutOfBoundsException, and a non-integer value throws
			// NumberFormatException.
			nums[i] = Integer.parseInt(ticketsNums[i]);
		}	
	}
	
	
	public BingoTicket(){
		nums = new int[Bingo.dim*Bingo.dim];	
	}
	
	void set(int x, int y, int val)
	{
		nums[Bingo.dim * x + y] = val;
	}
	
	int get(int x, int y)
	{
		return nums[Bingo.dim * x + y];
	}
	
	@Override
	public String toString() {
		return Arrays.toString(nums);
	}


	/**
	 * Searches the ticket passed in, not this one; the generator passes the ticket being filled.
	 */
	boolean isNumberExist(BingoTicket ticket,int number)
	{
		for (int i = 0; i < Bingo.dim; i++)
		{
			for (int j = 0; j < Bingo.dim; j++)
			{
				if(number == ticket.get(i, j))
					return true;
			}
		}
		return false;
	}
}
