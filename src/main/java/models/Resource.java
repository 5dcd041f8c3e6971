package models;

import android.os.Parcel;
import android.os.Parcelable;

public class Resource implements Parcelable {

    private ResourceType resourceType;
    private String data;

    public Resource(ResourceType resourceType, String data) {
        this.resourceType = resourceType;
        this.data = data;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.resourceType, 0);
        dest.writeString(this.data);
    }

    protected Resource(Parcel in) {
        this.resourceType = in.readParcelable(ResourceType.class.getClassLoader());
        this.data = in.readString();
    }

    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
