package cn.soldedor.android.cet4.pro.adapter2;

/**
 * 分类
 */
public final class CategoryInfo {
	
    /** 名称 */
    private String name = null;

	/** 标签 */
	private String label = null;
	
	/** 分类顺序 */
	private int sortIndex = -1;
	
	/** 备注 */
	private String note = null;
	
	/** 单词数量 */
	private int wordCount = 1;
	
	/** 选中状态 */
	private boolean selected = false;
	
	/**
	 * 获取名称
	 * @return 名称
	 */
	
	public final String getName() {
		return name;
	}
	
	/**
	 * 设置顺序
	 * @param sortIndex 顺序
	 */
	public final void setSortIndex(final int sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * 设置名称
	 * @param name 名称
	 */
	public final void setName(final String name) {
		this.name = name;
	}

	/**
	 * 设置选中状态
	 * @param selected 选中状态
	 */
	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * 获取标签
	 * @return 标签
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * 设置单词数量
	 * @param wordCount 单词数量
	 */
	public final void setWordCount(final int wordCount) {
		this.wordCount = wordCount;
	}

	/**
	 * 设置标签
	 * @param label 标签
	 */
	public final void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * 获取顺序
	 * @return 顺序
	 */
	public final int getSortIndex() {
		return sortIndex;
	}

	/**
	 * 设置备注
	 * @param note 备注
	 */
	public final void setNote(final String note) {
		this.note = note;
	}

	/**
	 * 获取单词数量
	 * @return 单词数量
	 */
	public final int getWordCount() {
		return wordCount;
	}

	/**
	 * 获取选中状态
	 * @return 选中状态
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * 获取备注
	 * @return 备注
	 */
	public final String getNote() {
		return note;
	}

}
