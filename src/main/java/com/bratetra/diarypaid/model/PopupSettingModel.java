package com.bratetra.diarypaid.model;

/**
 * One row of the settings popup: its icon and its title.
 */
public class PopupSettingModel {
	private int image;
	private String title;

	public PopupSettingModel(int _image, String _title)
	{
		this.image = _image;
		this.title = _title;
	}
}
