/*
 * Holds one spinner entry: a drawable resource ID with level and cat values, each readable and
 * replaceable through its getter and setter.
 */
package com.talberen.tbebados;

public class SpinnerItem {

	int drawableResID, level, cat;

	public SpinnerItem(int drawableResID, int level, int cat){
		this.drawableResID = drawableResID;
		this.level = level;
		this.cat = cat;
	}

	public int getDrawableResID() {
		return drawableResID;
	}

	public void setDrawableResID(int drawableResID) {
		this.drawableResID = drawableResID;
	}

	public int getlevel() {
		return level;
	}

	public void setlevel(int level) {
		this.level = level;
	}
	
	public int getcat() {
		return cat;
	}

	public void setcat(int cat) {
		this.cat = cat;
	}
	
}
