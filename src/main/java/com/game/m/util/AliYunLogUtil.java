/*
 * Sends log lines to a log service project and store through a single lazily created instance. The
 * constructor sets the endpoint, project and store, then builds the client, whose settings, topic
 * and source come from setupSLSClient. Each upload wraps one log record in a group and posts it
 * without waiting for the result; the record holds the common parameters from ParamUtil plus one
 * key and value.
 */
package com.game.m.util;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.game.m.MyApp;

import java.util.Iterator;
import java.util.Map;

/**
 * 阿里云日志记录器
 * 使用方法:
 * 配置endpoint
 * 配置project
 * 配置logStore
 * 配置topIc及source按需使用
 */
public   class AliYunLogUtil {

    public   String project;
    public   String logStore;
    public   LOGClient logClient;
    private  String endpoint ;
    private  String topIc;
    private  String source;
    private static AliYunLogUtil mAliYunLogUtil;

    public  AliYunLogUtil() {
        endpoint = "https://cn-beijing.log.aliyuncs.com";
        project = "game-public";
        logStore = "xxl_error";
        // Must run after endpoint is assigned, since the client is built from it.
        setupSLSClient();
    }

    /**
     * Built on the first call; later calls return the same instance.
     */
    public static AliYunLogUtil getInstance(){
        if(mAliYunLogUtil == null){
            mAliYunLogUtil = new AliYunLogUtil();
        }
        return mAliYunLogUtil;
    }
    private  void setupSLSClient() {
        PlainTextAKSKCredentialProvider plainTextAKSKCredentialProvider = new PlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setCachable(false); // 是否缓存请求
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI); // 网络类型
        this.logClient=new LOGClient(MyApp.getApp(), endpoint, plainTextAKSKCredentialProvider, conf);
        // The topic and source set here are attached to every log group that asyncUploadLog posts.
        this.topIc  = "xxl";
        this.source = "";
    }
    /**
     * 上报一条日志，键为 "content"，并附带公共参数
     * @param oneline
     */
    public void asyncUploadLog(String oneline) {
        asyncUploadLog("content",oneline);
    }
    public void asyncUploadLog(String key,String value) {
        // A new group is made on each call, so each upload carries one record.
        LogGroup logGroup = new LogGroup(this.topIc,this.source);
        com.aliyun.sls.android.sdk.model.Log log = new com.aliyun.sls.android.sdk.model.Log();
        // Each common parameter becomes a field of the record before the given pair is added.
        Map<String, String> logMaps = ParamUtil.getParamMap(MyApp.getApp());
        Iterator<Map.Entry<String, String>> it = logMaps.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = it.next();
            log.PutContent(entry.getKey(), entry.getValue());
        }
        log.PutContent(key, value);

        logGroup.PutLog(log);
        try {
            PostLogRequest request = new PostLogRequest(this.project, this.logStore, logGroup);
            // Both outcomes are ignored; only a LogException raised while building or posting the
            // request is printed.
            this.logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                }
                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }
    }
