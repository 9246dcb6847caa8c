/*
 * Holds one brand for the selection list: a fixed name, sort letters set later, and a selection
 * flag that starts false and is returned by both isSel and isCheck.
 */
package com.orange.inforetailer.mcustom.mcustselectpop;

/**
 * 品牌选择列表的一项：品牌名、拼音首字母（排序和索引用）、是否选中
 */
public class BrandInfo {
	private String name;
	private String sortLetters;
	private boolean sel = false;

	public BrandInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}

	/**
	 * 与 isSel 相同：品牌是否被选中
	 */
	public boolean isCheck() {
		return sel;
	}
}
