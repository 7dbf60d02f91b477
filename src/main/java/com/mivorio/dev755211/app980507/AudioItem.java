/*
 * A Parcelable that carries no data: writeToParcel writes nothing and createFromParcel returns a
 * fresh empty instance, so every parcel round trip gives an equal, stateless object.
 */
package com.mivorio.dev755211.app980507;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public final AudioItem createFromParcel(Parcel in)
        {
            // Nothing is read from the parcel, matching the empty writeToParcel.
            return new AudioItem((byte) 0);
        }

        @Override
        public final AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private AudioItem()
    {
    }

    AudioItem(byte unused)
    {
        this();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
    }
}
