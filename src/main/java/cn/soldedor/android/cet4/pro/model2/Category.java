/*
 * Mutable record for one word category as used by the chooser list. The constructor starts id at
 * -1, counts and status at 0, strings at null and checked at false; timestamp keeps Java's default
 * of 0. Each field has a plain getter and setter with no checks.
 */
package cn.soldedor.android.cet4.pro.model2;

public final class Category {
    private int num;
    private int id;
    private String auth;
    private String name;
    private String version;
    private int count;
    private int addCount;
    private int status;
    /**
     * Passed by CategoryChooserAdapter to DataBaseTool.hasUnsyncedWord to decide whether a row
     * shows its extra label.
     */
    private String tableName;
    private long timestamp;
    /**
     * Boxed, so setChecked can store null and getChecked then returns null.
     */
    private Boolean checked;

    public Category() {
        num = 0;
        id = -1;
        auth = null;
        name = null;
        version = null;
        count = 0;
        addCount = 0;
        status = 0;
        tableName = null;
        checked = false;
    }

    public final int getNum() {
        return num;
    }

    public final void setNum(final int num_) {
        num = num_;
    }

    public final void setTimestamp(final long time) {
        timestamp = time;
    }

    public final void setChecked(final Boolean state) {
        checked = state;
    }

    public final void setName(final String value) {
        name = value;
    }

    /**
     * Compared with the stored default category id to pick and mark the selected category.
     */
    public final int getId() {
        return id;
    }

    public final void setId(final int id_) {
        id = id_;
    }

    public final void setAuth(final String value) {
        auth = value;
    }

    public final String getName() {
        return name;
    }

    public final void setCount(final int count_) {
        count = count_;
    }

    public final void setTableName(final String value) {
        tableName = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setAddCount(final int addCount_) {
        addCount = addCount_;
    }

    public final void setVersion(final String value) {
        version = value;
    }

    public final String getAuth() {
        return auth;
    }

    public final void setStatus(final int status_) {
        status = status_;
    }

    public final int getAddCount() {
        return addCount;
    }

    public final int getStatus() {
        return status;
    }

    public final String getTableName() {
        return tableName;
    }

    public final Boolean getChecked() {
        return checked;
    }

    public final String getVersion() {
        return version;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
