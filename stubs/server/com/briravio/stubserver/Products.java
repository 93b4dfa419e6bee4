// Stand-in server: product management, and images stored as files of the net disk.
package com.briravio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

class Products {

	static void register() {
		CrmServer.api("/Product/ProductList.aspx", Products::list);
		CrmServer.api("/Product/ProductDetail.aspx", Products::detail);
		CrmServer.api("/Product/ProductDelete.aspx", call -> {
			JsonObject p = CrmServer.find("products", "productid", call.getInt("productid"));
			if (p == null)
				return "error-null";
			CrmServer.table("products").remove(p);
			return "success";
		});
		CrmServer.api("/Product/ProductAddUI.aspx", call -> form());
		CrmServer.api("/Product/ProductAdd.aspx", Products::add);
	}

	static double sold(JsonObject p, String key) {
		double sum = 0;
		for (JsonElement d : CrmServer.table("deals"))
			for (JsonElement line : d.getAsJsonObject().getAsJsonArray("products"))
				if (line.getAsJsonObject().get("productid").equals(p.get("productid")))
					sum += line.getAsJsonObject().get(key).getAsDouble();
		return sum;
	}

	static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static JsonObject list(CrmServer.Call call) {
		JsonObject reply = new JsonObject();
		reply.add("showproduct", call.user.get("showproduct"));
		reply.addProperty("showadd", call.user.get("showproduct").getAsInt());
		int showid = call.getInt("showid") == 0 ? 1 : call.getInt("showid");
		Predicate<JsonObject> filter = p -> true;
		if (showid == 2)
			filter = p -> p.get("stock").getAsDouble() > 0 && p.get("stock").getAsDouble() < 100;
		String field = call.get("fieldname");
		if (field.equals("productname"))
			filter = filter.and(p -> p.get("productname").getAsString().contains(call.get("content")));
		else if (!field.isEmpty() && call.getInt("contentid") != 0)
			filter = filter.and(p -> p.has(field) && p.get(field).getAsInt() == call.getInt("contentid"));
		String sortname = call.get("sortname").isEmpty() ? "createtime" : call.get("sortname");
		String sortmode = call.get("sortmode").isEmpty() ? "desc" : call.get("sortmode");
		List<JsonObject> found = CrmServer.select("products", filter, sortname, sortmode);
		reply.addProperty("recordcount", found.size());
		reply.addProperty("currentshowid", showid);
		reply.addProperty("currentshowtext", showid == 2 ? "库存不足" : "全部产品");
		reply.addProperty("sortname", sortname);
		reply.addProperty("sortmode", sortmode);
		JsonArray items = new JsonArray();
		for (JsonObject p : CrmServer.page(found, call.getInt("pageindex"))) {
			JsonObject item = new JsonObject();
			item.add("productid", p.get("productid"));
			item.add("imagefid", p.get("image"));
			item.add("productname", p.get("productname"));
			item.addProperty("stockcount", number(p.get("stock").getAsDouble()) + p.get("unittext").getAsString());
			item.addProperty("dealcount", number(sold(p, "dealcount")));
			item.addProperty("unitprice", number(p.get("unitprice").getAsDouble()));
			item.addProperty("dealpricesum", number(sold(p, "dealprice")));
			for (String key : new String[] { "show_stockcount", "show_dealcount", "show_unitprice", "show_dealpricesum" })
				item.addProperty(key, 1);
			items.add(item);
		}
		reply.add("itemlist", items);
		return reply;
	}

	static JsonObject row(String fieldtext, String datatype, String content) {
		JsonObject r = new JsonObject();
		r.addProperty("fieldtext", fieldtext);
		r.addProperty("datatype", datatype);
		r.addProperty("content", content);
		return r;
	}

	static Object detail(CrmServer.Call call) {
		JsonObject p = CrmServer.find("products", "productid", call.getInt("productid"));
		if (p == null)
			return "error-null";
		boolean allowed = call.user.get("roleid").getAsInt() == 1 || p.get("userid").equals(call.user.get("userid"));
		JsonObject reply = new JsonObject();
		reply.addProperty("show_edit", allowed ? 1 : 0);
		reply.addProperty("show_delete", allowed ? 1 : 0);
		JsonArray items = new JsonArray();
		items.add(row("产品名称", "text", p.get("productname").getAsString()));
		items.add(row("产品类别", "list", Customers.optionText("product", "classid", p.get("classid").getAsInt())));
		items.add(row("销售单价", "int", number(p.get("unitprice").getAsDouble())));
		items.add(row("成本单价", "int", number(p.get("unitcost").getAsDouble())));
		items.add(row("库存", "int", number(p.get("stock").getAsDouble()) + p.get("unittext").getAsString()));
		items.add(row("产品图片", "upload", p.get("image").getAsInt() == 0 ? "" : p.get("image").getAsString()));
		items.add(row("备注", "textarea", p.get("remark").getAsString()));
		reply.add("itemlist", items);
		return reply;
	}

	/** A field of the new-product form: the deal form's field, with no list value chosen. */
	static JsonObject field(String fieldname, String fieldtext, String datatype, int ismust) {
		JsonObject f = Deals.formField(fieldname, fieldtext, datatype, ismust);
		f.addProperty("defaultvalue", -1);
		return f;
	}

	static JsonArray form() {
		JsonArray list = new JsonArray();
		list.add(field("productname", "产品名称", "text", 1));
		list.add(field("classid", "产品类别", "list", 0));
		list.add(field("unitprice", "销售单价", "int", 1));
		list.add(field("unitcost", "成本单价", "int", 0));
		list.add(field("unittext", "单位", "text", 0));
		list.add(field("image", "产品图片", "upload", 0));
		list.add(field("customize1", "适用行业", "checkbox", 0));
		return list;
	}

	static Object add(CrmServer.Call call) {
		if (!call.get("unitprice").matches("-?\\d+(\\.\\d+)?"))
			return "销售单价必须是数字！";
		if (!call.get("unitcost").isEmpty() && !call.get("unitcost").matches("-?\\d+(\\.\\d+)?"))
			return "成本单价必须是数字！";
		JsonObject p = new JsonObject();
		int productid = CrmServer.nextId("products", "productid");
		p.addProperty("productid", productid);
		p.addProperty("productname", call.get("productname"));
		p.addProperty("classid", call.getInt("classid"));
		p.addProperty("unitcost", call.get("unitcost").isEmpty() ? 0 : Double.parseDouble(call.get("unitcost")));
		p.addProperty("unitprice", Double.parseDouble(call.get("unitprice")));
		p.addProperty("unittext", call.get("unittext"));
		p.addProperty("customize1", call.get("customize1"));
		p.addProperty("stock", 0);
		p.addProperty("remark", "");
		p.addProperty("image", call.get("image_base64string").isEmpty() ? 0 : store(call.get("image_name"),
				call.get("image_extension"), call.get("image_base64string")));
		p.add("userid", call.user.get("userid"));
		p.addProperty("createtime", CrmServer.now());
		CrmServer.table("products").add(p);
		return String.valueOf(productid);
	}

	/** Keeps uploaded bytes as a file of the net disk; returns its fid. */
	static int store(String name, String extension, String base64) {
		byte[] data = Base64.getDecoder().decode(base64);
		JsonObject f = new JsonObject();
		int fid = CrmServer.nextId("files", "fid");
		f.addProperty("fid", fid);
		f.addProperty("filename", name);
		f.addProperty("filetype", extension);
		f.addProperty("size", Math.max(1, data.length / 1024));
		f.addProperty("createtime", CrmServer.now());
		f.addProperty("data", base64);
		CrmServer.table("files").add(f);
		return fid;
	}
}
