package com.tortelix.ad.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频播放到 second 秒时上报 urls；上报后 second 置为 -1
 */
public class VideoPlayPercentageEntity implements Serializable {
    public int second;
    public List<String> urls;
}
