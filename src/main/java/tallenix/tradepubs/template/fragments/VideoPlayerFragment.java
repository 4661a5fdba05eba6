/*
 * Plays a list of videos one at a time in a VideoView, with previous and next buttons that wrap
 * around, a play overlay that starts playback, and a title bar showing the position as "n of m"
 * with a share button. onAttach casts the host activity to Utils.ContentController.
 * onActivityCreated then restores the list and texts, wires the views, hands a title bar to the
 * host and loads the first video through setUpPlayer. Each later switch goes through PreviousVideo
 * or NextVideo, which move videoCounter and call setUpPlayer again. That call resets the play
 * state, shows a loading dialog and rebinds the share button to the new video's URL.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.classes.Video;

public class VideoPlayerFragment extends Fragment {
	public String sHLSURL;
	public String sSSURL;
	public String sMP4URL;
	public String sThumb;
	public String sID;
	public ArrayList<Video> lVideos;
    /**
     * videoCounter indexes lVideos. lastVideoIndex holds the last valid index, not the count: three
     * videos give 2.
     */
    private int videoCounter = 0;
    private int lastVideoIndex = 0;
    private String sTitle;
    private String sSubTitle;
    private View.OnKeyListener pressed;
    /**
     * Set in onAttach from the host activity. It receives the title bar through setTitleBar and is
     * also passed to each share dialog.
     */
    private Utils.ContentController mContent;
    private ImageView ivNextVideo;
    private ImageView ivPrevVideo;
    private TextView tvSubtitle;
    private VideoView videoView;
    /**
     * Holds the dialog from the latest setUpPlayer call. It is dismissed when the video is
     * prepared, on a player error, in onStop, and before switching videos.
     */
    private ProgressDialog progDialog;
    private RelativeLayout rlPlayerArea;
    private RelativeLayout rlImageControls;
    private ImageView ivPlayOverlay;
    /**
     * Tracks the overlay toggle rather than the player's real state. setUpPlayer resets it to
     * false, and onVideoPush flips it on every call.
     */
    private boolean isPlaying;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View oView = inflater.inflate(R.layout.video_player, container, false);
		return oView;
	}
    
    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not stay on screen after the fragment stops.
        progDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
   
  //---------------------------
   	//Functionality to share videos
   	TitleBarHelper titleBar;

	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Verify that the host activity implements the callback interface
            try {
                // The host must implement Utils.ContentController; if it does not, attaching fails
                // with a ClassCastException.
                mContent= (Utils.ContentController) activity;
            } catch (ClassCastException e) {
                // The activity doesn't implement the interface, throw exception
                throw new ClassCastException(activity.toString()
                        + " must implement OnItemSelectedListener");
            }
	    }
    
    @Override
    public void onInflate (Activity activity, AttributeSet attrs, Bundle savedInstanceState)
    {
    	super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle oBundle;
        
        // Saved state takes priority and is read without key checks. From the arguments, a field
        // is only overwritten when its key is present, and the arguments bundle itself must be
        // non-null.
        if (savedInstanceState != null) {
			oBundle = savedInstanceState;
			lVideos = (ArrayList<Video>) oBundle.getSerializable("lVideo");
			sTitle = oBundle.getString("sTitle");
			sSubTitle = oBundle.getString("sSubTitle");
			
		} else {
			oBundle = getArguments();
			if (oBundle.containsKey("lVideo")) {
	            lVideos = (ArrayList<Video>) oBundle.getSerializable("lVideo");
	        }
	        if (oBundle.containsKey("sTitle")) {
	            sTitle = oBundle.getString("sTitle");
	        }
	        if (oBundle.containsKey("sSubTitle")) {
	            sSubTitle = oBundle.getString("sSubTitle");
	        }
		}
        
        // lVideos must have been set by one of the bundles. An empty list gives -1 here, and the
        // lVideos.get(0) call at the end then throws IndexOutOfBoundsException before setUpPlayer
        // is entered.
        lastVideoIndex = lVideos.size() - 1;
        
        ivPlayOverlay = (ImageView) getView().findViewById(R.id.ivVideoOverlay);
        rlImageControls = (RelativeLayout) getView().findViewById(R.id.image_controls);
        rlPlayerArea = (RelativeLayout) getView().findViewById(R.id.rlPlayerArea);
        
        ivNextVideo = (ImageView) getView().findViewById(R.id.BtnNext);
        ivPrevVideo = (ImageView) getView().findViewById(R.id.BtnPrevious);

        // Alpha 150 out of 255 tints both arrows with white at roughly 59% opacity.
        ivNextVideo.setColorFilter(Color.argb(150, 255, 255, 255));
        ivPrevVideo.setColorFilter(Color.argb(150, 255, 255, 255));
        
        ivNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextVideo();
            }
        });
        
       
        
        ivPrevVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviousVideo();
            }
        });
       
        // The padding is given in pixels, not density-independent units.
        rlImageControls.setPadding(0,0,0,60);

        tvSubtitle = (TextView)getView().findViewById(R.id.subtitle);
       
        tvSubtitle.setText(sSubTitle);
        //---------------------------
    	//Title Bar Setup
    	
    	titleBar = new TitleBarHelper();
		// This first share listener reads lVideos.get(videoCounter) only when an app is picked.
		// setUpPlayer replaces it with a listener bound to one video's URL.
		titleBar.setRightImage(getResources().getDrawable(R.drawable.share) );
		titleBar.setRightClickListener(new View.OnClickListener ()
		{
			@Override
			public void onClick(View v) {
				
		            // request builds a plain-text ACTION_SEND intent and lists the activities that
		            // can handle it. createAdapter shows each match as an icon-and-label row, and
		            // onItemSelected sends the URL to the chosen app.
		            new MyListDialog<List<ResolveInfo>>(getActivity(), 
		            		R.style.RightCornerZoomDialog,
		            		new MyListDialog.ListDialogController<List<ResolveInfo>>()
		            		{
		            
		            			private Intent sendIntent;
		            		
								@Override
								public ListAdapter createAdapter(final List<ResolveInfo> resultSet) {
									return new BaseAdapter() {
										
										@Override
										public int getCount() {
											return resultSet.size();
										}
										
										@Override
										public Object getItem(int position) {
											return resultSet.get(position);
										}
										
										@Override
										public long getItemId(int position) {
											return position;
										}
										
										@Override
										public View getView(int position, View convertView,
												ViewGroup parent) {
											// convertView is ignored, so every row is inflated
											// fresh. Each row's id is set to its position.
											convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
											convertView.setId(position);
											convertView.setBackgroundResource(R.drawable.ic_action_share_item);
	
											ResolveInfo resolveInfo = resultSet.get(position);
											
											((ImageView)convertView.findViewById(R.id.icon)).setImageDrawable(resolveInfo.loadIcon(getActivity().getPackageManager()));
											((TextView)convertView.findViewById(R.id.text)).setText(resolveInfo.loadLabel(getActivity().getPackageManager()));
									
											return convertView;
										}
									};
								}
			            
								@Override
								public List<ResolveInfo> request() {
									// sendIntent is created here and reused in onItemSelected, so
									// request must run before a selection; otherwise sendIntent is
									// still null there.
									sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.setType("text/plain");
									List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
									return resInfo;
								}
								
								@Override
								public void onItemSelected(List<ResolveInfo> resultSet,
										int position) {
									
									sendIntent.putExtra(Intent.EXTRA_TEXT, lVideos.get(videoCounter).sMP4URL);
									
									ResolveInfo resInfo = resultSet.get(position);
									// Restricting the intent to the chosen package delivers it
									// straight to that app instead of going through a system
									// chooser.
									sendIntent.setPackage(resInfo.activityInfo.packageName);
									
									startActivity(sendIntent);
									
								}
		            		}, 
							"Share",
							mContent).show();
			}
		});
		mContent.setTitleBar(titleBar);
		//---------------------------
		//Setup video
		videoView = (VideoView) getView().findViewById(R.id.vvPlayer);
		
		// Playback always starts at index 0 here. videoCounter is not part of the saved state, so
		// a recreated fragment shows the first video again.
		this.setUpPlayer(lVideos.get(0));
    }

	public void setUpPlayer(final Video oVideo) 
	{
		// Any exception during setup is caught and dropped. Steps already done stay applied, and
		// the rest are skipped.
		try {
			// Puts the player back into a paused state with the overlay showing, so the next push
			// on the overlay starts the newly loaded video.
			isPlaying = false;
			videoView.pause();
			ivPlayOverlay.setVisibility(View.VISIBLE);
			
			final String sMP4 = oVideo.sMP4URL;
	        
			// A new MediaController is created for each video and anchored to the player area.
			MediaController mc = new MediaController(getActivity());
			mc.setAnchorView(rlPlayerArea);
			
			Uri uri = Uri.parse(sMP4);
			
			videoView.setMediaController(mc);
			
			videoView.setVideoURI(uri);
			// This replaces the previous dialog reference; the callers dismiss the old dialog
			// first. The final true makes it an indeterminate spinner, which the prepared or error
			// listener closes.
			progDialog = ProgressDialog.show(getActivity(),"Please wait...", "Retrieving data...", true);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					
					progDialog.dismiss();
				}
			});
	           
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			

	            @Override
	            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
	                progDialog.dismiss();
	                Log.v("VIDEO ERROR", oVideo.sMP4URL);
	            	// Returning false leaves the error unhandled, so VideoView's default error
	            	// handling still runs after the dialog is closed.
	            	return false;
	            }
	        });
			ivPlayOverlay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					onVideoPush();
				}
				
			});	
			
			videoView.setOnTouchListener(new View.OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// This runs for every MotionEvent delivered to the view, not only for
					// completed taps. Returning false leaves the event unconsumed.
					onVideoPush();
					return false;
				}
				
			});
			
			// Both values are zero-based, hence the plus one. With three videos and videoCounter
			// 0, the title reads "1 of 3".
			titleBar.setBarTitle(String.valueOf(videoCounter+1) + " of " + String.valueOf(lastVideoIndex+1));
			titleBar.setRightClickListener(new View.OnClickListener ()
			{
				@Override
				public void onClick(View v) {
					
			            new MyListDialog<List<ResolveInfo>>(getActivity(), 
			            		R.style.RightCornerZoomDialog,
			            		new MyListDialog.ListDialogController<List<ResolveInfo>>()
			            		{
			            
			            			private Intent sendIntent;
			            		
									@Override
									public ListAdapter createAdapter(final List<ResolveInfo> resultSet) {
										return new BaseAdapter() {
											
											@Override
											public int getCount() {
												return resultSet.size();
											}
											
											@Override
											public Object getItem(int position) {
												return resultSet.get(position);
											}
											
											@Override
											public long getItemId(int position) {
												return position;
											}
											
											@Override
											public View getView(int position, View convertView,
													ViewGroup parent) {
												convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
												convertView.setId(position);
												convertView.setBackgroundResource(R.drawable.ic_action_share_item);
		
												ResolveInfo resolveInfo = resultSet.get(position);
												
												((ImageView)convertView.findViewById(R.id.icon)).setImageDrawable(resolveInfo.loadIcon(getActivity().getPackageManager()));
												((TextView)convertView.findViewById(R.id.text)).setText(resolveInfo.loadLabel(getActivity().getPackageManager()));
										
												return convertView;
											}
										};
									}
				            
									@Override
									public List<ResolveInfo> request() {
										sendIntent = new Intent();
										sendIntent.setAction(Intent.ACTION_SEND);
										sendIntent.setType("text/plain");
										List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
										return resInfo;
									}
									
									@Override
									public void onItemSelected(List<ResolveInfo> resultSet,
											int position) {
										
										// sMP4 is captured when setUpPlayer runs, so sharing sends
										// the URL of the video that was loaded when this listener
										// was set.
										sendIntent.putExtra(Intent.EXTRA_TEXT, sMP4);
										
										ResolveInfo resInfo = resultSet.get(position);
										sendIntent.setPackage(resInfo.activityInfo.packageName);
										
										startActivity(sendIntent);
										
									}
			            		}, 
								"Share",
								mContent).show();
				}
			});
			mContent.setTitleBar(titleBar);
		} catch (Exception e) {
		}
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the list and the two texts are stored. The current index and playback position are
        // not.
        savedInstanceState.putSerializable("lVideo", lVideos);
        savedInstanceState.putString("sTitle", sTitle);
		savedInstanceState.putString("sSubTitle", sSubTitle);
    }
    
    
    public void PreviousVideo() {
        // Wraps to the end: with three videos, stepping back from index 0 gives lastVideoIndex 2.
        if(videoCounter > 0) {
            videoCounter = videoCounter - 1;
        } else {
            videoCounter = lastVideoIndex;
        }
        // Closes the current loading dialog before setUpPlayer replaces the only reference to it.
        progDialog.dismiss();
        this.setUpPlayer(lVideos.get(videoCounter));
    }

    public void NextVideo() {
        // Wraps to the start: with three videos, stepping forward from index 2 returns to 0.
        if(videoCounter < lastVideoIndex) {
            videoCounter = videoCounter + 1;
        } else {
            videoCounter = 0;
        }
        progDialog.dismiss();
        this.setUpPlayer(lVideos.get(videoCounter));
    }
    
    
    public void onVideoPush()
   	{
    	// The first push hides the overlay and starts playback, and the next push pauses. The
    	// overlay stays hidden while paused until setUpPlayer shows it again.
    	if (!isPlaying )
       	{
    		ivPlayOverlay.setVisibility(View.INVISIBLE);
       		videoView.start();
       	}
       	else
       	{
       		videoView.pause();
       	}
       	isPlaying = !isPlaying;
    }

	public void StartVideo() {
		
	}
}
