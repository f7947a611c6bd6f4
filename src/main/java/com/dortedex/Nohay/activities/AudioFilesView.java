/*
 * Lists the files inside one sub-folder, named by the "directory" and "subDirectory" intent
 * extras, by posting a "listFolderFiles" request to the API. onCreate binds views and listeners,
 * then checkInternetAndPullData shows a loading or offline overlay and, when connected, calls
 * callApiForNaat. A code 200 reply builds the adapter that the search box filters. Code 208 and
 * error replies fall back to the overlay with a retry button that reruns the same path.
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
import com.dortedex.Nohay.adapter.AudioFilesViewAdapter;
import com.dortedex.Nohay.models.AudioFilesModel;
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

public class AudioFilesView extends ParentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher
{
	ListView listViewAuthorNaats;
	AudioFilesModel audioFilesModel;
	/**
	 * Kept so the anonymous server callback can hand the activity to Toast.
	 */
	AudioFilesView context;
	ImageView imageViewRateApp,imageViewShareApp;
	/**
	 * Stays null until a code 200 reply, which is what afterTextChanged checks before filtering.
	 */
	AudioFilesViewAdapter audioFilesViewAdapter;
	Button buttonRetry;
	RelativeLayout layoutNoDataInternet;
	EditText editTextSearch;
	ProgressBar progressBarLoading;
	TextView textViewNotification,textViewTitle;

	/**
	 * Both come from the launching intent; the title shows only subDirectory, while the request
	 * joins the two.
	 */
	String mainDirectory,subDirectory;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_audiofile_view);
		context=this;

		listViewAuthorNaats = findViewById(R.id.listViewAuthor);
		imageViewRateApp=findViewById(R.id.imageViewRating);
		imageViewShareApp = findViewById(R.id.imageViewShare);

		editTextSearch = findViewById(R.id.editText_search);
		buttonRetry=findViewById(R.id.retry);
		layoutNoDataInternet=findViewById(R.id.no_data_internet_layout);
		progressBarLoading = findViewById(R.id.progressBar);
		textViewTitle = findViewById(R.id.textView_title);
		textViewNotification = findViewById(R.id.notification_text);
		// Read before checkInternetAndPullData runs below, because the request it sends is built
		// from these two values.
		mainDirectory = getIntent().getStringExtra("directory");
		subDirectory =getIntent().getStringExtra("subDirectory");
		textViewTitle.setText(subDirectory);

		editTextSearch.addTextChangedListener(this);
		buttonRetry.setOnClickListener(this);
		imageViewShareApp.setOnClickListener(this);
		imageViewRateApp.setOnClickListener(this);
		listViewAuthorNaats.setOnItemClickListener(this);
		checkInternetAndPullData();
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View itemView, int arg2, long arg3)
	{
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Intentionally skips saving instance state
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.imageViewShare:
				String sharePlayStoreLink=context.getString(R.string.sharing_text);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Marks this point in the task so the chooser is cleared when the task is reset.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// Shared text is the sharing_text resource, a blank line, then the store page link
				// for this package.
				shareIntent.putExtra(Intent.EXTRA_TEXT,sharePlayStoreLink+"\n\n Using: https://play.google.com/store/apps/details?id=" + getPackageName());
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
				// Retry repeats the connectivity check and request; while still offline it only
				// redraws the not-connected state.
				checkInternetAndPullData();
				break;
			default:
				break;
		}


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable arg0)
	{
		// Whitespace-only text is ignored, empty text brings the whole list back, and nothing is
		// filtered before the adapter is built.
		if(arg0.toString().trim().length()>0 || arg0.length()==0)
		{
			if(audioFilesViewAdapter!=null)
			{
				// The watcher is attached only to editTextSearch, so this holds the same text as
				// arg0; it is lowercased with the default locale before filtering.
				String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
				audioFilesViewAdapter.filter(text);

			}
		}
	}

	/**
	 * Two overlay states: when isConnected reports true, the spinner and loading text show and the
	 * request starts; otherwise the retry button and a not-connected message show. Both branches
	 * hide the list until a good reply arrives.
	 */
	private void checkInternetAndPullData(){
		if (isConnected()) {
			buttonRetry.setVisibility(View.GONE);
			listViewAuthorNaats.setVisibility(View.GONE);
			layoutNoDataInternet.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.VISIBLE);
			textViewNotification.setText(getString(R.string.loading_wait_txt));
			textViewNotification.setVisibility(View.VISIBLE);
			callApiForNaat();
		}
		else{
			listViewAuthorNaats.setVisibility(View.GONE);
			layoutNoDataInternet.setVisibility(View.VISIBLE);
			progressBarLoading.setVisibility(View.GONE);
			buttonRetry.setVisibility(View.VISIBLE);
			textViewNotification.setText(getString(R.string.internet_is_not_connected));
			textViewNotification.setVisibility(View.VISIBLE);
		}
	}

	public void callApiForNaat(){
		Map<String, String> params = new HashMap<>();
		params.put("request", "listFolderFiles");
		// The two extras are joined with a slash, so directory "A" and subDirectory "B" send
		// "A/B".
		params.put("directory",mainDirectory+"/"+subDirectory);

		postRequest(getString(R.string.api_url),params,new ServerCallbackVolley(){
			@Override
			public void onCallComplete(String responce, boolean isError) {
				if(isError){
					// ReadApiMessageCode turns the error reply into the text used for both the
					// toast and the overlay message.
					String result = ReadApiMessageCode.validateMessage(getApplicationContext(),responce);
					Toast.makeText(context,result,Toast.LENGTH_LONG).show();
					listViewAuthorNaats.setVisibility(View.GONE);
					layoutNoDataInternet.setVisibility(View.VISIBLE);
					progressBarLoading.setVisibility(View.GONE);
					buttonRetry.setVisibility(View.VISIBLE);
					textViewNotification.setText(result);
					textViewNotification.setVisibility(View.VISIBLE);
				}
				else {
					// Shown before the code is checked, so a reply with a code other than 200 or
					// 208 leaves the list visible with its existing adapter, if any.
					layoutNoDataInternet.setVisibility(View.GONE);
					listViewAuthorNaats.setVisibility(View.VISIBLE);

					GsonBuilder gb = new GsonBuilder();
					gb.serializeNulls();
					Gson gson = gb.create();
					// Gson returns null for an empty body, and the null check below skips it.
					audioFilesModel = gson.fromJson(responce, AudioFilesModel.class);

					if(audioFilesModel!=null){
						if (audioFilesModel.getCode()==200) {
							// AudioFilesView.this is needed because this names the callback here;
							// each code 200 reply replaces the previous adapter.
							audioFilesViewAdapter = new AudioFilesViewAdapter(AudioFilesView.this, audioFilesModel.getResult().getFiles());
							listViewAuthorNaats.setAdapter(audioFilesViewAdapter);
						}
						else if (audioFilesModel.getCode()==208) {
							listViewAuthorNaats.setVisibility(View.GONE);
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

}
