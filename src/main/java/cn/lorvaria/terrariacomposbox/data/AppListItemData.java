/*
 * Plain bean with an id, name, imageUrl and token, each with a getter and setter; nothing here
 * checks or changes values, so fields start as 0 or null.
 */
package cn.lorvaria.terrariacomposbox.data;

public class AppListItemData {
	private int id;
	private String name;
	private String imageUrl;
	private String token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
