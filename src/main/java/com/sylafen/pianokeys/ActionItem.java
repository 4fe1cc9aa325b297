package com.sylafen.pianokeys;

//----------------------------------------------------------------------------
// Class ActionItem -- One entry of a QuickAction popup menu
//----------------------------------------------------------------------------
public class ActionItem {
	private String _Title;

	public void setTitle(String Title) {
		_Title = Title;
	}

	public String getTitle() {
		return _Title;
	}
}
