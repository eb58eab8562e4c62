/*
 * Builds the daily task list. getEverydayList gives one TaskState per day, and each becomes a
 * group map under key g with a child list of task-name maps under key c. TaskListAdapter then
 * renders them, every group is expanded and the last opened child is selected again. DAY_NAMES is
 * read by list position, so the first state is taken as today, and more than four states would run
 * past the array.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.task.TaskListAdapter;
import cn.soldedor.android.cet4.pro.task.TaskState;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.view.QQListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习任务：今天和前三天的每日任务，每天一组；今天多一项复习生词本。
 */
public class TaskManageActivity extends Activity {
	private static final int[] DAY_NAMES = { R.string.task_today, R.string.task_yesterday,
			R.string.task_two_days_ago, R.string.task_three_days_ago };
	// Child order matches TaskManageChildClickListener (FLAG 0..2) and TaskListAdapter's read tips.
	private static final int[] TASK_NAMES = { R.string.everyday_sentence, R.string.everyday_listener,
			R.string.everyday_test, R.string.task_word_review };

	private QQListView taskListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_manage_layout);

		taskListView = (QQListView) findViewById(R.id.taskListView);
		taskListView.setOnGroupClickListener(new TaskManageGroupClickListener(this));
		taskListView.setOnChildClickListener(new TaskManageChildClickListener(this));

		List<TaskState> taskStates = DataBaseTool.getEverydayList();
		List groupList = new ArrayList();
		List childLists = new ArrayList();
		for (int i = 0; i < taskStates.size(); i++) {
			TaskState state = taskStates.get(i);
			// TaskListAdapter shows "day:count:" as the day with the open count in red.
			if (state.getScore() > 0) {
				// With today's score 3 the code becomes the today label followed by ":3:"; a score
				// of 0 or less gives the bare day label.
				state.setCode(getString(DAY_NAMES[i]) + ":" + state.getScore() + ":");
			} else {
				state.setCode(getString(DAY_NAMES[i]));
			}
			Map group = new HashMap();
			group.put("g", state);
			groupList.add(group);

			// 复习生词本只在今天的分组里
			List children = new ArrayList();
			// Today (i 0) gets four children, the last being TASK_NAMES[3]; every other day gets
			// only the first three.
			for (int j = 0; j < (i == 0 ? 4 : 3); j++) {
				Map child = new HashMap();
				child.put("c", getString(TASK_NAMES[j]));
				children.add(child);
			}
			childLists.add(children);
		}
		taskListView.setAdapter(new TaskListAdapter(this, taskListView, groupList, childLists));
		for (int i = 0; i < childLists.size(); i++) {
			taskListView.expandGroup(i);
		}

		// 回到任务列表时定位到上次打开的任务
		DictApplication app = DictApplication.getInstance();
		if (app.selectedTab >= 0) {
			// selectedTab is used as the group position and previousTab as the child position, and
			// true expands that group. A negative selectedTab means nothing is restored.
			taskListView.setSelectedChild(app.selectedTab, app.previousTab, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}
}
