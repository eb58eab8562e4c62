/*
 * Shows the words of one category for editing, lets the user tick words, and offers delete and
 * move actions on the ticked ones. onCreate builds the views, reads the category being edited from
 * the application object, and loads the categories that can act as move targets. It then calls
 * refreshView, which queries the word list and sets the button states. Each checkbox click updates
 * selectedWords and re-runs updateButtons. The delete and move dialogs hand this activity to
 * separate listener classes.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.adapter2.CategoryInfo;
import cn.soldedor.android.cet4.pro.adapter2.WordEditAdapter;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;

import java.util.HashMap;
import java.util.List;

public class EditWordActivity extends Activity implements View.OnClickListener{
		
	private TextView titleView;
	private ImageButton finishButton;	
	private Button deleteButton;
	private Button moveButton;
	private ListView wordListView;
	private WordEditAdapter wordAdapter;
	
	/**
	 * Maps a row position (Integer) to its WordDetail. It stays null until the first checkbox
	 * click, which the null checks below allow for.
	 */
	HashMap selectedWords=null;
	/**
	 * When null, the list shows no items and the title text is left unchanged.
	 */
	CategoryInfo currentCategory = null;
	/**
	 * Candidate target categories for moving words, with the category being edited removed in
	 * onCreate.
	 */
	List groups = null;
	
    @Override//按下返回键   
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // BACK closes the screen, as the finish button does.
	    if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK  
	    	 finish();
	    	 return true;
	    }
	    return super.onKeyDown(keyCode, event); 
	}	
		
    /**
     * Delete needs at least one ticked word, and move also needs a non-empty target list. For
     * example, one ticked word and an empty groups list enables delete but leaves move unclickable
     * with its normal background.
     */
    private void updateButtons(){
    	if(selectedWords!=null&&selectedWords.size()>0){
    		if (groups != null && groups.size() > 0 )
    		{
    			moveButton.setClickable(true);
    			moveButton.setBackgroundResource(R.drawable.btn_recater_press);
    		}
    		else
    		{
    			moveButton.setClickable(false);
    			moveButton.setBackgroundResource(R.drawable.btn_recaterglory_normal);
    		}
    		
    		deleteButton.setClickable(true);	
    		deleteButton.setBackgroundResource(R.drawable.delete_bg);	    		
    	}else{
    		deleteButton.setClickable(false);	
    		deleteButton.setBackgroundResource(R.drawable.btn_del_normal);
    		
    		moveButton.setClickable(false);	
    		moveButton.setBackgroundResource(R.drawable.btn_recaterglory_normal);
    	}
    }
        
	/**
	 * Re-queries the words using the category's table name, auth, id, sort key and sort direction.
	 * It ends with updateButtons so the buttons match the current selection.
	 */
	final void refreshView(){
		if(currentCategory==null){
			wordAdapter.setItems(null);
		}else{
			titleView.setText(currentCategory.getTitle());
			List items = DataBaseTool.queryWordList(currentCategory.getTableName(),
													  currentCategory.getAuth(),
													  currentCategory.getCategoryId(),
													  currentCategory.getSortKey(),
													  currentCategory.isDescending());
			wordAdapter.setItems(items);
		}
		updateButtons();
	}
		
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.finishEditorBtn:{
				finish();
				break;
			}
			case R.id.btn_delete:
			{
				// The listeners receive both the activity and the dialog so they can act on the
				// activity and close the dialog.
				final Dialog mDialog = new Dialog(this, R.style.MyDialog);
				View dialogView = View.inflate(this, R.layout.logout_tip_dialog, null);
				TextView alertTitle = (TextView)dialogView.findViewById(R.id.tip);
				alertTitle.setText(R.string.word_delete_confirmation);
				Button sureBtn = (Button)dialogView.findViewById(R.id.sure);
				sureBtn.setOnClickListener(new WordDeleteListener(this, mDialog));		
				Button canBtn = (Button)dialogView.findViewById(R.id.cancel);
				canBtn.setOnClickListener(new WordDeleteCancelListener(this, mDialog));
				
				mDialog.show();
				mDialog.setContentView(dialogView);				
				break;
			}
			case R.id.btn_recaterlory:
			{
				// The dialog opens only when a target list was loaded and a category is being
				// edited.
				if (groups != null && groups.size() >= 0 && currentCategory != null)
				{
					final Dialog mDialog = new Dialog(this, R.style.MyDialog);
					View dialogView = View.inflate(this, R.layout.recaterglory_dialog, null);
					
					TextView alertTitle = (TextView)dialogView.findViewById(R.id.title);
					alertTitle.setText(this.getString(R.string.move_word));
					
					ListView list = (ListView)dialogView.findViewById(R.id.list);
					// The same chooser adapter goes to both the item-click listener and the
					// confirm listener, so both work with one list of groups.
					CategoryChooserAdapter adapter = new CategoryChooserAdapter(this);
					list.setAdapter(adapter);
					adapter.setItems(groups);
					list.setOnItemClickListener(new EditWordCategoryClickListener(this, adapter));
					
					Button sureBtn = (Button)dialogView.findViewById(R.id.sure);
					sureBtn.setOnClickListener(new WordMoveListener(this, mDialog, adapter));		
					Button canBtn = (Button)dialogView.findViewById(R.id.cancel);
					canBtn.setOnClickListener(new WordMoveCancelListener(this, mDialog));
					
					mDialog.show();
					mDialog.setContentView(dialogView);
				}
				break;
			}
			case R.id.wordDelte:
			{
				// The checkbox's tag is read as its Integer row position; any other tag type would
				// throw ClassCastException.
				int position = (Integer)((CheckBox)view).getTag();
				WordDetail item = (WordDetail)wordAdapter.getItem(position);
				// The item's own selected flag is flipped first, and the map then follows it. For
				// example, a first click on row 3 stores {3: item}, and a second click removes key
				// 3.
				item.setSelected(!item.getSelected());
				
				if(selectedWords==null){
					selectedWords = new HashMap();
				}
				if(item.getSelected()){
					selectedWords.put(position, item);
				}else{
					selectedWords.remove(position);
				}
				updateButtons();
				break;
			}
		}
	}	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_word_layout);	
		
		titleView = (TextView)findViewById(R.id.wordEditTitleTV);
		finishButton = (ImageButton)findViewById(R.id.finishEditorBtn);
		finishButton.setOnClickListener(this);		
		
		View content = findViewById(R.id.wordEditContentView);
        // The decoded bitmap is tiled in both directions with dithering to fill the content view's
        // background.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.other_bg);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        content.setBackgroundDrawable(bd);
		
		deleteButton = (Button)findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);	
		
		moveButton = (Button)findViewById(R.id.btn_recaterlory);
		moveButton.setOnClickListener(this);	
		
		wordListView = (ListView)findViewById(R.id.wordEditListView);		
		wordAdapter = new WordEditAdapter(this, this);
		wordListView.setAdapter(wordAdapter);
		
		currentCategory = DictApplication.getInstance().getEditingCategory();
		
		// A non-empty uid limits the targets to that user's categories; otherwise every category
		// is loaded.
		String uid = AppPreferences.getInstance().getUid();
		if (uid != null && uid.length() > 0)
		{
			groups = DataBaseTool.queryCategories(uid, false);
		}
		else
		{
			groups = DataBaseTool.queryAllCategories();
		}
		
		// the current category is not offered as a move target
		if (groups != null && groups.size() > 0 && currentCategory != null)
		{
			// The current category's id is compared against each group's id.
			int currentIndex = currentCategory.getCategoryId();
			for (int i = 0; i < groups.size(); i++)
			{
				// Only the first group whose id matches is removed, and the loop stops right away.
				// For example, ids [1, 4, 7] with a current id of 4 become [1, 7].
				if (currentIndex == ((Category)groups.get(i)).getId())
				{
					groups.remove(i);
					break;
				}
			}
		}	
		// This must come after groups is built, because updateButtons reads it.
		refreshView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity registers itself as the application's current activity on every resume, not
		// only on creation.
		DictApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
