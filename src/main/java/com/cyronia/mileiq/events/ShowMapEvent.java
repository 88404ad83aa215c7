/*
 * A Parcelable carrying one drive's map request: its two end coordinates, their titles and info
 * text, which end was tapped, and map-session figures. Every field travels inside a single Bundle
 * under fixed string keys, so the parcel constructor and writeToParcel must use the same key for
 * each field. The field-by-field constructor sets the drive data only, leaving the remaining
 * fields at their defaults.
 */
package com.cyronia.mileiq.events;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ShowMapEvent implements Parcelable
{
    public String driveId;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
    public String startTitle;
    public String startInfo;
    public String endTitle;
    public String endInfo;
    public boolean isStart;
    public boolean isStartClicked;
    /**
     * Not set by the field-by-field constructor, so it stays 0 unless assigned directly or read
     * from a parcel; the four fields below likewise stay false or 0.
     */
    public int countOfAlveTo;
    public boolean isNamedLocation;
    public boolean isRoundTrip;
    public boolean didZoom;
    public boolean didPan;
    public long sessionLength;

    /**
     * One drive's map as a drive card opens it: its ends, their names and times, which end was
     * tapped. The distance text is taken but kept nowhere: no map screen shows it.
     */
    public ShowMapEvent(String driveId, double startLat, double startLng, double endLat, double endLng,
                        String startTitle, String endTitle, String startInfo, String endInfo,
                        boolean isStart, boolean isStartClicked, String distance, boolean isNamedLocation)
    {
        this.driveId = driveId;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.startTitle = startTitle;
        this.endTitle = endTitle;
        this.startInfo = startInfo;
        this.endInfo = endInfo;
        this.isStart = isStart;
        this.isStartClicked = isStartClicked;
        this.isNamedLocation = isNamedLocation;
    }

    /**
     * Rebuilds the event from the one Bundle written by writeToParcel; a key absent from that
     * Bundle yields the Bundle default: null for strings, 0.0 for doubles, false for booleans, 0
     * for ints and longs.
     */
    public ShowMapEvent(Parcel in)
    {
        // Exactly one Bundle is read, matching the single writeBundle call, so nothing else may be
        // written to this parcel before or after it.
        Bundle b = in.readBundle();
        driveId = b.getString( "driveId" );
        startLat = b.getDouble( "sLat" );
        startLng = b.getDouble( "sLng" );
        endLat = b.getDouble( "eLat" );
        endLng = b.getDouble( "eLng" );
        startTitle = b.getString( "sTitle" );
        startInfo = b.getString( "sInfo" );
        endTitle = b.getString( "eTitle" );
        endInfo = b.getString( "eInfo" );
        isStart = b.getBoolean( "isStart" );
        isStartClicked = b.getBoolean( "isStartClicked" );
        countOfAlveTo = b.getInt( "countOfAlveTo" );
        isNamedLocation = b.getBoolean( "isNamedLocation" );
        isRoundTrip = b.getBoolean( "isRoundTrip" );
        didZoom = b.getBoolean( "KEY_DID_ZOOM" );
        didPan = b.getBoolean( "KEY_DID_PAN" );
        sessionLength = b.getLong( "KEY_SESSION_LENGTH" );
    }

    @Override
    public int describeContents()
    {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i )
    {
        // Fields are matched by key rather than by write order, so adding a field means adding the
        // same key here and in the parcel constructor.
        Bundle b = new Bundle();
        b.putString( "driveId", driveId );
        b.putDouble( "sLat", startLat );
        b.putDouble( "sLng", startLng );
        b.putDouble( "eLat", endLat );
        b.putDouble( "eLng", endLng );
        b.putString( "sTitle", startTitle );
        b.putString( "sInfo", startInfo );
        b.putString( "eTitle", endTitle );
        b.putString( "eInfo", endInfo );
        b.putBoolean( "isStart", isStart );
        b.putBoolean( "isStartClicked", isStartClicked );
        b.putInt( "countOfAlveTo", countOfAlveTo );
        b.putBoolean( "isNamedLocation", isNamedLocation );
        b.putBoolean( "isRoundTrip", isRoundTrip );
        b.putBoolean( "KEY_DID_ZOOM", didZoom );
        b.putBoolean( "KEY_DID_PAN", didPan );
        b.putLong( "KEY_SESSION_LENGTH", sessionLength );
        parcel.writeBundle( b );
    }

    /**
     * The Android parcel machinery looks up this static field to rebuild events and arrays of
     * them.
     */
    public static final Creator<ShowMapEvent> CREATOR = new Creator<ShowMapEvent>()
    {
        @Override
        public ShowMapEvent createFromParcel( Parcel in )
        {
            return new ShowMapEvent( in );
        }

        @Override
        public ShowMapEvent[] newArray( int size )
        {
            return new ShowMapEvent[size];
        }
    };
}
