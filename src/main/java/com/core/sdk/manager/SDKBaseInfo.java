/*
 * Fixed Chinese notice texts shown to players about real-name registration and the play and
 * payment limits for minors.
 */
package com.core.sdk.manager;

/**
 * tFun 帮助类
 */

public class SDKBaseInfo  {
    //防沉迷
    public static final String alt1Guest = "    检测到您的游戏账号尚未进行实名注册，按照文化部《网络游戏管理暂行版本》的相关要求，" +//第一行
            "未经实名认证的账号仅能以游客身份登"+"陆游戏，15天内累计游戏时长不得超" +//第二行
            "过1小时，请尽快登记本人实名信息。";
    /**
     * Notice that players under 8 cannot make payments.
     */
    public static final String alt8 = "  根据国家新闻出版署发布的《关手防止未成年人沉迷" +//第一行
            "冈络游戏的通知》《关于进一步严格管理 切实防上未成年" +//第二行
            "人沉迷网络游戏的通知》\n" +
            "8周岁以下（不含），无法进行游戏充值。";//第三行
    /**
     * Login notice: minors may only play from 20:00 to 21:00 on Friday, Saturday, Sunday and
     * public holidays.
     */
    public static final String loginAlter = "【防沉迷】亲爱的玩家．根据国家新闻出版署发布的《关手防止未成年人沉迷" +//第一行
            "冈络游戏的通知》《关于进一步严格管理 切实防上未成年" +//第二行
            "人沉迷网络游戏的通知》\n" +
            "未成年玩家仅可在周五、周六、周日和法定节假日每日的" +//第三行
            "20时至21时登录游戏。\n" +//第四行
            "请合理安排游戏时间，注意休息哦~";//第五行
    /**
     * Payment limits for ages 8 to 16: at most 50 yuan per payment and 200 per month.
     */
    public static final String alt16 = "  根据国家新闻出版署发布的《关手防止未成年人沉迷" +//第一行
            "冈络游戏的通知》《关于进一步严格管理 切实防上未成年" +//第二行
            "人沉迷网络游戏的通知》\n" +
            "  8周岁至16周岁（含8周与，不含16周岁）游戏充值单次不超过50元，每月累计不超过200元。\n" +
            "请合理安排，适度游戏";//第三行
    /**
     * Payment limits for ages 16 to 18: at most 100 yuan per payment and 400 per month.
     */
    public static final String alt18 = "   根据国家新闻出版署发布的《关手防止未成年人沉迷" +//第一行
            "冈络游戏的通知》《关于进一步严格管理 切实防上未成年" +//第二行
            "人沉迷网络游戏的通知》\n" +
            "  16周岁至18周岁（含16周发，" +
            " 不含18周岁) 游戏充值单次不超过100元，每月累计不超过400元。\n" +
            "请合理安排，适度游戏";//第三行

}
