/*
 * Binds a list of Channel entries to schedule rows, each showing a heading, a subtitle, a start
 * time and an icon. An empty list yields one row saying no program schedule is provided. Icons go
 * through the same Global.channelIconList cache, keyed by object ID, as the channel list adapter,
 * so an icon loaded by either adapter appears in both. On a miss, an ImageLoader task downloads
 * the icon in the background, caches it (or the launcher icon on failure), and sets it on the
 * captured ImageView.
 */
package com.gardafen.jandar.cometolife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardafen.jandar.cricapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Channel schedule
 * Custom view object for a list which display lists of channel or objects with heading, image display formatting.
 */
@SuppressLint("ViewHolder") public class ChnlSchldRowAdapter extends BaseAdapter {
	
	/**
	 * Used for the layout inflater and, inside the loader, for the resources holding the fallback
	 * launcher icon.
	 */
	private Activity activity;
    private List<Channel> channelListData;
    public Resources res;
    Channel channel = null;
    
    public ChnlSchldRowAdapter(Activity a, List<Channel> channelListPassed, Resources resLocal){
    	activity = a;
        channelListData = channelListPassed;
        res = resLocal;
    }

	@Override
	public int getCount() {
		// Reporting one row for an empty list makes getView run once at position 0 to show the
		// placeholder message.
		if(channelListData.size() <=0)
            return 1;
        return channelListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Position is returned in place of the Channel, so item lookups must go through the list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = null;
    	TextView headingTextView = null;
    	TextView subHeadingTextView = null;
    	ImageView imageView = null;
    	TextView channelStartTime = null;
    		
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
        // A fresh row is inflated for each position and convertView is ignored; the ViewHolder
        // lint warning about this is suppressed on the class.
        rowView = inflater.inflate(R.layout.chnlsch_listview_row, parent, false);
        		
    	/****** Row layout elements ******/
        	headingTextView = rowView.findViewById(R.id.heading);
            subHeadingTextView = rowView.findViewById(R.id.subHeading);            
            imageView = rowView.findViewById(R.id.logo);
        	channelStartTime = rowView.findViewById(R.id.schStartTime);
             
        	// Only the heading gets text for an empty list; the other row views keep their layout
        	// defaults.
        	if(channelListData.size()<=0)
        	{
        		headingTextView.setText("No Programs schedule are provided by channel authority");  
        		
        	}
        	else
        	{
        		/***** Get each Model object from Arraylist ********/
        		channel = channelListData.get(position);  
        		headingTextView.setText(channel.getChannelName()); 
        		// Schedule rows take their subtitle from getSkipChannelInPkg and their start time
        		// from getChannelUrl, so whatever builds schedule entries must put that text in
        		// those fields.
        		subHeadingTextView.setText(channelListData.get(position).getSkipChannelInPkg());        		
        				channelStartTime.setText(channelListData.get(position).getChannelUrl());
        		// URLs whose trimmed length is 4 or less are treated as absent and get the
        		// launcher icon; for example "a.pn" (length 4) fails the test.
        		if(channel.getIconUrl()!= null && channel.getIconUrl().trim().length()>4)
                {
                	// A hit sets the cached bitmap synchronously. A miss starts one download per
                	// bound row, so repeated misses for the same ID can start duplicate downloads.
                	if(Global.channelIconList.get(channel.getObjectID())!=null)
                		imageView.setImageBitmap(Global.channelIconList.get(channel.getObjectID())); 
                	else
                	{
                		ChannelAndView conV = new ChannelAndView();
                		conV.conChannel = channel;
                		conV.conImageView = imageView;
                		ImageLoader loader = new ImageLoader();
                		loader.execute(conV);
                	}
                }
                else
                	imageView.setImageResource(R.drawable.ic_launcher);
        	}
        	
      return rowView;
	}
	
	private class ChannelAndView {

		public Channel conChannel;
		public ImageView conImageView;
	}
	
	/**
	 * Downloads off the UI thread in doInBackground, then updates the view on the UI thread in
	 * onPostExecute.
	 */
	private class ImageLoader extends AsyncTask<ChannelAndView, Void, ChannelAndView>
	{

		@Override
		protected ChannelAndView doInBackground(ChannelAndView... params) {
			
			ChannelAndView channelAndView = params[0];

			/************  Make an HTTP Request to download an image ************/
            try{
            		InputStream is = (InputStream) new URL(channelAndView.conChannel.getIconUrl()).getContent();
                    // A null result from an undecodable stream is stored as is, and getView later
                    // treats that null as a miss.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    
                    Global.channelIconList.put(channelAndView.conChannel.getObjectID(), bitmap);
                    
                    is.close();
                }catch(Exception ex){
                    // On any failure the launcher icon is cached under the channel's ID, so this
                    // channel is not fetched again; errors while decoding the fallback are
                    // swallowed.
                    try
                    {
                    	Global.channelIconList.put(channelAndView.conChannel.getObjectID(), 
                    			BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
                    }
                    catch(Exception exp){}
                }
			
			return channelAndView;
		}

		@Override
		protected void onPostExecute(ChannelAndView result) {
			try {
				// The bitmap is fetched from the cache by object ID, and failures here are
				// ignored.
				result.conImageView.setImageBitmap(
						Global.channelIconList.get(result.conChannel.getObjectID()));
			} catch (Exception exp) {
			}
			super.onPostExecute(result);
		}
		
	} 

}
