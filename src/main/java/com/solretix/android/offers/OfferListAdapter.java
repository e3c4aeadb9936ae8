/*
 * Supplies list rows for offers, binding each OfferInfo to a row inflated from a layout loaded by
 * name. Rows find their child views by tag and show the name, description and score, using a point
 * unit read once at construction. The buttons shown depend on the offer's state string. The static
 * loadIcon fills an icon from the on-disk cache or, failing that, shows a default icon and starts
 * an ImageLoader fetch. Click listeners are rebuilt with the adapter and the offer every time a
 * row is bound.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.MySelector;
import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

class OfferListAdapter extends BaseAdapter
{
	Context context = null;
	/**
	 * The list is held by reference. A null list reports a count of zero, but getItem and getView
	 * need it to be non-null.
	 */
	private ArrayList<OfferInfo> items = null;
	private LayoutInflater inflater = null;
	
	OnDownLoadListener downLoadListener = null;
	String unitSuffix = null;
	private XmlPullParser itemXml;
	/**
	 * Holds every holder ever created, one per inflated row, so it grows with the number of
	 * distinct row views rather than with the list size.
	 */
	private ArrayList<OfferViewHolder> viewHolders = null;
	private Drawable[] backgrounds;
	private Drawable selector;
	Handler handler = new ListHandler(this);

	public OfferListAdapter(Context context, ArrayList<OfferInfo> apps)
	{
		this.context = context;
		items = apps;
		inflater = LayoutInflater.from(context);
		unitSuffix = AdManager.getPointUnit(context);
		viewHolders = new ArrayList<OfferViewHolder>();
		loadDrawables();
	}
	
	private void loadDrawables(){
		// Index 0 is the normal background, and slots 1 and 2 get the same select image. The array
		// is passed to MySelector.createListSelector for every bound row.
		backgrounds = new Drawable[3];
		backgrounds[0] = ResourceLoader.getDrawable(context, "solretix_offer_list_normal.9.png");
		backgrounds[1] = ResourceLoader.getDrawable(context, "solretix_offer_list_select.9.png");
		backgrounds[2] = ResourceLoader.getDrawable(context, "solretix_offer_list_select.9.png");
		selector = MySelector.createButtonSelector();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	public OfferInfo getItem(int i)
	{
		return items.get(i);
	}
	
	public void setDownLoadListener(OnDownLoadListener listener){
		downLoadListener = listener;
	}
	
	/**
	 * Searches linearly for the holder whose last bound position matches. It returns null when no
	 * current row shows that position, because getView rewrites holder.position on every reuse.
	 */
	public OfferViewHolder findHolder(int position){
		OfferViewHolder holder = null;
		int size = viewHolders.size();
		for (int i=0; i<size; i++){
			holder = viewHolders.get(i);
			if (holder.position == position) return holder;
		}
		return null;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		OfferViewHolder holder;
		
		OfferInfo item = items.get(position);
		
		if (convertView == null)
		{
			holder = new OfferViewHolder();
			// Only new rows inflate the layout; recycled views keep their holder in the view tag.
			itemXml = ResourceLoader.getLayout(context, "solretix_offers_activity_list_item.xml");
			convertView = inflater.inflate(itemXml, null);
			holder.icon = (ImageView)convertView.findViewWithTag("offer_adIcon_ImageView");
		    holder.nameView = (TextView)convertView.findViewWithTag("offer_adName_TextView");
		    holder.descriptionView = (TextView)convertView.findViewWithTag("offer_adDescription_TextView");
		    holder.scoreView = (TextView)convertView.findViewWithTag("offer_adScore_TextView");
		    holder.freeDownloadView = (TextView)convertView.findViewWithTag("offer_freeDownload_TextView");
		    holder.downloadButton = (TextView)convertView.findViewWithTag("offer_adDownloadBtn");
		    holder.installButton = (TextView)convertView.findViewWithTag("offer_adInstallBtn");
		    viewHolders.add(holder);
		    convertView.setTag(holder);
		}
		else
		{
			holder = (OfferViewHolder)convertView.getTag();
		}
		
		loadIcon(item.getIconUrl(), holder.icon, false, context);		
		holder.position = position;
		holder.nameView.setText(item.getName());
		holder.scoreView.setText(Html.fromHtml("<font color=\"#fa6d09\"><big><big><b>" + item.getScore() + "</b></big></big></font>" + unitSuffix));
		holder.descriptionView.setText(item.getDescription());
		holder.freeDownloadView.setText(String.format("赚取%s" + unitSuffix, item.getScore()));	
		holder.downloadButton.setBackgroundDrawable(selector);
		holder.installButton.setBackgroundDrawable(selector);

		// Listeners are replaced on every bind so a recycled row never acts on the offer it showed
		// before. In the INSTALLED branch the download listener is overwritten again with
		// OpenClickListener, so this order must be kept.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(this, item));
		holder.installButton.setOnClickListener(new InstallClickListener(this, item));
		
    	// State is compared without regard to case. A null or unknown state falls through to the
    	// last branch.
    	if ("INSTALLED".equalsIgnoreCase(item.getState())){
    		holder.downloadButton.setText("打开");
    		holder.downloadButton.setVisibility(View.VISIBLE);
    		holder.installButton.setVisibility(View.GONE);
    		holder.scoreView.setVisibility(View.GONE);
    		holder.downloadButton.setOnClickListener(new OpenClickListener(this, item));
    	}else if("DOWNLOADED".equalsIgnoreCase(item.getState())){
    		holder.downloadButton.setEnabled(true);
    		holder.downloadButton.setVisibility(View.GONE);
    		holder.installButton.setVisibility(View.VISIBLE);
    		holder.installButton.setText("安装");
    		holder.scoreView.setVisibility(View.VISIBLE);
    	}else{
    		holder.downloadButton.setEnabled(true);
    		holder.downloadButton.setText("免费安装");
    		holder.downloadButton.setVisibility(View.VISIBLE);
    		holder.installButton.setVisibility(View.GONE);   
    		holder.scoreView.setVisibility(View.VISIBLE);
    	}
    	
    	convertView.setBackgroundDrawable(MySelector.createListSelector(backgrounds));
			
		return convertView;
	}
	
	public static void loadIcon(String url, ImageView icon, boolean big, Context ctx){
		
		// Records the url under this ImageView before anything else, so the map always holds the
		// latest request for a recycled view.
		ImageLoader.wanted.put(icon, url);
		Bitmap icoBitmap = null;
		// A null or empty url skips both the cache and the network and ends with the default icon.
		if (StringUtil.isNotEmpty(url)){
			String imageName = ImageLoader.cacheName(url);
            File imgFile = DeviceInfo.getCacheFile(imageName);
            if (imgFile.exists()){
            	try{
            		// decodeFile returns null for an unreadable image rather than throwing, so
            		// that case reaches the placeholder and a fresh fetch while the file is kept.
            		// The catch handles only thrown errors, and it deletes the file.
            		icoBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            	}catch (Exception e){
            		e.printStackTrace();
            		imgFile.delete();
            		icoBitmap = null;
            	}
            }
		}
		
        if (icoBitmap == null) {
        	// big chooses between the large and normal default icons and is also passed on in
        	// ImageLoadParams.
        	if (big) icon.setImageDrawable(ImageLoader.getDefaultBigIcon(ctx));
        	else icon.setImageDrawable(ImageLoader.getDefaultIcon(ctx));
        	// only a non-empty url is fetched from the network
        	if (StringUtil.isNotEmpty(url) && DeviceInfo.isNetworkAvailable(ctx)){
        		ImageLoader adIconLoader = new ImageLoader();
        		adIconLoader.execute(new ImageLoadParams(url, icon, icon.getContext(), big));
        	}
        } else {
        	icon.setImageBitmap(icoBitmap);
        	ImageLoader.prepareIcon(icon);
        }
	}
}
