package medical.com.bj.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本检查结果：最新版本号和下载地址
 */
public class VerityVersionResult extends ApiResult implements Parcelable {
    private final int version;
    private final String url;

    public VerityVersionResult(boolean results, int version, String url) {
        super(results);
        this.version = version;
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isResults() ? 1 : 0);
        dest.writeInt(version);
        dest.writeString(url);
    }

    public static final Creator<VerityVersionResult> CREATOR = new Creator<VerityVersionResult>() {
        @Override
        public VerityVersionResult createFromParcel(Parcel in) {
            return new VerityVersionResult(in.readInt() == 1, in.readInt(), in.readString());
        }

        @Override
        public VerityVersionResult[] newArray(int size) {
            return new VerityVersionResult[size];
        }
    };
}
