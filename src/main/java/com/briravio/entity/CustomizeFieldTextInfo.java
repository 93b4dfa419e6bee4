/*
 * Carries the display texts of one record's fields: a region, intended products, ten numbered
 * custom fields, several classification fields and four custom class fields. There is no
 * constructor, so every text stays null until its setter is called. Getters return whatever was
 * last set, with no checks, trimming or formatting. Code that fills or reads this object must
 * therefore treat each text as possibly null.
 */
package com.briravio.entity;

/**
 * 自定义字段文本对象
 */
public class CustomizeFieldTextInfo {
	
	/**
	 * Only the region text is kept here; the region id itself is not held by this class.
	 */
	private String cityidtext;//地区文本
	/**
	 * Intended products are held as one String, not as a collection, so any split into separate
	 * products is left to the code that builds or reads it.
	 */
	private String productidlisttext;//意向产品
	/**
	 * Custom texts one through ten map one field to one getter and setter pair; an eleventh custom
	 * field would need its own field and accessor pair added here.
	 */
	private String customize1text;
	private String customize2text;
	private String customize3text;
	private String customize4text;
	private String customize5text;
	private String customize6text;
	private String customize7text;
	private String customize8text;
	private String customize9text;
	private String customize10text;
	/**
	 * The classification texts that follow sit beside fields whose names end in id, but this class
	 * stores only the text and never the id, so the matching id must be kept elsewhere.
	 */
	private String classidtext;
	private String stateidtext;
	private String levelidtext;
	private String sourceidtext;
	private String relationshipidtext;
	private String maturityidtext;
	private String industryidtext;
	/**
	 * Four custom class texts follow the same pattern as the ten custom texts: one field and one
	 * accessor pair each, all starting as null.
	 */
	private String customizeclass1text;
	private String customizeclass2text;
	private String customizeclass3text;
	private String customizeclass4text;
	
	/**
	 * Accessors are plain pass-throughs, so setting a value to null or to an empty string is
	 * accepted and returned unchanged.
	 */
	public String getCityidtext() {
		return cityidtext;
	}
	public void setCityidtext(String cityidtext) {
		this.cityidtext = cityidtext;
	}
	public String getProductidlisttext() {
		return productidlisttext;
	}
	public void setProductidlisttext(String productidlisttext) {
		this.productidlisttext = productidlisttext;
	}
	public String getCustomize1text() {
		return customize1text;
	}
	public void setCustomize1text(String customize1text) {
		this.customize1text = customize1text;
	}
	public String getCustomize2text() {
		return customize2text;
	}
	public void setCustomize2text(String customize2text) {
		this.customize2text = customize2text;
	}
	public String getCustomize3text() {
		return customize3text;
	}
	public void setCustomize3text(String customize3text) {
		this.customize3text = customize3text;
	}
	public String getCustomize4text() {
		return customize4text;
	}
	public void setCustomize4text(String customize4text) {
		this.customize4text = customize4text;
	}
	public String getCustomize5text() {
		return customize5text;
	}
	public void setCustomize5text(String customize5text) {
		this.customize5text = customize5text;
	}
	public String getCustomize6text() {
		return customize6text;
	}
	public void setCustomize6text(String customize6text) {
		this.customize6text = customize6text;
	}
	public String getCustomize7text() {
		return customize7text;
	}
	public void setCustomize7text(String customize7text) {
		this.customize7text = customize7text;
	}
	public String getCustomize8text() {
		return customize8text;
	}
	public void setCustomize8text(String customize8text) {
		this.customize8text = customize8text;
	}
	public String getCustomize9text() {
		return customize9text;
	}
	public void setCustomize9text(String customize9text) {
		this.customize9text = customize9text;
	}
	public String getCustomize10text() {
		return customize10text;
	}
	public void setCustomize10text(String customize10text) {
		this.customize10text = customize10text;
	}
	public String getClassidtext() {
		return classidtext;
	}
	public void setClassidtext(String classidtext) {
		this.classidtext = classidtext;
	}
	public String getStateidtext() {
		return stateidtext;
	}
	public void setStateidtext(String stateidtext) {
		this.stateidtext = stateidtext;
	}
	public String getLevelidtext() {
		return levelidtext;
	}
	public void setLevelidtext(String levelidtext) {
		this.levelidtext = levelidtext;
	}
	public String getSourceidtext() {
		return sourceidtext;
	}
	public void setSourceidtext(String sourceidtext) {
		this.sourceidtext = sourceidtext;
	}
	public String getRelationshipidtext() {
		return relationshipidtext;
	}
	public void setRelationshipidtext(String relationshipidtext) {
		this.relationshipidtext = relationshipidtext;
	}
	public String getMaturityidtext() {
		return maturityidtext;
	}
	public void setMaturityidtext(String maturityidtext) {
		this.maturityidtext = maturityidtext;
	}
	public String getIndustryidtext() {
		return industryidtext;
	}
	public void setIndustryidtext(String industryidtext) {
		this.industryidtext = industryidtext;
	}
	public String getCustomizeclass1text() {
		return customizeclass1text;
	}
	public void setCustomizeclass1text(String customizeclass1text) {
		this.customizeclass1text = customizeclass1text;
	}
	public String getCustomizeclass2text() {
		return customizeclass2text;
	}
	public void setCustomizeclass2text(String customizeclass2text) {
		this.customizeclass2text = customizeclass2text;
	}
	public String getCustomizeclass3text() {
		return customizeclass3text;
	}
	public void setCustomizeclass3text(String customizeclass3text) {
		this.customizeclass3text = customizeclass3text;
	}
	public String getCustomizeclass4text() {
		return customizeclass4text;
	}
	public void setCustomizeclass4text(String customizeclass4text) {
		this.customizeclass4text = customizeclass4text;
	}
	
	
	
}
