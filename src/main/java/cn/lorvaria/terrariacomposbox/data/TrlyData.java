/*
 * Filled by SqliteDao.query from the name, material and station columns of one hcb row; the type
 * column is only used to filter rows and is not kept.
 */
package cn.lorvaria.terrariacomposbox.data;

/**
 * 合成表的一行：物品名、所需材料、制作地点
 */
public class TrlyData {

	private String name;
	private String material;
	private String station;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}
}
