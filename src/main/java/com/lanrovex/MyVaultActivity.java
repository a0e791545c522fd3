/*
 * Shows the user's saved question and answer items from VaultStore in a list, adds new items
 * through an input dialog, and lets each row be shared or deleted. onCreate sets the layout and
 * then calls setupViews once, which sets up the banner ads, the back button and the title from
 * AppStore's current chapter, loads the list, and wires the add button. loadItems rereads the
 * whole store and builds a new adapter each time, so adding and deleting both end by calling it to
 * refresh the rows. The progressDialog field is shared by showProgress and hideProgress, so at
 * most one spinner is held at a time, and an interstitial is requested both on entry and on back.
 */
package com.lanrovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.AdHelper;
import com.libwork.libcommon.AdsManager;
import com.libwork.libcommon.ContentSubmitter;
import com.libwork.libcommon.InputCallback;
import com.libwork.libcommon.storage.VaultStore;
import com.libwork.libcommon.storage.model.VaultItem;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.ClipboardHelper;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.Toaster;

import java.util.List;

public class MyVaultActivity extends BaseActivity
{

	private List<VaultItem> items;
	private ListView itemListView; 
	private VaultItemAdapter adapter = null;
	private PlusOneButton plusOneButton;
	private ProgressDialog progressDialog = null;

	/**
	 * Dismisses any spinner still held before making a new one, so repeated calls never stack
	 * dialogs; cancel decides whether the user can close it with back.
	 */
	public void showProgress(String text, boolean cancel)
	{
		if (this.progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(cancel);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog is held, so it can be called more than once for the same
	 * spinner, as the submit timer path does.
	 */
	public void hideProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Runs the superclass handling first, then passes the same result to the notifications
	 * manager.
	 */
	protected void onActivityResult (int requestCode, int responseCode, Intent data) 
	{
		super.onActivityResult(requestCode, responseCode, data);
		NotificationsManager.handleActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before setupViews, because every findViewById lookup there
		// depends on it.
		setContentView(R.layout.myvault_items_screen);
		setupViews();
		AdHelper.showInterstitial(this);
	}

	public void loadItems()
	{
		// Reads the full current list from the store and wraps it in a fresh adapter instead of
		// updating the old one, so any change saved in the store shows up after this call.
		items=VaultStore.getInstance(this).getItems();
		adapter = new VaultItemAdapter(this, items);
		adapter.notifyDataSetChanged();
		itemListView=findViewById(R.id.vault_items_listView);
		itemListView.setAdapter(adapter);
	}
	
	public void setupViews()
	{
		 
		try
		{
			// Any exception from banner setup, network selection or loading is caught and ignored,
			// so the rest of the screen is still built without ads.
			getAdsManager().setupBanner(this, com.google.android.gms.ads.AdSize.LARGE_BANNER, AdSize.BANNER_HEIGHT_90, null, findViewById(R.id.adHolder),null);
			
			// Chooses the ad networks from the monetization_type setting
			getAdsManager().setNetworkSelector(new AdsManager.NetworkSelector(){

				@Override
				public boolean isAdmobEnabled() 
				{
					// The setting is compared ignoring case. For example, "FanOnly" matches
					// "fanonly", which turns this off while isFacebookEnabled stays on; any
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
					// Only "admobonly" turns this network off; "fanonly", "admobminfan" and any
					// unrecognised value leave it on.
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

		findViewById(R.id.backbtn).setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		}); 

		plusOneButton = findViewById(R.id.plus_one_button);
		
		// Uses the current chapter's title when a chapter is set, and otherwise falls back to the
		// fixed top title string.
		if (AppStore.getInstance(this).getCurrentChapter() != null)
		{
			TextView question  = findViewById(R.id.currentqtv);
			question.setText(AppStore.getInstance(this).getCurrentChapter().title);
		}
		else
		{
			TextView question  = findViewById(R.id.currentqtv);
			question.setText(getString(R.string.chapter_top_title));
		}
		loadItems();
		
		findViewById(R.id.addnewitembtn).setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The callback gets the typed question as its first argument and the answer as the
				// first optional value.
				DialogHelper.showInputDialog(MyVaultActivity.this, getString(R.string.addnew_bntext), getString(R.string.submitmycontent_bntext),getString(R.string.cancel),new InputCallback<String>()
						{

					@Override  
					public void onInput(final String question,
							String... optionals) 
					{
						// The dialog is expected to pass at least one optional value; if it passes
						// none, this line throws before anything is saved.
						String answer= optionals[0];
						// The item is stored and the list reloaded before submission starts, so
						// the local copy is kept whatever happens to the submit.
						VaultStore.getInstance(MyVaultActivity.this).addItem(question, answer);
						loadItems();
						try
						{
							// Maps message codes to toasts: 1 shows the received text, 0 and 2
							// both show the not-received text (long and short). Every case hides
							// the spinner first.
							final Handler handler = new Handler()
							{
								@Override
								public void handleMessage(Message msg) 
								{

									switch(msg.what)
									{
									case 0:
										hideProgress();
										Toaster.show(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_LONG);
										break;
									case 1:
										hideProgress();
										Toaster.show(MyVaultActivity.this, getResources().getString(R.string.contentreceived_bntext), Toast.LENGTH_SHORT);
										break;
									case 2:
										hideProgress();
										Toaster.show(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_SHORT);
										break;
									
									}
									
									super.handleMessage(msg);
								}
								
							};
							// The spinner is cancelable, so the user can dismiss it with back
							// while the timer is still running.
							showProgress(getResources().getString(R.string.addingcontent),true);
							ContentSubmitter.getInstance(MyVaultActivity.this).submit(MyVaultActivity.this,question,answer,"","",null);
							// Once submit() has returned without throwing, a fixed 2000 ms timer
							// sends message 1, the received toast.
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run() 
								{
									handler.sendEmptyMessage(1);
									// The message is only queued, so this call dismisses the
									// spinner first, and the handler's own hideProgress then finds
									// nothing to dismiss.
									hideProgress();
								}
								
							}, 2000);
						}
						catch (Exception e) 
						{
							// An exception from submit comes before postDelayed, so no timer is
							// scheduled; only this not-received toast is shown.
							e.printStackTrace();
							hideProgress();
							Toaster.show(MyVaultActivity.this, getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_LONG);
						}

					}

						});
			}
		}); 
		
		// Called last, once all views and listeners are in place.
		AdHelper.onScreenReady(this);
	}

	@Override
	protected void onDestroy() 
	{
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
		// The +1 button is set up on every resume with the app's store listing address, built from
		// the package name, and request code 0; it relies on plusOneButton having been found in
		// setupViews.
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);  
		AdHelper.onActivityResumed(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() 
	{
		
		// The interstitial is requested before super.onBackPressed, which closes the screen.
		AdHelper.showInterstitial(this);
		super.onBackPressed();
	}

	/**
	 * Adapts the list it is given, with no copy made here; loadItems replaces the whole adapter
	 * instead of changing this list.
	 */
	public class VaultItemAdapter extends BaseAdapter  
	{
		private final List<VaultItem> items;
		private LayoutInflater inflater;



		public VaultItemAdapter(Context context, List<VaultItem> items) 
		{
			this.items = items;
			this.inflater = ((Activity) context).getLayoutInflater();
		}


		@Override
		public int getCount() 
		{
			return this.items.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The row position is used as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;

			// A new row is inflated only when the list has no recycled view; the holder stored in
			// the tag saves repeating the lookups on reuse.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.myvaultitems_row, null);
				holder = new ViewHolder();
				holder.deleteButton = convertView.findViewById(R.id.mv_deleteitem_btn);
				holder.shareButton = convertView.findViewById(R.id.mv_shareitem_btn);
				holder.questionView=convertView.findViewById(R.id.mv_itemtextqview);
				holder.answerView=convertView.findViewById(R.id.mv_itemtextansview);
				holder.holderLayout=convertView.findViewById(R.id.item_HolderLL1);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final VaultItem item = (VaultItem) getItem(position);
			// A question containing "<html" is rendered as HTML, and any other question is shown
			// as plain text.
			if (item.question.contains("<html")) 
			{
				holder.questionView.setText(Html.fromHtml(item.question));
			}
			else 
			{
				holder.questionView.setText(item.question);
			}

			holder.answerView.setText(item.answer);

			// The listeners below capture item directly, so these tags are not needed to find the
			// row on click.
			holder.shareButton.setTag(position);
			OnClickListener shareListener = new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The clipboard gets the question plus the app URL string, while the share
					// intent below carries only the question.
					ClipboardHelper.getInstance().copyText(MyVaultActivity.this, item.question+ " " + getString(R.string.apphttp_url) );
					Toaster.showWithGravity(MyVaultActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, item.question);
					startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_bntext)));
				}
			};

			holder.shareButton.setOnClickListener(shareListener);			    


			holder.deleteButton.setTag(item.id);
			OnClickListener deleteListener=new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Removes the item from the store and then reloads, which builds a new adapter
					// so the deleted row disappears.
					VaultStore.getInstance(MyVaultActivity.this).removeItem(item);
					Toaster.show(MyVaultActivity.this, getResources().getString(R.string.contentremoved_bntext), Toast.LENGTH_SHORT);
					loadItems();
				}
			}; 

			holder.deleteButton.setOnClickListener(deleteListener);
			return convertView;
		}


		/**
		 * Caches the row's child views so that getView looks them up only once per inflated row.
		 */
		class ViewHolder	
		{
			protected TextView shareButton;
			protected TextView deleteButton;
			protected LinearLayout holderLayout;
			protected TextView questionView;
			protected TextView answerView;

		}

	}
}
