/*
 * Pairs a photo file path with a selected flag. The two-argument constructor sets both fields. The
 * empty constructor leaves a null path and false.
 */
package com.briravio.entity;

public class PhotoInfo {
	private String photoPath;
	private boolean selected;

	public PhotoInfo() {
	}

	public PhotoInfo(String photoPath, boolean selected) {
		this.photoPath = photoPath;
		this.selected = selected;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
