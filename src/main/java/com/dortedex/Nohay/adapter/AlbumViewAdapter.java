/*
 * Feeds a list view with one row per folder, showing the folder's name and its file count followed
 * by a text resource. The rows can be narrowed by a name search. The constructor keeps the
 * caller's list as the rows shown and copies its items into a second list. filter rebuilds the
 * shown list from that copy, so a later search can bring back rows an earlier one removed.
 */
package com.dortedex.Nohay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortedex.Nohay.R;
import com.dortedex.Nohay.models.AuthorNamesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumViewAdapter extends BaseAdapter {
	Context context;
	List<AuthorNamesModel.Folder> authorFolders;
	/**
	 * Static, so every instance uses the inflater taken from the context of the most recently
	 * built adapter.
	 */
	private static LayoutInflater layoutInflater = null;
    List<AuthorNamesModel.Folder> arraylist;

	public AlbumViewAdapter(Context context, List<AuthorNamesModel.Folder> folders) {
		this.context = context;
		this.authorFolders = folders;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist =new ArrayList<AuthorNamesModel.Folder>();
        this.arraylist.addAll(authorFolders);
	}

	@Override
	public int getCount() {
		return authorFolders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		TextView authorName,totalNaat;
		ImageView imageViewAuthor;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. A reused row gets them back from
		// its tag, and then both paths fill in the texts below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.single_row_albumview,
					null);
			holder.authorName = convertView.findViewById(R.id.tvAuthorName);
			holder.totalNaat = convertView.findViewById(R.id.tvTotralNaats);
			holder.imageViewAuthor = convertView.findViewById(R.id.imageViewAuthor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.authorName.setText(authorFolders.get(i).getName());
		holder.totalNaat.setText("   " +authorFolders.get(i).getFiles_count()+context.getString(R.string.naat_txt));
		return convertView;
	}
    /**
     * Lower-cases the query in the default locale and matches it as a substring of each
     * lower-cased name, so "sal" keeps a folder named "Salam". An empty query restores every
     * folder, and charText must not be null. The caller's list is cleared and refilled too,
     * because the adapter holds that same list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        authorFolders.clear();
        if (charText.length() == 0) {
        	authorFolders.addAll(arraylist);
        } 
        else
        {
            for (AuthorNamesModel.Folder wp : arraylist) 
            {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) 
                {
                    authorFolders.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
