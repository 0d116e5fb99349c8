/*
 * Pairs a content string with a status string, both settable; the no-argument constructor starts
 * them as empty strings rather than null.
 */
package com.bratetra.diarypaid.model;

public class DoubleListModel {
	private String content;
	private String status;
	
	public DoubleListModel(String _content, String _status)
	{
		this.content = _content;
		this.status = _status;
	}
	public DoubleListModel()
	{
		this.content = "";
		this.status = "";
	}
	public void setContent(String _content)
	{
		this.content = _content;
	}
	public String getContent()
	{
		return this.content;
	}
	public void setStatus(String _status)
	{
		this.status = _status;
	}
	public String getStatus()
	{
		return this.status;
	}
}
