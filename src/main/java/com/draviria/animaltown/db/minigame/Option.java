/*
 * Maps one row of the options table, an answer choice tied to a template. Text typed by the player
 * is kept in typedText, which isn't a database column, and overrides the stored text. An option of
 * type "question" holds a question id in text, which getQuestion resolves.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "options")
public class Option extends BaseDaoEnabled<Option, Integer>
{
	public static String CHECKBOX = "checkbox";
	public static String RADIO = "radio";
	public static String TEXTBOX = "textbox";
	public static String QUESTION = "question";

	@DatabaseField(columnName = "option_id", id = true)
	public int id;

	@DatabaseField(columnName = "template")
	public int template;

	@DatabaseField(columnName = "text")
	public String text;

	@DatabaseField(columnName = "type")
	public String type;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public String typedText;

	public String getText()
	{
		return typedText != null ? typedText : text;
	}

	public void setTypeText(String typedText)
	{
		this.typedText = typedText;
	}

	public String getTypeText()
	{
		// Returns an empty string rather than null when nothing was typed.
		return typedText != null ? typedText : "";
	}

	public Question getQuestion()
	{
		if(type.equals(Question.NAME))
		{
			return AssetHelper.getQuestion(Integer.parseInt(text));
		}
		else
		{
			return null;
		}
	}
}
