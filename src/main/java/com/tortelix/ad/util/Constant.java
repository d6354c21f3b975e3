/*
 * Holds static configuration shared across the ad code: intent extra keys, interaction-type codes,
 * request and version strings, a generated view id, and an HTML landing-page template. The
 * interaction codes 0 to 3 are the cases AdClickUtil.onAdClick switches on. URL, ADENTITY and
 * KEY_AdEntity are the extra keys AdClickUtil writes when it starts AdActivity and the DownUtil
 * service. Two different keys name the ad entity, ADENTITY for the activity Bundle and
 * KEY_AdEntity for the download service Bundle, so each reader has to use the key matching its
 * target.
 */
package com.tortelix.ad.util;

/**
 * Every member is static final. showTitleId is computed by IdiUtils.generateViewId() once, when
 * this class is first initialized, and stays the same for the life of the process, so every view
 * that uses it gets the same id. The int interaction codes are compile-time constants, which lets
 * them serve as case labels in AdClickUtil's switch. Because they are inlined into callers, a
 * changed value only takes effect where those callers are recompiled.
 */
public class Constant {
        // 请求广告位参数 版本号
public static final String API_VERISON = "1.2.4";
    /**
     * Both version strings are constant expressions, so they are inlined into any class that reads
     * them, and an edit here needs those classes rebuilt.
     */
    public static final String SDK_VERSION = "2.0.5";
    // 广告位请求地址
    public static final String REQUEST_AD_URL = "http://api.ssp-host.example/ssp";
    // 广告形式
    public static final String TYPE = "TYPE";
    // 广告形式视频
    public static final int TYPE_MEDIA = 10010;
    // 视频所有路径
    public static final String VIDEOPATH = "VIDEOPATH";
    // 页面加载的url
    public static final String URL = "URL";

    // intent的key
    public static final String KEY_AdEntity = "AD_ENTITY";

    // android自定义控件id
    public static final int showTitleId = IdiUtils.generateViewId();

    // 交互类型为不操作
    public static final int INTERACTION_TYPE_NO = 0;
    // 交互类型为上网
    public static final int INTERACTION_TYPE_SURFING = 1;
    // 交互类型为下载特殊
    public static final int INTERACTION_TYPE_DOWNLOAD = 2;
    // 交互类型为打开特殊
    public static final int INTERACTION_TYPE_DEEPLINK = 3;
    // 广告实体类
    public static final String ADENTITY = "ADENTITY";

    /**
     * Portrait ad page. A full-screen background image sits under a link, and a centred
     * semi-opaque overlay, 49% of the height, holds the icon, app name, five star shapes (the
     * fifth grey), a score and a button. The button wobbles only between 65% and 100% of each
     * 3-second cycle, about 1.05 seconds. Nothing in this class fills the tokens IMAGE_URL,
     * ICON_URL, APP_NAME, SCORE, BUTTON_TXT and CLICK_URL. CLICK_URL occurs in two href attributes
     * and in openUrl(), so each occurrence has to be replaced. In landscape the media query
     * rotates the page by -90 degrees, and the orientationchange handler sets the html inline
     * style for 0, 90 and -90.
     */
    public static final String HTML_CODE = "<!Doctype html>\n" +
            "<html class=\"init\">\n" +
            "\n" +
            "<head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta id=\"viewport\" name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">\n" +
            "    <meta name=\"msapplication-tap-highlight\" content=\"no\">\n" +
            "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n" +
            "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">\n" +
            "    <title>竖屏单图 浮层按钮</title>\n" +
            "    <style>\n" +
            "        * {\n" +
            "            margin: 0;\n" +
            "            padding: 0;\n" +
            "            box-sizing: border-box;\n" +
            "            font-size: 18px;\n" +
            "        }\n" +
            "        \n" +
            "        html {\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "        }\n" +
            "        \n" +
            "        body {\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "            background-color: #fff;\n" +
            "        }\n" +
            "        \n" +
            "        #container {\n" +
            "            position: relative;\n" +
            "            width: 100%;\n" +
            "            height: 100%;\n" +
            "            background-image: url(IMAGE_URL);\n" +
            "            background-size: 100% auto;\n" +
            "            background-position: center;\n" +
            "            background-repeat: no-repeat;\n" +
            "        }\n" +
            "        \n" +
            "        #contentWrapper {\n" +
            "            height: 49%;\n" +
            "            display: table-cell;\n" +
            "            vertical-align: middle;\n" +
            "            position: fixed;\n" +
            "            top: 0;\n" +
            "            right: 0;\n" +
            "            bottom: 0;\n" +
            "            left: 0;\n" +
            "            width: 100%;\n" +
            "            margin: auto;\n" +
            "            overflow: hidden;\n" +
            "            background-color: rgba(255, 255, 255, 0.9);\n" +
            "        }\n" +
            "        \n" +
            "        #contentInfo {\n" +
            "            position: fixed;\n" +
            "            width: 100%;\n" +
            "            height: 63vw;\n" +
            "            top: 0;\n" +
            "            bottom: 0;\n" +
            "            left: 0;\n" +
            "            right: 0;\n" +
            "            margin: auto;\n" +
            "        }\n" +
            "        \n" +
            "        #contentMain {\n" +
            "            padding-top: 4.86vw;\n" +
            "            font-size: 3vw;\n" +
            "            width: 100%;\n" +
            "            color: #666;\n" +
            "            text-align: center;\n" +
            "        }\n" +
            "        \n" +
            "        #btn {\n" +
            "            color: #666;\n" +
            "            text-align: center;\n" +
            "            padding-top: 2%;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a {\n" +
            "            background: #00A2FF;\n" +
            "            padding: 3vw 9.8vw;\n" +
            "            border-radius: 13.89vw;\n" +
            "            font-size: 4.33vw;\n" +
            "            color: #fff;\n" +
            "            font-weight: bold;\n" +
            "            width: 46vw;\n" +
            "            display: block;\n" +
            "            margin: 0 auto;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a:nth-child(1) {\n" +
            "            animation: move 3s 0s infinite;\n" +
            "            -webkit-animation: move 3s 0s infinite;\n" +
            "            transform-origin: bottom;\n" +
            "            -webkit-transform-origin: bottom;\n" +
            "        }\n" +
            "        \n" +
            "        #btn a:last-child {\n" +
            "            background: none;\n" +
            "            color: #666;\n" +
            "        }\n" +
            "        \n" +
            "        #icon {\n" +
            "            width: 20.8vw;\n" +
            "            height: 20.8vw;\n" +
            "            border-radius: 2vw;\n" +
            "            background-size: 100% auto;\n" +
            "            margin: 0 auto;\n" +
            "            display: block;\n" +
            "            background-image: url(ICON_URL);\n" +
            "            background-repeat: no-repeat;\n" +
            "        }\n" +
            "        \n" +
            "        #appName {\n" +
            "            font-weight: bold;\n" +
            "            font-size: 5.55vw;\n" +
            "        }\n" +
            "        \n" +
            "        #title {\n" +
            "            color: #666;\n" +
            "            padding-top: 1vw;\n" +
            "            font-size: 4.33vw;\n" +
            "            word-break: break-all;\n" +
            "            word-wrap: break-word;\n" +
            "            transform: matrix(.65, 0, 0, .65, 0, 0);\n" +
            "        }\n" +
            "        \n" +
            "        a {\n" +
            "            text-decoration: none;\n" +
            "        }\n" +
            "        \n" +
            "        @keyframes move {\n" +
            "            0%,\n" +
            "            65% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "            70% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            75% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            80% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            85% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            90% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            95% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            100% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        @-webkit-keyframes move {\n" +
            "            0%,\n" +
            "            65% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "            70% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            75% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            80% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            85% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            90% {\n" +
            "                -webkit-transform: rotate(6deg);\n" +
            "                transform: rotate(6deg);\n" +
            "            }\n" +
            "            95% {\n" +
            "                -webkit-transform: rotate(-6deg);\n" +
            "                transform: rotate(-6deg);\n" +
            "            }\n" +
            "            100% {\n" +
            "                -webkit-transform: rotate(0deg);\n" +
            "                transform: rotate(0deg);\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        @media screen and (orientation: landscape) {\n" +
            "            .init {\n" +
            "                transform: rotate(-90deg);\n" +
            "                transform-origin: left top;\n" +
            "                width: 100vh;\n" +
            "                height: 100vw;\n" +
            "                overflow-x: hidden;\n" +
            "                position: absolute;\n" +
            "                top: 100%;\n" +
            "                left: 0;\n" +
            "            }\n" +
            "            #contentWrapper {\n" +
            "                height: 51%;\n" +
            "            }\n" +
            "            #contentInfo {\n" +
            "                position: fixed;\n" +
            "                width: 100%;\n" +
            "                height: 45vw;\n" +
            "                top: 0;\n" +
            "                bottom: 0;\n" +
            "                left: 0;\n" +
            "                right: 0;\n" +
            "                margin: auto;\n" +
            "            }\n" +
            "            #contentMain {\n" +
            "                padding-top: 4.86vh;\n" +
            "                font-size: 3vh;\n" +
            "            }\n" +
            "            #btn a {\n" +
            "                padding: 3vh 5.8vh;\n" +
            "                border-radius: 13.89vh;\n" +
            "                font-size: 2.33vw;\n" +
            "                width: 23vw;\n" +
            "            }\n" +
            "            #icon {\n" +
            "                width: 20.8vh;\n" +
            "                height: 20.8vh;\n" +
            "                border-radius: 2vh;\n" +
            "                margin: 0 auto;\n" +
            "            }\n" +
            "            #appName {\n" +
            "                font-weight: bold;\n" +
            "                font-size: 5.55vh;\n" +
            "            }\n" +
            "            #title {\n" +
            "                padding-top: 1vh;\n" +
            "                font-size: 4.33vh;\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        #title i {\n" +
            "            display: block;\n" +
            "            font-style: normal;\n" +
            "            font-size: 24px;\n" +
            "            margin-top: 8px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span {\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            transform: rotate(36deg);\n" +
            "            position: relative;\n" +
            "            display: inline-block;\n" +
            "        }\n" +
            "        \n" +
            "        #title span::after {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(74deg);\n" +
            "            left: -19px;\n" +
            "            top: -15px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span::before {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid rgb(255, 238, 0);\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(290deg);\n" +
            "            left: -21px;\n" +
            "            top: 0px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5) {\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            transform: rotate(36deg);\n" +
            "            position: relative;\n" +
            "            display: inline-block;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5)::after {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(74deg);\n" +
            "            left: -19px;\n" +
            "            top: -15px;\n" +
            "        }\n" +
            "        \n" +
            "        #title span:nth-child(5)::before {\n" +
            "            content: '';\n" +
            "            display: block;\n" +
            "            width: 0;\n" +
            "            height: 0;\n" +
            "            border-left: 20px solid transparent;\n" +
            "            border-bottom: 16px solid #a7a7a7;\n" +
            "            border-right: 20px solid transparent;\n" +
            "            position: relative;\n" +
            "            transform: rotate(290deg);\n" +
            "            left: -21px;\n" +
            "            top: 0px;\n" +
            "        }\n" +
            "    </style>\n" +
            "</head>\n" +
            "\n" +
            "<body>\n" +
            "    <a href=\"CLICK_URL\">\n" +
            "        <div id=\"container\"></div>\n" +
            "    </a >\n" +
            "    <div id=\"contentWrapper\" onclick=\"openUrl()\">\n" +
            "        <div id=\"contentInfo\">\n" +
            "            <div id=\"icon\"></div>\n" +
            "            <div id=\"contentMain\">\n" +
            "                <div id=\"appName\">APP_NAME</div>\n" +
            "                <div></div>\n" +
            "                <div id=\"title\">\n" +
            "                    <span></span><span></span><span></span><span></span><span></span>\n" +
            "                    <i id=\"num\">SCORE</i>\n" +
            "                </div>\n" +
            "            </div>\n" +
            "            <div id=\"btn\">\n" +
            "                <a href=\"CLICK_URL\">BUTTON_TXT</a >\n" +
            "                <a href=\"\"></a >\n" +
            "            </div>\n" +
            "        </div>\n" +
            "    </div>\n" +
            "    <script>\n" +
            "        function openUrl() {\n" +
            "            window.location.href = \"CLICK_URL\";\n" +
            "        }\n" +
            "        const html = document.documentElement;\n" +
            "\n" +
            "        function onOrientationChange() {\n" +
            "            const orientation = window.orientation;\n" +
            "            if (orientation === 0) {\n" +
            "                html.style.cssText = \"width:100%;height:100%\";\n" +
            "            } else if (orientation === 90) {\n" +
            "                html.style.cssText = \"\";\n" +
            "            } else if (orientation === -90) {\n" +
            "                Object.assign(html.style, {\n" +
            "                    transform: \"rotate(90deg)\",\n" +
            "                    transformOrigin: \"left top\",\n" +
            "                    width: \"100vh\",\n" +
            "                    height: \"100vw\",\n" +
            "                    overflowX: \"hidden\",\n" +
            "                    position: \"absolute\",\n" +
            "                    top: \"0\",\n" +
            "                    left: \"100%\"\n" +
            "                });\n" +
            "            }\n" +
            "        }\n" +
            "        window.addEventListener(\"orientationchange\", onOrientationChange);\n" +
            "    </script>\n" +
            "</body>\n" +
            "\n" +
            "</html>";
}
