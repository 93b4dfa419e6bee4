package com.briravio.entity;

public class CurAttrSecondItemInfo
{

	/**
	 * Fields are public and also have getters and setters. Writing either way changes the same
	 * value, so setters are not the only path for changes.
	 */
	public String tag;

	/**
	 * isrepeat and datatype are kept as text, not boolean or int, so any test on them must compare
	 * string values.
	 */
	public String isrepeat;

	public String fieldtext;

	public String fieldname;

	public String contenttext;

	public String datatype;

	public String showtext;

	/**
	 * @return the tag
	 */
	public String getTag()
	{
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	/**
	 * @return the fieldtext
	 */
	public String getFieldtext()
	{
		return fieldtext;
	}

	/**
	 * @param fieldtext
	 *            the fieldtext to set
	 */
	public void setFieldtext(String fieldtext)
	{
		this.fieldtext = fieldtext;
	}

	/**
	 * @return the fieldname
	 */
	public String getFieldname()
	{
		return fieldname;
	}

	/**
	 * @param fieldname
	 *            the fieldname to set
	 */
	public void setFieldname(String fieldname)
	{
		this.fieldname = fieldname;
	}

	/**
	 * @return the contenttext
	 */
	public String getContenttext()
	{
		return contenttext;
	}

	/**
	 * @param contenttext
	 *            the contenttext to set
	 */
	public void setContenttext(String contenttext)
	{
		this.contenttext = contenttext;
	}

	/**
	 * @return the showtext
	 */
	public String getShowtext()
	{
		return showtext;
	}

	/**
	 * @param showtext
	 *            the showtext to set
	 */
	public void setShowtext(String showtext)
	{
		this.showtext = showtext;
	}

	/**
	 * @return the datatype
	 */
	public String getDatatype()
	{
		return datatype;
	}

	/**
	 * @param datatype
	 *            the datatype to set
	 */
	public void setDatatype(String datatype)
	{
		this.datatype = datatype;
	}

	/**
	 * @return the isrepeat
	 */
	public String getIsrepeat() {
		return isrepeat;
	}

	/**
	 * @param isrepeat the isrepeat to set
	 */
	public void setIsrepeat(String isrepeat) {
		this.isrepeat = isrepeat;
	}

}
