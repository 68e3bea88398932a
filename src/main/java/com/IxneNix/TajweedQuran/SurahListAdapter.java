/*
 * Binds a surah list from three parallel arrays indexed by row position: page-number strings,
 * image resources and names. The set of downloaded page positions is read once from MemoryData
 * when the adapter is built, so pages downloaded later only show once a new adapter is created.
 * Each row gets a downloaded or plain page badge, background colours alternating by position, and
 * a 1-based surah number.
 */
package com.IxneNix.TajweedQuran;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SurahListAdapter extends BaseAdapter {

	private Context mContext;
	private MemoryData memoryData;

	TypedArray surahImages;
	String[] pageNumbers;
	String[] surahNames;
	ArrayList<Integer> downloadedImages;

	/**
	 * Reassigned on every getView call, so it only refers to the most recently bound row.
	 */
	public ViewHolder holder;
	private LayoutInflater mInflater;

	/**
	 * pageNumbers holds page numbers and drives getCount. The names array and the image array must
	 * have at least as many entries.
	 */
	public SurahListAdapter(Context c, String[] pageNumbers, TypedArray images, String[] names) {
		mContext = c;
		this.pageNumbers=pageNumbers;
		this.surahImages = images;
		this.surahNames = names;
		mInflater = LayoutInflater.from(mContext);
		memoryData=new MemoryData(mContext);
		downloadedImages =memoryData.AllDownloadedImages();
	}

	public int getCount() {
		return pageNumbers.length;
	}

	/**
	 * Rows carry no item object; callers work from the position, which getItemId also returns.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflating only when no recycled view is given, with the holder kept in the tag, avoids
		// repeating the findViewById lookups for reused rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.surah_list_row, null);
			holder.surahImage = convertView.findViewById(R.id.surahnameArabtext);
			holder.surahName = convertView.findViewById(R.id.surahnameEngtext);
			holder.pageNo = convertView.findViewById(R.id.page_no);
			holder.surahNo= convertView.findViewById(R.id.surah_no);
			holder.audioBackground= convertView.findViewById(R.id.audio_bg_view);
			holder.rowBackground=convertView.findViewById(R.id.listrow_bg);
			holder.surahNoLayout=convertView.findViewById(R.id.surah_no_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// downloadedImages holds 0-based page positions, so page "28" is marked as downloaded when
		// position 27 is in it. Each page entry must parse as an int.
		if (downloadedImages.contains(Integer.parseInt(pageNumbers[position]) - 1)) {
			holder.pageNo.setBackground(mContext.getResources().getDrawable(R.drawable.pg_no_bg_downloaded));
		} else {
			holder.pageNo.setBackground(mContext.getResources().getDrawable(R.drawable.pg_no_bg));
		}

		// Positions are 0-based, so position 1 (the second row) takes the colours named "even".
		if (position % 2 != 0) {
			holder.surahNoLayout.setBackgroundColor(mContext.getResources().getColor(R.color.surah_no_even_color));
			holder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.surah_name_even_color));
			holder.audioBackground.setBackgroundColor(mContext.getResources().getColor(R.color.ayah_no_even_color));

		} else {
			holder.surahNoLayout.setBackgroundColor(mContext.getResources().getColor(R.color.surah_no_odd_color));
			holder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.surah_name_odd_color));
			holder.audioBackground.setBackgroundColor(mContext.getResources().getColor(R.color.ayah_no_odd_color));

		}

		holder.surahName.setText(surahNames[position]);
		holder.pageNo.setText(pageNumbers[position]);
		// The image is read from the typed array at the same position as the name and page number.
		holder.surahImage.setImageResource(surahImages.getResourceId(position, -1));
		// Numbers rows from 1 by position, independent of the page numbers shown beside them.
		holder.surahNo.setText(String.valueOf(position + 1));

		return convertView;
	}

	public class ViewHolder {
		ImageView surahImage;
		TextView surahName,pageNo,surahNo;
		LinearLayout rowBackground,audioBackground,surahNoLayout;
	}
}
