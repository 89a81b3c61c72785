/*
 * Serializable pair of url and name, so DownloadServices can receive it as the "addata" Intent
 * extra; a null url makes that service stop.
 */
package cn.lorvaria.terrariacomposbox.data;

import java.io.Serializable;

public class GGData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
