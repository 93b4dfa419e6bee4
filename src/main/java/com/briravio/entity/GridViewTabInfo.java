package com.briravio.entity;

/**
 * 九个方格对应的内容信息
 * 
 *
 */
public class GridViewTabInfo {
	//正常图片
    private int normalImgId;
    //点击后图片
    private int pressedImgId;
    //文字
    private String tabName;
	
	/**
	 * Stores both image ids and the label as given. Nothing checks that the ids refer to real
	 * images or that tabName is non-null.
	 */
	public GridViewTabInfo(int normalImgId, int pressedImgId, String tabName) {
		super();
		this.normalImgId = normalImgId;
		this.pressedImgId = pressedImgId;
		this.tabName = tabName;
	}
	
	/**
	 * @return the normalImgId
	 */
	public int getNormalImgId() {
		return normalImgId;
	}
	/**
	 * @param normalImgId the normalImgId to set
	 */
	public void setNormalImgId(int normalImgId) {
		this.normalImgId = normalImgId;
	}
	/**
	 * @return the pressedImgId
	 */
	public int getPressedImgId() {
		return pressedImgId;
	}
	/**
	 * @param pressedImgId the pressedImgId to set
	 */
	public void setPressedImgId(int pressedImgId) {
		this.pressedImgId = pressedImgId;
	}
	/**
	 * @return the tabName
	 */
	public String getTabName() {
		return tabName;
	}
	/**
	 * @param tabName the tabName to set
	 */
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
    
}
