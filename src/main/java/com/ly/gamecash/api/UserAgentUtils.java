package com.ly.gamecash.api;

import android.content.Context;
import android.os.Build;

import com.ly.gamecash.GameTools;

/**
 * 请求头 User-Agent：系统 http.agent 加 gamecash 版本与包名，非 ASCII 字符替换掉（请求头只能是 ASCII）
 */
public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        agent += " gamecash/" + GameTools.VERSION + " " + context.getPackageName();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            sb.append(c > '\u001f' && c < '\u007f' ? c : '_');
        }
        return sb.toString();
    }
}
