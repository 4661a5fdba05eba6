/*
 * Shows a swipeable, zoomable gallery of photo URLs passed in the launching intent, one
 * ImageFragment per page, with a title bar reading "n of total" plus previous/next buttons. Every
 * way of moving (swiping, the on-screen buttons, the menu items) updates the shared nCurrentIndex,
 * refreshes the title through changeTitleIndex and moves the pager, and each wraps from one end of
 * the list to the other. Fragments fetch their bitmaps back through getImage, which delegates to
 * one ImageDownloader whose pending downloads are cancelled in onPause. The title bar's share
 * button writes the currently shown bitmap to a cache file and sends it to an app the user picks
 * from a dialog.
 */
package tallenix.tradepubs.template.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.ImageFragment;
import tallenix.tradepubs.template.fragments.NavigationFragment;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.network.ImageDownloader;
import tallenix.tradepubs.template.views.TouchImageView;
import tallenix.tradepubs.template.views.ZoomableViewPager;

public class ImageActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar,
        ImageFragment.ImageRetriever, ImageFragment.ImageDoubleTap {
    /**
     * Title bar fragment, either found again by tag after recreation or newly added in onCreate;
     * the title and share callbacks all write through it.
     */
    TitleBarFragment titlebar;
    RelativeLayout rlTitleBarContainer;
    /**
     * Container of the previous/next buttons; hidden and shown together with the title bar on
     * double tap.
     */
    RelativeLayout rlImageControls;
    Context context;
    MyImageAdapter mAdapter;
    ViewPager mPager;
    /**
     * True while the title bar and image controls are visible; ImageDoubleTapPressed flips it
     * after each toggle.
     */
    boolean bShowHeader = true;

    /**
     * Photo URLs in pager order; also supplies the page count and the total shown in the title.
     */
    private ArrayList<String> lPhotos;
    /**
     * Zero-based index of the page on screen, kept in step with the pager and saved in
     * onSaveInstanceState so a rotation reopens the same photo.
     */
    private int nCurrentIndex = 0;
    private ImageDownloader oImageDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageactivity);
        context = this;

        // The tag lookup keeps the title bar fragment the system restores after recreation from
        // being duplicated; a new one is added only when none exists.
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction transaction = fmanager.beginTransaction();
        titlebar = (TitleBarFragment) fmanager.findFragmentByTag("titlebarfrag");
        if (titlebar == null) {
            titlebar = new TitleBarFragment();
            transaction.add(R.id.titlebar_container, titlebar, "titlebarfrag");
            transaction.commit();
        }

        rlTitleBarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);

        rlImageControls = (RelativeLayout) findViewById(R.id.image_controls);

        ImageView btnPrevious = (ImageView) findViewById(R.id.BtnPrevious);
        btnPrevious.setImageDrawable(getResources().getDrawable(R.drawable.left));
        btnPrevious.setColorFilter(Color.argb(150, 255, 255, 255));
        btnPrevious.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(ImageActivity.this, "Previous Photo", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviousPicture(null);
            }
        });

        ImageView btnNext = (ImageView) findViewById(R.id.BtnNext);
        btnNext.setImageDrawable(getResources().getDrawable(R.drawable.right));
        btnNext.setColorFilter(Color.argb(150, 255, 255, 255));
        btnNext.setLongClickable(true);
        btnNext.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(ImageActivity.this, "Next Photo", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextPicture(null);
            }
        });

        oImageDownloader = new ImageDownloader(this);

        // The photo list is read from "lGalleryPhotos" first, with "lPhotos" as the fallback key.
        lPhotos = getIntent().getStringArrayListExtra("lGalleryPhotos");

        if (lPhotos == null)
            lPhotos = getIntent().getStringArrayListExtra("lPhotos");

        String sImage = getIntent().getStringExtra("sImage");

        // A saved index wins over the intent; otherwise the start page is the position of "sImage"
        // in the list, and 0 when neither is given.
        if (savedInstanceState != null)
            nCurrentIndex = savedInstanceState.getInt("nCurrentIndex");
        else if (sImage != null && lPhotos != null)
            nCurrentIndex = lPhotos.indexOf(sImage);

        // The adapter reads lPhotos directly, so the list must be set before the pager gets the
        // adapter.
        mAdapter = new MyImageAdapter(getSupportFragmentManager(), nCurrentIndex);
        mPager = (ZoomableViewPager) findViewById(R.id.imagepager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(nCurrentIndex, true);

        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes the touch to the activity's own onTouchEvent and returns its result; when
                // that is false the pager still handles the event itself, so swiping keeps
                // working.
                return ImageActivity.super.onTouchEvent(event);
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Records whether the latest drag went on to settle onto a page; reset at the start of
            // every drag.
            boolean settling = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        settling = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        settling = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag at either end that did not settle wraps around to the other end
                        if (!settling) {
                            if (nCurrentIndex == 0) {
                                nCurrentIndex = mAdapter.getCount() - 1;
                                changeTitleIndex();
                                mPager.setCurrentItem(nCurrentIndex, true);
                            } else if (nCurrentIndex == mAdapter.getCount() - 1) {
                                nCurrentIndex = 0;
                                changeTitleIndex();
                                mPager.setCurrentItem(0, true);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in line with swipes, so the buttons and menu items step
                // from the page actually shown.
                nCurrentIndex = position;
                changeTitleIndex();
            }
        });

    }

    /**
     * Builds the "n of total" title from the one-based index, e.g. index 2 of 7 photos gives "3 of
     * 7", and replaces the title bar content with it.
     */
    private void changeTitleIndex() {
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setBarTitle(String.valueOf(nCurrentIndex + 1) + " of " + lPhotos.size());
        titlebar.setCurrentTitleBar(titleBarHelper);
    }

    /**
     * Calls the framework's back handling directly and is used by the back button in the title
     * bar.
     */
    private final void pressBackButton() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("nCurrentIndex", nCurrentIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.imagenavmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // Same wrapping step as PreviousPicture: index 0 goes to the last photo.
            case R.id.menu_previous:
                if (nCurrentIndex != 0)
                    nCurrentIndex--;
                else
                    nCurrentIndex = lPhotos.size() - 1;

                changeTitleIndex();
                mPager.setCurrentItem(nCurrentIndex, true);

                break;
            // Same wrapping step as NextPicture: the last photo goes back to index 0.
            case R.id.menu_next:
                if (nCurrentIndex != lPhotos.size() - 1)
                    nCurrentIndex++;
                else
                    nCurrentIndex = 0;

                changeTitleIndex();
                mPager.setCurrentItem(nCurrentIndex, true);

                break;
            default:
                break;
        }

        // The base handler is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any image downloads still running for the pages so they don't finish while the
        // activity is paused.
        oImageDownloader.cancelAllPotentialDownloads();
    }

    /**
     * Steps back one photo, wrapping from the first to the last (0 becomes size − 1), then updates
     * the title and scrolls the pager; the view argument is not read, so the button listener
     * passes null.
     */
    public void PreviousPicture(View oView) {
        if (nCurrentIndex != 0)
            nCurrentIndex--;
        else
            nCurrentIndex = lPhotos.size() - 1;

        changeTitleIndex();
        mPager.setCurrentItem(nCurrentIndex, true);

    }

    /**
     * Steps forward one photo, wrapping from the last to the first (size − 1 becomes 0), then
     * updates the title and scrolls the pager.
     */
    public void NextPicture(View oView) {
        if (nCurrentIndex != lPhotos.size() - 1)
            nCurrentIndex++;
        else
            nCurrentIndex = 0;

        changeTitleIndex();
        mPager.setCurrentItem(nCurrentIndex, true);

    }

    /**
     * Builds one ImageFragment per photo on demand and remembers which fragment the pager
     * currently shows, so the share action can read that page's image.
     */
    public class MyImageAdapter extends FragmentStatePagerAdapter {
        int position;

        public MyImageAdapter(FragmentManager fm, int position) {
            super(fm);
            this.position = position;
        }

        ImageFragment currentFragment;
        private View currentView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page being shown, so currentFragment follows the
            // visible image.
            currentFragment = (ImageFragment) object;
        }

        public ImageFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its photo URL under "sUrl" and its page index under "nPosition"
            // as arguments.
            ImageFragment fragment = new ImageFragment();
            Bundle b = new Bundle();
            b.putString("sUrl", lPhotos.get(position));
            b.putInt("nPosition", position);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            return lPhotos.size();
        }
    }

    @Override
    public void ImageDoubleTapPressed() {
        // Both bars take the same visibility: GONE while currently shown, VISIBLE while hidden.
        int nVisibility = bShowHeader ? View.GONE : View.VISIBLE;
        rlTitleBarContainer.setVisibility(nVisibility);
        rlImageControls.setVisibility(nVisibility);
        bShowHeader = !bShowHeader;
    }

    /**
     * Supplies the title bar with a back button on the left, a share button on the right and the
     * "n of total" title for the current index.
     */
    @Override
    public TitleBarHelper getDefaultTitleBar() {
        View.OnClickListener listenerBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressBackButton();
            }
        };

        // Opens a "Share" list of the apps that accept a JPEG through ACTION_SEND; picking one
        // sends the image shown at that moment.
        View.OnClickListener listenerShare = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyListDialog.ListDialogController<List<ResolveInfo>> listener = new MyListDialog.ListDialogController<List<ResolveInfo>>() {
                    Intent sendIntent = null;

                    @Override
                    public ListAdapter createAdapter(final List<ResolveInfo> result) {
                        // Each row is inflated from imageandtext_row and shows the app's icon and
                        // label, both loaded through the package manager.
                        BaseAdapter adapter = new BaseAdapter() {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                LayoutInflater oInflater = LayoutInflater.from(context);
                                LinearLayout ll = (LinearLayout) oInflater.inflate(R.layout.imageandtext_row, parent, false);
                                ll.setId(position);
                                ll.setBackgroundResource(R.drawable.ic_action_share_item);
                                ResolveInfo ri = result.get(position);

                                ImageView ivIcon = (ImageView) ll.findViewById(R.id.icon);
                                ivIcon.setImageDrawable(ri.loadIcon(ImageActivity.this.getPackageManager()));

                                TextView tvLabel = (TextView) ll.findViewById(R.id.text);
                                tvLabel.setText(ri.loadLabel(ImageActivity.this.getPackageManager()));
                                return ll;

                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public Object getItem(int position) {
                                return result.get(position);
                            }

                            @Override
                            public int getCount() {
                                return result.size();
                            }
                        };

                        return adapter;
                    }

                    @Override
                    public void onItemSelected(List<ResolveInfo> result, int nPos) {

                        // The image comes from the current fragment's TouchImageView, whose
                        // drawable is taken to be a BitmapDrawable.
                        TouchImageView touchImageView = (TouchImageView) mAdapter.getCurrentFragment().getView().findViewById(R.id.touchImageView);
                        Bitmap bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // The bitmap is encoded as JPEG at quality 100 in memory before it is
                        // written to disk.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // Every share reuses this one name in the cache directory, so each share
                        // overwrites the previous file.
                        File f = new File(getCacheDir(), "temporary_file.jpg");
                        try {
                            f.createNewFile();
                            FileOutputStream fos = new FileOutputStream(f);
                            try {
                                fos.write(bytes.toByteArray());
                            } finally {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // When writing the file fails, nothing is sent.
                            return;
                        }
                        try {
                            // sendIntent is the one built in request(), so request must run before
                            // an item can be chosen; the file is handed over as a content URI from
                            // the FileProvider with authority packageName + ".fileprovider".
                            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageActivity.this, getPackageName() + ".fileprovider", f));
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ResolveInfo ri = result.get(nPos);
                            // Limiting the intent to the chosen app's package sends it straight
                            // there and skips the system chooser.
                            sendIntent.setPackage(ri.activityInfo.packageName);
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public List<ResolveInfo> request() {
                        // Builds the send intent kept for onItemSelected and returns every
                        // activity that can receive a JPEG.
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
                        return resInfos;
                    }
                };

                // Gives the dialog access to the title bar: the reset, update and set calls go to
                // the title bar fragment, and the other callbacks do nothing.
                Utils.ContentController controller = new Utils.ContentController() {

                    @Override
                    public void changeContent(Fragment newFragment, String sFragTag, NavigationFragment.NavItem navItem, boolean bHistory) {

                    }

                    @Override
                    public void resetTitleBar() {

                        titlebar.resetCurrentTitleBar();
                    }

                    @Override
                    public void updateTitleBar(TitleBarHelper helper) {
                        titlebar.alterCurrentTitleBar(helper);
                    }

                    @Override
                    public void setTitleBar(TitleBarHelper helper) {
                        titlebar.setCurrentTitleBar(helper);
                    }

                    @Override
                    public void resetUserName() {

                    }

                    @Override
                    public void setNavScrolling(boolean bEnabled, boolean bAnimate) {

                    }

                };

                MyListDialog<List<ResolveInfo>> dialog = new MyListDialog<List<ResolveInfo>>(ImageActivity.this, R.style.RightCornerZoomDialog,
                        listener, "Share", controller);
                dialog.show();
            }
        };

        TitleBarHelper helper = new TitleBarHelper();

        helper.setLeftClickListener(listenerBack);

        helper.setLeftImage(getResources().getDrawable(R.drawable.back));

        helper.setLeftVisibility(View.VISIBLE);

        helper.setRightClickListener(listenerShare);

        helper.setRightImage(getResources().getDrawable(R.drawable.share));

        helper.setRightVisibility(View.VISIBLE);

        helper.setBarTitle(String.valueOf(nCurrentIndex + 1) + " of " + lPhotos.size());

        return helper;

    }

    @Override
    public void getImage(String sUrl, ImageView oImage, ProgressBar oImageProgress) {
        // Called by ImageFragment to load a URL into its view and progress bar through the shared
        // downloader.
        oImageDownloader.getImage(sUrl, oImage, oImageProgress);
    }
}
