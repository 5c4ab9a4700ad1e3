/*
 * Bundles five nested channel objects that Gson decodes, and makes the whole group Parcelable.
 * writeToParcel writes each one as a nested Parcelable in the order facebook, whatsapp, sms,
 * email, twitter, which differs from the declaration order. The Parcel constructor reads them back
 * in that same order, using each class's loader. A null channel is written as a null marker and
 * comes back as null.
 */
package com.eldevio.anwb_birdy.api.models.apisettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Deal  implements Parcelable {
    @Expose
    private Whatsapp whatsapp;
    @Expose
    private Twitter twitter;
    @Expose
    private Facebook facebook;
    @Expose
    private Sms sms;
    @Expose
    private Email email;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.facebook, flags);
        dest.writeParcelable(this.whatsapp, flags);
        dest.writeParcelable(this.sms, flags);
        dest.writeParcelable(this.email, flags);
        dest.writeParcelable(this.twitter, flags);
    }

    public Deal() {
    }

    /**
     * Any change to this read order must match writeToParcel, or each reader would find another
     * class's data in its slot.
     */
    protected Deal(Parcel in) {
        this.facebook = in.readParcelable(Facebook.class.getClassLoader());
        this.whatsapp = in.readParcelable(Whatsapp.class.getClassLoader());
        this.sms = in.readParcelable(Sms.class.getClassLoader());
        this.email = in.readParcelable(Email.class.getClassLoader());
        this.twitter = in.readParcelable(Twitter.class.getClassLoader());
    }

    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };
}
