/*
 * Validates the name typed into a new-category dialog, rejects empty, oversized or duplicate
 * names, and inserts a new Category row for the current user. On a successful insert it advances
 * three counters in AppPreferences and refreshes the memo list, so the next category gets fresh
 * values.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.StringUtil;

final class CategoryAddClickListener implements View.OnClickListener {
    final MemoActivity activity;
    private final EditText input;
    private final Dialog dialog;

    CategoryAddClickListener(final MemoActivity activity2, EditText input, Dialog dialog) {
        this.activity = activity2;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String categoryName = input.getText().toString();
        // An empty or all-whitespace name clears the field and keeps the dialog open so the user
        // can retype.
        if (categoryName == null || categoryName.trim().length() == 0) {
            // 新建的单词本名称不能为空
            input.setText("");
            DialogManager.showToastById(activity, R.string.category_add_cateName_isNull, 1000);
        } else if (categoryName.getBytes().length > 24) {
            DialogManager.showToastById(activity, R.string.category_add_cateName_maxLength, 1000);
        } else {
            AppPreferences preferences = AppPreferences.getInstance();
            String userId = preferences.getUid();
            // With no logged-in uid, categories are owned by "0", so the duplicate check and the
            // new row both use that owner.
            if (userId == null || userId.length() <= 0) {
                userId = "0";
            }
            // Spaces are trimmed before the duplicate check and insert, so the stored name and the
            // lookup key match.
            categoryName = StringUtil.trimSpaces(categoryName);
            if (DataBaseTool.hasCategory(userId, categoryName)) { // 已存在
                DialogManager.showToastById(activity, R.string.category_exists, 1000);
            } else {
                Category wordInfo = new Category();
                wordInfo.setNum(preferences.getCategoryNum());
                // Ids for locally created categories come from a counter that is decremented after
                // each successful insert, so they run downward.
                wordInfo.setId(preferences.getDefaultIdForCreate());
                wordInfo.setName(categoryName);
                wordInfo.setAuth(userId);
                wordInfo.setVersion("0");
                wordInfo.setTimestamp(StringUtil.getServerTime());
                wordInfo.setCount(0);
                wordInfo.setAddCount(0);
                wordInfo.setStatus(1);
                // The table name is built from the current memo table id, for example id 5 gives
                // "scb5". It becomes 6 only if the insert succeeds, so a failed insert reuses the
                // same name next time.
                wordInfo.setTableName("scb" + preferences.getMemoTableId());
                boolean ret = DataBaseTool.insertCategory(wordInfo);
                // The counters change only after the insert succeeds; changing them earlier would
                // skip ids and table numbers when the insert fails.
                if (ret) {
                    // 设置生词本已经创建的数目
                    preferences.setCategoryNum(preferences.getCategoryNum() + 1);
                    // 设置可用的id
                    preferences.setDefaultIdForCreate(preferences.getDefaultIdForCreate() - 1);
                    // 设置生词本数目，新建的生词本
                    preferences.setMemoTableId(preferences.getMemoTableId() + 1);
                    // 添加成功，刷新listview
                    DialogManager.showToastById(activity, R.string.category_add_success, 1000);
                    activity.refreshMemoView();
                } else {
                    DialogManager.showToastById(activity, R.string.category_add_fail, 1000);
                }
                // The dialog closes after any insert attempt, success or failure, but stays open
                // for validation errors and duplicates.
                dialog.dismiss();
            }
        }
    }
}
