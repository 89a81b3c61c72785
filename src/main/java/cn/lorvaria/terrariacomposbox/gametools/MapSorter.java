/*
 * Orders a map's entries by the subclass's compare and returns them in a new LinkedHashMap, which
 * keeps that order when iterated; the source map is not changed.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 compare 给出的顺序排列一个 Map 的条目
 */
public abstract class MapSorter<K, V>
{
	private Map<K, V> map;

	public MapSorter(Map<K, V> map)
	{
		this.map = map;
	}

	public abstract int compare(K key1, V val1, K key2, V val2);

	public Map<K, V> sort()
	{
		// Collections.sort is stable, so entries that compare as equal keep the source map's
		// iteration order.
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<K, V>>()
		{
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2)
			{
				return MapSorter.this.compare(e1.getKey(), e1.getValue(), e2.getKey(), e2.getValue());
			}
		});
		Map<K, V> sorted = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> e : entries)
		{
			sorted.put(e.getKey(), e.getValue());
		}
		return sorted;
	}
}
