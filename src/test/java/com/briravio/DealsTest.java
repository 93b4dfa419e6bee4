/*
 * Drives the deal list with its filters and sort, the expiring-deal reminders, and the new-deal
 * form with product lines, against CrmServer's data. openDeals waits until the number of data
 * rows, the adapter count minus footers, equals the expected count. Helpers find form rows by
 * field name or product name and follow the screen a row opens. The tests check the title counts,
 * the amounts shown and the deal records saved on the server.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.deal.DealActivity;
import com.briravio.action.deal.DealDetailActivity;
import com.briravio.action.deal.EditDealActivity;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.deal.NewDealShowItem;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.activity.customers.DatePicker;
import com.briravio.entity.DealListItemInfo;
import com.briravio.manager.NewMessageManage;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class DealsTest extends AppTestCase {

	static ListView rows(DealActivity deals) {
		return ((PullToRefreshListView) deals.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static DealActivity openDeals(Intent intent, int count) {
		DealActivity deals = launch(DealActivity.class, intent);
		// The count is compared exactly, so a load that returns more or fewer deals makes the wait
		// fail instead of passing early.
		waitFor("the deals", () -> rows(deals).getAdapter() != null
				&& rows(deals).getAdapter().getCount() - rows(deals).getFooterViewsCount() == count);
		return deals;
	}

	static double amount(DealActivity deals, int row) {
		return ((DealListItemInfo) rows(deals).getAdapter().getItem(row)).getDealamount();
	}

	@Test
	public void dealsAreListedFilteredAndOpened() {
		LoginLogoutTest.logInAsDemo();
		// Setting deal 3 to 12000 makes text order and numeric order differ: as text "12000" sorts
		// before "5000".
		CrmServer.find("deals", "dealid", 3).addProperty("dealamount", 12000);
		DealActivity deals = openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class), 3);
		assertEquals("成交订单(3)", text(deals, R.id.tv_title));
		CustomerListTest.pick(deals, R.id.pbtn_cus_class, R.id.lv_content, 1);
		waitFor("the big deals", () -> text(deals, R.id.tv_title).equals("成交订单(2)"));
		// 升序 + 成交金额 orders the amounts as numbers
		CustomerListTest.pick(deals, R.id.pbtn_sort, R.id.lv_content, 4);
		CustomerListTest.pick(deals, R.id.lv_content, 0);
		click(deals.findViewById(R.id.ll_container), R.id.btn_ok);
		// The ascending amount sort must put 5000 before 12000, which only numeric ordering does.
		waitFor("the amounts in order", () -> amount(deals, 0) == 5000 && amount(deals, 1) == 12000);

		// the date menu offers the deal's dates: 开始日期 within 12-01..12-03
		click(deals, R.id.pbtn_time_filter);
		View menu = deals.findViewById(R.id.ll_container);
		waitFor("the date fields", () -> ((ListView) menu.findViewById(R.id.lv_parent)).getAdapter() != null);
		// Parent position 1 picks the deal's start-date field, and the three-day range matches one
		// deal.
		shadowOf((ListView) menu.findViewById(R.id.lv_parent)).performItemClick(1);
		((TextView) menu.findViewById(R.id.tv_start_time)).setText("2026-12-01");
		((TextView) menu.findViewById(R.id.tv_end_time)).setText("2026-12-03");
		click(menu, R.id.btn_ok);
		waitFor("the started deals", () -> text(deals, R.id.tv_title).equals("成交订单(1)"));
		clickRow(rows(deals), 0);
		DealDetailActivity detail = follow(deals, DealDetailActivity.class);
		ListView fields = (ListView) detail.findViewById(R.id.lv_deal_detail);
		waitFor("the deal", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 5);
		// The detail must show the product name somewhere in its view tree, searched from the
		// decor view.
		assertTrue(find(detail.getWindow().getDecorView(), "CRM专业版") != null);

		// the field menu offers the deal's own field: 合同类型 → 新签
		DealActivity byType = openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class), 3);
		CustomerListTest.pick(byType, R.id.pbtn_specify_class, R.id.lv_parent, 0);
		// The first value of the first own field narrows the list to one deal, with amount 4000.
		CustomerListTest.pick(byType, R.id.lv_child, 0);
		waitFor("the new contracts", () -> text(byType, R.id.tv_title).equals("成交订单(1)"));
		assertEquals(4000, amount(byType, 0), 0);

		// the screen turns with a menu open and is built anew, without the menu
		DealActivity turned = turned(DealActivity.class, R.id.pbtn_cus_class);
		// The rebuilt screen's menu container has no children, so no menu was restored.
		assertEquals(0, ((android.view.ViewGroup) turned.findViewById(R.id.ll_container)).getChildCount());
	}

	@Test
	public void expiringDealsCanBeDismissed() {
		// An end date three days from today makes deal 1 expiring, so the counts after login
		// report one deal.
		CrmServer.find("deals", "dealid", 1).addProperty("dealenddate", LocalDate.now().plusDays(3).toString());
		HomeTabsTest.logInWithCounts();
		assertEquals(1, NewMessageManage.getNewMessageInfo().getDealcount());
		DealActivity deals = openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class)
				.putExtra("action", "end").putExtra("title", "到期提醒订单"), 1);
		// a dismissal the server can't make says so and takes its saving view away
		JsonObject deal = CrmServer.find("deals", "dealid", 1);
		// With the record gone, the dismissal request fails. The same object is added back
		// afterwards for the second attempt.
		CrmServer.table("deals").remove(deal);
		clickRow(rows(deals), 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		click(latestDialog(), R.id.btn_right);
		// The saving dialog is captured right after confirming, so the test can check that the
		// failure hides it.
		android.app.Dialog saving = latestDialog();
		waitFor("the failure", () -> "操作失败，请重试！".equals(latestToast()));
		assertFalse(saving.isShowing());
		CrmServer.table("deals").add(deal);

		clickRow(rows(deals), 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		click(latestDialog(), R.id.btn_right);
		waitFor("the dismissal", () -> "操作成功！".equals(latestToast()));
		// The list is empty once only footer rows remain. The reminder count then drops to zero.
		waitFor("the empty list", () -> rows(deals).getAdapter().getCount() == rows(deals).getFooterViewsCount());
		assertEquals(0, NewMessageManage.getNewMessageInfo().getDealcount());
	}

	static ListView form(NewDealActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_content);
	}

	static int row(NewDealActivity screen, String key) {
		for (int i = 0; i < form(screen).getAdapter().getCount(); i++) {
			NewDealShowItem item = (NewDealShowItem) form(screen).getAdapter().getItem(i);
			// Product lines have no field name of their own, so they are matched by product name.
			if (key.equals(item.getFieldname()) || key.equals(item.getProductname()))
				return i;
		}
		// The key is the failure message, so a missing row names what was looked for.
		throw new AssertionError(key);
	}

	static <T extends Activity> T open(NewDealActivity screen, String key, Class<T> editor) {
		clickRow(form(screen), row(screen, key));
		return follow(screen, editor);
	}

	@Test
	public void aNewDealWithProductsIsSaved() throws Exception {
		LoginLogoutTest.logInAsDemo();
		// a save before the form has loaded does nothing
		CrmServer.api("/Customers/Deal/DealAddUI.aspx", call -> "<html>busy</html>");
		NewDealActivity screen = launch(NewDealActivity.class);
		waitFor("the failure", () -> "服务器错误，请联系客服！".equals(latestToast()));
		click(screen, R.id.btn_right);
		com.briravio.stubserver.CrmServerAccess.routes();
		click(screen, R.id.iv_reloading);
		waitFor("the form", () -> form(screen).getAdapter() != null && form(screen).getAdapter().getCount() > 5);
		click(screen, R.id.btn_right);
		// Saving an empty form lists the missing items, numbered from the customer.
		assertTrue(latestToast().startsWith("1、请选择成交客户"));

		click(screen, R.id.btn_deal_cus);
		Intent pickCustomer = shadowOf(screen).getNextStartedActivity();
		// The customer pick is answered directly with result code 20 and the chosen customer's
		// extras, without starting the search screen.
		shadowOf(screen).receiveResult(pickCustomer, 20, new Intent().putExtra("cusid", 2).putExtra("custype", 2)
				.putExtra("cusname", "华夏贸易公司"));

		IntentionProductActivity products = open(screen, "productidlist", IntentionProductActivity.class);
		ListView list = ((PullToRefreshListView) products.findViewById(R.id.lv_content)).getRefreshableView();
		waitFor("the products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		click(products, R.id.btn_right);
		// Confirming with nothing chosen shows a toast and keeps the product screen open.
		assertEquals("无论如何选一个吧！", latestToast());
		clickRow(list, 0);
		clickRow(list, 2);
		// a search that shortens the list: the shown list changes only on the UI thread, so a
		// layout pass while the page loads finds the adapter as it last told the list
		((EditText) products.findViewById(R.id.et_search)).setText("服务");
		click(products, R.id.btn_search);
		View pull = products.findViewById(R.id.lv_content);
		// Main-looper tasks run one at a time until the pull view reports it is refreshing, which
		// means the search request has been sent.
		while (!(Boolean) ReflectionHelpers.getField(pull, "mPullRefreshing"))
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The screen's handler receives the reply as message 1. The loop waits up to 15 real
		// seconds for it to be queued, without running it.
		Handler answers = (Handler) ReflectionHelpers.getField(products, "handler");
		long end = System.currentTimeMillis() + 15000;
		while (!answers.hasMessages(1) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		// Laying out now, before message 1 runs, is the layout pass the comment above describes.
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
		waitFor("the match", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		click(products, R.id.btn_right);
		back(screen, products);
		// The two chosen products add their lines to the form, making 12 rows.
		waitFor("the product lines", () -> form(screen).getAdapter().getCount() == 12);

		EditDealActivity line = open(screen, "实施服务", EditDealActivity.class);
		((EditText) line.findViewById(R.id.et_deal_count)).setText("3");
		((EditText) line.findViewById(R.id.et_remark)).setText("分三天实施");
		// The price field starts at the product's price, 3000.0, before anything is typed.
		assertEquals("3000.0", ((EditText) line.findViewById(R.id.et_deal_price)).getText().toString());
		click(line, R.id.btn_right);
		back(screen, line);

		DatePicker date = open(screen, "dealtime", DatePicker.class);
		// OK without a change keeps the picker's date.
		click(date, R.id.btn_ok);
		back(screen, date);

		click(screen, R.id.btn_right);
		waitFor("the save", () -> screen.isFinishing());
		assertEquals("保存成功！", latestToast());
		// The save opens the new deal's detail, whose dealid is used to read the saved record.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject deal = CrmServer.find("deals", "dealid", detail.getIntExtra("dealid", 0));
		assertEquals(2, deal.getAsJsonArray("products").size());
		assertEquals("分三天实施", deal.getAsJsonArray("products").get(1).getAsJsonObject().get("remark").getAsString());
		// The saved deal keeps both product lines, with the remark on the second, and an amount of
		// 5000.
		assertEquals(5000.0, deal.get("dealamount").getAsDouble(), 0.01);
		// The customer now has two deals, counting the one just saved.
		openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class).putExtra("cusid", 2), 2);
	}
}
