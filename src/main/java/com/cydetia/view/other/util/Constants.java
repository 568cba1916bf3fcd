/*
 * Holds the app's shared constants, grouped by feature: global switches, database table names,
 * broadcast action and type strings, request and result codes, list and menu states, info, invite,
 * tip-off and notification type codes, setting and guide keys, skin colour keys, and page, event
 * and tag labels. There is no logic here; callers read each value by name and compare it with what
 * they receive, so two constants sharing a value cannot be told apart once passed on. Most fields
 * are static final primitives or Strings set from literals, which Java copies into every class
 * that reads them, so changing one needs a rebuild of every user.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * Extends BaseConstant, so any static members declared there can also be read through the
 * Constants name; a field declared here with the same name would hide the inherited one.
 */
public class Constants extends BaseConstant {
    // 全局开关，变量定义
    public static final String GLOBAL_SWITCH_Y = "Y";
    /**
     * The switch values are one-letter strings, so test them with equals, as in "Y".equals(value),
     * rather than ==, which compares references and can fail for strings built at run time.
     */
    public static final String GLOBAL_SWITCH_N = "N";

    // 公用变量定义
    public static final String SPLIT = ",";
    // 点点跳变量
    public static final int DURATION_TIME = 1000;

    // 线条颜色变量
    public static final String LINECOLOR = "LINECOLOR";

    // 缓存提示阈值
    public static final int ALERT_APPCACHE_VALUE = 300;
    public static final int ALERT_MEMORYCACHE_VALUE = 10;

    // 数据库表名
    public static final String TABLE_ADDRESS = "cydetia_address";
    /**
     * All table names share the cydetia_ prefix and are plain strings, so renaming one makes code
     * address a different table rather than renaming the existing one.
     */
    public static final String TABLE_BACKLOG = "cydetia_backlog";
    public static final String TABLE_COMMUNITY = "cydetia_community";
    public static final String TABLE_NOTIFICATION = "cydetia_notification";
    public static final String TABLE_PRESET_MENU = "cydetia_preset_menu";
    public static final String TABLE_TIMELINE = "cydetia_timeline";
    public static final String TABLE_TOPIC_PRESET = "cydetia_topic_preset";
    public static final String TABLE_UPLOAD = "cydetia_upload";

    /**
     * The snake-case values from here down to AUTHORIZED_INVALID are all different from one
     * another, so a received string equal to one of them matches exactly one constant.
     */
    public static final String GROUP_UPDATE = "group_update";
    public static final String GROUP_JOIN = "group_join";
    public static final String GROUP_QUIT = "group_quit";
    public static final String MESSAGE_SEND_SUCCESS = "message_send_success";
    public static final String MESSAGE_SEND_FAIL = "message_send_fail";
    public static final String MESSAGE_NEW = "message_new";
    public static final String MESSAGE_READ = "message_read";
    public static final String TOPIC_UNREAD = "topic_unread";
    /**
     * The SIGNGROUP fields hold group_refresh and group_close, with no sign part in the value;
     * compare against the constants rather than a string built from the field name.
     */
    public static final String SIGNGROUP_REFRESH = "group_refresh";
    public static final String SIGNGROUP_CLOSE = "group_close";
    public static final String FEED_READ = "feed_read";
    public static final String FEED_PRAISE = "feed_praise";
    public static final String FEED_FAVORITE = "feed_favorite";
    /**
     * Each cancel value is its base value plus a _cancel suffix, so a startsWith("feed_favorite")
     * test matches both FEED_FAVORITE and this one; only equality keeps them apart.
     * FEED_BACKLOG_CANCEL follows the same pattern.
     */
    public static final String FEED_FAVORITE_CANCEL = "feed_favorite_cancel";
    public static final String FEED_INSERT = "feed_insert";
    public static final String FEED_DELETE = "feed_delete";
    public static final String FEED_BACKLOG = "feed_backlog";
    public static final String FEED_BACKLOG_CANCEL = "feed_backlog_cancel";
    public static final String COMMENT_INSERT = "comment_insert";
    public static final String COMMENT_DELETE = "comment_delete";
    public static final String AUTHORIZED_INVALID = "authorized_invalid";// 授权失效

    // 群组申请/邀请处理类型
    public static final int APPLY_JOIN_GROUP = 1008;
    /**
     * The group apply and invite codes run 1008 to 1012 in steps of one, and no other int constant
     * here falls inside that range.
     */
    public static final int HAVEN_JOIN_GROUP = 1009;
    public static final int APPLY_QUIT_GROUP = 1010;
    public static final int INVITE_JOIN_GROUP = 1011;
    public static final int REJECT_JOIN_GROUP = 1012;

    // 界面状态
    public static final int MENU_STATE_CLOSE = 0;// 菜单是关闭状态
    /**
     * Only 0 and 1 are defined for menu state, so the field holding it carries two states in an
     * int.
     */
    public static final int MENU_STATE_OPEN = 1;// 菜单是打开状态
    /**
     * The footer layout states 1 to 4 and the ListView actions 1 to 4 below use the same numbers,
     * so 2 means loading in one family and refresh in the other; each family must be kept in its
     * own variable.
     */
    public static final int LISTVIEW_DATA_MORE = 1;// 显示更多项布局
    public static final int LISTVIEW_DATA_LOADING = 2;// 显示加载项布局
    public static final int LISTVIEW_DATA_FULL = 3;// 显示查看更多布局
    public static final int LISTVIEW_DATA_EMPTY = 4;// 显示没有更多布局
    public static final int LISTVIEW_ACTION_INIT = 1;// 初始化ListView
    public static final int LISTVIEW_ACTION_REFRESH = 2;// 刷新ListView
    public static final int LISTVIEW_ACTION_MORE = 3;// 查看更多
    public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 4;// 切换分类

    // 自定义视图类型
    public static final int CUSTOMVIEW_TYPE_BACKGROUNDCOLOR = 0;
    /**
     * CUSTOMVIEW_TYPE_LISTVIEW jumps to 99, leaving 2 to 98 unassigned in this family, so further
     * colour types can take numbers there without meeting it.
     */
    public static final int CUSTOMVIEW_TYPE_TEXTVIEWCOLOR = 1;
    public static final int CUSTOMVIEW_TYPE_LISTVIEW = 99;

    // 进度圆环类型
    public static int CIRCLE_PERCENT_STATIC = 0;
    public static int CIRCLE_PERCENT_DYNAMIC = 1;

    // 文本显示行数
    public static final int MAX_LINES = 7;
    /**
     * Index 0 holds Integer.MAX_VALUE, which as a line count sets no practical cap, and indexes 1
     * to 3 hold 2, 4 and 3; an index of 4 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] LINENUM = {Integer.MAX_VALUE, 2, 4, 3};

    // 上传文件类型
    public static final int UPLOAD_FILE_TYPE_IMAGE = 1;// 图片
    public static final int UPLOAD_FILE_TYPE_VOICE = 2;// 音频
    public static final int UPLOAD_FILE_TYPE_RECORD = 3;// 录像
    /**
     * The upload failure codes 0 and 9 do not overlap the file types 1 to 3, so a value from
     * either family can be checked against both without a false match.
     */
    public static final int UPLOAD_FAIL_NO = 0;// 上传失败无提示
    public static final int UPLOAD_FAIL_NET_ERROR = 9;// 上传失败网络访问异常

    // 启动APP动作
    public static final int APPFROM_DESKTOP = 0;// 从桌面计入
    /**
     * Launch sources are numbered 0 to 5 with no gaps, so a switch over them covers every defined
     * case with six branches.
     */
    public static final int APPFROM_NOTIFICTION = 1;// 从通知进入
    public static final int APPFROM_SYSTEMSHARE = 2;// 从系统分享进入
    public static final int APPFROM_REGIST = 3;// 从注册进入
    public static final int APPFROM_URL = 4;// 从URL进入
    public static final int APPFROM_EXP = 5;// 从虚拟帐户进入

    // 点击启动首页提示
    public static final int CALLBACK_PROPMT_SERVICEFORM = 1;// 显示服务表单提示
    public static final int CALLBACK_PROPMT_STARTPAGE = 2;// 从启动页面进入主页显示广场提示

    // 注册用户社区类型
    public static final int COMMUNITY_NO = 1;// 不存在大家空间，需要创建

    // 注册用户加入类型
    public static final int FROM_ACTIVITY_NO = 0;// 注册成功提示加入社区
    public static final int FROM_ACTIVITY_BACKLOG = 1;// 审批成功提示加入社区
    public static final int FROM_EXP_REGISTER = 2;// 体验用户击转正按钮,提示转正

    // 信息流类型
    public static final String C_sInfoType_Feed = "1";// 信息流
    /**
     * Info types are decimal strings rather than ints, so they compare with equals; sorted as
     * strings, "10", "11" and "13" come before "2".
     */
    public static final String C_sInfoType_Blog = "2";// 文库博客
    public static final String C_sInfoType_Document = "3";// 文库图片
    public static final String C_sInfoType_Other = "4";// 文库其他
    public static final String C_sInfoType_Task = "10";// 任务
    public static final String C_sInfoType_Blog_Feed = "5";// 点击文库博客时用信息流接口，传入Tag时这个属性
    public static final String C_sInfoType_Activity = "6";// 活动
    public static final String C_sInfoType_Image = "7";// 图片
    public static final String C_sInfoType_FormFeed = "11";// 表单

    /**
     * CUR_APPROVE_FEED, "1,3,5,11,13", split on SPLIT gives five codes that equal the values of
     * C_sInfoType_Feed, Document, Blog_Feed, FormFeed and this one, so a membership test needs
     * exact element matches: a plain contains("1") on the whole list would also hit "11" and "13".
     */
    public static final String C_sInfoType_PushFeed = "13";// 推送信息流

    public static final String C_sInfoType_ServiceReceipt = "27";// 服务回执
    /**
     * Built from the service receipt code "27" plus an "_1" suffix, so Integer.parseInt on it
     * throws NumberFormatException, unlike every other info type here, and startsWith("27")
     * matches both receipt values.
     */
    public static final String C_sInfoType_ServiceReceipt_1 = "27_1";// 服务回执---从首页选择板块进入的第二种方式

    /**
     * Sub-types "0" to "2" reuse strings that also serve as info types, so a sub-type must be read
     * from its own field: "1" here means a forward, not a feed.
     */
    public static final String C_SubInfoType_Normal = "0";// 正常
    public static final String C_SubInfoType_Forward = "1";// 转发
    public static final String C_SubInfoType_Reply = "2";// 回复

    public static final String C_sInfoType_Sina = "8";// 新浪微博分享内容
    public static final String C_sInfoType_Tencent = "9";// 腾讯微博分享内容

    // 文件来源
    public static final int C_iFileFrom_Feed = 0;
    public static final int C_iFileFrom_Other = 1;

    // 评论Type
    public static final String COMMENT_TYPE_FEED = "feed";// 信息流评论
    /**
     * A boxed Integer, so not a compile-time constant: it cannot be a switch case label, and ==
     * against another Integer compares references. Autoboxing caches -128 to 127, so 1 happens to
     * match a boxed 1, but equals or unboxing does not depend on that cache.
     */
    public static final Integer C_iCommentSourceType_Feed = 1;// 评论来源：信息流

    public static final String C_sFavoriteType_Feed = "1";// 收藏信息流

    public static final String C_sGroupInOutType_Apply = "1";// 社团管理员审核
    public static final String C_sGroupInOutType_Open = "2";// 公开群组

    /**
     * Invite types are "1", "14", "3" and "4", not a contiguous run, so code must match each
     * literal value rather than test a numeric range.
     */
    public static final String C_sInviteType_Group = "1";// 邀请同事
    public static final String C_sInviteType_Community = "14";// 邀请加入社区
    public static final String C_sInviteType_Join = "3";// 同意加入社团
    public static final String C_sInviteType_Out = "4";// 取消加入社团

    public static final int PERSON_CATEGORY_FOLLOWEDS = 0;// 查看关注的用户列表
    public static final int PERSON_CATEGORY_FOLLOWERS = 1;// 查看粉丝用户列表

    public static final int MESSAGE_TYPE_FEED = 0;// 消息来源：分享
    public static final int MESSAGE_TYPE_COMMENT = 1;// 消息来源：评论

    public static final int GROUP_FROM_GROUP = 0;// 从群组进入群组详细页面
    public static final int GROUP_FROM_FEED = 1;// 从信息进入群组详细页面
    public static final int GROUP_FROM_PLAZA = 2;// 从广场进入页面

    public static final int PERSON_FROM_NOTIFICATION = 1;// 从通知进入用户详细页面
    public static final int BEFOREDRAG_NET_PRESETMENU_ORDER = 3;// 拖动时修改的tag，3：来自网络修改预设菜单顺序

    /**
     * The user-group settings take consecutive codes 25 to 30, two per setting: join 25 and 26,
     * quit 27 and 28, forward 29 and 30. The join pair is int while the quit and forward pairs are
     * boxed Integer, so only the join pair can be switch case labels.
     */
    public static final int USERGROUP_JOINTYPE_FREEDOM = 25;// 自由进出
    public static final int USERGROUP_JOINTYPE_APPLY = 26;// 需要审核

    public static final Integer USERGROUP_QUITTYPE_FREEDOM = 27;// 不需要审核
    public static final Integer USERGROUP_QUITTYPE_APPLY = 28;// 需要审核

    public static final Integer USERGROUP_ISFORWARD_YES = 29;// 允许分享信息
    public static final Integer USERGROUP_ISFORWARD_NOT = 30;// 不允许分享信息

    /**
     * Menu categories run 0 to 8 without gaps, so the number of categories is MENU_CATEGORY_QRCODE
     * + 1, which is 9.
     */
    public static final int MENU_CATEGORY_HOME = 0;// 主页
    public static final int MENU_CATEGORY_PERSON = 1;// 用户
    public static final int MENU_CATEGORY_GROUP = 2;// 群组
    public static final int MENU_CATEGORY_CONTACT = 3;// 通讯录
    public static final int MENU_CATEGORY_SETTING = 4;// 设置
    public static final int MENU_CATEGORY_INVITE = 5;// 邀请
    public static final int MENU_CATEGORY_TOPIC = 6;// 话题
    public static final int MENU_CATEGORY_PORTAL = 7;// 门户
    public static final int MENU_CATEGORY_QRCODE = 8;// 扫描二维码

    public static final int CATEGORY_ME = 0;

    /**
     * Request codes repeat values: REQUEST_MENU and REQUEST_CREATE_COMMUNITY are both 1,
     * REQUEST_COMMUNITY is 0, and REQUEST_SEARCH equals PERSON_EDIT. A screen that needs to tell
     * results apart cannot issue two equal codes and expect to separate their replies.
     */
    public static final int REQUEST_MENU = 1; // 菜单
    public static final int REQUEST_COMMUNITY = 0;
    public static final int REQUEST_CREATE_COMMUNITY = 1;
    public static final int REQUEST_BACKLOG_DETAIL = 2;// 待办详情
    /**
     * The hex request codes are 4097, 8193, 8194 and 8195; capture, gallery and multiple pick are
     * consecutive at the start of the 0x2000 block.
     */
    public static final int REQUEST_SEARCH = 0x1001;
    public static final int REQUEST_CAPTURE = 0x2001;
    public static final int REQUEST_GALLERY = 0x2002;
    public static final int REQUEST_MULT = 0x2003;
    public static final int REQUEST_FEED_TOPIC = 5;// 信息流中的话题
    public static final int REQUEST_FEED_ABCKLOG = 6;// 信息流中的待办

    /**
     * Result codes overlap as well: RESULT_SUCCESS, RESULT_CREATE_COMMUNITY and RESULT_FEED_DELETE
     * are all 1, RESULT_CANCEL is 0, RESULT_ADD_COMMUNITY 0x0210 is 528, and RESULT_REFRESH_FEED 4
     * lies just past the feed results 1 to 3.
     */
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CREATE_COMMUNITY = 1;
    public static final int RESULT_ADD_COMMUNITY = 0x0210;
    public static final int RESULT_REFRESH_FEED = 4;

    public static final int RESULT_FEED_DELETE = 1; // 删除
    public static final int RESULT_FEED_FAV = 2; // 收藏
    public static final int RESULT_FEED_NO_FAV = 3; // 取消收藏

    /**
     * The only negative web code; the others are positive from 1 to 17, and 5 is not assigned in
     * this family.
     */
    public static final int WEB_NORMAL = -1;
    public static final int WEB_REGISTER = 1;
    public static final int WEB_FORGET = 2;// 忘记密码
    public static final int WEB_ALTER = 3;// 修改用户信息
    public static final int WEB_PROTOCOL = 4;// 大家使用协议
    public static final int WEB_REGISTER_FROM_EXP = 7;// 体验用户虚拟用户注册
    public static final int WEB_COMMUNITY_TEMPLATE = 16;// 注册进入选择模版界面或通过邮件注册进入选择模版界面
    public static final int WEB_COMMUNITY_TEMPLATE_NO_SUBMIT = 17;// 注册（或大家空间）未创建社区时进入选择模版界面

    public static final int WEB_FEEDBACK = 6;// 意见反馈
    public static final int WEB_BLOG = 8;// 文库二维码
    public static final int WEB_PERSON = 9;// 个人二维码
    public static final int WEB_PORTAL = 10;// 企业门户
    public static final int WEB_FORM = 11; // 表单
    public static final int WEB_THEME_FORM = 12; // 获取门户下的表单或模板
    public static final int WEB_APPLY = 13;// 申请表单
    public static final int WEB_TIPOFF = 14;// 举报
    public static final int WEB_SERVICEFORM = 15;// 服务表单

    /**
     * Deal results are "3001" and "3002", unrelated to INVITE_AGREE "1" and INVITE_REFUSE "0"
     * further down, so each reply must be compared against its own pair.
     */
    public static final String MESSAGE_DEAL_RESULT_AGREE = "3001";// 同意
    public static final String MESSAGE_DEAL_RESULT_REJECT = "3002";// 忽略

    /**
     * Several selection modes share values: 2 is both PERSON_SELECT_ALL and PERSON_USER_SHARE, 3
     * both PERSON_SELECT_GROUP and PERSON_FAV_FEED, 4 both PERSON_GROUP and PERSON_SELECT_SEARCH,
     * 5 both PERSON_INFO and PERSON_SELECT_PUBLIC. A switch cannot list two equal constants as
     * separate cases, as that does not compile.
     */
    public static final int GROUP_SEARCH_ALL = 0;// 复合条件查询
    public static final int GROUP_SEARCH_TERM = 1;// 按关键字查询
    public static final int PERSON_SELECT_ALL = 2;// 选择所有用户
    public static final int PERSON_SELECT_GROUP = 3;// 选择组内用户
    public static final int PERSON_FAV_FEED = 3;// 查看收藏过当前信息的用户
    public static final int PERSON_GROUP = 4;// 查看群组用户
    public static final int PERSON_SELECT_SEARCH = 4;// 选择查询用户
    public static final int PERSON_INFO = 5;// 查看用户信息
    public static final int PERSON_SELECT_PUBLIC = 5;// 选择公共用户
    public static final int PERSON_USER_SHARE = 2;// 选择用户
    public static final int PERSON_EDIT = 0x1001;// 个人编辑
    public static final int PERSON_EDIT_SUCCESS = 1;
    public static final int PERSON_EDIT_FAIL = 0;
    public static final String PERSON_UPGRADE = "PersonUpgrade";// 用户转正

    public static final int GROUP_CATEGORY_MEMBERS = 0;// 群组默认分类：成员
    public static final int GROUP_CATEGORY_SHARES = 1;// 群组默认分类：分享
    public static final int GROUP_CATEGORY_PUBLISH = 2;// 群组默认分类：发布
    public static final int GROUP_CATEGORY_INFO = 3;// 群组默认分类：资料

    // 通知默认分类
    public static final int NOTIFICATION_NORMAL = 0;// 普通
    /**
     * These categories share numbers with the query types below: request 3, system 4, comment 2
     * and recent 0 equal NOTIFICATION_TYPE_REQUEST, SYSTEM, COMMENT and RECENT. Within this block
     * NOTIFICATION_INVITE and NOTIFICATION_ATME are both 1, and NORMAL and RECENT are both 0.
     */
    public static final int NOTIFICATION_REQUEST = 3;// 请求
    public static final int NOTIFICATION_SYSTEM = 4;// 系统
    public static final int NOTIFICATION_INVITE = 1;// 加入
    public static final int NOTIFICATION_ATME = 1;// at他会员
    public static final int NOTIFICATION_RECENT = 0;// 看最近
    public static final int NOTIFICATION_COMMENT = 2;// 未读评论

    // 通知查询条件
    public static final int NOTIFICATION_TYPE_RECENT = 0;// 最近通知
    public static final int NOTIFICATION_TYPE_AT = 1;// at通知
    public static final int NOTIFICATION_TYPE_COMMENT = 2;// 未读评论通知
    public static final int NOTIFICATION_TYPE_REQUEST = 3;// 请求通知
    public static final int NOTIFICATION_TYPE_SYSTEM = 4;// 系统通知

    // 解析json返回变量
    public static final String SUCCESS_TAG = "success";

    public static final String SYSTEM_MIMETYPE_TEXT = "text/plain";// 分享类型：文本
    /**
     * Only a type prefix, not a full MIME type: an incoming "image/jpeg" matches with
     * startsWith(SYSTEM_MIMETYPE_IMAGE) but not with equals, whereas the text type is complete and
     * compares with equals.
     */
    public static final String SYSTEM_MIMETYPE_IMAGE = "image/";// 分享类型：图片
    /**
     * New-post sources use 0 and 2 to 9; 1 is held by NEW_FROM_TRANSMIT further down, so together
     * the ten sources cover 0 to 9 with no repeat.
     */
    public static final int NEW_FROM_NO = 0;// 新建来源：正常新建
    public static final int NEW_FROM_PERSON = 2;// 新建来源：从个人进入新建
    public static final int NEW_FROM_GROUP = 3;// 新建来源：从群组进入新建
    public static final int NEW_FROM_TOPIC = 4;// 新建来源：从话题进入新建
    public static final int NEW_FROM_PRESET = 5;// 新建来源：从预设话题进入新建
    public static final int NEW_FROM_QUEUE = 6;// 新建来源：从队列进入新建
    public static final int NEW_FROM_SHARE = 7;// 新建来源：从分享进入新建
    public static final int NEW_FROM_SYSTEMSHARE = 8;// 新建来源：从系统分享进入新建
    public static final int NEW_FROM_FILE = 9;// 新建来源：从文件进入新建
    /**
     * Scopes run 0 to 2 while the matching results run 1 to 3, so each result is its scope plus
     * one: NEW_GROUP 2 pairs with NEW_RESULT_GROUP 3.
     */
    public static final int NEW_PUBLIC = 0;// 发布范围：公开
    public static final int NEW_PERSON = 1;// 发送范围：个人
    public static final int NEW_GROUP = 2;// 发送范围：群组
    public static final int NEW_RESULT_PUBLIC = 1;// 新建返回结果：公开
    public static final int NEW_RESULT_PERSON = 2;// 新建返回结果：个人
    public static final int NEW_RESULT_GROUP = 3;// 新建返回结果：群组

    /**
     * The add codes are hex: scope, topic, at and core are 23 to 26, and capture, picture and
     * voice below are 20 to 22, record 27 and location 28, so the two groups together fill 20 to
     * 28 without overlap.
     */
    public static final int NEW_ADD_SCOPE = 0x17;// 设置范围
    public static final int NEW_ADD_TOPIC = 0x18;// 添加话题
    public static final int NEW_ADD_AT = 0x19;// 添加AT
    public static final int NEW_ADD_CORE = 0x1a;// 添加核心内容

    public static final int NEW_ADD_CAPTURE = 0x14;// 拍摄
    public static final int NEW_ADD_PICTURE = 0x15;// 照片
    public static final int NEW_ADD_VOICE = 0x16;// 录音
    public static final int NEW_ADD_RECORD = 0x1b;// 录制视频
    public static final int NEW_ADD_LBS = 0x1c;// 地址
    public static final int NEW_OPEN_NO = 0;// 不打开任何相机
    public static final int NEW_OPEN_GALLERY = 1;// 打开相册
    public static final int NEW_OPEN_VOICE = 2;// 打开录音
    public static final int NEW_OPEN_CAPTURE = 3;// 打开相机

    public static final int CHOOSER_CAMERA = 10;// 拍照
    public static final int CHOOSER_PICTURE = 11;// 选择图片
    public static final int CHOOSER_FILE = 12;// 选择文件
    public static final int CHOOSER_RECORD = 13;// 选择视频
    public static final int CHOOSER_PREVIEW = 14;// 预览
    /**
     * Declared apart from the other NEW_FROM values, it takes 1, the one number from 0 to 9 they
     * leave free.
     */
    public static final int NEW_FROM_TRANSMIT = 1;// 新建传递来源（文库转发）

	/*
     * 点赞按钮
	 */

    public static final String CUR_APPROVE_FEED = "1,3,5,11,13";// 点赞/评论/审批/打分等，现有的信息流类型

    /*
     * 设置
	 */
    public static final String SWITCH_SOUND = "SoundMode";// 声音开关
    /**
     * Setting keys are case-sensitive strings, so "VibrateMode" and "vibratemode" name different
     * entries in any store keyed by them.
     */
    public static final String SWITCH_VIBRATE = "VibrateMode";// 震动开关
    public static final String SWITCH_FLOW = "SaveTrafficMode";// 节省流量开关

    public static final String INVITE_AGREE = "1";// 同意审批
    public static final String INVITE_REFUSE = "0";// 拒绝审批

    /**
     * Both application codes begin with "sm.menu", so a prefix test on that text cannot separate
     * them; compare whole values.
     */
    public static final String APP_HOME_CODE = "sm.menu.zone";// 大家空间应用CODE
    public static final String APP_CODE_PHOTOGRAPH = "sm.menu.mobile.photograph";// 拍照应用CODE

    // 应用精选组件类型
    public static final String APPCHOICENESS_WIDGETTYPE_TOP_PERSON = "1";
    /**
     * Widget types "1" to "6" are contiguous strings that also appear as info, tip-off and push
     * message codes, so a value's meaning depends on which field carries it.
     */
    public static final String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH = "2";
    public static final String APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM = "3";
    public static final String APPCHOICENESS_WIDGETTYPE_DAILYHOTFEEDNUM = "4";
    public static final String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTFEEDNUM = "5";
    public static final String APPCHOICENESS_WIDGETTYPE_TOP_GROUP = "6";

    public static final String SERVICEFORM_GUIDE_OPENED = "ServiceFormGuideOpened";// 服务表单一次引导标识
    public static final String KEY_EXP = "Experienced";// 体验用户标识
    public static final String KEY_SHOW_WELCOME = "MainGuideOpened";// 主页引导标识
    public static final String KEY_SHOW_PLAZA_WELCOME = "FeedGuideOpened";// 广场引导标识
    public static final String BROADCAST_TYPE_GROUP = "group";// 群组
    public static final String BROADCAST_TYPE_SIGNGROUP = "signgroup";// 签到群
    public static final String BROADCAST_TYPE_PERSON = "person";// 用户
    public static final String BROADCAST_TYPE_COMMENT = "comment";// 评论
    public static final String BROADCAST_TYPE_TOPIC = "topic";// 话题
    public static final String BROADCAST_TYPE_CONTACT = "contact";// 通讯录
    public static final String BROADCAST_TYPE_NOTIFICATION = "notification";// 通知
    public static final String BROADCAST_TYPE_PRESET = "preset";// 预设话题
    /**
     * "feed" is also the value of COMMENT_TYPE_FEED, so an equality test on a bare "feed" cannot
     * tell which of the two it was meant as.
     */
    public static final String BROADCAST_TYPE_FEED = "feed";// 信息流
    public static final String BROADCAST_TYPE_SERVICEFORM = "serviceform";// 服务表单
    public static final String BROADCAST_TYPE_MESSAGE = "message";// 消息
    public static final String BROADCAST_TYPE_FEEDRANGE = "feedrange";// 信息流范围
    public static final String BROADCAST_TYPE_BAIDUPUSH = "baidupush";// 百度推送进入web页面
    public static final String BROADCAST_TYPE_AUTHORIZED = "authorized";// 授权失效

    // 百度推送接收消息类型
    public static final String NOTIFICATION_MESSAGE_FEED = "0";// 信息流
    /**
     * Push message types run "0" to "6"; COMMENT "1" and PUSH_COMMENT "5" both concern comments
     * but are separate values.
     */
    public static final String NOTIFICATION_MESSAGE_COMMENT = "1";// 评论
    public static final String NOTIFICATION_MESSAGE_REQ = "2";// 请求
    public static final String NOTIFICATION_MESSAGE_SYSTEM = "3";// 系统
    public static final String NOTIFICATION_MESSAGE_PUSH = "4";// 服务形象（推送消息）
    public static final String NOTIFICATION_MESSAGE_PUSH_COMMENT = "5";// 评论
    public static final String NOTIFICATION_MESSAGE_SERVICE_RECEIPTS = "6";// 服务回执

    // 各个查询接口的翻页大小
    public static final int PAGE_SIZE = 20;// 每页条数
    /**
     * Holds the same 20 as PAGE_SIZE but independently, so changing PAGE_SIZE leaves this value
     * and anything built on it at 20.
     */
    public static final int PAGE_SIZE_20 = 20;
    /**
     * With 1,250 matching rows, one query at this size returns 1,000 and a second page is still
     * needed for the last 250; one query suffices only below 1,000 rows.
     */
    public static final int LARGE_PAGE_SIZE = 1000;// 用于本地查询，避免每次写个page_size+page_index如果总条数小于此值时可以使用，建议初始化查询使用

    /*
     * 通讯录变量
	 */
    public static final String CONTACT_IS_SUCCESS = "contact_is_success";// 通讯录同步返回值
    /**
     * 8 * 60 * 60 is computed as int, giving 28,800, and the long 1000L then widens the product to
     * 28,800,000 ms, eight hours.
     */
    public static final long CONTACT_REFRESH_TIME = 8 * 60 * 60 * 1000L;// 更新联系人间隔，单位毫秒
    public static final String LETTER_DIVIDOR = "_______";// 字母分隔符

    /**
     * 10 * 60 is 600, and times 1000L gives 600,000 ms, ten minutes.
     */
    public static final long MESSAGE_REFRESH_TIME = 10 * 60 * 1000L;// 消息刷新间隔，单位毫秒

    /*
     * 我的服务表单Preference
	 */
    public static final String MYSERVICEFORM = "myserviceform";// Preference存储文件名
    public static final String CATEGORY = "CATEGORY";// 经验性用户变量名
    /**
     * A literal Chinese role name; comparison with it is exact, so a role string with other
     * wording or extra whitespace will not match.
     */
    public static final String EXP_USER_ROLE = "总负责人";// 经验性用户

    /*
     * 卡片背景属性
	 */
    public static final String BACKGROUNDIMAGE = "backgroundImage";
    public static final String BACKGROUNDCOLOR = "backgroundColor";

    /**
     * Each button colour key's value equals its field name, as do LINECOLOR, the TEXT keys,
     * IMGBORDERCOLOR, PAGEBGCOLOR, VIEWBGCOLOR and the ICONBG keys; PORTALTHEMECOLOR and the two
     * card background keys are the exceptions, holding camelCase values.
     */
    public static final String BTNLIGHTCOLOR = "BTNLIGHTCOLOR";// 按钮，背景-浅绿
    public static final String BTNMAINCOLOR = "BTNMAINCOLOR";// 按钮，背景-绿
    public static final String BTNDARKCOLOR = "BTNDARKCOLOR";// 按钮，背景-深绿
    public static final String BTNSECONDCOLOR = "BTNSECONDCOLOR";// 按钮，背景-灰绿
    public static final String BTNWHITECOLOR = "BTNWHITECOLOR";// 按钮，背景-白色
    public static final String BTNGUIDECOLOR = "BTNGUIDECOLOR";// 按钮，背景-引导页绿色
    public static final String BTNWARNINGCOLOR = "BTNWARNINGCOLOR";// 按钮，背景-提醒红色

    public static final String TEXTLIGHTCOLOR = "TEXTLIGHTCOLOR";// 文字，颜色-浅绿
    public static final String TEXTMAINCOLOR = "TEXTMAINCOLOR";// 文字，颜色-绿
    public static final String TEXTDARKCOLOR = "TEXTDARKCOLOR";// 文字，颜色-深绿
    public static final String TEXTSECONDCOLOR = "TEXTSECONDCOLOR";// 文字，颜色-灰绿
    public static final String TEXTWHITECOLOR = "TEXTWHITECOLOR";// 文字，颜色-白
    public static final String TEXTGUIDECOLOR = "TEXTGUIDECOLOR";// 文字，颜色-引导页淡绿
    public static final String TEXTWARNINGCOLOR = "TEXTWARNINGCOLOR";// 文字，颜色-提醒红色

    public static final String TEXTLINKCOLOR = "TEXTLINKCOLOR";// 文字，颜色---超链接蓝色

    public static final String IMGBORDERCOLOR = "IMGBORDERCOLOR";// 图片边框
    public static final String PAGEBGCOLOR = "PAGEBGCOLOR";// 页面背景色，已废弃，改为引用VIEWBGCOLOR

    public static final String PORTALTHEMECOLOR = "portalThemeColor";// 门户主题色id

    public static final String VIEWBGCOLOR = "VIEWBGCOLOR";// 视图背景色

    // 各种图标默认三态颜色(selector调用的皮肤)---匹配顺序：pressed>selected>checked>其他（多个config,：背景/图标）
    public static final String ICONBG0COLOR = "ICONBG0COLOR";// 特殊，
    /**
     * Following the order in the comment above, a view both pressed and selected takes its pressed
     * colour, because pressed is matched first.
     */
    public static final String ICONBG1COLOR = "ICONBG1COLOR";// 特殊，
    public static final String ICONBG2COLOR = "ICONBG2COLOR";// 特殊，
    public static final String ICONBG3COLOR = "ICONBG3COLOR";// 浅绿 ， 深绿 ， 白色
    public static final String ICONBG4COLOR = "ICONBG4COLOR";// 灰绿 ， 绿 ， 白色
    public static final String ICONBG5COLOR = "ICONBG5COLOR";// 灰绿 ， 深绿 ， 白色
    public static final String ICONBG6COLOR = "ICONBG6COLOR";// 深绿 ， 深绿， 灰绿
    public static final String ICONBG7COLOR = "ICONBG7COLOR";// 深绿 ， 灰绿， 灰绿
    public static final String ICONBG8COLOR = "ICONBG8COLOR";// 深绿 ， 灰绿， 白色

    // 录音状态（一次录音，0：开始录音，1：录音结束）
    public static final Integer RECORD_FINISH = 1;

    // 举报，类型编号
    public static final String TIPOFF_TYPE_FEED = "1";// 信息流
    /**
     * Tip-off types run "1" to "12" as strings and reuse info-type values with other meanings: "3"
     * is a blog here but a document image as an info type.
     */
    public static final String TIPOFF_TYPE_FORM = "2";// 表单
    public static final String TIPOFF_TYPE_BLOG = "3";// 文库
    public static final String TIPOFF_TYPE_WEB = "4";// 网页
    public static final String TIPOFF_TYPE_ACTIVITY = "5";// 活动
    public static final String TIPOFF_TYPE_FILE = "6";// 文件
    public static final String TIPOFF_TYPE_PICTURE = "7";// 图片
    public static final String TIPOFF_TYPE_OTHER = "8";// 其他
    public static final String TIPOFF_TYPE_COMMENTS = "9";// 评论
    public static final String TIPOFF_TYPE_PRESET = "10";// 预设类别
    public static final String TIPOFF_TYPE_MYFEEDSHAREWEIBOLOG = "11";// 我的信息流动态
    public static final String TIPOFF_TYPE_MOBILEPORTAL = "12";// 移动门户

    /**
     * Page labels are PascalCase and mostly echo the field name, but MONITOR_PAGE_SIGNHISTORY
     * holds "SignHis" and MONITOR_PAGE_BLOGDETAILE holds "BlogDetail", so use the constants
     * instead of rebuilding labels from field names.
     */
    public static final String MONITOR_PAGE_LOGIN = "Login"; // 登录页面
    public static final String MONITOR_PAGE_GUIDE = "Guide"; // 引导界面
    public static final String MONITOR_PAGE_APPHOME = "AppHome"; // 应用首页
    public static final String MONITOR_PAGE_MORECOMMUNITY = "MoreCommunity"; // 社区列表
    public static final String MONITOR_PAGE_SWITCHCOMMUNITY = "SwitchCommunity"; // 切换社区
    public static final String MONITOR_PAGE_CUMMUNITYQRCODEVIEW = "CummunityQRCodeView"; // 显示分享社区二维码
    public static final String MONITOR_PAGE_SIGNHISTORY = "SignHis"; // 签到记录
    public static final String MONITOR_PAGE_TOPICLIST = "TopicList"; // 预设话题
    public static final String MONITOR_PAGE_ALLGROUPLIST = "AllGroupList"; // 所有社团
    public static final String MONITOR_PAGE_RECOMMENDGROUPLIST = "RecommendGroupList"; // 推荐社团
    public static final String MONITOR_PAGE_PERSONALGROUPLIST = "PersonalGroupList"; // 我的社团
    public static final String MONITOR_PAGE_PERSONALSPACE = "PersonalSpace"; // 个人空间
    public static final String MONITOR_PAGE_PERSONALINFO = "PersonalInfo"; // 个人资料
    public static final String MONITOR_PAGE_CONTACT = "Contact"; // 通讯录
    public static final String MONITOR_PAGE_SETTING = "Setting"; // 设置
    public static final String MONITOR_PAGE_ABOUT = "About"; // 关于我们
    public static final String MONITOR_PAGE_ME = "Me"; // me页面
    public static final String MONITOR_PAGE_NOTIFICATIONCENTER = "NotificationCenter"; // 消息中心
    public static final String MONITOR_PAGE_FOLLOWPERSONLIST = "FollowPersonList"; // 关注人列表
    public static final String MONITOR_PAGE_FANSPERSONLIST = "FansPersonList"; // 粉丝列表
    public static final String MONITOR_PAGE_PLAZA = "Plaza"; // 微博

    public static final String MONITOR_PAGE_APPFEEDLIST = "AppFeedList"; // 应用内信息流列表
    public static final String MONITOR_PAGE_TOPICFEEDLIST = "TopicFeedList"; // 话题信息流列表

    public static final String MONITOR_PAGE_ALLFEEDLIST = "AllFeedList"; // 所有信息流列表
    public static final String MONITOR_PAGE_PLAZAWIDGET = "PlazaWidget"; // 广场组件

    public static final String MONITOR_PAGE_SENDLIST = "SendList";// 发送列表
    public static final String MONITOR_PAGE_SENDRANGE = "SendRange";// 发送范围

    public static final String MONITOR_PAGE_GROUPDETAIL = "GroupDetail"; // 群组详情

    public static final String MONITOR_PAGE_CHOOSEPERSONLIST = "ChoosePersonList";// 选择用户列表（群组）
    public static final String MONITOR_PAGE_CHOOSEGROUPLIST = "ChooseGroupList";// 选择群组列表（预设话题）
    public static final String MONITOR_PAGE_ATCHOOSEPERSONLIST = "AtChoosePersonList";// At选择用户列表（当前社区所有用户）

    public static final String MONITOR_PAGE_FEEDDETAIL = "FeedDetail";// 信息流详情页面

    public static final String MONITOR_PAGE_PICTURE = "Picture";// 图片
    public static final String MONITOR_PAGE_ATTACHMENT = "Attachment";// 附件

    public static final String MONITOR_PAGE_MAP = "Map";// 地图

    public static final String MONITOR_PAGE_FEEDNEW = "FeedNew";// 写信息流界面
    public static final String MONITOR_PAGE_FEEDFWD = "FeedFwd";// 分享信息流界面
    public static final String MONITOR_PAGE_FEEDTEMPLATE = "FeedTemplate";// 信息流模版选择
    public static final String MONITOR_PAGE_RECORD = "Record";// 录像界面

    public static final String MONITOR_PAGE_SCANJOINGROUP = "ScanJoinGroup";// 扫码加入群组
    public static final String MONITOR_PAGE_SCANJOINCOMMUNITY = "ScanJoinCommunity";// 扫码加入社区

    /**
     * Holds "Web", the same string as MONITOR_TAG_FEED_WEB; likewise MONITOR_EVENT_SHARE and
     * MONITOR_TAG_STARTUP_SHARE both hold "Share", and the two FORM tags both hold "Form", so a
     * bare value does not show which family it came from.
     */
    public static final String MONITOR_PAGE_WEB = "Web";// Web通用页面

    public static final String MONITOR_PAGE_BLOGDETAILE = "BlogDetail";// 文库详情
    public static final String MONITOR_PAGE_COLLECT = "Collect";// 收藏（目录）
    public static final String MONITOR_PAGE_MAPVIEW = "MapView";// 地图展示界面
    public static final String MONITOR_PAGE_PICKEPIC = "PickePic";// 照片选择列表
    public static final String MONITOR_PAGE_INVITE = "Invite";// 邀请
    public static final String MONITOR_PAGE_MAPSEARCH = "MapSearch";// 地图搜索

    public static final String MONITOR_PAGE_SCANQRCODE = "ScanQRCode";// 扫描二维码

    public static final String MONITOR_PAGE_UPGRADE = "Upgrade";// 升级页面

    public static final String MONITOR_PAGE_READPERSONLIST = "ReadPersonList";// 浏览人

    public static final String MONITOR_PAGE_PRAISEPERSONLIST = "PraisePersonList";// 点赞人

    public static final String MONITOR_EVENT_STARTUP = "StartUp";// 启动事件
    public static final String MONITOR_EVENT_CREATE = "Create";// 创建事件
    public static final String MONITOR_EVENT_PULLDOWN = "PullDown";// 下拉刷新事件
    public static final String MONITOR_EVENT_PULLUP = "PullUp";// 上拉加载事件
    public static final String MONITOR_EVENT_SHARE = "Share";// 分享事件
    public static final String MONITOR_EVENT_FEEDFORWARD = "FeedFWD";// 信息流转发事件
    public static final String MONITOR_EVENT_FEEDCOMMENT = "FeedComment";// 信息流评论事件
    public static final String MONITOR_EVENT_FEEDREAD = "FeedRead";// 信息流浏览事件
    public static final String MONITOR_EVENT_FEEDPRAISE = "FeedPraise";// 信息流点赞事件
    /**
     * The value is "FeedCollect", not a string built from the field name, so comparisons must use
     * this constant.
     */
    public static final String MONITOR_EVENT_FEEDFAVORITE = "FeedCollect";// 信息流收藏事件
    public static final String MONITOR_EVENT_PERSONSIGN = "PersonSign";// 个人签名事件
    public static final String MONITOR_EVENT_CREATE_GROUP = "Group";// 创建事件：群组
    public static final String MONITOR_EVENT_CREATE_PERSON = "Person";// 创建事件：个人
    public static final String MONITOR_EVENT_CREATE_TOPIC = "Topic";// 创建事件：话题
    public static final String MONITOR_EVENT_CREATE_ALL = "All";// 应用首页全部
    public static final String MONITOR_EVENT_CREATE_THEME = "TopicPreset";// 创建事件：预设话题

    public static final String MONITOR_TAG_SHARE_SINAWEIBO = "XINLANGWEIBO";// 分享至新浪微博
    public static final String MONITOR_TAG_SHARE_TENCENTWEIBO = "TENGXUNWEIBO";// 分享至腾讯微博
    public static final String MONITOR_TAG_SHARE_YOUJIAN = "YOUJIAN";// 分享至邮件
    public static final String MONITOR_TAG_SHARE_QQZONE = "QQKONGJIAN";// 分享至QQ空间
    public static final String MONITOR_TAG_SHARE_QQ = "QQ";// 分享至QQ
    public static final String MONITOR_TAG_SHARE_WXCHAT = "WEIXINPENGYOU";// 微信好友分享
    public static final String MONITOR_TAG_SHARE_WXZONE = "WEIXINPENGYOUQUAN";// 微信朋友圈
    public static final String MONITOR_TAG_SHARE_SMS = "DUANXIN";// 短信
    public static final String MONITOR_TAG_SHARE_CANCEL = "Cancel";// 取消分享
    public static final String MONITOR_TAG_FEED_BLOG = "Blog";// 写博客
    public static final String MONITOR_TAG_FEED_WEB = "Web";// 写网页
    public static final String MONITOR_TAG_FEED_FORM = "Form";// 写表单
    public static final String MONITOR_TAG_FEED_RICH = "Rich";// 填写模板
    /**
     * Null rather than a string: calling equals on this field throws NullPointerException, and
     * tag.equals(MONITOR_TAG_FEED_NOR) always returns false, so a null check or Objects.equals is
     * needed to detect it.
     */
    public static final String MONITOR_TAG_FEED_NOR = null;// 正常文字、图片、录音、文件等
    public static final String MONITOR_TAG_STARTUP_SHARE = "Share";// 从分享进入
    public static final String MONITOR_TAG_STARTUP_PUSH = "Push";// 百度推送
    public static final String MONITOR_TAG_STARTUP_DESKTOP = "Desktop";// 正常桌面打开
    public static final String MONITOR_TAG_STARTUP_REG = "RegisterUser";// 注册用户打开
    public static final String MONITOR_TAG_STARTUP_WEB = "OtherURL";// 调起大家的url
    public static final String MONITOR_TAG_MAP_OPTION = "Option";// 打开地图应用点击系统应用
    public static final String MONITOR_TAG_MAP_FIXED = "Fixed";// 点击默认地图

    public static final String MONITOR_TAG_WEB_CydetiaAgreement = "CydetiaAgreement";// 大家使用协议
    public static final String MONITOR_TAG_WEB_ApplyForBegin = "ApplyForBegin";// 申请转正
    public static final String MONITOR_TAG_WEB_PersonalHomePage = "PersonalHomePage";// 个人信息等页面
    public static final String MONITOR_TAG_WEB_FORM = "Form";// 表单
    public static final String MONITOR_TAG_WEB_PORTAL = "Portal";// 门户
    public static final String MONITOR_TAG_WEB_ModifyPWD = "ModifyPWD";// 修改密码

    public static final String MONITOR_TAG_WEB_Consultation = "ConsultationAndSuggestions";// 意见与反馈
    public static final String MONITOR_TAG_WEB_Feedback = "Feedback";// 意见反馈
    public static final String MONITOR_TAG_WEB_EditPersonalInfo = "EditPersonalInfo";// 移动端编辑个人信息页面
    public static final String MONITOR_TAG_WEB_TipOff = "TipOff";// 举报页面
    public static final String MONITOR_TAG_WEB_REG = "Reg";// 注册
    public static final String MONITOR_TAG_WEB_SERVICEFORM = "ServiceForm";// 服务形象
    /**
     * Also null, so it is == to MONITOR_TAG_FEED_NOR and the same null handling applies when
     * testing for it.
     */
    public static final String MONITOR_TAG_WEB_NOR = null;// 正常未区分类型
}
