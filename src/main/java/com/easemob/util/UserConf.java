/*
 * Holds the app's server endpoints as public static strings, each built at class initialization by
 * joining a host base with a fixed path. There are two bases: IP for the 95app and FjApp services,
 * and BaseUrl for the Api endpoints. Because the derived URLs are computed once, in field order,
 * reassigning IP or BaseUrl later leaves them unchanged.
 */
package com.easemob.util;

public class UserConf {
	
	public static String IP = "http://172.21.32.116:8088";
	/**
	 * Uses its own host literal rather than IP, so the IP setting does not affect it.
	 */
	public static String scanUrl = "http://172.21.28.192:8080/FjApp/restservices/drugCode/drugCodeSearch";
	public static String updateUrl = IP + "/95app/restservices/UpdateInfo/getUpdateInfo";
	public static String updateType = "1";
	public static String remote_getxisotieshimore_url = IP + "/95app/xiaotieshi/getxiaotieshilistmore.jsp?type=android";
	/**
	 * Ends in "?", so callers append query parameters straight after it.
	 */
	public static String remote_liuxiang_url = IP + "/95app/liuxiangNew.jsp?";

	/**
	 * Takes the baseUrl system property and falls back to the default when it is unset. It must
	 * stay above the fields that append to it, since static initializers run top to bottom.
	 */
	public static String BaseUrl = System.getProperty("baseUrl", "http://app-server.example/Api/");
	

	public static String LoginUrl = BaseUrl + "Login/checkNamePwd";
	
	public static String ForgetPwdUrl = BaseUrl + "Login/changePwdByName";

	public static String ModifyPwdUrl = BaseUrl + "Login/changePwd";

	public static String RegisterUrl = BaseUrl + "Register/regUser";

	public static String NewsListUrl = BaseUrl + "Article/getList";
	
	public static String ShareListUrl = BaseUrl + "Article/getShareList";
	
	public static String CollectListUrl = BaseUrl + "Article/getCollectList";
	
	public static String NewsFavorUrl = BaseUrl + "Article/collect";
	
	public static String NewsCancelFavorUrl = BaseUrl + "Article/cancelCollect";
	
	public static String NewsShareUrl = BaseUrl + "Article/share";
	

	public static String MagazineListUrl = BaseUrl + "Article/getMedicineList";

	public static String SendCodeUrl = BaseUrl + "Message/sendCode";
	

	public static String VerifCodeUrl = BaseUrl + "Message/checkCode";
	
	public static String CheckVersionUrl = BaseUrl + "Version/getVersion";


	
	
	
	public static String PacientListUrl = BaseUrl + "User/getPatientNameList";

	public static String PacientVisitUrl = BaseUrl + "User/getPatientInfo";
	
	public static String SendAdviceUrl = BaseUrl + "Message/setMsg";

	public static String NoticePatientRegistUrl = BaseUrl + "Message/noticePatientRegist";



	
	public static String SendMsgUrl = BaseUrl + "Message/sendMsg";
	
	public static String MyMsgListUrl = BaseUrl + "Message/getMsgList";


	public static String FollowDataUrl = BaseUrl + "Statistic/getFollowData";
	public static String VisitDataUrl = BaseUrl + "Statistic/getVisitData";
	
	public static String UploadHeadPicUrl = BaseUrl + "User/uploadHeadPic";
	
	public static String UnReadMsgUrl = BaseUrl + "Message/unReadMsgUrl";
	
	
	public static String msgReadUrl = BaseUrl + "Message/isRead";
	
	
	
	
	/**
	 * These FjApp endpoints are built on IP, not BaseUrl.
	 */
	public static String BillOutInUrl = IP + "/FjApp/restservices/billOutIn/getBillOutInList";
	
	public static String BillOutInDetailUrl = IP + "/FjApp/restservices/billOutIn/getBillOutInDetails";
	
	public static String EnterpriseInfosList = IP + "/FjApp/restservices/enterpriseInfos/getEnterpriseInfosList";
	
	
	public static String CompanyDetailUrl = IP + "/FjApp/restservices/enterpriseInfos/getEnterpriseInfo";
	
	
	public static boolean mIsUmengUpLoad = true;


}
