package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.views.TouchImageView;

/**
 * The Fragment that handles the display of a singular image. The hosting activity supplies the
 * image through {@link ImageRetriever} and may be told about double taps through {@link ImageDoubleTap}.
 */

public class ImageFragment extends Fragment implements TouchImageView.ImageViewDoubleTapEvent {
    
    /* Private Fragment Values */
    /** Th {@link String} representation of the url of the image  */
    String sUrl;
    /** The position of this image among the pages */
    int position;
    /** The {@link ProgressBar} that used to inform the user that the image is loading */
    ProgressBar pb;
    /** The instance of the {@link ImageRetriever interface} that coordinates with the hosting activity */
    public ImageRetriever oRetriever;
    /** The custom {@link ImageView} used for image display */
    public TouchImageView oImageView;
    /** The instance of the {@link ImageDoubleTap interface} that deals with double tapping events of the hosting activity, if it implements it */
    public ImageDoubleTap imageDoubleTap;

    /**
     * Inflates the layout for this fragment, touchimage.xml.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.touchimage, container, false);
    }

    /**
     * On attaching the {@link ImageFragment}, the activity needs to implement the
     * {@link ImageRetriever} interface in order to retrieve the image.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            oRetriever = (ImageRetriever)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement the ImageRetriever");
        }
        
        // Double-tap support is optional. A host without ImageDoubleTap leaves the field null, and
        // doubleTapPressed then does nothing.
        try {
            imageDoubleTap = (ImageDoubleTap)activity;
        } catch (ClassCastException e){}
    }
    
    /**
     * On saving the {@link ImageFragment}, we store the {@link String url} and the position of the image.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match those read in onActivityCreated and those the creator puts in the
        // arguments.
        savedInstanceState.putString("sUrl", sUrl);
        savedInstanceState.putInt("nPosition", position);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores the url and position from the saved instance state if there is one, otherwise from
     * the arguments, and then loads the image.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            sUrl = savedInstanceState.getString("sUrl");
            position = savedInstanceState.getInt("nPosition");
        }
        else {
            // Without saved state, the fragment must have been created with arguments holding sUrl
            // and nPosition.
            Bundle args = getArguments();

            sUrl = args.getString("sUrl");
            position = args.getInt("nPosition");
        }

        // Runs after onViewCreated, so oImageView and pb already exist when they are handed to the
        // retriever.
        pb.setTag(position);
        loadImage();
    }
    
    /**
     * This method is called right after onCreateView and looks up the image view and the progress bar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        oImageView = (TouchImageView)view.findViewById(R.id.touchImageView);

        pb = (ProgressBar)view.findViewById(R.id.pb);
        pb.setTag(position);
        
    }
    
    /**
     * When the fragment is paused, any download still running for the {@link ImageView} is cancelled.
     */
    public void onPause() {
        super.onPause();
        // Method of checking if the image ImageView is currently associated with 
        // an AsyncTask. If it is, then we will cancel it.
        
        Drawable oDrawable = oImageView.getDrawable();
        // A DownloadedDrawable means a download is still bound to this view. Cancelling it keeps
        // it from setting a bitmap after the page leaves the screen.
        if (oDrawable != null && oDrawable instanceof ImageDownloader.DownloadedDrawable) {
            ImageDownloader.BitmapDownloaderTask oBitmapDownloaderTask = ((ImageDownloader.DownloadedDrawable)oDrawable).getBitmapDownloaderTask();
            if (oBitmapDownloaderTask != null) {
                oBitmapDownloaderTask.cancel(true);
            }
        }
    }
    
    /**
     * When the {@link ImageFragment} is destroyed, we dispose of the resources associated with that {@link ImageView}
     * to prevent memory leaks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Method of guaranteeing that the ImageView AsyncTasks are canceled ASAP
        Drawable oDrawable = oImageView.getDrawable();
        if (oDrawable instanceof ImageDownloader.DownloadedDrawable) {
            ImageDownloader.DownloadedDrawable oDownloadedDrawable = (ImageDownloader.DownloadedDrawable)oDrawable;
            
            if (oDownloadedDrawable.getBitmapDownloaderTask() != null) {
                oDownloadedDrawable.getBitmapDownloaderTask().cancel(true);
            }
        }
        
        // The drawing cache bitmap is recycled, so the view must not draw it after this point.
        if (oImageView.getDrawingCache() != null) oImageView.getDrawingCache().recycle();
    }
    
    /* Public Interface Methods */
    /**
     * Sets the given image to the pre-existing {@link ImageView} associated with the {@link ImageFragment}.
     * @param oBmp The {@link Bitmap} to display
     */
    public void setImage(Bitmap oBmp) {        
        // Valid only after onViewCreated; before that oImageView is null.
        oImageView.setImageBitmap(oBmp);
    }
        
    /**
     * This method is used to load the image associated in the {@link ImageFragment} through the {@link ImageRetriever}.
     */
    public void loadImage() {
        oRetriever.getImage(sUrl, oImageView, pb);

        // Routes the view's double taps to doubleTapPressed and from there to the host, if it
        // listens.
        oImageView.event = this;
    }
    
    /* Inner Classes */
    public interface ImageRetriever {
        /**
         * Implementations load the image at sUrl into oImageView and may use pb to show loading
         * progress.
         */
        public void getImage(String sUrl, ImageView oImageView, ProgressBar pb);
    }
    public interface ImageDoubleTap {
        public void ImageDoubleTapPressed ();
    }
    
    @Override
    public void doubleTapPressed() {
        if(imageDoubleTap != null){
            imageDoubleTap.ImageDoubleTapPressed();
        }
    }

    
}
