// Stand-in for the Umeng push SDK's message: plain fields (custom, title, text, after_open, url,
// extra).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	/** The custom payload. */
	public String custom;
	/** The title. */
	public String title;
	/** The text. */
	public String text;
	/** What a tap does: "go_app", "go_url", "go_activity" or "go_custom". */
	public String after_open;
	/** The address opened for "go_url". */
	public String url;
	/** Extra key/value pairs. */
	public Map<String, String> extra;

	public UMessage() {
	}

	@Override
	public String toString() {
		return "UMessage{custom=" + custom + ", title=" + title + ", text=" + text + ", after_open=" + after_open
				+ ", url=" + url + ", extra=" + extra + "}";
	}
}
