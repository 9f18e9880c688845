/*
 * Holds the server addresses the app requests, as public static strings made of one host prefix
 * followed by a path. Callers read a field when they build a request. The static block runs once,
 * when the class is first initialised. If the link.server property is set, it swaps the host
 * prefix in every public field. The property must therefore be set before any code touches this
 * class.
 */
package com.zc.linkwenwen.volley;

import java.lang.reflect.Field;

public class MyHttp {
	/**
	 * Each address is the shared host prefix, then the WebSerWenWen.asmx service path, then a
	 * method name. The fields are not final so the static block can rewrite them. Setting a static
	 * final field by reflection throws IllegalAccessException, which would only be printed and
	 * would leave that field unchanged.
	 */
	public static String USER_LOGIN = "http://203.0.113.10/WebSerWenWen.asmx/UserLoginInfo";
	public static String USER_3LOGIN = "http://203.0.113.10/WebSerWenWen.asmx/ThreeUserLoginInfo";
	public static String USER_UPDATE_USER = "http://203.0.113.10/WebSerWenWen.asmx/UpdateUser";
	public static String USER_RELOAD_USER = "http://203.0.113.10/WebSerWenWen.asmx/UserInfo";
	public static String USER_EXPERT_LIST = "http://203.0.113.10/WebSerWenWen.asmx/ZhuanJiaInfo";
	public static String USER_GetSignIn = "http://203.0.113.10/WebSerWenWen.asmx/GetSignIn";
	public static String USER_ZIDIANPROBLEM = "http://203.0.113.10/WebSerWenWen.asmx/ZiDianProblem";
	public static String USER_SUBMIT_A_POST = "http://203.0.113.10/WebSerWenWen.asmx/GetAddTieZi";
	public static String USER_GETPROBLEM = "http://203.0.113.10/WebSerWenWen.asmx/GetProblem";
	public static String USER_HOME_PAGE = "http://203.0.113.10/WebSerWenWen.asmx/QuestionsInfoUnite";
	public static String USER_SEACH_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/GetBeInterestedLike";
	public static String USER_MONEY_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/QuestionsInfoRewardUnite";
	public static String USER_SEX_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/GetBeInterested";
	public static String USER_PLEASE_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/GetBeInterestedZhuanJia";
	public static String USER_MY_QUESTION = "http://203.0.113.10/WebSerWenWen.asmx/MyQuestionsUnite";
	public static String USER_MY_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/WenTiDaFuNameIdUnite";
	public static String USER_ANSWER_LIST = "http://203.0.113.10/WebSerWenWen.asmx/WenTiDaFuIdUnite";
	public static String USER_DIALOG_LIST = "http://203.0.113.10/WebSerWenWen.asmx/WenTiDuiHuaUnite";
	public static String USER_ANSWER_QUERY = "http://203.0.113.10/WebSerWenWen.asmx/GetZuiFuProblem";
	public static String USER_ANSWER_VICE = "http://203.0.113.10/WebSerWenWen.asmx/GetAddProblem";
	public static String USER_QUERY_MY = "http://203.0.113.10/WebSerWenWen.asmx/GetZuiWenProblem";
	public static String USER_ANSWER_MY = "http://203.0.113.10/WebSerWenWen.asmx/GetHuiDaInfo";
	public static String USER_SYSTEMR_INFORM = "http://203.0.113.10/WebSerWenWen.asmx/GetTongZhi";
	public static String USER_ACTIVITY_MEETING = "http://203.0.113.10/WebSerWenWen.asmx/YiBaoMingQuMeng";
	public static String USER_ACTIVITY_MANY = "http://203.0.113.10/WebSerWenWen.asmx/YiBaoMingZhongChou";
	public static String USER_POSTS = "http://203.0.113.10/WebSerWenWen.asmx/GetTieZiAll";
		public static String USER_STORE_DAILY = "http://203.0.113.10/WebSerWenWen.asmx/ShouChangRibao";
		public static String USER_DAILY_CONTENT = "http://203.0.113.10/WebSerWenWen.asmx/GetDescribe";
	public static String USER_STORE_EXPERT = "http://203.0.113.10/WebSerWenWen.asmx/ShouChangUserInfo";
	public static String USER_STORE_QUERY = "http://203.0.113.10/WebSerWenWen.asmx/ShouChangWenTi";
	public static String USER_STORE_DELETE = "http://203.0.113.10/WebSerWenWen.asmx/GetDeleteShouChang";
	public static String USER_SEE_DAILY = "http://203.0.113.10/WebSerWenWen.asmx/RibaoInfo";
	public static String USER_DAILY_ROTATE = "http://203.0.113.10/WebSerWenWen.asmx/GetDisplayRibao";
	public static String USER_MEET_ROTATE = "http://203.0.113.10/WebSerWenWen.asmx/GetDisplayQuMeng";
	public static String USER_MANY_ROTATE = "http://203.0.113.10/WebSerWenWen.asmx/GetDisplayZhongChou";
	public static String USER_SEE_COMMENT = "http://203.0.113.10/WebSerWenWen.asmx/RibaoInfoId";
	public static String USER_SEE_COMMENT_OK = "http://203.0.113.10/WebSerWenWen.asmx/RiBaoZhan";
	public static String USER_SEE_SUBMIT_COMMENT = "http://203.0.113.10/WebSerWenWen.asmx/GetAddPingLun";
	public static String USER_SEE_BEFOR_ACTIVITY = "http://203.0.113.10/WebSerWenWen.asmx/PastHuoDongYiWang";
	public static String USER_SEE_RETA_ACTIVITY = "http://203.0.113.10/WebSerWenWen.asmx/PastHuoDongPaiQi";
	public static String USER_SEE_MANY_TYPE = "http://203.0.113.10/WebSerWenWen.asmx/ZhongChouLeiXing";
	public static String USER_SEE_MANY_LIST = "http://203.0.113.10/WebSerWenWen.asmx/ZhongChouInfo";
	public static String USER_TASK_LIST = "http://203.0.113.10/WebSerWenWen.asmx/MyRuleInfo";
	public static String USER_SEE_SHOP_GOODS_LIST = "http://203.0.113.10/WebSerWenWen.asmx/GetCaifuInfo";
	public static String USER_GAIN_TASK = "http://203.0.113.10/WebSerWenWen.asmx/GetLingQuJiFen";
	public static String USER_SEE_MY_GOODS_LIST = "http://203.0.113.10/WebSerWenWen.asmx/MyShangPin";
	public static String USER_SEE_SHOP_EXCHANGE = "http://203.0.113.10/WebSerWenWen.asmx/GetCaifuDH";
	public static String USER_SEE_LEVEL = "http://203.0.113.10/WebSerWenWen.asmx/GetTieZiID";
	public static String USER_SEE_ANSWER_LEVEL = "http://203.0.113.10/WebSerWenWen.asmx/GetTieAnswer";
	public static String USER_SEE_MY_SUBMIT_POST = "http://203.0.113.10/WebSerWenWen.asmx/GetTieZi";
	public static String USER_SEE_MY_ANSWER_POST = "http://203.0.113.10/WebSerWenWen.asmx/GetMyTieZiID";
	public static String USER_SET_IDEA = "http://203.0.113.10/WebSerWenWen.asmx/GetFanKui";
	public static String USER_PLEASE_EXPERT_ANSWER = "http://203.0.113.10/WebSerWenWen.asmx/ZhuanJiaInfoLike";
	public static String USER_PLEASE_EXPERT_ANSWERS = "http://203.0.113.10/WebSerWenWen.asmx/ZhuanJiaJieJueUnite";
	public static String USER_DO_STORE_EXPERT = "http://203.0.113.10/WebSerWenWen.asmx/GetShouCZhuanJia";
	public static String USER_DO_STORE_DAILY = "http://203.0.113.10/WebSerWenWen.asmx/GetShouCRiBao";
	public static String USER_DO_STORE_QUERY = "http://203.0.113.10/WebSerWenWen.asmx/GetShouCWenTi";
		public static String USER_REGISTE = "http://203.0.113.10/WebSerWenWen.asmx/UserRegistration";
		public static String USER_EXPERT_INVITE = "http://203.0.113.10/WebSerWenWen.asmx/YaoQingZhuanJia";
	public static String USER_ACCEPT_QUERY = "http://203.0.113.10/WebSerWenWen.asmx/GetAddCaiNa";
	public static String USER_THANK_SHE = "http://203.0.113.10/WebSerWenWen.asmx/GetAddGanXie";
	public static String USER_MANY_WORD = "http://203.0.113.10/WebSerWenWen.asmx/ZhongChouLiuYan";
	public static String USER_ADD_MANY_WORD = "http://203.0.113.10/WebSerWenWen.asmx/AddZhongChouLiuYan";
	public static String USER_JION_MANY_ACTIVITY = "http://203.0.113.10/WebSerWenWen.asmx/AddHuoDong";
	public static String USER_JION_MEET = "http://203.0.113.10/WebSerWenWen.asmx/QuMengBaoMing";
	public static String USER_GAIN_TICKET = "http://203.0.113.10/WebSerWenWen.asmx/GetTiyanquan";
	public static String USER_UPDATEPWD = "http://203.0.113.10/WebSerWenWen.asmx/GetUpdatePwd";
	/**
	 * This entry and USER_UPDATE_APK point at plain files on the same host, outside the .asmx
	 * path, and the host rewrite covers them as well.
	 */
	public static String USER_TEST_VERSION = "http://203.0.113.10/android_app_version.txt";
	/** The new package that UpdateService downloads when USER_TEST_VERSION names another version. */
	public static String USER_UPDATE_APK = "http://203.0.113.10/android_app.apk";
	/**
	 * Ends with a question mark, so any text appended to it becomes the query string.
	 */
	public static String USER_PAY = "http://203.0.113.10/WebSerWenWen.asmx/AlipayIos?";
	/**
	 * Named differently from the USER_ fields, but as a public static String it is rewritten like
	 * the rest.
	 */
	public static String GETUGCINFO="http://203.0.113.10/WebSerWenWen.asmx/GetUgcInfo";

	/** The system property link.server (e.g. http://127.0.0.1:8080) points every address above at that host. */
	static {
		// The property is read only once, during class initialisation, so setting it after MyHttp
		// has loaded has no effect. When the property is absent, every address keeps its built-in
		// host.
		String host = System.getProperty("link.server");
		if (host != null) {
			// getFields returns only public fields, static ones included. An address declared
			// private or package-level would escape the rewrite.
			for (Field f : MyHttp.class.getFields()) {
				try {
					// Static fields take null as the target object. Every public field must hold a
					// String, because any other type throws ClassCastException, which this catch
					// does not handle, so class initialisation fails. Only the exact host prefix
					// is replaced and the rest of the path is kept. A host value given with a
					// trailing slash therefore produces a double slash before WebSerWenWen.asmx.
					f.set(null, ((String) f.get(null)).replace("http://203.0.113.10", host));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
