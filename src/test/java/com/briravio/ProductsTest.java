/*
 * Drives the product screens through Robolectric against CrmServer. It covers listing, searching
 * and deleting products, saving a customer's chosen products when the product list cannot be read,
 * adding a product with a camera photo, building URLs on two threads, and refusing a user without
 * product rights. rows and openProducts reach the list's inner ListView and wait for a counted
 * title, and pickFor opens the product picker for a customer. Tests that replace a route with
 * CrmServer.api call CrmServerAccess.routes before the steps that need the normal replies, so the
 * order of those calls matters.
 */
package com.briravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.briravio.action.album.PhotoPreviewActivity;
import com.briravio.action.home.ParentFrame;
import com.briravio.action.product.NewProductActivity;
import com.briravio.action.product.NewProductInfo;
import com.briravio.action.product.IntentionProductActivity;
import com.briravio.action.product.ProductDetailActivity;
import com.briravio.action.product.ProductManagementActivity;
import com.briravio.activity.customers.InputCusInfo;
import com.briravio.common.ServerURL;
import com.briravio.stubserver.CrmServer;
import com.briravio.view.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class ProductsTest extends AppTestCase {

	/**
	 * Rows are clicked and counted on the ListView inside the pull-to-refresh wrapper, not on the
	 * wrapper itself.
	 */
	static ListView rows(ProductManagementActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
	}

	static ProductManagementActivity openProducts() {
		ProductManagementActivity list = launch(ProductManagementActivity.class);
		// The title gains its count prefix only once the list has loaded, so callers never read
		// rows from an empty list.
		waitFor("the products", () -> text(list, R.id.tv_title).startsWith("产品管理("));
		return list;
	}

	@Test
	public void productsAreListedSearchedAndDeleted() {
		LoginLogoutTest.logInAsDemo();
		ProductManagementActivity list = openProducts();
		// The demo login sees three products, and the search below narrows them to one.
		assertEquals("产品管理(3)", text(list, R.id.tv_title));
		click(list, R.id.btn_search);
		((EditText) list.findViewById(R.id.et_search)).setText("专业");
		click(list, R.id.btn_begin_search);
		waitFor("the match", () -> text(list, R.id.tv_title).equals("产品管理(1)"));

		// Row 0 is the only match left by the search, and its detail screen is followed from the
		// intent the list started.
		clickRow(rows(list), 0);
		ProductDetailActivity detail = follow(list, ProductDetailActivity.class);
		ListView fields = (ListView) detail.findViewById(R.id.lv_content);
		// The search for the product name waits until the adapter holds more than three fields.
		waitFor("the product", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 3);
		assertTrue(find(detail.getWindow().getDecorView(), "CRM专业版") != null);
		click(detail, R.id.btn_del);
		// The confirm dialog's right button carries out the delete, and the product with id 2 must
		// then be gone from CrmServer's products table.
		click(latestDialog(), R.id.btn_right);
		waitFor("the delete", () -> detail.isFinishing());
		assertEquals("删除成功！", latestToast());
		assertEquals(null, CrmServer.find("products", "productid", 2));

		// the screen turns with a menu open and is built anew, without the menu
		ProductManagementActivity turned = turned(ProductManagementActivity.class, R.id.pbtn_cus_class);
		assertEquals(0, ((android.view.ViewGroup) turned.findViewById(R.id.ll_container)).getChildCount());
	}

	/**
	 * Builds the intent the customer screen would send: tableid 39, the customer id as indexid,
	 * the field name productid, and the current choice as comma-separated ids with names in the
	 * same order, e.g. "1,3" with two names.
	 */
	static IntentionProductActivity pickFor(int cusid, String ids, String names) {
		return launch(IntentionProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntentionProductActivity.class)
				.putExtra("tableid", 39).putExtra("indexid", cusid).putExtra("fieldname", "productid")
				.putExtra("contentidlist", ids).putExtra("content", names));
	}

	@Test
	public void aCustomersProductsAreSavedWhenTheListCanNotBeRead() {
		LoginLogoutTest.logInAsDemo();
		CustomerDetailTest.openDetail(2);
		// a product list without items ends its loading with the server error
		CrmServer.api("/Product/ProductSelectList.aspx", call -> "{}");
		pickFor(2, "1", "CRM标准版");
		waitFor("the error", () -> "服务器错误，请联系客服！".equals(latestToast()));

		// with no page read, the chosen products are still saved
		CrmServer.api("/Product/ProductSelectList.aspx", call -> "<html>busy</html>");
		// Two ids are chosen with no page read, and the id string must be stored on customer 2
		// exactly as given.
		IntentionProductActivity picker = pickFor(2, "1,3", "CRM标准版,实施服务");
		click(picker, R.id.btn_right);
		waitFor("the save", () -> picker.isFinishing());
		assertEquals("保存成功！", latestToast());
		assertEquals("1,3", CrmServer.find("customers", "cusid", 2).get("productid").getAsString());
	}

	@Test
	public void aNewProductIsSavedWithItsPhoto() throws Exception {
		LoginLogoutTest.logInAsDemo();
		// a save before the form has loaded does nothing
		CrmServer.api("/Product/ProductAddUI.aspx", call -> "<html>busy</html>");
		// The HTML reply makes the form load fail, so the server-error toast is awaited before
		// anything is tapped.
		NewProductActivity add = launch(NewProductActivity.class);
		waitFor("the failure", () -> "服务器错误，请联系客服！".equals(latestToast()));
		// Save is pressed while no form exists, and no save result is expected from it.
		click(add, R.id.btn_right);
		// The normal routes are back before the reload, so the form can now be read.
		com.briravio.stubserver.CrmServerAccess.routes();
		click(add, R.id.iv_reloading);
		ListView form = (ListView) add.findViewById(R.id.lv_content);
		// Seven rows make up the full form, and waiting for that count keeps the row positions
		// tapped below valid.
		waitFor("the form", () -> form.getAdapter() != null && form.getAdapter().getCount() == 7);
		click(add, R.id.btn_right);
		// Both required fields are still empty, so the toast lists two numbered errors joined by a
		// newline.
		assertEquals("1、产品名称 不能为空\n2、销售单价 不能为空", latestToast());

		// Each pair is a form row and the text typed into it. Row 0 gets the name and row 2 gets a
		// non-numeric price, so the next save is refused.
		for (String[] value : new String[][] { { "0", "云存储" }, { "2", "一千" } }) {
			clickRow(form, Integer.parseInt(value[0]));
			InputCusInfo input = follow(add, InputCusInfo.class);
			((EditText) input.findViewById(R.id.et_content)).setText(value[1]);
			click(input, R.id.btn_ok);
			// The input screen's result is handed back to the form by hand, using the input's own
			// intent, result code and result intent.
			shadowOf(add).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		}
		click(add, R.id.btn_right);
		waitFor("the refusal", () -> "销售单价必须是数字！".equals(latestToast()));
		((NewProductInfo) form.getAdapter().getItem(2)).setContenttext("1200");

		// Row 5 opens a popup, and its first button starts the camera intent checked next.
		clickRow(form, 5);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_1);
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 40x30 JPEG to the output path the form put in the camera intent, then
		// reports RESULT_OK.
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		waitFor("the photo", () -> ((NewProductInfo) form.getAdapter().getItem(5)).getContenttext().startsWith("file://"));

		click(add, R.id.btn_right);
		waitFor("the save", () -> add.isFinishing());
		ProductDetailActivity detail = follow(add, ProductDetailActivity.class);
		// The detail screen gets the new id as a string extra, which is parsed to look up the
		// saved product.
		JsonObject product = CrmServer.find("products", "productid", Integer.parseInt(detail.getIntent().getStringExtra("productid")));
		assertEquals("云存储", product.get("productname").getAsString());
		assertTrue(product.get("image").getAsInt() > 0);

		ListView fields = (ListView) detail.findViewById(R.id.lv_content);
		waitFor("the product", () -> fields.getAdapter() != null && fields.getAdapter().getCount() > 5);
		// Row 5 of the detail opens the preview, whose first path must contain the download URL
		// for the stored image id.
		clickRow(fields, 5);
		PhotoPreviewActivity preview = follow(detail, PhotoPreviewActivity.class);
		assertTrue(preview.getIntent().getStringArrayListExtra("PhotoPathList").get(0).contains("Download.aspx?fid=" + product.get("image").getAsInt()));
		// After the add, the list count has gone from three to four.
		assertEquals("产品管理(4)", text(openProducts(), R.id.tv_title));
	}

	/** The product list and its images build their URLs on two threads at once: each gets its own. */
	@Test
	public void urlsBuiltAtOnceStayTheirOwn() throws Exception {
		// An empty login info is enough here, because the test checks only that each URL keeps its
		// own path.
		com.briravio.entity.UserLoginInfo user = new com.briravio.entity.UserLoginInfo();
		java.util.concurrent.atomic.AtomicInteger wrong = new java.util.concurrent.atomic.AtomicInteger();
		Thread images = new Thread(() -> {
			// 20000 calls on each thread give the two builders many chances to interleave, and any
			// URL missing its own path is counted.
			for (int i = 0; i < 20000; i++)
				if (!ServerURL.getUrl("/NetDisk/Download.aspx?fid=1", user).contains("/NetDisk/"))
					wrong.incrementAndGet();
		});
		images.start();
		for (int i = 0; i < 20000; i++)
			if (!ServerURL.getUrl("/Product/ProductList.aspx?pageindex=1", user).contains("/Product/"))
				wrong.incrementAndGet();
		// The thread is joined before the count is read, so its misses are included.
		images.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void aUserWithoutProductRightsIsSentBack() {
		// For this user the list screen must finish with the no-rights toast and start
		// ParentFrame.
		LoginActivity login = LoginLogoutTest.logIn("wangwu", "wangwu123");
		waitFor("login", () -> login.isFinishing());
		ProductManagementActivity list = launch(ProductManagementActivity.class);
		waitFor("the refusal", () -> list.isFinishing());
		assertEquals("您没有产品管理查看权限！", latestToast());
		assertEquals(ParentFrame.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
