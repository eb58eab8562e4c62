/*
 * Shows notification settings in an expandable list whose groups are all expanded when the screen
 * opens. A click on a row reads its current value from AppPreferences through isChecked, writes
 * the opposite, and redraws the list. The time row instead opens a single-choice dialog of preset
 * ranges and saves the chosen text. Rows keep no state of their own: getChildView reads
 * AppPreferences on every draw, so the list always shows the stored values.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;

/**
 * 提醒设置：分组0为提醒开关和提醒时段，分组1为提醒哪些任务（每日一句、每日听力、每日一练、复习生词本）。
 */
public class NotifySettingActivity extends Activity implements ExpandableListView.OnChildClickListener {
	private static final int[] GROUP_NAMES = { R.string.notify_group_switch, R.string.notify_group_content };
	/**
	 * Row positions line up with the switches in isChecked and onChildClick: CHILD_NAMES[1][2] is
	 * the daily test, handled as child 2 there.
	 */
	private static final int[][] CHILD_NAMES = { { R.string.notify_open, R.string.notify_time },
			{ R.string.everyday_sentence, R.string.everyday_listener, R.string.everyday_test, R.string.task_word_review } };

	private ExpandableListView notifyListView;
	private NotifyAdapter notifyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_setting_layout);

		notifyListView = (ExpandableListView) findViewById(R.id.notifyListView);
		notifyAdapter = new NotifyAdapter();
		notifyListView.setAdapter(notifyAdapter);
		notifyListView.setOnGroupClickListener(new NotifyGroupClickListener(this));
		notifyListView.setOnChildClickListener(this);
		// Expands every group at start, so all rows show at once.
		for (int i = 0; i < GROUP_NAMES.length; i++) {
			notifyListView.expandGroup(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}

	private static boolean isChecked(int groupPosition, int childPosition) {
		AppPreferences prefs = AppPreferences.getInstance();
		// Both children of group 0 map to the master switch. The time row never shows its check
		// box, so only child 0 uses this value.
		if (groupPosition == 0) {
			return prefs.isOpenNotify();
		}
		switch (childPosition) {
		case 0:
			return prefs.isEverydaySentenceNotify();
		case 1:
			return prefs.isEverydayListenNotify();
		case 2:
			return prefs.isEverydayTestNotify();
		// The default covers child 3, the word-book review.
		default:
			return prefs.isWordReviewNotify();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		AppPreferences prefs = AppPreferences.getInstance();
		if (groupPosition == 0 && childPosition == 1) {
			// 提醒时段，形如"19:00-21:00"
			final String[] times = getResources().getStringArray(R.array.notify_time_entry);
			// Stays -1 when the stored time matches no entry, and then the dialog opens with
			// nothing checked.
			int selected = -1;
			for (int i = 0; i < times.length; i++) {
				if (times[i].equals(prefs.getSaveNotifyTime())) {
					selected = i;
				}
			}
			new AlertDialog.Builder(this).setTitle(R.string.notify_time)
					.setSingleChoiceItems(times, selected, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The entry's text is stored, not its index, which is why the lookup
							// above compares strings.
							AppPreferences.getInstance().setSaveNotifyTime(times[which]);
							notifyAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).show();
			return true;
		}
		// The new value is the opposite of the stored one. If the review reminder is on, tapping
		// group 1 child 3 saves false.
		boolean checked = !isChecked(groupPosition, childPosition);
		// Group 0 reaches here only for child 0, since the time row returned above.
		if (groupPosition == 0) {
			prefs.setOpenNotify(checked);
		} else if (childPosition == 0) {
			prefs.setEverydaySentenceNotify(checked);
		} else if (childPosition == 1) {
			prefs.setEverydayListenNotify(checked);
		} else if (childPosition == 2) {
			prefs.setEverydayTestNotify(checked);
		} else {
			prefs.setWordReviewNotify(checked);
		}
		notifyAdapter.notifyDataSetChanged();
		return true;
	}

	private final class NotifyAdapter extends BaseExpandableListAdapter {
		public int getGroupCount() {
			return GROUP_NAMES.length;
		}

		public int getChildrenCount(int groupPosition) {
			return CHILD_NAMES[groupPosition].length;
		}

		public Object getGroup(int groupPosition) {
			return getString(GROUP_NAMES[groupPosition]);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return getString(CHILD_NAMES[groupPosition][childPosition]);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups, which is consistent with hasStableIds returning
			// false.
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Views are recycled, so every field and both visibilities below are set on each call.
			if (convertView == null) {
				convertView = View.inflate(NotifySettingActivity.this, R.layout.group, null);
			}
			((TextView) convertView.findViewById(R.id.groupto)).setText(GROUP_NAMES[groupPosition]);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(NotifySettingActivity.this, R.layout.notify_child_item, null);
			}
			((TextView) convertView.findViewById(R.id.notifyNameTV)).setText(CHILD_NAMES[groupPosition][childPosition]);
			TextView timeView = (TextView) convertView.findViewById(R.id.notifyTimeTV);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.notifyCheckBox);
			// The time row shows the stored range instead of a check box.
			if (groupPosition == 0 && childPosition == 1) {
				timeView.setText(AppPreferences.getInstance().getSaveNotifyTime());
				timeView.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setChecked(isChecked(groupPosition, childPosition));
				checkBox.setVisibility(View.VISIBLE);
				timeView.setVisibility(View.GONE);
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every row must be selectable, or onChildClick would not be called for it.
			return true;
		}
	}
}
