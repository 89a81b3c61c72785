/*
 * Plain holder pairing a String name with an int typeid, each with a getter and setter.
 */
package cn.lorvaria.terrariacomposbox.data;

public class ZBNameData {
	private String name;
	private int typeid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
}
