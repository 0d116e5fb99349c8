/*
 * Stores an Entry_ID string and a route string in each row of the ORMLite table "DiaryPhoto", with
 * a generated _id key.
 */
package com.bratetra.diarypaid.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="DiaryPhoto")
public class DiaryPhoto {
	@DatabaseField(generatedId=true, columnName="_id")
	private int id;

	@DatabaseField
	private String Entry_ID;
	@DatabaseField
	private String str_Route;
	
	public DiaryPhoto(String ID, byte[] photo, String route)
	{
		this.Entry_ID = ID;
		this.str_Route = route;
	}
	
	/**
	 * Used by ORMLite when reading rows; both strings start empty, not null.
	 */
	public DiaryPhoto(){
		this.Entry_ID = "";
		this.str_Route = "";
	}
	
	/**
	 * Sets Entry_ID, not the generated _id column.
	 */
	public void setID(String ID)
	{
		this.Entry_ID = ID;
	}
	public String getID()
	{
		return this.Entry_ID;
	}
	
	public String getRoute()
	{
		return this.str_Route;
	}
	
	public void setRoute(String route)
	{
		this.str_Route = route;
	}
}
