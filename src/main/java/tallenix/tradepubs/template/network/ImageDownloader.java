package tallenix.tradepubs.template.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tallenix.tradepubs.template.R;

/**
 * Downloads images into ImageViews off the UI thread and shows the given ProgressBar while one
 * runs. Decoded bitmaps are kept in a memory cache shared by every downloader, holding at most the
 * hard cache limit of bitmaps; the least recently used is dropped first.
 *
 * While a download runs, its view holds a DownloadedDrawable that points at the task. A view
 * recycled for another URL therefore cancels the old download, and a finished task sets its bitmap
 * only if the view still points at it. Large views decode at screen size, others at a third of it.
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";
    private static final int DEFAULT_HARD_CACHE_LIMIT = 30;
    private static final int TIMEOUT = 15000;

    private static final LruCache<String, Bitmap> sHardCache = new LruCache<>(DEFAULT_HARD_CACHE_LIMIT);

    private final Context mContext;
    private final Set<BitmapDownloaderTask> mTasks = Collections.synchronizedSet(new HashSet<BitmapDownloaderTask>());

    public ImageDownloader(Context context) {
        mContext = context;
    }

    /**
     * The number of bitmaps the shared cache keeps.
     */
    public void setHardCacheLimit(int nLimit) {
        sHardCache.resize(nLimit);
    }

    /**
     * An empty URL clears the view and hides the progress bar.
     */
    public void download(String sURL, ImageView imageView, ProgressBar progressBar, boolean bIsLargeView) {
        if (sURL == null || sURL.isEmpty()) {
            cancelPotentialDownload(null, imageView);
            imageView.setImageDrawable(null);
            setVisible(progressBar, false);
            return;
        }

        int nMaxSize = getMaxSize(bIsLargeView);
        String sKey = sURL + "@" + nMaxSize;
        Bitmap bitmap = sHardCache.get(sKey);
        if (bitmap != null) {
            cancelPotentialDownload(null, imageView);
            imageView.setImageBitmap(bitmap);
            setVisible(progressBar, false);
            return;
        }

        // The same image is already on its way to this view.
        if (!cancelPotentialDownload(sKey, imageView))
            return;

        BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, progressBar, sKey, nMaxSize);
        imageView.setImageDrawable(new DownloadedDrawable(task));
        setVisible(progressBar, true);
        mTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sURL);
    }

    /**
     * Full-screen images of the gallery.
     */
    public void getImage(String sURL, ImageView imageView, ProgressBar progressBar) {
        download(sURL, imageView, progressBar, true);
    }

    /**
     * Downloads the image at full size into the device's pictures and tells the user how it went.
     */
    public void saveBitmap(String sURL, ProgressBar progressBar) {
        new SaveBitmapTask(progressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sURL);
    }

    /**
     * Cancels every download this downloader started that has not finished yet.
     */
    public void cancelAllPotentialDownloads() {
        ArrayList<BitmapDownloaderTask> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks);
            mTasks.clear();
        }
        for (BitmapDownloaderTask task : tasks)
            task.cancel(true);
    }

    /**
     * Cancels the view's running download unless it is already fetching sKey. Returns false when
     * that same download is still running.
     */
    private static boolean cancelPotentialDownload(String sKey, ImageView imageView) {
        BitmapDownloaderTask task = getBitmapDownloaderTask(imageView);
        if (task != null) {
            if (sKey != null && sKey.equals(task.sKey) && !task.isCancelled())
                return false;
            task.cancel(true);
        }
        return true;
    }

    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        Drawable drawable = imageView != null ? imageView.getDrawable() : null;
        return drawable instanceof DownloadedDrawable ? ((DownloadedDrawable) drawable).getBitmapDownloaderTask() : null;
    }

    private int getMaxSize(boolean bIsLargeView) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int nScreen = Math.max(Math.max(metrics.widthPixels, metrics.heightPixels), 1);
        return bIsLargeView ? nScreen : Math.max(nScreen / 3, 1);
    }

    private static void setVisible(ProgressBar progressBar, boolean bVisible) {
        if (progressBar != null)
            progressBar.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps the longer side at least
     * nMaxSize. Returns null when the image can't be fetched or decoded.
     */
    private static Bitmap downloadBitmap(String sURL, int nMaxSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(sURL).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() >= 400) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + sURL);
                return null;
            }
            byte[] data = readAll(connection.getInputStream());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= nMaxSize)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, sURL + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int nRead;
            while ((nRead = is.read(buffer)) != -1)
                out.write(buffer, 0, nRead);
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    /**
     * Placeholder a view holds while its download runs; it only points back at the task.
     */
    public static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> mTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask task) {
            super(Color.TRANSPARENT);
            mTaskReference = new WeakReference<>(task);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return mTaskReference.get();
        }
    }

    /**
     * Fetches one image for one view. Views are held weakly, so a closed screen is not kept alive.
     */
    public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> mImageView;
        private final WeakReference<ProgressBar> mProgressBar;
        private final String sKey;
        private final int nMaxSize;

        private BitmapDownloaderTask(ImageView imageView, ProgressBar progressBar, String sKey, int nMaxSize) {
            mImageView = new WeakReference<>(imageView);
            mProgressBar = new WeakReference<>(progressBar);
            this.sKey = sKey;
            this.nMaxSize = nMaxSize;
        }

        @Override
        protected Bitmap doInBackground(String... sURLs) {
            return downloadBitmap(sURLs[0], nMaxSize);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mTasks.remove(this);
            if (bitmap != null)
                sHardCache.put(sKey, bitmap);

            ImageView imageView = mImageView.get();
            if (imageView != null && getBitmapDownloaderTask(imageView) == this) {
                imageView.setImageBitmap(bitmap);
                setVisible(mProgressBar.get(), false);
            }
        }

        /**
         * The progress bar is left alone when the view has already moved on to another download.
         */
        @Override
        protected void onCancelled() {
            mTasks.remove(this);
            ImageView imageView = mImageView.get();
            if (imageView != null && getBitmapDownloaderTask(imageView) == this)
                setVisible(mProgressBar.get(), false);
        }
    }

    private class SaveBitmapTask extends AsyncTask<String, Void, String> {
        private final ProgressBar mProgressBar;

        SaveBitmapTask(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            setVisible(mProgressBar, true);
        }

        /**
         * Returns the saved picture's address, or null when nothing was saved.
         */
        @Override
        protected String doInBackground(String... sURLs) {
            Bitmap bitmap = downloadBitmap(sURLs[0], Integer.MAX_VALUE);
            if (bitmap == null)
                return null;
            String sTitle = Uri.parse(sURLs[0]).getLastPathSegment();
            return MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                    sTitle != null ? sTitle : "image", sURLs[0]);
        }

        @Override
        protected void onPostExecute(String sSavedURL) {
            setVisible(mProgressBar, false);
            Toast.makeText(mContext, sSavedURL != null ? R.string.save_success : R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
