/*
 * Maps one row of the questions table. Its answers are the Option rows of the same template,
 * fetched anew on each getOptions call.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "questions")
public class Question extends BaseDaoEnabled<Question, Integer>
{
	public static String NAME = "question";

	@DatabaseField(columnName = "question_id", id = true)
	public int id;

	@DatabaseField(columnName = "template")
	public int template;

	@DatabaseField(columnName = "text")
	public String text;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "survey")
	public int survey;

	public Question()
	{
		
	}

	public boolean isMultiQuestion()
	{
		// Only the first option decides: if its type is "question", the options hold further
		// questions. An empty option list makes get(0) throw, so at least one option is expected.
		if(getOptions().get(0).type.equals(NAME))
		{
			return true;
		}
		else
			return false;
	}

	public List<Option> getOptions()
	{
		return AssetHelper.getOptionsForTemplate(template);
	}
}
