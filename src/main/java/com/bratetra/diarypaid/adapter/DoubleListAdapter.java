/*
 * Binds a list of DoubleListModel items to rows that show the item's content and, below it, a
 * status line that is hidden when the status is empty. The adapter keeps its own reference to the
 * caller's list and reports that list's size as its count. Each row is inflated anew from
 * list_doubleitem and filled from the item at its position.
 */
package com.bratetra.diarypaid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.model.DoubleListModel;

import java.util.ArrayList;

public class DoubleListAdapter extends ArrayAdapter<DoubleListModel> {
	private LayoutInflater inflater;
    private Context context;
    private ArrayList<DoubleListModel> items;
    
	public DoubleListAdapter(Context _context, int _resource,
			ArrayList<DoubleListModel> _items) {
		// The items go to this class's own field rather than to the superclass, so the row count
		// comes only from the getCount override below.
		super(_context, _resource);
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
		items = _items;
	}

    @Override
    public int getCount() {
    	return items.size();
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		DoubleListModel item;
		View listView;
        TextView content;
        TextView status;
        
        item = items.get(position);
        listView = inflater.inflate(R.layout.list_doubleitem, null);
        content = (TextView) listView.findViewById(R.id.txt_doublelist_content);
        content.setText(item.getContent());
                
        status = (TextView) listView.findViewById(R.id.txt_doublelist_status);
        status.setText(item.getStatus());
        
        // An empty status is set to GONE, which removes the line and its space, so such a row
        // shows only the content.
        if(!item.getStatus().equals(""))
        	status.setVisibility(TextView.VISIBLE);
        else
        	status.setVisibility(TextView.GONE);
                
        return listView;
    }
}
