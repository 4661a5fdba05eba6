/*
 * Backs a picture gallery with a list of image addresses. Each cell holds an ImageView and a
 * progress bar, and getView hands the cell's address and both views to an ImageDownloader to load.
 * cancelAll lets the owner stop the downloader's pending downloads.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.network.ImageDownloader;

//Image adapter for picture galleries
public class ImageAdapter extends BaseAdapter{
	
	private String sPicture;
	private List<String> lPictures;
	private Context context;
	private ImageDownloader imageLoader;
	
	public ImageAdapter(List<String> pictures, Context context){
		lPictures = pictures;
		this.context = context;
		imageLoader = new ImageDownloader(context);
	}
	
	@Override
	public int getCount() {
		return lPictures.size();
	}

	@Override
	public String getItem(int i) {
		return lPictures.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		 ViewHolder holder = null;
			// Cells are inflated once and reused through the ViewHolder tag. A reused cell starts
			// the new picture's download into the same views.
			if(view == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.gallery_image_item, viewgroup, false);
				holder = new ViewHolder();
				holder.ivImage = (ImageView)view.findViewById(R.id.ivPicture);
				holder.pb = (ProgressBar)view.findViewById(R.id.pb);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}

			//Set our picture in the row
			sPicture = lPictures.get(i);
			imageLoader.download(sPicture, holder.ivImage, holder.pb, false);
		return view;
	}
	
	static class ViewHolder{
		ImageView ivImage;
		ProgressBar pb;
	}
	
	public void cancelAll(){
		imageLoader.cancelAllPotentialDownloads();
	}

}
