/*
 * Builds each server endpoint as a string constant by joining BASE_URL with a path. BASE_URL comes
 * from System.getProperty, so it is not a compile-time constant, and DataUrl's static initialiser
 * computes it and every other constant just once. The property therefore has to be set before
 * DataUrl is first used, and later changes are not seen. Constants ending in "=" expect a value
 * appended, and those ending in "?" expect a query string.
 */
package com.rallano.yiruhang.data;

/**
 * Holds only static strings, so no instance is needed. For example, GET_ST_URL + "12" gives
 * BASE_URL + "get_question?answer_id=12", and nothing here encodes the appended value.
 * GET_ONE_TYPE is the open form of the get_type URLs whose typeid other constants fix. The two
 * get_content?id= constants are equal strings.
 */
public class DataUrl {
    // 服务器地址，可用系统属性 yiruhang.base_url 指向另一台服务器
    public static final String BASE_URL = System.getProperty("yiruhang.base_url", "https://app.quizbank.example/api/keguan/");

    // 检测新版本
    public static final String GET_NEW_VERSION =
            BASE_URL + "version";
    // 注册
    public static final String GET_REG_URL =
            BASE_URL + "register";
    // 检测是否已经注册
    public static final String GET_ISREGISTERED_URL =
            BASE_URL + "check_phone?mobileno=";

    // 登录
    public static final String LOGIN_URL =
            BASE_URL + "login";
    // 修改密码
    public static final String POST_MODIFY_PASSWORD_URL =
            BASE_URL + "edit_pwd";
    // 重设密码
    public static final String POST_RESET_PASSWORD_URL =
            BASE_URL + "search_pwd";
    // 分导课程
    public static final String GET_FDKC =
            BASE_URL + "get_fdkc";

    // 题库列表
    public static final String GET_KS_TYPE_URL =
            BASE_URL + "get_type?typeid=5";

    // 序号对应的类型，参数自己传下
    public static final String GET_ONE_TYPE =
            BASE_URL + "get_type?typeid=";

    // 内部题库列表
    public static final String GET_MN_TYPE_URL =
            BASE_URL + "get_type?typeid=7";

    // 资讯大类
    public static final String GET_ZX_ONE_TYPE_URL =
            BASE_URL + "get_type?typeid=6";

    // 资讯小类
    public static final String GET_ZX_TWO_TYPE_URL =
            BASE_URL;

    // 真题大类
    public static final String GET_ZT_ONE_TYPE_URL =
            BASE_URL + "get_type?typeid=8";

    // 真题小类
    public static final String GET_ZT_TWO_TYPE_URL =
            BASE_URL;

    // 我的错题列表
    public static final String GET_WDCT_URL =
            BASE_URL;

    // 我的收藏列表
    public static final String GET_WDSC_URL =
            BASE_URL;

    // 网申评估
    public static final String GET_WSPG_URL =
            BASE_URL;

    // 网申评估大类
    public static final String GET_WSPG_TYPE_URL =
            BASE_URL;

    // 网申评估更新
    public static final String GET_WSPG_UPDATE_FLAG_URL =
            BASE_URL;

    // 试题列表
    public static final String GET_ST_URL =
            BASE_URL + "get_question?answer_id=";

    // 试题更新标志
    public static final String GET_ST_UPDATE_FLAG_URL =
            BASE_URL;

    // 错题类型
    public static final String GET_CUOTI_URL =
            BASE_URL + "get_shiti_type?type=";

    // 错题
    public static final String ADD_ERROR =
            BASE_URL + "add_error?";

    // 错题列表
    public static final String GET_ERROR_TRAIN_LIST =
            BASE_URL + "get_cuoti?typeid=";

    // 收藏
    public static final String ADD_FAV =
            BASE_URL + "add_fav?";

    // 收藏列表
    public static final String GET_FAV_TRAIN_LIST =
            BASE_URL + "get_fav?typeid=";

    // 取消收藏
    public static final String CANCEL_FAV =
            BASE_URL + "cancel_fav?";

    // 获取评论列表
    public static final String GET_COMMENT =
            BASE_URL + "get_comment?tid=";

    // 增加评论
    public static final String ADD_COMMENT =
            BASE_URL + "add_comment?";

    // 报考指南
    public static final String GET_BKZN_URL =
            BASE_URL;
    // 报考指南类型
    public static final String GET_BKZN_TYPE_URL =
            BASE_URL;
    // 报考指南更新标志
    public static final String GET_BKZN_UPDATE_FLAG_URL =
            BASE_URL;

    // 报考指南列表
    public static final String GET_BAOKAOZHINAN_LIST_URL =
            BASE_URL + "get_lists?catid=2";
    // 报考指南具体内容
    public static final String GET_BAOKAOZHINAN_CONTENT_URL =
            BASE_URL + "get_content?id=";

    // 网申指导列表
    public static final String GET_WNANGSHENZHIDAO_LIST_URL =
            BASE_URL + "get_lists?catid=3";
    // 网申指导具体内容
    public static final String GET_WANGSHENZHIDAO_CONTENT_URL =
            BASE_URL + "get_content?id=";

    // 招聘信息列表
    public static final String GET_ZHAOPINXINXI_LIST_URL =
            BASE_URL + "get_joblist";
    // 招聘信息具体内容
    public static final String GET_ZHAOPINXINXI_CONTENT_URL =
            BASE_URL + "get_job_content?id=";

    // 保存答案
    public static final String ADD_ANSWER_LIST =
            BASE_URL + "set_user_answer?";

    // 添加笔记
    public static final String ADD_NOTE =
            BASE_URL + "add_note?";

    // 排行榜页面
    public static final String GET_PAIHANG =
            BASE_URL + "paihang";
}
