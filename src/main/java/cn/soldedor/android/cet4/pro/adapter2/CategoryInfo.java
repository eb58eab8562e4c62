package cn.soldedor.android.cet4.pro.adapter2;

/**
 * 分类
 */
public final class CategoryInfo {
	
    /** 单词表名 */
    private String tableName = null;

	/** 所属用户 */
	private String auth = null;
	
	/** 分类id */
	private int categoryId = -1;
	
	/** 分类名称 */
	private String title = null;
	
	/** 排序方式，见WordComparator */
	private int sortKey = 1;
	
	/** 是否降序 */
	private boolean descending = false;
	
	/**
	 * 获取单词表名
	 * @return 单词表名
	 */
	
	public final String getTableName() {
		return tableName;
	}
	
	/**
	 * 设置分类id
	 * @param categoryId 分类id
	 */
	public final void setCategoryId(final int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * 设置单词表名
	 * @param tableName 单词表名
	 */
	public final void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 设置是否降序
	 * @param descending 是否降序
	 */
	public final void setDescending(final boolean descending) {
		this.descending = descending;
	}

	/**
	 * 获取所属用户
	 * @return 所属用户
	 */
	public final String getAuth() {
		return auth;
	}

	/**
	 * 设置排序方式
	 * @param sortKey 排序方式
	 */
	public final void setSortKey(final int sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * 设置所属用户
	 * @param auth 所属用户
	 */
	public final void setAuth(final String auth) {
		this.auth = auth;
	}

	/**
	 * 获取分类id
	 * @return 分类id
	 */
	public final int getCategoryId() {
		return categoryId;
	}

	/**
	 * 设置分类名称
	 * @param title 分类名称
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * 获取排序方式
	 * @return 排序方式
	 */
	public final int getSortKey() {
		return sortKey;
	}

	/**
	 * 获取是否降序
	 * @return 是否降序
	 */
	public final boolean isDescending() {
		return descending;
	}

	/**
	 * 获取分类名称
	 * @return 分类名称
	 */
	public final String getTitle() {
		return title;
	}

}
