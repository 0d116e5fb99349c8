/*
 * Fills the settings popup menu. Each row is inflated from list_menuitem and gets its icon and
 * title from two fixed resource arrays indexed by the row position. The model list only sets how
 * many rows there are.
 */
package com.bratetra.diarypaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.model.PopupSettingModel;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.UI_Constants;

import java.util.ArrayList;

public class PopupSettingAdapter extends ArrayAdapter<PopupSettingModel> {
	ArrayList<PopupSettingModel> arrItems;
	private LayoutInflater inflater;
    private Context context;

	public PopupSettingAdapter(Context _context, int resource, ArrayList<PopupSettingModel> objects) {
		super(_context, resource, objects);
		arrItems = objects;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
	}
	
	@Override
    public int getCount() {
        return arrItems.size();
    }
	
	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {
		
		View listView;
		listView = inflater.inflate(R.layout.list_menuitem, null);
		
		ImageView imgImage = (ImageView) listView.findViewById(R.id.img_settingitem_image);
		// The position indexes both constant arrays directly, so the list must have no more items
		// than either array has entries, or this throws ArrayIndexOutOfBoundsException.
		imgImage.setImageResource(UI_Constants.UI_POPUP_SETTING_IMAGES[position]);
		
		TextView txtName = (TextView) listView.findViewById(R.id.txt_settingitem_content);
		txtName.setText(context.getResources().getString(Constants.RES_SETTING_MENUITEM_TITLE[position]));
        
        return listView;
     }
}
