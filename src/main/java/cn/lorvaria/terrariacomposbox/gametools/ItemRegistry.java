/*
 * Maps short item ids to item entries, pre-filled with ids 0 down to -48, and returns a fixed
 * empty-slot entry for any id not stored. The constructor creates the map with that fallback
 * before any add call; add(short, String) then wraps each name in an image-less ItemEntry. The
 * nested Buff enum turns a stored byte into a modifier by position, so its constant order acts as
 * the data format.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lorvaria.terrariacomposbox.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 物品映射表 用于匹配物品编号与物品名
 */
public class ItemRegistry
{
	/** (ItemRegistry)物品映射表单例引用 */
	public static ItemRegistry instance;
	
	public boolean useimg=false;
	/** (Map<Short,ItemEntry>)整个游戏使用的物品数据集合 */
	public Map<Short,ItemEntry> basemap;
	/** (ItemRegistry)构造函数 */
	public ItemRegistry(Context c) {
		// The default entry takes its name from a string resource and is what get returns for
		// unknown ids; it stays separate from the entry stored under key 0 next.
		basemap = new DefaultHashMap<Short,ItemEntry>
		(
			new ItemEntry((short)0, c.getString(R.string.javatrans_item_empty), null)
		);
		// Key 0 now maps to this entry, so get((short)0) returns it, while ids absent from the map
		// still return the resource-named default.
		add((short) 0, "* 空 *");
		add((short) -1, "金镐");
		add((short) -2, "金大刀");
		add((short) -3, "黄金短剑");
		add((short) -4, "黄金斧");
		add((short) -5, "金槌");
		add((short) -6, "金色蝴蝶结");
		add((short) -7, "银镐");
		add((short) -8, "银色大刀");
		add((short) -9, "银短剑");
		add((short) -10, "银斧");
		add((short) -11, "银锤");
		add((short) -12, "银弓");
		add((short) -13, "铜镐");
		add((short) -14, "铜大刀");
		add((short) -15, "铜短剑");
		add((short) -16, "铜斧");
		add((short) -17, "铜锤");
		add((short) -18, "铜弓");
		add((short) -19, "冰蓝光刃");
		add((short) -20, "真红光刃");
		add((short) -21, "翠绿光刃");
		add((short) -22, "紫晶光刃");
		add((short) -23, "苍白光刃");
		add((short) -24, "昏黄光刃");
		add((short) -25, "锡镐");
		add((short) -26, "锡大刀");
		add((short) -27, "锡短剑");
		add((short) -28, "田斧");
		add((short) -29, "锡锤");
		add((short) -30, "锡弓");
		add((short) -31, "铅镐");
		add((short) -32, "铅大刀");
		add((short) -33, "铅短剑");
		add((short) -34, "铅斧");
		add((short) -35, "铅锤");
		add((short) -36, "铅弓");
		add((short) -37, "钨镐");
		add((short) -38, "钨大刀");
		add((short) -39, "钨短剑");
		add((short) -40, "钨斧");
		add((short) -41, "钨锤");
		add((short) -42, "钨弓");
		add((short) -43, "铂金镐");
		add((short) -44, "铂金大刀");
		add((short) -45, "铂金短剑");
		add((short) -46, "白金斧");
		add((short) -47, "白金锤");
		add((short) -48, "铂金弓");
	}
	
	/**
	 * 物品BUFF枚举
	 * 顺序请不要打乱
	 * 通过这里做一次转化 使用 of(byte) 方法 取得Buff
	 */
	public enum Buff {
		__,
		大的,
		魁伟,
		危险,
		野蛮的,
		锋利,
		尖锐,
		微细,
		可怖,
		微小,
		钝,
		霉运,
		笨重,
		可耻,
		沉重,
		光,
		明眼,
		快速的,
		匆匆的2级,
		威吓的,
		致命的2级,
		坚定的,
		可拍的,
		昏睡的,
		尴尬的,
		强大的,
		神秘的,
		拿手的,
		高超的,
		无能的,
		无知的,
		发疯的,
		激烈的,
		忌讳的,
		天空的,
		狂怒的,
		敏锐的,
		优良的,
		强劲的,
		残破的,
		破损的,
		低劣的,
		快的,
		致命的,
		敏捷的,
		灵活的,
		凶狠的,
		慢速的,
		缓慢的,
		懒惰的,
		恼人的,
		讨厌的,
		躁狂的,
		坏透的,
		强壮的,
		不愉快的,
		虚弱的,
		无情的,
		Frenzying,
		敬虔的,
		恶魔的,
		热心的,
		坚硬的,
		护,
		披甲的,
		守护的,
		奥术的,
		精确的,
		幸运的,
		钩状的,
		钉,
		生气的,
		来势汹汹的,
		轻快的,
		流年的,
		匆匆的,
		快速,
		疯狂的,
		草率的,
		强悍的,
		狂暴的,
		传奇的,
		虚幻的;
		/** 静态方法 从Buff类变量表转换(byte)*/
		public static Buff of(byte b) {
			Buff buff = null;
			// Indexes by declaration order, e.g. 1 gives 大的; since byte is signed, any negative
			// value or one past the last constant throws and falls back to __.
			try {buff = Buff.values()[b];}
			catch (ArrayIndexOutOfBoundsException e) {
				buff=__;
			}
			return buff;
		}
	}
	/** (ItemEntry) 最基本物品实体(map中存的是枚举编号) */
	public class ItemEntry {
		public String iname;
		public Bitmap img;
		public short iid;
		public ItemEntry(short id, String name, Bitmap image) {
			iid = id;
			iname = name;
			img = image;
		}
		public String toString() {
			// Ids print as four unsigned hex digits: id -1 shows as 金镐(FFFF), id 0 as 0000.
			return iname + "("+String.format("%04X", iid)+")";
		}
	}
	/** (HashMap<K,V>) 默认值修改版本 当不存在键对应时 返回保存时的defaultValue */
	public class DefaultHashMap<K, V> extends HashMap<K, V> {
		private static final long serialVersionUID = -1L;
		protected V defaultValue;
		public DefaultHashMap(V defaultValue) {
			this.defaultValue = defaultValue;
		}
		public V get(Object k) {
			// Tests containsKey rather than null, so a key stored with a null value returns null;
			// keys are Short, so a lookup with an Integer never matches and yields the default.
			return containsKey(k) ? super.get(k) : defaultValue;
		}
	}
	/** (void)向物品表添加一枚物品条目 */
	public void add(short id,ItemEntry entry) {
		basemap.put(id, entry);
	}
	/** (void)向物品表添加一枚物品条目 */
	public void add(short id,String name) {
		add(id,new ItemEntry(id, name, null));
	}
}
