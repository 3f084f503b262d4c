/*
 * Drives the task screen against the portal. The screen opens from the main menu entry whose badge
 * counts unread tasks, and scrolling to the end pages in more tasks. Opening an unread task shows
 * its detail, reports it read and lowers the badge. Reopening the screen then checks that the read
 * mark came back from the portal, not only from the open list.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normero.parent.AppTest;
import com.normero.parent.R;
import com.normero.parent.model.ParentChildTask;

import org.junit.Test;

public class TaskTest extends AppTest {

	/** The task list once its first page (10 tasks, between the list's header and footer) came by itself. */
	private static ListView firstPage(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.taskListView);
		// The count includes the header and footer rows, so 12 means ten tasks at positions 1
		// through 10.
		waitFor(() -> list.getCount() == 10 + 2);
		return list;
	}

	private static ParentChildTask task(ListView list, int position) {
		return (ParentChildTask) list.getItemAtPosition(position);
	}

	@Test
	public void tasksPageAndOpeningAnUnreadOneReportsItReadAndLowersTheBadge() {
		signedIn();
		config().setBoolean("isFromSwitch", true);
		MainActivity main = start(MainActivity.class);
		View entry = ((ViewGroup) main.findViewById(R.id.gl_menu)).getChildAt(2);
		// The badge starts at 2, the unread tasks before any is opened.
		waitFor(() -> texts(entry).equals("2\n亲子作业\n"));
		entry.performClick();
		Activity tasks = follow(main);
		ListView list = firstPage(tasks);
		// Scrolling to the end loads the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			list.scrollListBy(list.getHeight());
		}
		// The second page adds one task, at position 11, between the tenth task and the footer.
		waitFor(() -> list.getCount() == 11 + 2);
		assertEquals("种一颗豆子", task(list, 11).title);

		ParentChildTask first = task(list, 1);
		assertEquals("和爸爸妈妈一起读绘本", first.title);
		assertFalse(first.isRead);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity detail = follow(tasks);
		assertEquals("和爸爸妈妈一起读绘本", text(detail, R.id.taskTitle));
		assertEquals("每天睡前读一本绘本，并画出喜欢的画面。", text(detail, R.id.taskDetail));
		assertEquals("李老师", text(detail, R.id.teacherName));
		// The item is marked read asynchronously, so the test waits for it instead of asserting at
		// once.
		waitFor(() -> first.isRead);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_msg_mark).getVisibility());
		assertEquals("1\n亲子作业\n", texts(entry));

		// A fresh screen loads the tasks again, so task 1 read and task 2 unread shows that the
		// portal kept the read report.
		ListView again = firstPage(start(ParentChildTaskActivity.class));
		assertTrue(task(again, 1).isRead);
		assertFalse(task(again, 2).isRead);
	}
}
