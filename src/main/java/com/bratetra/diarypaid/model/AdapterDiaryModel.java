/*
 * Holds one diary entry's display values in public fields set by the constructor, with the date
 * parts and thumbnail as strings and the emotion as an int.
 */
package com.bratetra.diarypaid.model;

public class AdapterDiaryModel {
	public String n_Year;
	public String n_Month;
	public String n_Date;
	public int ind_emotion;
	public String Thumb;
	public String str_Title;
	public String str_Content;
	public String str_Category;
	public String str_Location;
	public String str_Tag;
	public String str_Time;
	/**
	 * Arguments come in a different order from the fields: date comes before month and year, and
	 * tag comes before location.
	 */
	public AdapterDiaryModel(int emotion, String date, String month, String year, String thumb, String title, String content, String category, String tag, String location, String time)
	{
		super();
		this.ind_emotion = emotion;
		this.n_Date = date;
		this.n_Month = month;
		this.n_Year = year;
		this.Thumb = thumb;
		this.str_Title = title;
		this.str_Content = content;
		this.str_Category = category;
		this.str_Tag = tag;
		this.str_Location = location;
		this.str_Time = time;
	}
}
