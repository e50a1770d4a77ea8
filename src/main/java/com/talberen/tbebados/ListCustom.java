/*
 * Holds the data for one list row. Its three constructors build the three row shapes used by the
 * settings screen: a value row with a name, value text and icon, a header row with a title, and a
 * background-choice row with an icon id and a label. Any field a constructor does not set stays
 * null or zero, and getters and setters expose each field.
 */
package com.talberen.tbebados;

public class ListCustom {

	 String ItemName;

	    String ItemLevel;

	    int imgResID;

	    String title;

	    String ItemFundo;
	    
	    int ImgId;

	    public ListCustom(String itemName, String ItemLevel, int imgResID) {
	        this.ItemName = itemName;
	        this.ItemLevel = ItemLevel;
	        this.imgResID = imgResID;
	    }

	    /**
	     * Header rows also copy the title into ItemLevel and leave ItemName null.
	     */
	    public ListCustom(String title) {
	        this(null, title, 0);
	        this.title = title;
	    }
	    
	    public ListCustom(int ImgId, String ItemFundo) {
	        this.ImgId = ImgId;
	        this.ItemFundo = ItemFundo;
	    }

	    public String getItemName() {
	        return ItemName;
	    }

	    public void setItemName(String itemName) {
	        this.ItemName = itemName;
	    }

	    public String getItemLevel() {
	        return ItemLevel;
	    }

	    public void setItemLevel(String ItemLevel) {
	        this.ItemLevel = ItemLevel;
	    }

	    public int getImgResID() {
	        return imgResID;
	    }

	    public void setImgResID(int imgResID) {
	        this.imgResID = imgResID;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public void setTitle(String title) {
	        this.title = title;
	    }

	    public String getItemFundo() {
			return ItemFundo;
		}

		public int getImgId() {
			return ImgId;
		}

		public void setItemFundo(String ItemFundo) {
			this.ItemFundo = ItemFundo;
		}

		public void setImgId(int ImgId) {
			this.ImgId = ImgId;
		}
}
