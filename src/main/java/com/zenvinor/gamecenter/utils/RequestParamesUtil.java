/*
 * Builds the parameter map for a server request from a URL string resource id plus positional
 * string arguments. Every overload starts from getDefaultRequestBean, which adds device model,
 * carrier and language, then switches on the resource id to name the caller's arguments in order.
 * The same id can map to different keys depending on how many arguments are passed. Ids with no
 * case in the chosen overload get only the three defaults, and no argument is checked or
 * converted, so callers must pass values in the order each case expects.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Context;

import com.zenvinor.frameworkbase.R;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.SysInfoUtils;

/**
 * Holds no state: every method is static and each call returns a newly built RequestParams, so
 * results from separate calls never share entries.
 */
public class RequestParamesUtil {

	/**
	 * 默认请求参数（机型、运营商、语言）
	 */
	private static RequestParams getDefaultRequestBean(Context context) {
		// A new map per call lets each overload add its own keys without touching another
		// request's parameters.
		RequestParams bean = new RequestParams();
		bean.put("model", SysInfoUtils.getModel());
		// The passed context is used only for the carrier lookup; the language on the next line is
		// read from the application-wide BaseApplication.mContext instead.
		bean.put("mobile_perators", SysInfoUtils.getCarrier(context));
		bean.put("lang", BaseApplication.mContext.getString(R.string.lang_int));
		return bean;
	}

	/**
	 * Ignores urlId and returns just the defaults, for requests that need no extra parameters.
	 */
	public static RequestParams getRequestParams(Context context, int urlId) {
		return getDefaultRequestBean(context);
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req) {
		RequestParams bean = getDefaultRequestBean(context);
		// Case labels are the string resource ids the caller used to pick the URL; an id not
		// listed here, or passed to an overload without a case for it, falls through and the
		// request goes out with only model, mobile_perators and lang.
		switch (urlId) {
		// With one argument the detail request gets only id; for this same resource id the
		// two-argument overload puts uid and then id, so the chosen overload decides which keys
		// the server receives.
		case com.zenvinor.gamecenter_cn.R.string.app_detail_server_url:
			bean.put("id", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_zt_server_url:
			// req is stored as given, so a caller passing "2" sends currentPage=2.
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_zt_list_server_url:
			bean.put("ztid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_ts_server_url:
			bean.put("newone", req);
			break;
		// Only openid is sent here; the two-argument overload adds nickname for the same request.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_oauth2_server_url:
			bean.put("openid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_conment_server_url:
			bean.put("id", req);
			break;
		// The single argument is a user id for this and several following cases, while sign_list
		// and hgift take a type instead.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_sign_server_url:
			bean.put("uid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_sign_list_server_url:
			bean.put("type", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_hgift_server_url:
			bean.put("type", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_conment_info_server_url:
			bean.put("uid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_infotime_server_url:
			bean.put("uid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_infocenter_server_url:
			bean.put("uid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_down_server_url:
			bean.put("gid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_ht_server_url:
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_htdetail_server_url:
			bean.put("htid", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_action_server_url:
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_hy_dynamic_url: // 用户动态
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_gx_photo_list_url:
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_gx_photo_detail_url:
			bean.put("id", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_zixunlist_server_url: // 游戏资讯
			bean.put("currentPage", req);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_zudetail_server_url:
			bean.put("id", req);
			break;

		}
		return bean;
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req1
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req1, String req2) {
		RequestParams bean = getDefaultRequestBean(context);
		switch (urlId) {
		// Example: home_recommond_server_url with "15" and "3" yields model, mobile_perators,
		// lang, uid=15 and currentPage=3.
		case com.zenvinor.gamecenter_cn.R.string.home_recommond_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_detail_server_url:
			bean.put("uid", req1);
			bean.put("id", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_infotop_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_new_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_hot_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		// Feedback carries free text rather than ids: req1 becomes email and req2 content.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_feedback_server_url:
			bean.put("email", req1);
			bean.put("content", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_upgrade_server_url:
			bean.put("packagename", req1);
			bean.put("versioncode", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_zt_list_server_url:
			bean.put("uid", req1);
			bean.put("ztid", req2);
			break;
		// Login credentials go into the same map as the device defaults, under email and password,
		// exactly as passed.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_login_server_url:
			bean.put("email", req1);
			bean.put("password", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_oauth2_server_url:
			bean.put("openid", req1);
			bean.put("nickname", req2);
			break;
		// Argument order differs from most cases here: type comes first and uid second, matching
		// the one-argument form that sends type alone.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_sign_list_server_url:
			bean.put("type", req1);
			bean.put("uid", req2);
			break;
		// The user-center id takes uid and type here, uid, fid and type with three arguments, and
		// profile fields with five.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_ucenter_server_url:
			bean.put("uid", req1);
			bean.put("type", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_conment_info_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_addzt_server_url:
			bean.put("uid", req1);
			bean.put("ztid", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_myzt_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_friends_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_gzme_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_mygame_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_down_server_url:
			bean.put("uid", req1);
			bean.put("gid", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_hy_search_url:
			bean.put("nickname", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_hy_phone_search_url:
			bean.put("phone", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_inaction_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_hy_dynamic_url: // 用户动态
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_gx_photo_url:
			bean.put("uid", req1);
			bean.put("title", req2);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_friends_distance_server_url:
			bean.put("uid", req1);
			bean.put("currentPage", req2);
			break;
		// gameid precedes uid, the reverse of the down_server_url case above, which puts uid
		// before gid.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_download_server_url:
			bean.put("gameid", req1);
			bean.put("uid", req2);
			break;
		}
		return bean;
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req1
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req1, String req2, String req3) {
		RequestParams bean = getDefaultRequestBean(context);
		switch (urlId) {
		// The only case that adds a fixed value: scope is always common_app, and the three
		// arguments fill module, package and versioncode.
		case com.zenvinor.gamecenter_cn.R.string.manager_soft_updatecheck:
			bean.put("scope", "common_app");
			bean.put("module", req1);
			bean.put("package", req2);
			bean.put("versioncode", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.class_list_sub_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("currentPage", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_lanmu_hot_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("currentPage", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_search_server_url:
			bean.put("keywords", req1);
			bean.put("uid", req2);
			bean.put("currentPage", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_detial_app_recommond_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("currentPage", req3);
			break;
		// Paging comes first here: req1 is currentPage and req2 the item id, unlike the
		// one-argument form that sends only id.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_conment_server_url:
			bean.put("currentPage", req1);
			bean.put("id", req2);
			bean.put("type", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_reconment_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("content", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_hgift_server_url:
			bean.put("type", req1);
			bean.put("uid", req2);
			bean.put("gid", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_ucenter_server_url:
			bean.put("uid", req1);
			bean.put("fid", req2);
			bean.put("type", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_addzt_server_url:
			bean.put("uid", req1);
			bean.put("ztid", req2);
			bean.put("type", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_addfriend_server_url:
			bean.put("uid", req1);
			bean.put("fid", req2);
			bean.put("type", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_gzgm_server_url:
			bean.put("uid", req1);
			bean.put("gmid", req2);
			bean.put("type", req3);
			break;
		// type is req1 here, followed by uid and then the id.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_dellist_server_url:
			bean.put("type", req1);
			bean.put("uid", req2);
			bean.put("id", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_actdetail_server_url:
			bean.put("uid", req1);
			bean.put("actid", req2);
			bean.put("currentPage", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_buy_game_url:
			// 购买游戏
			bean.put("uid", req1);
			// price is forwarded as the caller's string, for example "6.00", with no formatting
			// applied here.
			bean.put("gameid", req2);
			bean.put("price", req3);
			break;
		case com.zenvinor.gamecenter_cn.R.string.app_yx_lnglat_server_url:
			// 上传经纬度
			bean.put("uid", req1);
			// Coordinates arrive already formatted as strings; req2 is longitude and req3
			// latitude, so swapping the arguments sends a wrong position.
			bean.put("lng", req2);
			bean.put("lat", req3);
			break;
		}
		return bean;
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req1
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req1, String req2, String req3, String req4) {
		RequestParams bean = getDefaultRequestBean(context);
		switch (urlId) {
		// Registration sends email, password, nickname and phone in that argument order.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_register_server_url:
			bean.put("email", req1);
			bean.put("password", req2);
			bean.put("nickname", req3);
			bean.put("phone", req4);
			break;
		// This resource id is handled by the three-, four- and five-argument overloads: three
		// sends id, uid, content; four adds type; five also puts classid before content.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_reconment_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("content", req3);
			bean.put("type", req4);
			break;
		}
		return bean;
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req1
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req1, String req2, String req3, String req4, String req5) {
		RequestParams bean = getDefaultRequestBean(context);
		switch (urlId) {
		// Here req3 is classid and content moves to req4, so the same value in third position
		// means different things across overloads.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_reconment_server_url:
			bean.put("id", req1);
			bean.put("uid", req2);
			bean.put("classid", req3);
			bean.put("content", req4);
			bean.put("type", req5);
			break;
		// With five arguments the user-center request carries profile fields: uid, nickname,
		// phone, oicq and address.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_ucenter_server_url:
			bean.put("uid", req1);
			bean.put("nickname", req2);
			bean.put("phone", req3);
			bean.put("oicq", req4);
			bean.put("address", req5);
			break;
		}
		return bean;
	}

	/**
	 * 解析请求参数
	 * 
	 * @param urlId
	 *            请求所对应的ID
	 * @param req1
	 *            ,参数
	 */
	public static RequestParams getRequestParams(Context context, int urlId,
			String req1, String req2, String req3, String req4, String req5,
			String req6) {
		RequestParams bean = getDefaultRequestBean(context);
		switch (urlId) {
		// Gift requests grow with arity: one argument sends type, three add uid and gid, and six
		// also add phone, oicq and address.
		case com.zenvinor.gamecenter_cn.R.string.app_yx_hgift_server_url:
			bean.put("type", req1);
			bean.put("uid", req2);
			bean.put("gid", req3);
			bean.put("phone", req4);
			bean.put("oicq", req5);
			bean.put("address", req6);
			break;

		}
		return bean;
	}

}
