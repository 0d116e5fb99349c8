/*
 * Holds a tag label and whether it is checked; a new default instance has an empty label and is
 * unchecked.
 */
package com.bratetra.diarypaid.model;

public class TagListModel {
	String Label;
	boolean Checked;
	public TagListModel()
	{
		Label = "";
		Checked = false;
	}
	public TagListModel(String label, boolean checked)
	{
		Label = label;
		Checked = checked;
	}
	public String getLabel()
	{
		return Label;
	}
	public void setLabel(String label)
	{
		Label = label;
	}
	public boolean getChecked()
	{
		return Checked;
	}
	public void setChecked(boolean b)
	{
		Checked = b;
	}
}
