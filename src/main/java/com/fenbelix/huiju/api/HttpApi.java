/*
 * Holds process-wide constants and mutable static state for the HTTP layer. Integer interface
 * codes are grouped roughly by hundreds, with the Chinese notes beside them, though several values
 * sit outside their block or are declared out of order. URL and Z_URL hold base addresses, and
 * FILE_PATH and UPLOAD_IMAGE_PATH build storage paths once at class load. HttpRequester reads URL
 * when it loads and uses YKLoginTag and TCTag while handling token-expired replies.
 */
package com.fenbelix.huiju.api;

import android.os.Environment;

public class HttpApi {
    /**
     * UPLOAD and MESSAGELIST (8) are the only single-digit codes, outside every hundreds block.
     */
    public static final int UPLOAD = 7;

    public static final int COLLecting = 500;// 活动物品集点

    public static final int COLLECTED = 501;// 领取集点兑换物品

    /**
     * Codes 100 to 126 form the account, bank card, points and friend block; 107 is not assigned
     * anywhere in this class.
     */
    public static final int LOGIN = 100;// 用户登录

    public static final int REGIST = 101;// 获取验证码

    public static final int CODE = 102;// 用户注册

    public static final int USERPWD = 103;// 重置密码

    public static final int MOTIFY_MIMA = 104;// 修改密码

    public static final int GETUSERINFO = 105;// 查看用户信息

    public static final int USER_MODIFY = 106;// 用户修改信息

    public static final int ISPHONEEXIST = 108;// 判断手机号是否存在

    public static final int HOBBY = 109;// 爱好选择

    public static final int BandedCard = 110;// 绑定银行卡

    public static final int DELETENAME = 111;// 获取真实信息时，进行数据判断

    public static final int UPDATAINFO = 112;// 修改个人信息

    public static final int CARDNO = 113;// 我的银行账户

    public static final int DELETECARDS = 114;// 删除银行卡

    public static final int CARDS = 115;// 查询银行卡

    public static final int MESSAGE = 116;// 反馈

    public static final int MYJIFEN = 117;// 我的总集分列表

    public static final int MyZongJfen = 118;// 我总的集分数

    public static final int STARTADVERTISING = 119;// 启动广告

    public static final int MYFRIEND = 120;// 我的好友

    public static final int FRIENDSDMY = 121;// 好友动态

    public static final int ADDFRIENDS = 122;// 添加好友

    public static final int FRIENDSDETAIL = 123;// 好友详情

    public static final int ABOUTUS = 124;// 关于我们

    public static final int BONUSPOINTS = 125;// 待分配积分

    public static final int EARNEDPOINTS = 126;// 已获得积分排名

    /**
     * The 200s block is declared out of numeric order, for example 225 after 226 and 235 before
     * 234, so check all of it before reusing a number.
     */
    public static final int COMMUNITY = 202;// 可选小区列表

    public static final int GET_HOUSE = 207;

    public static final int SHOUSE = 209;// 可选楼栋信息列表

    public static final int RESIDENT = 210;// 用户绑定楼栋号

    public static final int STATE = 211;

    public static final int OWNER = 212;// 提交业主

    public static final int NOTICE = 213;//// 公告列表

    public static final int NOTICEINFO = 214;////// 公告详情

    public static final int COMPLAIN = 215;////// 提交投诉

    public static final int ComplainList = 216;////// 投诉列表

    public static final int COMPLAINPROGRESS = 217;/////// 投诉进度明细

    public static final int REPAIR = 218;/////// 报修

    public static final int REPAIRONLINE = 219;////// 在线报修

    public static final int REPAIRPROGRESS = 220;// 报修明细

    public static final int MESSAGELIST = 8;// 用户消息

    public static final int ComplainCOMMENT = 226;// 投诉参与评价

    public static final int REPAIRCOMMENT = 225;// 报修参与评价

    public static final int NEW_STORE_TYPE_LIST = 224;// 新商铺列表

    public static final int OWNERSUBMIT = 227;

    public static final int SERVICEGUIDE = 228;// 服务指南

    public static final int SERVICEGUIDEINOF = 229;// 服务指南明细

    public static final int MALL = 230;// 购买集点

    public static final int ConnectWY = 232;// 物业账号绑定

    public static final int AccountHistory = 235;// 绑定历史账号

    public static final int QUESTIONNAIRE = 234;// 问卷调查

    /**
     * Although declared among the 200s, this value falls in the 600 range used by the rental codes
     * further down.
     */
    public static final int MOTIFYHOUSE = 604;// 修改业主信息

    public static final int WYFWZF = 236;// “用户邀请在线支付接口

    public static final int WYACCOUNT = 237;// 物业缴费号验证识别码

    public static final int REPAIRPROGRESS2 = 238;

    public static final int COMPLAINPROGRESS2 = 239;

    /**
     * BUILDING, UNIT and HOUSE take 804 to 806, between the city and community codes 800 to 803
     * and 807 to 808 declared near the end.
     */
    public static final int BUILDING = 804;// 小区栋层室单元级联

    public static final int HOUSE = 806;
    
    public static final int UNIT = 805;
    
    public static final int BUSINESSSHOPLIST = 701;// 商品列表

    public static final int NEW_STORE = 700;// 商品详情列表

    public static final int ISHOP = 702;// 兑换

    public static final int MOTIFYSHOPS = 703;// 修改收货地址

    public static final int DELETESHOPS = 704;// 删除收货地址

    public static final int EVALUATIONOFSHOPS = 705;// 商品评价

    public static final int SHOPDETAILS = 706;// 商品详情

    public static final int SHOPCOMMENTS = 707;// 商品详情评价列表

    public static final int SHOPTAG = 708;// 商品详情标签

    /**
     * The 300s codes run from 300 to 321 with 305, 310 and 311 unassigned, are declared out of
     * order, and TYPE (321) sits further down among the 950s.
     */
    public static final int LIFESHARING = 304;

    public static final int PUSH = 306;

    public static final int MyTieZi = 303;

    public static final int getGarbage = 313;
    
    public static final int RECYCLINGR_ECORDS = 314;

    public static final int GarbageState = 315;

    public static final int GetGarbageType = 316;

    public static final int HOMEINFORMATION = 317;

    /**
     * The identifier contains a non-ASCII letter, which Java permits; references must use that
     * exact character.
     */
    public final static int TIĚZI = 312;

    public final static int TIEZIPING = 320;

    public final static int COMMENT = 309;

    public final static int DELETEtIEZI = 302;

    public final static int REASONWEALTHS = 308;

    public final static int MENUINTERFACE = 318;

    public static final int FEEDBACK = 301;

    public static final int ADVERTISEMENT = 300;

    public static final int PRAISE = 307;

    public static final int LifeFee = 319;

    /**
     * Same value, 318, as MENUINTERFACE, so the two constants cannot be told apart at runtime.
     */
    public static final int COMMUNITYMENU = 318;

    /**
     * The 400s codes use 402 to 409, leaving 403 and 406 unassigned.
     */
    public static final int VISITORPASSINFO = 402;

    public static final int VISITORPASSADDPEOPLE = 404;

    public static final int BluetoothKey = 405;

    public static final int VISITORPASSADDCAR = 407;

    public static final int ManagementCar = 408;

    public static final int MYVISITORPASSINFO = 409;
    
    /**
     * Codes 950 to 958 are all assigned but declared in no particular order; 959 is the next value
     * not used in this class.
     */
    public final static int DELADDRSS = 954;//删除收货地址
    
    public final static int MRADDRSS = 953;//设置默认收货地址
    
    public final static int RECEIVEADDRESSLIST= 952;//获取收货信息
    
    public final static int PRODUCTDETAILS= 951;//商品详情
    
    public final static int INTERALMALL=950;//积分商城首页
    
    public final static int TYPE=321;//获取列表数据类型
    
    public final static int EXCHANGESP=956;//兑换商品
    
    public final static int SHOPDDLIST=957;//订单详情
    
    public final static int EDITRECEIVEADDR=958;//编辑收货地址
    
    public final static int ADDRECEIVEADDRESS=955;//添加收货地址
    
    
    /***********出租信息****************************/

    public static final int PUSHHOUSE = 600;

    public static final int RENTALINFORMATION = 601;

    public static final int MYRENTAINFORMATION = 602;

    public static final int MODIFYTHEVIDEOSTATE = 603;

    
    public final static int CLASSIFICATION = 900;// 文章分类接口
    
    public final static int ARTICLELIST = 901;// 文章列表接口

    public static final int ARTICLECOMMENT = 902;//文章评论接口

    public static final int ARTICLECOMMENTLIST = 903;//文章评论列表

    public static final int ARTICLEINFO = 904;// 文章详情

    public static final int ARTICLESHAREOK = 905;// 分享成功接口
    
    public static final int ARTICLEZAN = 906;// 点赞接口

    public static final int ARTICLEVOTELIST = 907;// 参与投票列表

    public static final int ARTICLEVOTE = 908;// 文章投票接口

    public final static int ARTICLEBAOMING = 909;// 文章报名接口
    
    /**********小区信息*********************/

   
    public final static int SELECTCITYAll = 800;// 获取城市列表接口
    
    public final static int SEARCHCITY = 801;// 搜索城市接口
    
    public final static int SELECTCOMMUNITYAll = 802;// 获取城市的小区列表
    
    public final static int SEARCHCOMMUNITY= 803;// 小区搜索接口

    public final static int TONGCHENGCOMMID= 807;
    
    public final static int TONGCHENGCOMMIDXINXI= 808;
    
    /**
     * HttpRequester copies this into its urlPath when that class initializes, so assigning URL
     * afterwards does not change where requests go.
     */
    public static String URL = "http://api.example/";
    
    public static String Z_URL = "http://api.example/";
      
    /** 标志是否需要token的参数. */
    public static String Token = "";

    /** Fragment 类型. */
    public static int PlayType = 3;
    
    /** Fragment link. */
    public static String link = "";
    
    public static String loadLink = "";; 

    /**
     * Evaluated once at class load; the File's path string is concatenated, giving that directory
     * plus /HuiJu/, always ending in a slash.
     */
    public static final String FILE_PATH = Environment
            .getExternalStorageDirectory() + "/HuiJu/";

    /**
     * Resolves to FILE_PATH plus uploadImg/, for example <storage>/HuiJu/uploadImg/; only the
     * string is built, no directory is created here.
     */
    public static final String UPLOAD_IMAGE_PATH = FILE_PATH + "uploadImg/";

    /** The user id. */
    public static int UserId = 0;

    public static int id = 0;
    /** 标志卡的ID. */
    public static int CardId = 0;
    /** 用户在其它地点登录过录标志. */
    public static int YKLoginTag = 0;

    /**
     * HttpRequester sets this to 1 when it shows the forced-logout dialog and back to 0 on
     * confirm, so repeated token-expired replies meanwhile raise no second dialog; that check runs
     * only while YKLoginTag is 0.
     */
    public static int TCTag = 0;

}
