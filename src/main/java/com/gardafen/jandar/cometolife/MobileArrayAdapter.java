/*
 * Binds the Channel list to activity_listview_row views, reusing recycled rows through a
 * ViewHolder kept in each view's tag. An empty list is shown as one "No Data" row. Otherwise each
 * row shows the channel name and launcher icon. Only when getDrillDownSubElement is above zero
 * does a row also show an "N items" subheading and a navigation arrow.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardafen.jandar.cricapp.R;

import java.util.List;

public class MobileArrayAdapter extends BaseAdapter {

    private Activity activity;

    private List<Channel> channelListData;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    public Resources res;
    /**
     * Holds the channel bound most recently and is overwritten on each getView call.
     */
    Channel channel = null;
 
   
    public MobileArrayAdapter(Activity a, List<Channel> d,
            Resources resLocal) {
        activity = a;
        this.channelListData = d;
        res = resLocal;
 
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
    }
 
    public int getCount() {
 
        // One placeholder row is shown when there is no data
        if (channelListData.size() <= 0)
            return 1;
        return channelListData.size();
    }
 
    /**
     * Returns the position, not the Channel, so callers look up the list themselves, as
     * ListViewActivity1s does with channelList.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public static class ViewHolder {
 
        public TextView headingTextView;
        public TextView subHeadingTextView;
        public ImageView imageView;
        public ImageView navigateView;
        
 
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
 
        View vi = convertView;
        ViewHolder holder;
        
        // New rows are inflated and their child views cached once; recycled rows reuse the cached
        // holder. For that reason each visibility below is set in both directions.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.activity_listview_row, null);
 
            holder = new ViewHolder();
            holder.headingTextView = vi.findViewById(R.id.heading);
            holder.subHeadingTextView = vi.findViewById(R.id.subHeading);
            holder.imageView = vi.findViewById(R.id.logo);
            holder.navigateView = vi.findViewById(R.id.drillDownImg);
            vi.setTag(holder);
            
        } else
            holder = (ViewHolder) vi.getTag();

        // The placeholder row sets only the heading, so its subheading and arrow keep the layout's
        // defaults or a recycled row's state.
        if (channelListData.size() <= 0) {
            holder.headingTextView.setText("No Data");
           
        } else {
        	
        	channel = channelListData.get(position);
        	
        	holder.headingTextView.setText(channel.getChannelName());
        	
        	if (channelListData.get(position).getDrillDownSubElement()>0) {
	        	// For example, a count of 12 shows "12 items".
	        	holder.subHeadingTextView.setText(String.valueOf(channelListData.get(position).getDrillDownSubElement())+" items");
	        	holder.subHeadingTextView.setVisibility(TextView.VISIBLE);
	        }else {
	        	// INVISIBLE hides the view but keeps its space, so the row layout does not shift.
	        	holder.subHeadingTextView.setVisibility(TextView.INVISIBLE);
	        }
        	
        	holder.imageView.setImageResource(R.drawable.ic_launcher);
        	
        	if(channel.getDrillDownSubElement()>0){
        		holder.navigateView.setImageResource(R.drawable.navig_ic_launcher);
        		holder.navigateView.setVisibility(ImageView.VISIBLE) ;
        	} else {
        		holder.navigateView.setVisibility(ImageView.INVISIBLE);
        	}
        	
        	
        }
        return vi;
    }
}
