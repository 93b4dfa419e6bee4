/*
 * Holds the detail response as parsed by Gson in ProductDetailActivity: field names match the JSON
 * keys, show_delete equal to 1 reveals the delete button, and itemlist supplies the rows.
 */
package com.briravio.action.product;

import java.util.List;

public class ProductDetailModel {

	private int show_edit;
	private int show_delete;
	private List<ProductDetailInfo> itemlist;
	
	public int getShow_edit() {
		return show_edit;
	}
	public void setShow_edit(int show_edit) {
		this.show_edit = show_edit;
	}
	public int getShow_delete() {
		return show_delete;
	}
	public void setShow_delete(int show_delete) {
		this.show_delete = show_delete;
	}
	public List<ProductDetailInfo> getItemlist() {
		return itemlist;
	}
	public void setItemlist(List<ProductDetailInfo> itemlist) {
		this.itemlist = itemlist;
	}
	
}
