package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.deal.DealActivity;
import com.briravio.action.deal.DealDetailActivity;
import com.briravio.action.deal.EditDealActivity;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.deal.NewDealShowItem;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.activity.customers.DatePicker;
import com.briravio.manager.NewMessageManage;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class DealsTest extends AppTestCase {

	static ListView rows(DealActivity deals) {
		return ((PullToRefreshListView) deals.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static DealActivity openDeals(Intent intent, int count) {
		DealActivity deals = launch(DealActivity.class, intent);
		waitFor("the deals", () -> rows(deals).getAdapter() != null
				&& rows(deals).getAdapter().getCount() - rows(deals).getFooterViewsCount() == count);
		return deals;
	}

	@Test
	public void dealsAreListedFilteredAndOpened() {
		LoginLogoutTest.logInAsDemo();
		DealActivity deals = openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class), 3);
		assertEquals("成交订单(3)", text(deals, R.id.tv_title));
		CustomerListTest.pick(deals, R.id.pbtn_cus_class, R.id.lv_content, 1);
		waitFor("the big deals", () -> text(deals, R.id.tv_title).equals("成交订单(1)"));
		clickRow(rows(deals), 0);
		DealDetailActivity detail = follow(deals, DealDetailActivity.class);
		ListView fields = (ListView) detail.findViewById(R.id.lv_deal_detail);
		waitFor("the deal", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 5);
		assertTrue(find(detail.getWindow().getDecorView(), "CRM专业版") != null);
	}

	@Test
	public void expiringDealsCanBeDismissed() {
		CrmServer.find("deals", "dealid", 1).addProperty("dealenddate", LocalDate.now().plusDays(3).toString());
		HomeTabsTest.logInWithCounts();
		assertEquals(1, NewMessageManage.getNewMessageInfo().getDealcount());
		DealActivity deals = openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class)
				.putExtra("action", "end").putExtra("title", "到期提醒订单"), 1);
		clickRow(rows(deals), 0);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		click(latestDialog(), R.id.btn_right);
		waitFor("the dismissal", () -> "操作成功！".equals(latestToast()));
		waitFor("the empty list", () -> rows(deals).getAdapter().getCount() == rows(deals).getFooterViewsCount());
		assertEquals(0, NewMessageManage.getNewMessageInfo().getDealcount());
	}

	static ListView form(NewDealActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_content);
	}

	static int row(NewDealActivity screen, String key) {
		for (int i = 0; i < form(screen).getAdapter().getCount(); i++) {
			NewDealShowItem item = (NewDealShowItem) form(screen).getAdapter().getItem(i);
			if (key.equals(item.getFieldname()) || key.equals(item.getProductname()))
				return i;
		}
		throw new AssertionError(key);
	}

	static <T extends Activity> T open(NewDealActivity screen, String key, Class<T> editor) {
		clickRow(form(screen), row(screen, key));
		return follow(screen, editor);
	}

	@Test
	public void aNewDealWithProductsIsSaved() {
		LoginLogoutTest.logInAsDemo();
		NewDealActivity screen = launch(NewDealActivity.class);
		waitFor("the form", () -> form(screen).getAdapter() != null && form(screen).getAdapter().getCount() > 5);
		click(screen, R.id.btn_right);
		assertTrue(latestToast().startsWith("1、请选择成交客户"));

		click(screen, R.id.btn_deal_cus);
		Intent pickCustomer = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(pickCustomer, 20, new Intent().putExtra("cusid", 2).putExtra("custype", 2)
				.putExtra("cusname", "华夏贸易公司"));

		IntentionProductActivity products = open(screen, "productidlist", IntentionProductActivity.class);
		ListView list = ((PullToRefreshListView) products.findViewById(R.id.lv_content)).getRefreshableView();
		waitFor("the products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		click(products, R.id.btn_right);
		assertEquals("无论如何选一个吧！", latestToast());
		clickRow(list, 0);
		clickRow(list, 2);
		click(products, R.id.btn_right);
		back(screen, products);
		waitFor("the product lines", () -> form(screen).getAdapter().getCount() == 12);

		EditDealActivity line = open(screen, "实施服务", EditDealActivity.class);
		((EditText) line.findViewById(R.id.et_deal_count)).setText("3");
		assertEquals("3000.0", ((EditText) line.findViewById(R.id.et_deal_price)).getText().toString());
		click(line, R.id.btn_right);
		back(screen, line);

		DatePicker date = open(screen, "dealtime", DatePicker.class);
		click(date, R.id.btn_ok);
		back(screen, date);

		click(screen, R.id.btn_right);
		waitFor("the save", () -> screen.isFinishing());
		assertEquals("保存成功！", latestToast());
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject deal = CrmServer.find("deals", "dealid", detail.getIntExtra("dealid", 0));
		assertEquals(2, deal.getAsJsonArray("products").size());
		assertEquals(5000.0, deal.get("dealamount").getAsDouble(), 0.01);
		openDeals(new Intent(RuntimeEnvironment.getApplication(), DealActivity.class).putExtra("cusid", 2), 2);
	}
}
