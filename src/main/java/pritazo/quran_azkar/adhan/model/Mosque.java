/*
 * Describes one mosque by id, coordinates, name, vicinity and distance, can be passed between
 * Android components as a Parcel, and sorts nearest first. The parcel constructor and
 * writeToParcel must keep the same field order, because a Parcel holds values without names.
 */
package pritazo.quran_azkar.adhan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Mosque implements Parcelable, Comparable<Mosque> {

	/**
	 * Returns the same static CREATOR that Android looks up when it rebuilds a Mosque from a
	 * Parcel.
	 */
	public static Parcelable.Creator<Mosque> getCreator() {
		return CREATOR;
	}

	String id;
	double latitude, longitude;
	String name;
	String vicinity;
	float distance;
	
	public Mosque(){}
	
	public Mosque(String id, double latitude, double longitude, String name, String vicinity,float distance){
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.vicinity = vicinity;
		this.distance = distance;
	}
	
	/**
	 * Reads back in writeToParcel's order: three strings, then two doubles, then a float; changing
	 * one side alone shifts every later value.
	 */
	public Mosque(Parcel in){
		id = in.readString();
		name = in.readString();
		vicinity = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		distance = in.readFloat();
	}


	public static final Creator<Mosque> CREATOR = new Creator<Mosque>(){

		@Override
		public Mosque createFromParcel(Parcel source) {
			return new Mosque(source);
		}

		@Override
		public Mosque[] newArray(int size) {
			return new Mosque[size];
		}
	};

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(vicinity);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(distance);
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "Mosque [id=" + id + ", latitude=" + latitude + ", longitude="
				+ longitude + ", name=" + name + ", vicinity=" + vicinity
				+ ", distance=" + distance + "]";
	}

	/** Orders by ascending distance. */
	@Override
	public int compareTo(Mosque another) {
		// Float.compare is negative when this mosque is nearer, so distances 0.8 and 1.5 put the
		// 0.8 mosque first; a NaN distance sorts after every number.
		return Float.compare(this.distance, another.getDistance());
	}
	

}
