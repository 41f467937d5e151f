/*
 * Covers the address book reached through mine(2, ...): listing, editing, adding, setting the
 * default and deleting, plus empty replies, a stale city code and the form's field checks. The
 * addresses helper prints StubServer.db's addresses one a line, with fabId, isDefault, the three
 * region codes, names, phone, street and postcode joined by spaces, so a test can match a stored
 * record whole.
 */
package com.welrimex.daomobile.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AddressActivity;
import com.welrimex.daomobile.activity.EditAddressActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

public class AddressJobsTest extends MineBase {

	/** The server's addresses, one a line. */
	static String addresses() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < StubServer.db.getAsJsonArray("addresses").size(); i++)
			sb.append(fields(StubServer.db.getAsJsonArray("addresses").get(i).getAsJsonObject(), "fabId", "isDefault", "province", "city", "district", "firstName", "lastName",
					"mobiletele", "address", "postalcode")).append('\n');
		return sb.toString();
	}

	/** Taps an address row once the list shows it. */
	static View tapRow(AddressActivity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.simpleList);
		// Waits until the row exists, taps it, lets one wait pass, then returns the row found
		// afterwards, on which the caller taps edit, default or delete.
		waitFor(() -> list.getChildCount() > row);
		list.getChildAt(row).performClick();
		waitFor(() -> true);
		return list.getChildAt(row);
	}

	@Test
	public void j27ListEditAddSetDefaultAndDeleteAddresses() {
		ActivityController<AddressActivity> c = mine(2, AddressActivity.class);
		AddressActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.simpleList);
		// Two addresses to start, the first marked default by its visible iv_select.
		waitFor(() -> list.getChildCount() == 2);
		String s = texts(list);
		assertTrue(s, s.contains("张三 13800000001\n建国路88号") && s.contains("科技园南路1号"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_select).getVisibility());

		tapRow(a, 1).findViewById(R.id.rl_edit).performClick();
		EditAddressActivity e = next(a, EditAddressActivity.class);
		// The edit screen fills its region fields by reply; the city showing 深圳市 means they are
		// in.
		waitFor(() -> "深圳市".equals(((TextView) e.findViewById(R.id.city)).getText().toString()));
		// Picking a new province clears the city, so city and district are chosen again; the
		// stored record then holds codes 310000, 310100 and 310115.
		assertEquals("上海市", region(e, R.id.province, 1));
		assertEquals("", ((TextView) e.findViewById(R.id.city)).getText().toString());
		assertEquals("上海市", region(e, R.id.city, 0));
		assertEquals("浦东新区", region(e, R.id.district, 1));
		type(e, R.id.address, "世纪大道100号");
		type(e, R.id.postalcode, "200120");
		click(e, R.id.btn_save);
		waitForToast(e.getString(R.string.edit_success));
		assertTrue(e.isFinishing());
		assertTrue(addresses(), addresses().contains("2 0 310000 310100 310115 张 三 13800000001 世纪大道100号 200120"));

		click(a, R.id.btn_new_addr);
		EditAddressActivity n = next(a, EditAddressActivity.class);
		waitFor(() -> !dialog().isShowing());
		region(n, R.id.province, 2);
		region(n, R.id.city, 0);
		region(n, R.id.district, 1);
		type(n, R.id.firstName, "李");
		type(n, R.id.lastName, "四");
		type(n, R.id.mobiletele, "13900000002");
		type(n, R.id.address, "天河路1号");
		type(n, R.id.postalcode, "510630");
		click(n, R.id.btn_save);
		// The new screen closes on save; after the list screen is paused and resumed it must show
		// the third address.
		waitFor(n::isFinishing);
		assertEquals(n.getString(R.string.edit_success), toast());
		c.pause().resume();
		waitFor(() -> list.getChildCount() == 3);
		assertTrue(texts(list).contains("李四 13900000002\n天河路1号"));
		// The new record's fabId is not known in advance, so only the tail of its line is matched.
		assertTrue(addresses(), addresses().endsWith(" 0 440000 440100 440106 李 四 13900000002 天河路1号 510630\n"));

		// Making row 1 the default clears the first record's flag (1 0) and sets the second's (2
		// 1).
		tapRow(a, 1).findViewById(R.id.rl_default).performClick();
		waitFor(() -> addresses().startsWith("1 0") && list.getChildCount() == 3 && list.getChildAt(1).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
		assertTrue(addresses(), addresses().contains("2 1 "));
		// Deleting the third row leaves two records and removes 李四 from the list.
		tapRow(a, 2).findViewById(R.id.rl_delete).performClick();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(2, addresses().split("\n").length);
		assertFalse(texts(list).contains("李四"));
	}

	@Test
	public void addressScreensReportFailedRepliesAndStaleRegions() {
		find("addresses", "fabId", "1").addProperty("city", "110200"); // a city no longer in the region list
		AddressActivity a = mine(2, AddressActivity.class).get();
		tapRow(a, 0).findViewById(R.id.rl_edit).performClick();
		EditAddressActivity e = next(a, EditAddressActivity.class);
		settled();
		// With its city code unknown, the form shows the province and leaves city and district
		// blank.
		assertEquals("北京市||", text(e, R.id.province) + "|" + text(e, R.id.city) + "|" + text(e, R.id.district));
		tapRow(a, 1).findViewById(R.id.rl_edit).performClick();
		EditAddressActivity other = next(a, EditAddressActivity.class);
		waitFor(() -> "深圳市".equals(text(other, R.id.city)));
		// From here every reply is empty: saving gives edit_fail, deleting gives 删除失败, and
		// reopening the list must settle without error.
		serverAnswers("");
		click(other, R.id.btn_save);
		waitForToast(e.getString(R.string.edit_fail));
		settled();
		tapRow(a, 1).findViewById(R.id.rl_delete).performClick();
		waitForToast("删除失败");
		settled();
		launch(AddressActivity.class);
		settled();
	}

	@Test
	public void addressFormChecksEachFieldInTurn() {
		AddressActivity a = mine(2, AddressActivity.class).get();
		click(a, R.id.btn_new_addr);
		EditAddressActivity e = next(a, EditAddressActivity.class);
		waitFor(() -> !dialog().isShowing());
		// Tapping city before a province is picked opens no dialog.
		click(e, R.id.city);
		assertFalse(dialog().isShowing());
		// Each row gives the message expected on save, then the field and the value or region
		// position entered before the next save, in the order the form checks them: names, phone,
		// region, street and postcode.
		checks(e, R.id.btn_save, new Object[][] { { R.string.hint_firstName, R.id.firstName, "李" }, { R.string.hint_lastName, R.id.lastName, "四" },
				{ R.string.hint_mobiletele, R.id.mobiletele, "1234" }, { R.string.hint_mobiletele_fail, R.id.mobiletele, "13900000002" }, { R.string.hint_province, R.id.province, 0 },
				{ R.string.hint_city, R.id.city, 0 }, { R.string.hint_address, R.id.address, "东城路1号" }, { R.string.hint_postalcode, R.id.postalcode, "1000" },
				{ R.string.hint_postalcode_fail, R.id.postalcode, "100010" } });
		// None of the refused saves added a record.
		assertEquals(2, addresses().split("\n").length);
		click(e, R.id.btn_save);
		waitForToast(e.getString(R.string.edit_success));
		// No district was picked, so its code is empty, which leaves two spaces after 110100.
		assertTrue(addresses(), addresses().endsWith(" 0 110000 110100  李 四 13900000002 东城路1号 100010\n"));
	}
}
