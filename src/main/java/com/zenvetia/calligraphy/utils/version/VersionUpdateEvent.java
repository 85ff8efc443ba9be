package com.zenvetia.calligraphy.utils.version;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenvetia.calligraphy.base.AppAssetConfig;
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBean;
import com.zenvetia.calligraphy.utils.AndroidUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import network.ServiceFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A newer version of the app offered by the server: its id, name, notes, APK URL and type (2 is a
 * forced update).
 */
public class VersionUpdateEvent implements Parcelable {
    private Long id;
    private Integer type;
    private String versionName;
    private String description;
    private String downloadUrl;

    public interface VersionApi {
        @GET("joint/app/api/appVersion/check")
        Call<RespDataJavaBean<VersionUpdateEvent>> check(@Query("appCode") String appCode,
                                                         @Query("versionCode") long versionCode,
                                                         @Query("sysType") String sysType);
    }

    public Long getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Asks the server for a version newer than this one; the callback gets it on the main thread.
     * No newer version, or a failed call, calls nothing.
     */
    public static void checkUpdate(Activity activity, Function1<VersionUpdateEvent, Unit> callback) {
        if (activity == null) return;
        ServiceFactory.Companion.create(VersionApi.class)
                .check(AppAssetConfig.INSTANCE.getAppCode(), AndroidUtils.getVersionCode(activity), "Android")
                .enqueue(new Callback<RespDataJavaBean<VersionUpdateEvent>>() {
                    @Override
                    public void onResponse(@NonNull Call<RespDataJavaBean<VersionUpdateEvent>> call,
                                           @NonNull Response<RespDataJavaBean<VersionUpdateEvent>> response) {
                        RespDataJavaBean<VersionUpdateEvent> body = response.body();
                        if (body != null && body.isSuccess() && body.getValue() != null) {
                            callback.invoke(body.getValue());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<RespDataJavaBean<VersionUpdateEvent>> call, @NonNull Throwable t) {
                    }
                });
    }

    /** Shows the update prompt over the activity. */
    public static void showUpdate(Activity activity, VersionUpdateEvent event) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            VersionUpdateDialog.newInstance(event)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "VersionUpdateDialog");
        }
    }

    protected VersionUpdateEvent(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        versionName = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionUpdateEvent> CREATOR = new Creator<VersionUpdateEvent>() {
        @Override
        public VersionUpdateEvent createFromParcel(Parcel in) {
            return new VersionUpdateEvent(in);
        }

        @Override
        public VersionUpdateEvent[] newArray(int size) {
            return new VersionUpdateEvent[size];
        }
    };
}
