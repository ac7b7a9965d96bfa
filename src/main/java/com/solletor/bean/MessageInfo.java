/*
 * Serializable holder for one message, with every field stored as a public String, and a toString
 * that lists all seven fields.
 */
package com.solletor.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public String read;// 是否已读
	public String title;
	public String time;
	public String name;
	public String content;
	public String message_id;
	public String time_created;

	@Override
	public String toString() {
		return "MessageInfo [read=" + read + ", title=" + title + ", time="
				+ time + ", name=" + name + ", content=" + content
				+ ", message_id=" + message_id + ", time_created="
				+ time_created + "]";
	}

}
