/*
 * Serializable message record that inherits from DaboFavorable and holds ids, status, display text
 * and edit flags as public fields.
 */
package com.nornelio.client.mobile.domain;

public class DaboMessage extends DaboFavorable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as a long here, while DaboMessageGetInfo and DaboMessageInfo store mid as an int.
	 */
	public long mid;
    public boolean truncated;
    public String midstr;
    public String source;
    public String created_at;
    public String status;
    public String status_color;
    public String cover;
    public String title;
    public String text;
    public String msgtype;
    public int template;
    public String refuse;
    public int editable;

}
