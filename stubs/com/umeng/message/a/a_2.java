// Stand-in for the Umeng push SDK's message: plain fields (n custom, g title, h text, after_open,
// url, u extra).
package com.umeng.message.a;

import java.util.Map;

public class a_2 {

	/** The custom payload. */
	public String n;
	/** The title. */
	public String g;
	/** The text. */
	public String h;
	/** What a tap does: "go_app", "go_url", "go_activity" or "go_custom". */
	public String after_open;
	/** The address opened for "go_url". */
	public String url;
	/** Extra key/value pairs. */
	public Map<String, String> u;

	public a_2() {
	}

	@Override
	public String toString() {
		return "a_2{custom=" + n + ", title=" + g + ", text=" + h + ", after_open=" + after_open
				+ ", url=" + url + ", extra=" + u + "}";
	}
}
