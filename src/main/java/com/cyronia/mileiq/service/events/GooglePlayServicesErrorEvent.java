/*
 * Wraps an int error code. The public constructor sets the code directly, while CREATOR restores
 * it through the private Parcel constructor, which reads the single int that writeToParcel writes.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayServicesErrorEvent implements Parcelable {

  public int errorCode;

  /**
   * Stores the code unchanged; any int is accepted without a range check.
   */
  public GooglePlayServicesErrorEvent(int errorCode) {
    this.errorCode = errorCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(errorCode);
  }

  public static final Parcelable.Creator<GooglePlayServicesErrorEvent> CREATOR = new Parcelable.Creator<GooglePlayServicesErrorEvent>() {
    @Override
    public GooglePlayServicesErrorEvent createFromParcel(Parcel source) {
      return new GooglePlayServicesErrorEvent(source);
    }

    @Override
    public GooglePlayServicesErrorEvent[] newArray(int size) {
      return new GooglePlayServicesErrorEvent[size];
    }
  };

  private GooglePlayServicesErrorEvent(Parcel in) {
    this.errorCode = in.readInt();
  }
}
