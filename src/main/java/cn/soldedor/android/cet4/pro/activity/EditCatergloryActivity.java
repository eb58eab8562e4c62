/*
 * Lists the word categories for editing and lets the user select several to delete or rename one.
 * refreshCategories loads the categories of the logged-in uid, or all of them without a uid, and
 * shows the user name as the title only when both uid and name are non-empty. The row check boxes
 * toggle each Category's checked flag and keep a map of selected rows keyed by position, and the
 * delete button can be clicked only while that map is non-empty. Delete and rename open dialogs
 * whose buttons are handled by separate listener classes given this activity and the dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryEditAdapter;
import cn.soldedor.android.cet4.pro.adapter2.CategoryEditHolder;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: EditCatergloryActivity 
 * @Description:单词分类编辑
 *
 */
public class EditCatergloryActivity extends Activity
implements View.OnClickListener{
	
	//返回按钮
	private ImageButton finishButton;
	//删除按钮
	private Button deleteButton;
	//分类列表适配器
	private CategoryEditAdapter categoryAdapter;
	//分类列表
	private ListView categoryListView;
	//标题
	private TextView titleView;
    //选中的分类
	HashMap  selectedItems=null;
	
	
	 /** 
	  * 刷新分类列表
	*/   
    final void refreshCategories() {
    	//标题
    	AppPreferences preferences = AppPreferences.getInstance();
        // A uid and user name that are both non-empty give the user name as title; otherwise the
        // memo string is shown.
        String uid = preferences.getUid();
        String userName = preferences.getUsername();
        if (null != uid && uid.length() > 0
         && null != userName && userName.length() > 0)
        	titleView.setText(userName);
		else
			titleView.setText(R.string.memo);
        List catergorys = null;   
        if (null != uid && uid.length() > 0) 
        	catergorys = DataBaseTool.queryCategories(uid, false);     
        else 
        	catergorys = DataBaseTool.queryAllCategories();
        // The delete button is updated after the list is replaced, so its state follows the
        // current selection map.
        categoryAdapter.setItems(catergorys);
        updateDeleteButton();
 
    }
    
     /*删除按钮可用否*/
	private void updateDeleteButton() {
		// A null or empty map leaves the button unclickable with the normal background.
		if (selectedItems != null && selectedItems.size() > 0) {
			deleteButton.setClickable(true);
			deleteButton.setBackgroundResource(R.drawable.delete_bg);
		} else {
			deleteButton.setClickable(false);
			deleteButton.setBackgroundResource(R.drawable.btn_del_normal);
		}
	}
	
    
    /**
     * 处理返回、删除、选中和重命名分类的点击
     */
	   @Override   
	    public void onClick(View v) {
	    	// The adapter is built with this activity as listener, so row check boxes and rename
	    	// icons arrive here with the finish and delete buttons.
	    	switch (v.getId()) {
	    	//返回
	    	case R.id.finishEditorBtn:
	    		finish();
	    		break;
	    	case R.id.btn_delete://删除按钮
	    		final Dialog categotyDeleteDialog=new Dialog(this,R.style.MyDialog);
	    		View deleteView=View.inflate(this, R.layout.logout_tip_dialog, null);
	    		TextView tipTV=(TextView)deleteView.findViewById(R.id.tip);
				tipTV.setText(R.string.confirm_delete_category);
	    		Button deleteSure=(Button)deleteView.findViewById(R.id.sure);
	    		deleteSure.setOnClickListener(new CategoryDeleteListener(this,categotyDeleteDialog));
	    		Button deleteCancel=(Button)deleteView.findViewById(R.id.cancel);
	    		deleteCancel.setOnClickListener(new CategoryDeleteCancelListener( this,categotyDeleteDialog));
	    		categotyDeleteDialog.show();
	    		categotyDeleteDialog.setContentView(deleteView);
	    		break;
	    	//选中或取消选中分类
	    	case R.id.categoryDelte:
	    		CheckBox checkBox = (CheckBox)v;
	    		// The row position comes from the tag the adapter set on the check box.
	    		int position=(Integer)checkBox.getTag();
	    		Category category=(Category) categoryAdapter.getItem(position);
	    		category.setChecked(!category.getChecked());
	    		if(selectedItems==null){
	    			selectedItems=new HashMap();
	    		}
	    		// Keyed by position: checking rows 0 and 2 gives keys {0, 2} and enables delete,
	    		// and unchecking row 2 leaves {0}.
	    		if(category.getChecked())
	    			selectedItems.put(position, category);
	    		else
	    			selectedItems.remove(position);
	    		updateDeleteButton();
			break;
	    	//重命名分类
		case R.id.renameCategroy :
			ImageView nameImageView = (ImageView)v;
	    	 
			final int position1=(Integer)nameImageView.getTag();
			// The row holder is read from the parent view's tag; a missing category or holder
			// leaves the dialog unopened.
			View categotyView=(View)nameImageView.getParent();
			final CategoryEditHolder holder=(CategoryEditHolder)categotyView.getTag();
			final Category wordInfo1 = (Category)categoryAdapter.getItem(position1);
			if (null == wordInfo1 || null == holder)
				break;			 			
			final Dialog categotyRenameDialog=new Dialog(this,R.style.MyDialog);
			View renameView=View.inflate(this, R.layout.rename_dialog, null);
			TextView titleTV=(TextView)renameView.findViewById(R.id.title);
			titleTV.setText(getString(R.string.memo_category_rename));
			EditText categryEditText=(EditText)renameView.findViewById(R.id.categoryNameET);
			// The current name is selected on focus, and the cursor is placed at its end.
			categryEditText.setSelectAllOnFocus(true);
			categryEditText.setText(wordInfo1.getName());
			categryEditText.setSelection(wordInfo1.getName().length());
			Button categorySure = (Button)renameView.findViewById(R.id.sure);
			categorySure.setOnClickListener(new CategoryRenameListener(this,categryEditText,wordInfo1,holder,categotyRenameDialog));
			Button categotyCancel = (Button)renameView.findViewById(R.id.cancel);
			categotyCancel.setOnClickListener(new CategoryRenameCancelListener( this,categotyRenameDialog));
			categotyRenameDialog.show();
			categotyRenameDialog.setContentView(renameView);
		}

	} 
	      
	   
	    @Override
	    protected  void onStop() {	
			super.onStop();
		}	
	    @Override
	    protected  void onPause() {			
			super.onPause();
		}	
	    @Override
	    protected  void onDestroy() {	
	        super.onDestroy();
	    }
                 
	    @Override
	    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	      // Back closes the screen, as the finish button does.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        return true;
	      }
	      return super.onKeyDown(keyCode, event);
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Registers this screen as the application's current activity on every resume.
	        DictApplication.getInstance().setCurrentActivity(this);
	    }
	    
	    @Override
	    protected void onCreate(final Bundle savedInstanceState) {	
	        super.onCreate(savedInstanceState);    
	        setContentView(R.layout.edit_caterglory_layout);
			//标题与返回按钮
			titleView=(TextView)findViewById(R.id.categoryEditTitleTV);
			finishButton = (ImageButton)findViewById(R.id.finishEditorBtn);
	        finishButton .setOnClickListener(this); 
	        //内容背景
	        View v=findViewById(R.id.categoryEditContentView);
	        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.other_bg);
			Drawable drawable = new BitmapDrawable(bitmap);
			((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			((BitmapDrawable) drawable).setDither(true);
			v.setBackgroundDrawable(drawable);
			//删除按钮
			deleteButton = (Button)findViewById(R.id.btn_delete);
			// An alpha of 85 out of 255 draws the button background at about one third opacity.
			deleteButton.getBackground().setAlpha(85);
			deleteButton .setOnClickListener( this );
			// The button starts unclickable until a selection exists; refreshCategories then
			// reapplies this through updateDeleteButton.
			deleteButton .setClickable(false);
			//分类列表
			categoryListView=(ListView)findViewById(R.id.categoryEditListView);
			categoryAdapter=new CategoryEditAdapter(this, this);
			categoryListView.setAdapter(categoryAdapter);
			//刷新分类列表
			refreshCategories();		
	      
	    }
	      
}
