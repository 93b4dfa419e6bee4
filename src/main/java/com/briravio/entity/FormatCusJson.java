package com.briravio.entity;

/**
 * Flat holder for one field description. Every value is text except defaultvalue, which is an int.
 */
public class FormatCusJson {
	
	private String level;
	private String firstTitle;
	private String fieldText;
	private String fieldName;
	private String contentText;
	private String showText;
	private String dataType;
	/**
	 * defaultvalue is an int while the other fields are strings, so it cannot hold a text default.
	 */
	private int 	defaultvalue;
	/**
	 * isRepeat is a String here, whereas NewDealModel keeps isrepeat as an int. Values moving
	 * between the two need converting.
	 */
	private String isRepeat;
	
	/**
	 * The repeat flag arrives as isrepeat and is stored in isRepeat. No argument is checked,
	 * trimmed or normalised.
	 */
	public FormatCusJson(String level, String firstTitle, String fieldText,
			String fieldName, String contentText, String showText,
			String dataType, int defaultvalue, String isrepeat) {
		super();
		this.level = level;
		this.firstTitle = firstTitle;
		this.fieldText = fieldText;
		this.fieldName = fieldName;
		this.contentText = contentText;
		this.showText = showText;
		this.dataType = dataType;
		this.defaultvalue = defaultvalue;
		isRepeat = isrepeat;
	}
	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * @return the firstTitle
	 */
	public String getFirstTitle() {
		return firstTitle;
	}
	/**
	 * @param firstTitle the firstTitle to set
	 */
	public void setFirstTitle(String firstTitle) {
		this.firstTitle = firstTitle;
	}
	/**
	 * @return the fieldText
	 */
	public String getFieldText() {
		return fieldText;
	}
	/**
	 * @param fieldText the fieldText to set
	 */
	public void setFieldText(String fieldText) {
		this.fieldText = fieldText;
	}
	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * @return the contentText
	 */
	public String getContentText() {
		return contentText;
	}
	/**
	 * @param contentText the contentText to set
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	/**
	 * @return the showText
	 */
	public String getShowText() {
		return showText;
	}
	/**
	 * @param showText the showText to set
	 */
	public void setShowText(String showText) {
		this.showText = showText;
	}
	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}
	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	/**
	 * @return the defaultvalue
	 */
	public int getDefaultvalue() {
		return defaultvalue;
	}
	/**
	 * @param defaultvalue the defaultvalue to set
	 */
	public void setDefaultvalue(int defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	/**
	 * @return the isRepeat
	 */
	public String getIsRepeat() {
		return isRepeat;
	}
	/**
	 * @param isRepeat the isRepeat to set
	 */
	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}
	
}
