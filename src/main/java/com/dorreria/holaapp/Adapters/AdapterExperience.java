/*
 * Shows a list of Experience objects as rows of their names. getCount and getItem read the list
 * that was passed in. getView inflates row_experience only when no recycled row comes in, then
 * sets that row's text to the experience's name.
 */
package com.dorreria.holaapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreria.holaapp.R;
import com.dorreria.holaapp.models.Experience;

import java.util.List;

/**
 * Rows of the saved experiences, each showing its name.
 */
public class AdapterExperience extends BaseAdapter {

	private Context context;
	private List<Experience> experiences;

	public AdapterExperience(Context context, List<Experience> experiences) {
		this.context = context;
		this.experiences = experiences;
	}

	@Override
	public int getCount() {
		return experiences.size();
	}

	@Override
	public Object getItem(int position) {
		return experiences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. The row's root is cast to TextView, so row_experience
		// must have a TextView at its root.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_experience, parent, false);
		}
		((TextView) convertView).setText(experiences.get(position).getName());
		return convertView;
	}
}
