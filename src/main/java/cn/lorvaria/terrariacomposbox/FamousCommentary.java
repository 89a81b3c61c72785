/*
 * Reuses MapCollectPage to host a VideoFragment with this title and typeid 30066.
 */
package cn.lorvaria.terrariacomposbox;

import cn.lorvaria.terrariacomposbox.fragment.VideoFragment;

/** 名人解说: VideoFragment 视频列表 (typeid 30066) */
public class FamousCommentary extends MapCollectPage {

	public FamousCommentary() {
		super("名人解说", VideoFragment.class, 30066);
	}
}
