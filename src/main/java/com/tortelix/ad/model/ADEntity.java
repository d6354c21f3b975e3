package com.tortelix.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 一条广告：字段名即服务端 JSON 的键名；is*、score、type、progress 为客户端状态。
 * 在 Activity、Service 间传递时整个对象（含客户端状态）序列化写入 Parcel。
 */
public class ADEntity implements Parcelable, Serializable {
    public String ad_id;
    public String title;
    public String description;
    public String app_name;
    public String app_package;
    public String button_text;
    public String icon_src;
    public String mob_adlogo;
    public String mob_adtext;
    public List<String> image_src;
    // 0 无操作 1 打开网页 2 下载 3 deeplink
    public int interaction_type;
    public String click_url;
    public String deeplink_url;
    public String html_snippet;
    public boolean is_download_middle_page;
    public boolean special_download;
    public String gdtclickid;
    public String video_url;
    // 视频时长（秒）
    public double video_duration;
    public boolean video_clickable;

    public List<String> report_impress;
    public List<String> report_click;
    public List<String> report_deeplink_click;
    public List<String> report_deeplink_success;
    public List<String> report_deeplink_fail;
    public List<String> report_startdown;
    public List<String> report_downsucc;
    public List<String> report_startinstall;
    public List<String> report_installsucc;
    public List<String> report_appactive;
    public List<String> report_video_play;
    public List<String> report_video_complete;
    public List<String> report_video_pause;
    public List<String> report_video_continue;
    public List<String> report_video_mute;
    public List<String> report_video_unmute;
    public List<String> report_video_error;
    public List<String> report_video_pageclose;
    public List<VideoPlayPercentageEntity> report_video_play_percentage;

    public int score;
    // 1 已下载 2 下载成功 3 安装后已打开
    public int type;
    // 下载进度 0..100
    public int progress;
    public boolean isDeeplinkSuccess;
    public boolean isDeeplinkFail;
    public boolean isReportPlay;
    public boolean isReportComplete;
    public boolean isStartDown;
    private boolean adIsClick;
    private boolean adIsShow;

    public boolean isAdIsClick() {
        return adIsClick;
    }

    public void setAdIsClick(boolean adIsClick) {
        this.adIsClick = adIsClick;
    }

    public boolean isAdIsShow() {
        return adIsShow;
    }

    public void setAdIsShow(boolean adIsShow) {
        this.adIsShow = adIsShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ADEntity> CREATOR = new Creator<ADEntity>() {
        @Override
        public ADEntity createFromParcel(Parcel source) {
            return (ADEntity) source.readSerializable();
        }

        @Override
        public ADEntity[] newArray(int size) {
            return new ADEntity[size];
        }
    };
}
