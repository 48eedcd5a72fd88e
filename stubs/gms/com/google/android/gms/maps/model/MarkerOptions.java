// Stand-in for Google Play services' maps MarkerOptions (com.google.android.gms.maps.model), not the
// real library: no registry serves it. Only the members the app calls; Parcelable as it crosses an
// intent.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerOptions implements Parcelable {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(position.latitude);
		dest.writeDouble(position.longitude);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<MarkerOptions> CREATOR = new Parcelable.Creator<MarkerOptions>() {
		@Override
		public MarkerOptions createFromParcel(Parcel in) {
			return new MarkerOptions().position(new LatLng(in.readDouble(), in.readDouble())).title(in.readString());
		}

		@Override
		public MarkerOptions[] newArray(int size) {
			return new MarkerOptions[size];
		}
	};
}
