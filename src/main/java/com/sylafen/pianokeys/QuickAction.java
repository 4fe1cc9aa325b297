package com.sylafen.pianokeys;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

//----------------------------------------------------------------------------
// Class QuickAction -- Popup menu that lists its ActionItems beside an anchor view
//----------------------------------------------------------------------------
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context _Context;
	private int _Orientation;
	private ArrayList<ActionItem> _Items = new ArrayList<ActionItem>();
	private OnActionItemClickListener _Listener;

	/**
	 * Orientation takes LinearLayout's values: 1 (VERTICAL) lists the items in a column.
	 */
	public QuickAction(Context context, int orientation) {
		_Context = context;
		_Orientation = orientation;
	}

	public void addActionItem(ActionItem item) {
		_Items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		_Listener = listener;
	}

	/**
	 * Opens the list below the anchor. Tapping an item closes it and reports the item's position,
	 * which also serves as its action id.
	 */
	public void show(View anchor) {
		LinearLayout list = new LinearLayout(_Context);
		list.setOrientation(_Orientation);
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFF444444));
		for (int i = 0; i < _Items.size(); i++) {
			final int pos = i;
			TextView item = new TextView(_Context);
			item.setText(_Items.get(i).getTitle());
			item.setTextColor(0xFFFFFFFF);
			item.setTextSize(18);
			item.setPadding(24, 12, 24, 12);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					_Listener.onItemClick(QuickAction.this, pos, pos);
				}
			});
			list.addView(item);
		}
		popup.showAsDropDown(anchor);
	}
}
