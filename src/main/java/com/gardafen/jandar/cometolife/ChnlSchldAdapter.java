/*
 * Binds a list of Channel objects to list rows, each showing the channel name, an "N items" count,
 * an icon and a drill-down arrow. An empty list still produces one row that reads "No Data". Icons
 * are read from the shared Global.channelIconList cache, keyed by channel object ID. On a cache
 * miss, an ImageLoader task downloads the icon URL off the UI thread, stores the bitmap (or the
 * launcher icon on failure) in that cache, and then sets it on the row's ImageView on the UI
 * thread.
 */
package com.gardafen.jandar.cometolife;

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

/**
 * Custom view object for a list which display lists of channel or objects with heading, image display formatting.
 */
public class ChnlSchldAdapter extends BaseAdapter {
	
	/**
	 * The activity supplies the layout inflater, and the loader uses its resources to decode the
	 * fallback icon.
	 */
	private Activity activity;
    private List<Channel> channelListData;
    public Resources res;
    /**
     * Holds whichever channel getView bound last and is overwritten on every call; the loader gets
     * its own reference through ChannelAndView instead.
     */
    Channel channel = null;
    
    public ChnlSchldAdapter(Activity a, List<Channel> channelListPassed, Resources resLocal){
    	activity = a;
        channelListData = channelListPassed;
        res = resLocal;
    }

	@Override
	public int getCount() {
		// An empty list reports one row, so getView is called with position 0 and takes the "No
		// Data" branch instead of indexing the list.
		if(channelListData.size() <=0)
            return 1;
        return channelListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Channel, so callers that need the channel must
		// index the list themselves.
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
    	ImageView drillDownImageView = null;
    		
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
        // A new row is inflated on every call and convertView is ignored, so the ImageView handed
        // to a loader belongs only to this row.
        rowView = inflater.inflate(R.layout.activity_listview_row, parent, false);
        
    	/****** Row layout elements ******/
        	headingTextView = rowView.findViewById(R.id.heading);
            subHeadingTextView = rowView.findViewById(R.id.subHeading);            
            imageView = rowView.findViewById(R.id.logo);
            // if 0 then make it invisible
            drillDownImageView = rowView.findViewById(R.id.drillDownImg);
             
        	// In the empty case only the heading is set, so the subheading, logo and arrow keep
        	// whatever the layout defines.
        	if(channelListData.size()<=0)
        	{
        		headingTextView.setText("No Data");  
        		
        	}
        	else
        	{
        		/***** Get each Model object from Arraylist ********/
        		channel = channelListData.get(position);  
        		headingTextView.setText(channel.getChannelName()); 
        		// A count of 5 shows "5 items"; zero or negative hides the text with INVISIBLE,
        		// which still keeps its space in the row.
        		if(channelListData.get(position).getDrillDownSubElement() > 0) {
        			subHeadingTextView.setText(channelListData.get(position).getDrillDownSubElement() +" items");
        			subHeadingTextView.setVisibility(View.VISIBLE);
        		} else {
        			subHeadingTextView.setVisibility(View.INVISIBLE);
        		}        		
        		
        		// A URL counts as usable only if its trimmed length exceeds 4; for example " abc "
        		// trims to 3 characters and gets the launcher icon.
        		if(channel.getIconUrl()!= null && channel.getIconUrl().trim().length()>4)
                {
                	// A cache hit sets the bitmap at once. A miss starts a download, and each row
                	// that misses before the first download finishes starts its own, with the last
                	// put winning.
                	if(Global.channelIconList.get(channel.getObjectID())!=null)
                		imageView.setImageBitmap(Global.channelIconList.get(channel.getObjectID())); 
                	else
                	{
                		// Bundles the cache key source and the target view, so the background task
                		// knows both what to store and which view to update.
                		ChannelAndView conV = new ChannelAndView();
                		conV.conChannel = channel;
                		conV.conImageView = imageView;
                		ImageLoader loader = new ImageLoader();
                		loader.execute(conV);
                	}
                }
                else
                	imageView.setImageResource(R.drawable.ic_launcher);
        		// navigate from current channel to inner channels
        		if(channel.getDrillDownSubElement()>0) {
        			// The arrow uses the same positive-count test as the subheading, so the count
        			// text and the arrow appear together.
        			drillDownImageView.setImageResource(R.drawable.navig_ic_launcher);
        			drillDownImageView.setVisibility(View.VISIBLE);
        		} else {
        			drillDownImageView.setVisibility(View.INVISIBLE);
        		}
        	}
        	
      return rowView;
	}
	
	/**
	 * Holder passed into ImageLoader and returned from doInBackground to onPostExecute.
	 */
	private class ChannelAndView {

		public Channel conChannel;
		public ImageView conImageView;
	}
	
	/**
	 * doInBackground runs on a worker thread and onPostExecute runs back on the UI thread, where
	 * touching the ImageView is allowed.
	 */
	private class ImageLoader extends AsyncTask<ChannelAndView, Void, ChannelAndView>
	{

		@Override
		protected ChannelAndView doInBackground(ChannelAndView... params) {
			
			ChannelAndView channelAndView = params[0];

			/************  Make an HTTP Request to download an image ************/
            try{
            		// BitmapFactory.decodeStream returns null for data it cannot decode. That null
            		// is cached, and since getView treats null as a miss, the icon is downloaded
            		// again next time.
            		InputStream is = (InputStream) new URL(channelAndView.conChannel.getIconUrl()).getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    
                    Global.channelIconList.put(channelAndView.conChannel.getObjectID(), bitmap);
                    
                    is.close();
                }catch(Exception ex){
                    // Any failure caches the launcher icon under the same ID, so later rows hit
                    // the cache instead of retrying the download; errors in this fallback are
                    // silently dropped.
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
				// Reads the bitmap back from the cache rather than carrying it in the holder, and
				// ignores any exception raised here.
				result.conImageView.setImageBitmap(
						Global.channelIconList.get(result.conChannel.getObjectID()));
			} catch (Exception exp) {
			}
			super.onPostExecute(result);
		}
		
	} 

}
