/*
 * Lists the sub-folders of one directory, named by the "directory" intent extra, by posting a
 * "listFolderFiles" request to the API and opens AudioFilesView for the tapped folder. onCreate
 * binds the views and listeners, then checkInternetAndPullData shows a loading or offline overlay
 * and, when connected, calls callApiForAlbumView. The callback parses the reply into authorNames
 * and, on code 200, loadAuthor builds the adapter that the search box filters. The retry button
 * reruns the same check-and-fetch path.
 */
package com.dortedex.Nohay.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortedex.Nohay.R;
import com.dortedex.Nohay.adapter.AlbumViewAdapter;
import com.dortedex.Nohay.models.AuthorNamesModel;
import com.dortedex.Nohay.volley.ParentActivity;
import com.dortedex.Nohay.volley.ReadApiMessageCode;
import com.dortedex.Nohay.volley.ServerCallbackVolley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AlbumView extends ParentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher
{
	ListView listViewAuthor;
	/**
	 * The activity itself, kept so the anonymous server callback can pass it to Toast, where this
	 * would name the callback.
	 */
	AlbumView context;
	/**
	 * Last parsed reply; null until one parses, and onItemClick reads folder names from it by
	 * position.
	 */
	AuthorNamesModel authorNames;
	ImageView imageViewRateApp,imageViewShareApp;
	EditText editTextSearch;

	/**
	 * Directory name from the launching intent; it titles the screen, is sent as the request's
	 * directory and is passed on to AudioFilesView.
	 */
	String mainDirectory;

	/**
	 * Stays null until a code 200 reply arrives, so afterTextChanged does no filtering before
	 * then.
	 */
	AlbumViewAdapter albumViewAdapter;
	Button buttonRetry;
	RelativeLayout layoutNoDataInternet;
	ProgressBar progressBarLoading;
	TextView textViewNotification,textViewTitle;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_album_view);
		context = this;


		listViewAuthor = findViewById(R.id.listViewAuthor);
		listViewAuthor.setOnItemClickListener(this);
		imageViewRateApp=findViewById(R.id.imageViewRating);
		imageViewShareApp = findViewById(R.id.imageViewShare);


		// Read before checkInternetAndPullData below, since the request built there sends it.
		mainDirectory = getIntent().getStringExtra("directory");
		editTextSearch = findViewById(R.id.editText_search);
		buttonRetry=findViewById(R.id.retry);
		layoutNoDataInternet=findViewById(R.id.no_data_internet_layout);
		progressBarLoading = findViewById(R.id.progressBar);
		textViewNotification=findViewById(R.id.notification_text);
		textViewTitle = findViewById(R.id.textView_title);
		textViewTitle.setText(mainDirectory);
		editTextSearch.addTextChangedListener(this);
		buttonRetry.setOnClickListener(this);
		imageViewShareApp.setOnClickListener(this);
		imageViewRateApp.setOnClickListener(this);
		// Runs only after every view it toggles has been found and the retry listener is set.
		checkInternetAndPullData();

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

	}


	/**
	 * Puts the screen into one of two overlay states: when isConnected reports true, the spinner
	 * and loading text show and the request starts; otherwise the spinner gives way to the retry
	 * button and a not-connected message. Both branches hide the list, and only a good reply shows
	 * it again.
	 */
	private void checkInternetAndPullData(){
		if (isConnected()) {
			buttonRetry.setVisibility(View.GONE);
			listViewAuthor.setVisibility(View.GONE);
			layoutNoDataInternet.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.VISIBLE);
			textViewNotification.setText(getString(R.string.loading_wait_txt));
			textViewNotification.setVisibility(View.VISIBLE);
			callApiForAlbumView();
		}
		else{
			listViewAuthor.setVisibility(View.GONE);
			layoutNoDataInternet.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.GONE);
			buttonRetry.setVisibility(View.VISIBLE);
			textViewNotification.setText(getString(R.string.internet_is_not_connected));
			textViewNotification.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts to the api_url resource with request=listFolderFiles and this screen's directory. An
	 * error reply is turned into a message by ReadApiMessageCode for both a toast and the overlay,
	 * while a good reply is parsed and routed by its code field.
	 */
	public void callApiForAlbumView(){
		Map<String, String> params = new HashMap<>();
		params.put("request", "listFolderFiles");
		params.put("directory",mainDirectory);

		postRequest(getString(R.string.api_url),params,new ServerCallbackVolley(){
			@Override
			public void onCallComplete(String responce, boolean isError) {
				if(isError){
					String result = ReadApiMessageCode.validateMessage(getApplicationContext(),responce);
					Toast.makeText(context,result,Toast.LENGTH_LONG).show();
					listViewAuthor.setVisibility(View.GONE);
					layoutNoDataInternet.setVisibility(View.VISIBLE);
					progressBarLoading.setVisibility(View.GONE);
					buttonRetry.setVisibility(View.VISIBLE);
					textViewNotification.setText(result);
					textViewNotification.setVisibility(View.VISIBLE);

				}
				else {
					// The overlay is hidden and the list shown before the code is checked, so a
					// reply with a code other than 200 or 208 leaves the list visible with
					// whatever adapter it already had.
					layoutNoDataInternet.setVisibility(View.GONE);
					listViewAuthor.setVisibility(View.VISIBLE);

					GsonBuilder gb = new GsonBuilder();
					gb.serializeNulls();
					Gson gson = gb.create();
					// Gson returns null for an empty body, and the null check below skips it.
					authorNames = gson.fromJson(responce, AuthorNamesModel.class);
					if(authorNames!=null){
						if (authorNames.getCode() == 200) {
							loadAuthor();
						} else if (authorNames.getCode() == 208) {
							listViewAuthor.setVisibility(View.GONE);
							layoutNoDataInternet.setVisibility(View.VISIBLE);
							progressBarLoading.setVisibility(View.GONE);
							buttonRetry.setVisibility(View.VISIBLE);
							textViewNotification.setText(getString(R.string.directory_uploading));
							textViewNotification.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	private void loadAuthor(){
		// Binds the folders of the last parsed reply, replacing any adapter from an earlier retry.
		albumViewAdapter = new AlbumViewAdapter(this,authorNames.getResult().getFolders());
		listViewAuthor.setAdapter(albumViewAdapter);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The tapped position indexes authorNames' folder list directly. That folder's name
		// becomes the "subDirectory" extra, sent alongside this screen's directory.
		Intent intentAudioFileView = new Intent(this, AudioFilesView.class);
		intentAudioFileView.putExtra("directory",mainDirectory);
		intentAudioFileView.putExtra("subDirectory",authorNames.getResult().getFolders().get(position).getName());
		startActivity(intentAudioFileView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imageViewShare:
				String sharePlayStoreLink = context.getString(R.string.sharing_text);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Marks this point in the task so the chooser is cleared when the task is reset.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// The shared text is the sharing_text resource, a blank line, then the store page
				// link built from this app's package name.
				shareIntent.putExtra(Intent.EXTRA_TEXT, sharePlayStoreLink + "\n\n Using: https://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(shareIntent, "Share link!"));
				break;
			case R.id.imageViewRating:
				//Open app page for rate app
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Same store link as in the share text, opened with ACTION_VIEW by whichever app
				// handles it.
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(intent);
				break;

			case R.id.retry:
				// Retry repeats the full connectivity check and request, so a tap while still
				// offline just redraws the not-connected state.
				checkInternetAndPullData();
				break;
			default:
				break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {

		// Whitespace-only text is ignored, empty text brings the whole list back, and nothing is
		// filtered before the adapter exists.
		if(arg0.toString().trim().length()>0 || arg0.length()==0){
			if(albumViewAdapter!=null){
				// This watcher is attached only to editTextSearch, so the field holds the same
				// text as arg0; it is lowercased with the default locale before filtering.
				String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
				albumViewAdapter.filter(text);
			}
		}
	}
}
