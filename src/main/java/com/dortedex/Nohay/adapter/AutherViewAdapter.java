/*
 * Shows a filterable list of author folders, one row per folder with a round picture, the name and
 * an album count. The constructor keeps the caller's list for display and a private snapshot of
 * its starting contents, and filter rebuilds the displayed list from that snapshot before asking
 * the list to redraw.
 */
package com.dortedex.Nohay.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortedex.Nohay.R;
import com.dortedex.Nohay.circularimage.CircleTransform;
import com.dortedex.Nohay.models.AuthorNamesModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutherViewAdapter extends BaseAdapter
{
    Context context;
    List<AuthorNamesModel.Folder> authorFolders ;
    /**
     * Static, so every adapter instance shares it, and each new adapter replaces it with one from
     * its own context.
     */
    private static LayoutInflater layoutInflater = null;
    /**
     * A full copy taken at construction and never changed afterwards, so filter can always start
     * again from every folder.
     */
    List<AuthorNamesModel.Folder> arraylist;
    Typeface typeface;
    public AutherViewAdapter(Context mContext, List<AuthorNamesModel.Folder> authorFolders)
    {
        this.context = mContext;
        // The adapter keeps the caller's own list object, so filter clears and refills the
        // caller's list as well.
        this.authorFolders = authorFolders;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<AuthorNamesModel.Folder>();
        this.arraylist.addAll(authorFolders);
    }

    @Override
    public int getCount()
    {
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.singlerow_author_view, null);
            holder.authorName = convertView.findViewById(R.id.tvAuthorName);
            holder.totalNaat = convertView.findViewById(R.id.tvTotralNaats);
            holder.imageViewAuthor = convertView.findViewById(R.id.imageViewAuthor);
            holder.progressBar = convertView.findViewById(R.id.loading);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageURl =  authorFolders.get(position).getImage_url().replaceAll(" ", "%20");

        Picasso.with(context)
                .load("http://"+imageURl)
                .transform(new CircleTransform())
                .into(holder.imageViewAuthor, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The spinner hides and the picture shows only when a load succeeds; after
                        // an error the row is left as it was.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageViewAuthor.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        holder.authorName.setText( authorFolders.get(position).getName());
        // For example, a count of 5 shows "   5 Albums".
        holder.totalNaat.setText("   "+ authorFolders.get(position).getFolders_count()+" Albums");
        return convertView;
    }

    public static class ViewHolder
    {
        ImageView imageViewAuthor;
        TextView authorName, totalNaat ;
        ProgressBar progressBar;
    }

    // Filter Class
    public void filter(String charText) {
        // Case-insensitive substring match, so "ali" keeps a folder named "Ali Khan", in snapshot
        // order.
        charText = charText.toLowerCase(Locale.getDefault());
        authorFolders.clear();
        // An empty query restores every folder.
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
