/*
 * One article entry that NetAddress.getTujianData builds from a JSON object, one field per key;
 * string fields are null when the key is missing or JSON null.
 */
package cn.lorvaria.terrariacomposbox.data;

public class NewsRaiders {
	/**
	 * Kept as a String, unlike the int aid in CollectData; getTujianData stores the JSON value as
	 * text, so 101 becomes "101".
	 */
	private String aid;
	private String title;
	private String shortTitle;
	private String litpic;
	private String pubdate;
	private String desc;
	private String writer;
	/**
	 * getTujianData stores an empty string here instead of null.
	 */
	private String downios;
	/**
	 * getTujianData never sets this, so parsed entries start as false.
	 */
	private boolean ischeck;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getDownios() {
		return downios;
	}

	public void setDownios(String downios) {
		this.downios = downios;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
