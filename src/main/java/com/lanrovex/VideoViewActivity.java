/*
 * Plays the video whose address is held in the content of AppStore's current item, with a
 * buffering dialog until the player is ready, and shows a data-failure dialog that closes the
 * screen when content is missing or setup or playback fails. The content string carries markers: a
 * "video-" text is stripped from the stored item, "&show-ad&" turns on an interstitial on entry
 * and exit plus a banner, and both "&show-ad&" and "&no-ad&" are removed before the rest is parsed
 * as a URI. Setup failures are collected in hasError and checked once at the end of onCreate,
 * while player errors report through their listener. onDestroy stops playback.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.facebook.ads.AdSize;
import com.facebook.notifications.NotificationsManager;
import com.libwork.libcommon.AdHelper;
import com.libwork.libcommon.AdsManager;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.lanrovex.listeners.DataFailureListener;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.DialogHelper;

public class VideoViewActivity extends BaseActivity
{

	private VideoView videoView = null;
	private ProgressDialog progressDialog;
	/**
	 * Set when content is missing or video setup throws, and read once at the end of onCreate; the
	 * error listener also sets it, but only after onCreate has finished.
	 */
	private boolean hasError=false;

	protected void onActivityResult (int requestCode, int responseCode, Intent data) 
	{
		super.onActivityResult(requestCode, responseCode, data);
		NotificationsManager.handleActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		hasError=false;
		videoView = findViewById(R.id.mVideoView);

		if(AppStore.getInstance(this).getCurrentItem()!=null && AppStore.getInstance(this).getCurrentItem().content!=null)
		{
			// The marker may appear anywhere in the content, and it is checked before "video-" is
			// stripped, which leaves the marker in place.
			if(AppStore.getInstance(this).getCurrentItem().content.contains("&show-ad&"))
			{
				AdHelper.showInterstitial(this);

				try
				{
					// Any exception from ad setup is caught and ignored, so the video still loads
					// without ads.
					getAdsManager().setupBanner(this, com.google.android.gms.ads.AdSize.SMART_BANNER, AdSize.BANNER_HEIGHT_50, null, findViewById(R.id.adHolder),null);

					// Chooses the ad networks from the monetization_type setting
					getAdsManager().setNetworkSelector(new AdsManager.NetworkSelector()
					{

						@Override
						public boolean isAdmobEnabled() 
						{
							// Compared ignoring case: "fanonly" turns this network off, and any
							// unrecognised value leaves both networks on.
							boolean admobEnabled=true;
							if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
							{
								admobEnabled=true;
							}
							else if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
							{
								admobEnabled=false;
							}
							else if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
							{
								admobEnabled=true;
							}

							return admobEnabled;
						}

						@Override
						public boolean isFacebookEnabled() 
						{
							boolean facebookEnabled=true;
							if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
							{
								facebookEnabled=false;
							}
							else if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
							{
								facebookEnabled=true;
							}
							else if(getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
							{
								facebookEnabled=true;
							}
							return facebookEnabled;
						}});

					getAdsManager().loadAds();
				}
				catch(Exception e)
				{

				}
			}
		}


		if(AppStore.getInstance(this).getCurrentItem()!=null && AppStore.getInstance(this).getCurrentItem().content!=null)
		{
			if(AppStore.getInstance(this).getCurrentItem().content.startsWith("video-"))
			{
				// replace removes every "video-" in the string, not just the leading one, and
				// writes the result back to the shared current item, so later readers see the
				// stripped text.
				AppStore.getInstance(this).getCurrentItem().content=AppStore.getInstance(this).getCurrentItem().content.replace("video-", "");
			}
			// Shown before the URI is set and closed by either the prepared or the error listener;
			// being cancelable, the user can also close it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.please_wait_txt));
			progressDialog.setMessage(getString(R.string.buffer_txt));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();

			try
			{  
				MediaController mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
				// Both markers are removed before parsing; for example "path/a.mp4&no-ad&" becomes
				// "path/a.mp4".
				Uri video = Uri.parse(AppStore.getInstance(VideoViewActivity.this).getCurrentItem().content.replace("&show-ad&", "").replace("&no-ad&", ""));
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(video);
				videoView.setOnErrorListener( new OnErrorListener() 
				{

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) 
					{
						if(progressDialog!=null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						// This runs after onCreate has returned, so the final hasError check there
						// does not see it, which is why the failure dialog is shown directly here.
						hasError=true;
						showDataFailure();
						// Returning true keeps VideoView from showing its own error dialog as well.
						return true;
					}
				});


			} catch (Exception e)
			{
				hasError=true;
				Log.e("Error adsad", e.getMessage());
				e.printStackTrace();
			}
			videoView.requestFocus();
			// Registered outside the try, so it is set even if the setup above threw; playback
			// starts only once the player reports it is prepared.
			videoView.setOnPreparedListener(new OnPreparedListener()
			{
				public void onPrepared(MediaPlayer mp)
				{
					progressDialog.dismiss();
					videoView.start();

				}
			});
		}
		else
		{
			hasError=true;
		}
		// Covers missing content and exceptions thrown during setup; errors during playback go
		// through the error listener instead.
		if(hasError)
		{
			showDataFailure();
		}



	}

/**
 * Confirming closes the activity, and cancelling does nothing and leaves the user on this screen.
 */
public void showDataFailure()
{
	DialogHelper.showMessageDialog(this,  getResources().getString(R.string.data_fail_title),  getResources().getString(R.string.data_fail_msg), getResources().getString(R.string.OK), null,new DataFailureListener()
	{
		@Override
		public void onConfirm() {
			VideoViewActivity.this.finish();
			
		}

		@Override
		public void onCancel() {
			
		}
	});
	

}
	@Override
	public void onDestroy()
	{
		// Stops playback and clears the field, so a second pass through here skips the stop.
		if (videoView != null)
		{
			videoView.stopPlayback();
			videoView = null;
		}
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();

	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onResume() 
	{   
		// The ad helper is notified before the superclass resume runs.
		AdHelper.onActivityResumed(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() 
	{
		// An exit interstitial is requested only when the content still has the "&show-ad&"
		// marker, the same rule used on entry.
		if(AppStore.getInstance(this).getCurrentItem()!=null && AppStore.getInstance(this).getCurrentItem().content!=null)
		{
			if(AppStore.getInstance(this).getCurrentItem().content.contains("&show-ad&"))
			{
				AdHelper.showInterstitial(this);
			}
		}
		super.onBackPressed();
	}
}
