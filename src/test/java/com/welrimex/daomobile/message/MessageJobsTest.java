/*
 * Tests the announcements list and the message categories reached from rows 2 and 3 of the message
 * tab. Announcements page in eights and are filtered through a dialog whose choice also becomes
 * the title button's text; the footer then tells whether more pages exist. Messages are checked
 * for required fields, for the record written to StubServer.db, and for empty or unreadable
 * replies.
 */
package com.welrimex.daomobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AnnouncementActivity;
import com.welrimex.daomobile.activity.ChatActivity;
import com.welrimex.daomobile.activity.ChatTypeListActivity;
import com.welrimex.daomobile.view.PullDownView;

import org.junit.Test;

import server.StubServer;

public class MessageJobsTest extends MessageTabBase {

	/** Picks 全部 (0), 未阅 (1) or 已阅 (2) in the announcements' filter. */
	static void filter(AnnouncementActivity ann, int choice) {
		click(ann, R.id.title_btn_right);
		// The filter dialog's list takes the tap; choice is the position in it.
		shadowOf((ListView) dialog().findViewById(R.id.listview)).performItemClick(choice);
	}

	/**
	 * True only when both the row count and the footer text match.
	 */
	static boolean shows(AnnouncementActivity ann, int rows, String footer) {
		return list(ann).getCount() == rows
				&& footer.equals(footer(ann).getText().toString());
	}

	@Test
	public void j10AnnouncementsPagedFilteredAndOpened() {
		AnnouncementActivity ann = openRow(2, AnnouncementActivity.class);
		waitFor(() -> shows(ann, 8, "点击加载更多"));
		footer(ann).performClick();
		waitFor(() -> shows(ann, 12, "没有更多数据了")); // a page of 4 is the last
		filter(ann, 1);
		// Filtering to 未阅 gives 6 unread announcements, all on one page.
		waitFor(() -> shows(ann, 6, "没有更多数据了"));
		assertEquals("未阅", text(ann, R.id.title_btn_right));
		ListView list = ((PullDownView) ann.findViewById(R.id.pull_down_view)).getListView();
		assertEquals("关于调整配送时效的通知\n", texts(list.getChildAt(0)));
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) ann.findViewById(R.id.webview);
		// Opening a row loads its body into the screen's WebView, and the server adds member 10001
		// to that announcement's read list.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("关于调整配送时效的通知，详情请咨询客服热线"));
		JsonObject first = StubServer.db.getAsJsonArray("announcements").get(0).getAsJsonObject();
		waitFor(() -> first.getAsJsonArray("read").size() == 1);
		assertEquals("10001", first.getAsJsonArray("read").get(0).getAsString());
	}

	@Test
	public void announcementFooterTellsMoreNoMoreOrNoData() {
		JsonArray all = StubServer.db.getAsJsonArray("announcements");
		// Cutting the list to exactly 8 makes the first page full, so more is offered, and the
		// second page empty; clearing every read list leaves nothing for the 已阅 filter.
		while (all.size() > 8) {
			all.remove(8);
		}
		all.forEach(a -> a.getAsJsonObject().add("read", new JsonArray()));
		AnnouncementActivity ann = openRow(2, AnnouncementActivity.class);
		waitFor(() -> shows(ann, 8, "点击加载更多"));
		footer(ann).performClick();
		waitFor(() -> shows(ann, 8, "没有更多数据了"));
		filter(ann, 2);
		waitFor(() -> shows(ann, 0, "暂无数据"));
	}

	@Test
	public void j11MessageCategoriesMessagesAndSending() {
		ChatTypeListActivity types = openRow(3, ChatTypeListActivity.class);
		ListView list = (ListView) types.findViewById(R.id.listview);
		// Three categories with their unread counts; the third has none.
		waitFor(() -> list.getCount() == 3);
		assertEquals("订单咨询\n1\n产品咨询\n2\n投诉建议\n", texts(list));
		shadowOf(list).performItemClick(1);
		ChatActivity chat = next(types, ChatActivity.class);
		ListView msgs = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> msgs.getCount() == 2);
		assertEquals("产品咨询", text(chat, R.id.title_name));
		assertTrue(texts(msgs).contains("蛋白粉食用方法"));
		// Sending checks the title first, then the content, and nothing reaches the server until
		// both are filled: messages stays at 5.
		click(chat, R.id.chat_send);
		assertEquals("请输入留言标题", toast());
		type(chat, R.id.chat_title, "退货咨询");
		click(chat, R.id.chat_send);
		assertEquals("请输入留言内容", toast());
		JsonArray all = StubServer.db.getAsJsonArray("messages");
		assertEquals(5, all.size());
		type(chat, R.id.chat_content, "收到的产品包装破损 能退货吗？");
		click(chat, R.id.chat_send);
		waitFor(() -> msgs.getCount() == 3);
		// The new message is the sixth record with cat 2, and both fields are cleared once it is
		// sent.
		JsonObject sent = all.get(5).getAsJsonObject();
		assertEquals("2|退货咨询|收到的产品包装破损 能退货吗？", sent.get("cat").getAsString() + "|" + sent.get("SUBJECT").getAsString() + "|" + sent.get("CONTENT").getAsString());
		assertEquals("", text(chat, R.id.chat_title) + text(chat, R.id.chat_content));
		// An empty reply makes sending fail with chat_send_fail; an HTML reply leaves a new
		// category list empty.
		serverAnswers("");
		type(chat, R.id.chat_title, "退货咨询");
		type(chat, R.id.chat_content, "能退货吗？");
		click(chat, R.id.chat_send);
		waitForToast(chat.getString(R.string.chat_send_fail));
		settled();
		serverAnswers("<html>error</html>");
		ChatTypeListActivity none = launch(ChatTypeListActivity.class);
		settled();
		assertEquals(0, ((ListView) none.findViewById(R.id.listview)).getCount());
	}
}
