// Stand-in server: deals with their product lines, expiring-deal reminders, and the product picker.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

class Deals {
	static final int PAGE_SIZE = 10;

	static void register() {
		CrmServer.api("/Customers/Deal/DealList2.5.7.aspx", Deals::list);
		CrmServer.api("/Customers/Deal/CloseTips.aspx", call -> {
			JsonObject d = CrmServer.find("deals", "dealid", call.getInt("id"));
			if (d == null)
				return "error-null";
			d.addProperty("closed", true);
			return "success";
		});
		CrmServer.api("/Customers/Deal/DealDetail2.5.5.aspx", Deals::detail);
		CrmServer.api("/Customers/Deal/DealAddUI.aspx", call -> form());
		CrmServer.api("/Customers/Deal/DealAdd2.5.5.aspx", Deals::add);
		CrmServer.api("/Product/ProductSelectList.aspx", Deals::products);
		CrmServer.api("/Product/DealProductList.aspx", Deals::productLines);
	}

	/** Deals of the user ending within 7 days, not dismissed. */
	static List<JsonObject> expiring(int userid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String today = LocalDate.now().toString(), soon = LocalDate.now().plusDays(7).toString();
		for (JsonElement e : CrmServer.table("deals")) {
			JsonObject d = e.getAsJsonObject();
			String end = d.get("dealenddate").getAsString();
			if (d.get("userid").getAsInt() == userid && !d.get("closed").getAsBoolean()
					&& end.compareTo(today) >= 0 && end.compareTo(soon) <= 0)
				list.add(d);
		}
		return list;
	}

	static JsonObject item(JsonObject d, JsonObject me) {
		JsonObject i = new JsonObject();
		for (String key : new String[] { "dealid", "dealtime", "dealstartdate", "dealenddate", "dealamount", "cost", "dealmode", "userid", "cusid", "linkmanid" })
			i.add(key, d.get(key));
		i.addProperty("profit", d.get("dealamount").getAsDouble() - d.get("cost").getAsDouble());
		double count = 0;
		StringBuilder names = new StringBuilder();
		for (JsonElement p : d.getAsJsonArray("products")) {
			count += p.getAsJsonObject().get("dealcount").getAsDouble();
			names.append(names.length() == 0 ? "" : ",").append(p.getAsJsonObject().get("productname").getAsString());
		}
		i.addProperty("dealcount", count);
		i.addProperty("producttext", names.toString());
		i.addProperty("timetitle", "<br>结束日期：" + d.get("dealenddate").getAsString());
		for (String key : new String[] { "show_dealamount", "show_cost", "show_profit", "show_dealcount" })
			i.addProperty(key, 1);
		JsonObject owner = CrmServer.find("users", "userid", d.get("userid").getAsInt());
		i.add("username", owner.get("username"));
		i.add("realname", owner.get("realname"));
		JsonObject c = CrmServer.find("customers", "cusid", d.get("cusid").getAsInt());
		i.addProperty("cusname", c == null ? "" : c.get("cusname").getAsString());
		JsonObject l = CrmServer.find("linkmen", "linkid", d.get("linkmanid").getAsInt());
		i.addProperty("linkmanname", l == null ? "" : l.get("realname").getAsString());
		return i;
	}

	static JsonObject list(CrmServer.Call call) {
		JsonObject me = call.user;
		int cusid = call.getInt("cusid");
		Predicate<JsonObject> filter;
		if (call.get("action").equals("end")) {
			List<JsonObject> ending = expiring(call.userid());
			filter = ending::contains;
		} else if (cusid != 0) {
			filter = d -> d.get("cusid").getAsInt() == cusid;
		} else {
			filter = Customers.byMember(call.getInt("selectuserid") == 0 ? 3 : call.getInt("selectuserid"), me, "deal")
					.and(d -> CrmServer.find("users", "userid", d.get("userid").getAsInt()).get("teamid").equals(me.get("teamid")));
		}
		int showid = call.getInt("showid") == 0 ? 1 : call.getInt("showid");
		if (showid == 2)
			filter = filter.and(d -> d.get("dealamount").getAsDouble() >= 5000);
		String field = call.get("fieldname");
		if (!field.isEmpty() && !call.get("content").isEmpty())
			filter = filter.and(d -> d.has(field) && Arrays.asList(d.get(field).getAsString().split(",")).contains(call.get("content")));
		filter = filter.and(Customers.inDates(call));
		String sortname = call.get("sortname").isEmpty() ? "dealtime" : call.get("sortname");
		String sortmode = call.get("sortmode").isEmpty() ? "desc" : call.get("sortmode");
		List<JsonObject> found = CrmServer.select("deals", filter, sortname, sortmode);
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("currentshowid", showid);
		reply.addProperty("currentshowtext", showid == 2 ? "大额订单" : "全部订单");
		reply.addProperty("sortmode", sortmode);
		reply.addProperty("sortname", sortname);
		JsonArray items = new JsonArray();
		for (JsonObject d : CrmServer.page(found, call.getInt("pageindex"), PAGE_SIZE))
			items.add(item(d, me));
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject field(String fieldname, String fieldtext, String content) {
		JsonObject f = new JsonObject();
		f.addProperty("fieldname", fieldname);
		f.addProperty("fieldtext", fieldtext);
		f.addProperty("content", content);
		return f;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject d = CrmServer.find("deals", "dealid", call.getInt("dealid"));
		if (d == null)
			return "error-null";
		JsonObject c = CrmServer.find("customers", "cusid", d.get("cusid").getAsInt());
		JsonObject reply = new JsonObject();
		reply.add("cusid", d.get("cusid"));
		reply.addProperty("custype", c == null ? 1 : c.get("custype").getAsInt());
		reply.add("linkmanid", d.get("linkmanid"));
		reply.addProperty("cusname", c == null ? "" : c.get("cusname").getAsString());
		reply.add("userid", d.get("userid"));
		reply.addProperty("cususerid", c == null ? 0 : c.get("userid").getAsInt());
		JsonArray items = new JsonArray();
		items.add(field("cusname", "成交客户", reply.get("cusname").getAsString()));
		items.add(field("orderno", "订单编号", d.get("orderno").getAsString()));
		items.add(field("dealtime", "成交时间", d.get("dealtime").getAsString()));
		JsonObject products = field("productidlist", "成交产品", "");
		JsonObject lines = new JsonObject();
		lines.addProperty("showunitcost", 1);
		lines.addProperty("showunitprice", 1);
		lines.add("itemlist", d.getAsJsonArray("products"));
		products.add("productlist", lines);
		items.add(products);
		items.add(field("dealamount", "成交金额", d.get("dealamount").getAsString()));
		items.add(field("cost", "成本", d.get("cost").getAsString()));
		items.add(field("dealstartdate", "开始日期", d.get("dealstartdate").getAsString()));
		items.add(field("dealenddate", "结束日期", d.get("dealenddate").getAsString()));
		items.add(field("remark", "备注", d.get("remark").getAsString()));
		items.add(field("userid", "录入人", CrmServer.find("users", "userid", d.get("userid").getAsInt()).get("realname").getAsString()));
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject formField(String fieldname, String fieldtext, String datatype, int ismust) {
		JsonObject f = new JsonObject();
		f.addProperty("fieldtext", fieldtext);
		f.addProperty("fieldname", fieldname);
		f.addProperty("contenttext", "");
		f.addProperty("datatype", datatype);
		f.addProperty("showtext", "");
		f.addProperty("isrepeat", 0);
		f.addProperty("ismust", ismust);
		f.addProperty("tag", 0);
		return f;
	}

	static JsonArray form() {
		JsonArray list = new JsonArray();
		list.add(formField("orderno", "订单编号", "orderno", 0));
		list.add(formField("dealtime", "成交日期", "date", 1));
		list.add(formField("productidlist", "成交产品", "productselect_batch", 1));
		list.add(formField("dealamount", "成交金额", "int", 1));
		list.add(formField("cost", "成本", "int", 0));
		list.add(formField("dealstartdate", "开始日期", "date", 0));
		list.add(formField("dealenddate", "结束日期", "date", 0));
		list.add(formField("remark", "备注", "textarea", 0));
		list.add(formField("owneruserid", "所有者", "userlist", 0));
		list.add(formField("customize1", "合同类型", "checkbox", 0));
		return list;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object add(CrmServer.Call call) {
		if (CrmServer.find("customers", "cusid", call.getInt("cusid")) == null)
			return "请选择成交客户！";
		JsonObject d = new JsonObject();
		int dealid = CrmServer.nextId("deals", "dealid");
		d.addProperty("dealid", dealid);
		d.addProperty("cusid", call.getInt("cusid"));
		d.addProperty("userid", call.getInt("owneruserid") == 0 ? call.userid() : call.getInt("owneruserid"));
		d.addProperty("customize1", call.get("customize1"));
		d.addProperty("linkmanid", call.getInt("linkmanid"));
		d.addProperty("dealtime", call.get("dealtime").isEmpty() ? CrmServer.now() : call.get("dealtime") + " 00:00:00");
		d.addProperty("dealstartdate", call.get("dealstartdate"));
		d.addProperty("dealenddate", call.get("dealenddate"));
		d.addProperty("dealamount", number(call.get("dealamount")));
		d.addProperty("cost", number(call.get("cost")));
		d.addProperty("dealmode", 1);
		d.addProperty("remark", call.get("remark"));
		d.addProperty("orderno", String.format("D%04d", dealid));
		d.addProperty("closed", !call.get("IsTipsMy").equals("1"));
		JsonArray products = new JsonArray();
		String[] ids = call.get("DealProductIDList").split("\\|");
		String[] names = call.get("DealProductNameList").split("\\|", -1);
		String[] costs = call.get("DealProductCostList").split("\\|", -1);
		String[] prices = call.get("ProductUnitPriceList").split("\\|", -1);
		String[] totals = call.get("DealPriceList").split("\\|", -1);
		String[] counts = call.get("DealCountList").split("\\|", -1);
		String[] remarks = call.get("ProductRemarkList").split("\\|", -1);
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].isEmpty())
				continue;
			JsonObject p = new JsonObject();
			p.addProperty("productid", Integer.parseInt(ids[i]));
			p.addProperty("productname", names[i]);
			p.addProperty("unitcost", number(costs[i]));
			p.addProperty("unitprice", number(prices[i]));
			p.addProperty("dealcount", number(counts[i]));
			p.addProperty("dealprice", number(totals[i]));
			JsonObject product = CrmServer.find("products", "productid", Integer.parseInt(ids[i]));
			p.addProperty("unittext", product == null ? "" : product.get("unittext").getAsString());
			p.addProperty("remark", i < remarks.length ? remarks[i] : "");
			products.add(p);
		}
		d.add("products", products);
		CrmServer.table("deals").add(d);
		return String.valueOf(dealid);
	}

	static JsonObject products(CrmServer.Call call) {
		String name = call.get("productname");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : CrmServer.table("products"))
			if (e.getAsJsonObject().get("productname").getAsString().contains(name))
				found.add(e.getAsJsonObject());
		JsonObject reply = new JsonObject();
		reply.addProperty("recordcount", found.size());
		reply.addProperty("showadd", call.user.get("showproduct").getAsInt());
		JsonArray items = new JsonArray();
		for (JsonObject d : CrmServer.page(found, call.getInt("pageindex"), PAGE_SIZE))
			items.add(d);
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject productLines(CrmServer.Call call) {
		JsonArray items = new JsonArray();
		double cost = 0, amount = 0;
		for (String id : call.get("productidlist").split(",")) {
			JsonObject p = id.trim().isEmpty() ? null : CrmServer.find("products", "productid", Integer.parseInt(id.trim()));
			if (p == null)
				continue;
			JsonObject line = new JsonObject();
			for (String key : new String[] { "productid", "productname", "stock", "unitcost", "unitprice", "unittext" })
				line.add(key, p.get(key));
			line.addProperty("dealcount", 1);
			line.add("dealprice", p.get("unitprice"));
			line.addProperty("unit", 0);
			line.addProperty("remark", "");
			cost += p.get("unitcost").getAsDouble();
			amount += p.get("unitprice").getAsDouble();
			items.add(line);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("showunitcost", 1);
		reply.addProperty("showunitprice", 1);
		reply.addProperty("totalcost", cost);
		reply.addProperty("totalamount", amount);
		reply.add("itemlist", items);
		return reply;
	}
}
