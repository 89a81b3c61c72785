/*
 * Carries one buff's display name and its index among the ItemRegistry.Buff values. GamefmPage
 * lists, filters and returns this pair.
 */
package cn.lorvaria.terrariacomposbox.gametools;

public class BuffData
{
	private String buffname;
	private int buffposition;

	public String getBuffname()
	{
		return buffname;
	}

	public void setBuffname(String buffname)
	{
		this.buffname = buffname;
	}

	public int getBuffposition()
	{
		return buffposition;
	}

	public void setBuffposition(int buffposition)
	{
		this.buffposition = buffposition;
	}

}
