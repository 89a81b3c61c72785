// Stand-in for the outside share SDK's web page to share (com.umeng.socialize.media.UMWeb).
package com.umeng.socialize.media;

public class UMWeb {

	private final String url;
	private String title;
	private String description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Never read here; the real SDK uses it as the thumbnail.
	 */
	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
