/*
 * Reuses MapCollectPage for a MapFragment grid with this title and typeid 30065.
 */
package cn.lorvaria.terrariacomposbox;

import cn.lorvaria.terrariacomposbox.fragment.MapFragment;

/** 套装武器: MapFragment 网格 (typeid 30065) */
public class SuitWeaponPage extends MapCollectPage {

	public SuitWeaponPage() {
		super("套装武器", MapFragment.class, 30065);
	}
}
