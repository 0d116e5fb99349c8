/*
 * Maps one diary entry to the ORMLite table "Diary", storing each annotated field as a column
 * named after the field. ORMLite fills the generated key and rebuilds rows through the no-argument
 * constructor. Entry_ID is a string key separate from the numeric _id, and DiaryPhoto and
 * DiaryVoice each keep a column of the same name.
 */
package com.bratetra.diarypaid.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="Diary")
public class Diary {
	
	/**
	 * The database assigns this on insert, so it stays 0 on a new object until ORMLite creates the
	 * row; there is no setter.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	private int id;
	
	@DatabaseField
	private String Entry_ID;

	@DatabaseField
	private String str_Title;
	@DatabaseField
	private String str_Content;
	@DatabaseField
	private String str_Category;
	@DatabaseField
	private String str_Tag;
	@DatabaseField
	private String str_Time;
	@DatabaseField
	private int n_Emotion;
	@DatabaseField
	private String str_Location;
	/**
	 * Stored as a long of epoch milliseconds rather than as text, so queries compare and sort
	 * these dates numerically.
	 */
	@DatabaseField(dataType=DataType.DATE_LONG)
	private Date realDate;
	
	/**
	 * Arguments run ID, title, content, time, category, tag, location, emotion, date; the
	 * generated id is left unset.
	 */
	public Diary(String ID, String title, String content, String time, String category, String tag, String location, int emotion, Date realdate)
	{
		this.Entry_ID = ID;
		this.str_Title = title;
		this.str_Content = content;
		this.str_Time = time;
		this.str_Category = category;
		this.str_Tag = tag;
		this.str_Location = location;
		this.n_Emotion = emotion;
		this.realDate = realdate;
	}
	
	/**
	 * ORMLite needs a no-argument constructor to build objects when it reads rows.
	 */
	public Diary(){}
	
	public int getID()
	{
		return this.id;
	}
	public void setTitle(String title)
	{
		this.str_Title = title;
	}
	public String getTitle()
	{
		return this.str_Title;
	}
	public void setContent(String content)
	{
		this.str_Content = content;
	}
	public String getContent()
	{
		return this.str_Content;
	}
	public void setCategory(String category)
	{
		this.str_Category = category;
	}
	public String getCategory()
	{
		return this.str_Category;
	}
	public void setTag(String tag)
	{
		this.str_Tag = tag;
	}
	public String getTag()
	{
		return this.str_Tag;
	}
	public void setTime(String time)
	{
		this.str_Time = time;
	}
	public String getTime()
	{
		return this.str_Time;
	}
	public void setEmotion(int emotion)
	{
		this.n_Emotion = emotion;
	}
	public int getEmotion()
	{
		return this.n_Emotion;
	}
	public void setEntryID(String ID)
	{
		this.Entry_ID = ID;
	}
	public String getEntryID()
	{
		return this.Entry_ID;
	}
	public void setLocation(String location)
	{
		this.str_Location = location;
	}
	public String getLocation()
	{
		return this.str_Location;
	}
	public Date getRealDate()
	{
		return this.realDate;
	}
	public void setRealDate(Date date)
	{
		this.realDate = date;
	}
}
