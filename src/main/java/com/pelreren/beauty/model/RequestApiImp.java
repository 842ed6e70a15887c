/*
 * Builds the app's server requests and sends each one as an HTTP POST whose body is a JSON object
 * of string fields. Each request method follows the same path: it joins HTTP_SERVER_ADDR with an
 * endpoint path that ends in HTTP_SUFFIX, fills a fresh HashMap with its arguments under the
 * server's field names, turns that map into JSON text with getRequestUrl, and passes URL, tag,
 * body and listener to RequestManager.post. Every request method returns the constant 0, which
 * says nothing about the outcome; the listener handed to RequestManager.post is the only route
 * shown here for a reply. Callers share one instance through getInstance, and the class holds no
 * per-request state, so requests can be made in any order.
 */
package com.pelreren.beauty.model;

import com.pelreren.beauty.net.RequestApi;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.net.RequestManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fields are constants apart from the shared instance, and each method builds its own map, so
 * concurrent calls share no mutable request data inside this class.
 */
public class RequestApiImp implements RequestApi {
    private String TAG = "RequestApiImp";

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static RequestApiImp instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call. No
     * constructor is declared, so Java supplies a public no-argument one, and code elsewhere could
     * still build separate instances with new; they would behave the same because nothing is kept
     * per instance.
     */
    public static RequestApiImp getInstance() {
        if (null == instance) {
            instance = new RequestApiImp();
        }
        return instance;
    }

    /**
     * Evaluated once, when the class is initialised: the system property "beauty.server" is used
     * if set, otherwise the built-in default. Setting the property after that has no effect. Every
     * URL is this string followed directly by a path with no leading slash, so a value supplied
     * through the property must end with "/"; without it, "…/appliance" + "baseInfo/login.action"
     * would become "…/appliancebaseInfo/login.action".
     */
    public static final String HTTP_SERVER_ADDR = System.getProperty("beauty.server", "http://203.0.113.10:8080/appliance/");

    /**
     * Each endpoint URL carries this suffix exactly once, added either inside the path constant or
     * at the call site. Adding it in both places would produce a URL ending in ".action.action".
     */
    private static final String HTTP_SUFFIX = ".action";

    // Paths without the suffix get HTTP_SUFFIX appended when the URL is built
    private static final String CITY_INFO = "baseInfo/city_info";
    private static final String LOGIN = "baseInfo/login";
    private static final String APP_MENU = "baseInfo/app_menu";
    private static final String COMMITORDERINFO = "proInfo/commitOrderInfo";
    private static final String GETORDERINFO = "proInfo/getOrderInfo";
    private static final String CONFIRMORDER = "proInfo/confirmOrder";
    /**
     * From here on some constants already include the suffix, so the methods that use them
     * (getAllInfo here) join only HTTP_SERVER_ADDR and the constant. Before changing any constant,
     * check its call site so the suffix stays single.
     */
    private static final String GETALLINFO = "proInfo/getBuyerServiceOrderAll"
            + HTTP_SUFFIX;
    private static final String GETWEBDILIVERYMANLIST = "proInfo/getWebDiliverymanList";
    private static final String RECOMMENDWORKSLIST = "proInfo/recommendWorksList";
    private static final String RECOMMENDPRODUCTLIST = "proInfo/recommendProductList";
    private static final String GETADWORKSLIST = "proInfo/getAdWorksList";
    private static final String GETADPRODUCTLIST = "proInfo/getAdProductList";
    private static final String GETADVERTISEMENT = "proInfo/getAdvertisement";
    /**
     * SERVERWORKLIST and SERVERLIST both carry the suffix; funServerWorkList and funServerList
     * send identical fields, and only this path decides which endpoint answers.
     */
    private static final String SERVERWORKLIST = "proInfo/serverWorkList"
            + HTTP_SUFFIX;
    private static final String SERVERLIST = "proInfo/serverList" + HTTP_SUFFIX;
    private static final String UPDATE_NAME = "baseInfo/updateName" + HTTP_SUFFIX;
    /**
     * PRODUCT_LIST, PRODUCT_INFO and FEEDBACK have no suffix; their methods append it when
     * building the URL.
     */
    private static final String PRODUCT_LIST = "proInfo/product_list";
    private static final String PRODUCT_INFO = "proInfo/product_info";
    private static final String FEEDBACK = "baseInfo/feedback";
    private static final String COMMON_ADDRESS = "baseInfo/common_address"
            + HTTP_SUFFIX;
    private static final String COMMON_ADDRESS_LIST = "baseInfo/common_address_list"
            + HTTP_SUFFIX;
    private static final String DELETE_COMMON_ADDRESS = "baseInfo/deleteCommonAddress"
            + HTTP_SUFFIX;
    private static final String GETINFO_BY_SELLERID = "proInfo/getWebServerInfoBySellerId"
            + HTTP_SUFFIX;
    private static final String WORKCOLLECT = "proInfo/workCollect"
            + HTTP_SUFFIX;
    private static final String DELWORKCOLLECT = "proInfo/delWorkCollect"
            + HTTP_SUFFIX;
    /**
     * The path here is "proInfo/productCollectList", and funWorkCollectList is the method that
     * posts to it.
     */
    private static final String WORKCOLLECTLIST = "proInfo/productCollectList"
            + HTTP_SUFFIX;
    private static final String SERVER_COLLECT = "proInfo/serverCollect"
            + HTTP_SUFFIX;
    private static final String DEL_SERVER_COLLECT = "proInfo/delServerCollect"
            + HTTP_SUFFIX;
    private static final String SERVER_COLLECTLIST = "proInfo/serverCollectList"
            + HTTP_SUFFIX;

    /**
     * REGISTER_COMMIT has no suffix, so funRegisterCommit appends it, while HEAD_IMG on the next
     * line already includes it and UpImageRequ uses it as is.
     */
    private static final String REGISTER_COMMIT = "baseInfo/register_commit";
    private static final String HEAD_IMG = "baseInfo/head_img" + HTTP_SUFFIX;

    /**
     * Sends the head image as the string field "head_img" beside the user's phone, sessionId and
     * buyer_id. The value goes into the map unchanged, so the caller must supply it already in the
     * text form the server expects; JSONObject only escapes it as a JSON string.
     */
    public int UpImageRequ(String phone, String sessionId, String head_img,
                           String buyer_id, Object tag,
                           RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + HEAD_IMG;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("head_img", head_img);
        requestParams.put("buyer_id", buyer_id);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Paged listing. The URL is HTTP_SERVER_ADDR + GETALLINFO, with no extra suffix, because the
     * constant already ends in ".action".
     */
    @Override
    public int getAllInfo(String phone, String sessionId, String buyer_id,
                          String pageNum, String currentNum, Object tag,
                          RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETALLINFO;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        // Paging values travel as JSON strings, not numbers. For example, pageNum "1" and
        // currentNum "10" appear in the body as "pageNum":"1" and "currentNum":"10". The server
        // must accept that form, and the caller chooses the exact text.
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Despite its name, this returns the JSON text for the request body, not a URL. Each map entry
     * becomes one string member; for example, funAppMenu("2") produces {"menu_type":"2"}. A null
     * map returns null. An empty map, as in funGetAdvertisement, getVersion and
     * getCustomer_servicePhone, produces "{}". Member order in the text follows neither the put
     * order nor any fixed order, because neither HashMap nor JSONObject keeps insertion order.
     * Every caller in this class passes a newly built map, so the null branch is not reached from
     * here.
     */
    private String getRequestUrl(HashMap<String, String> map) {
        String str = null;
        if (map == null) {
            return str;
        } else {
            JSONObject jsonUrl = new JSONObject(map);
            str = jsonUrl.toString();
        }
        return str;
    }

    /**
     * Posts the registration fields phone, original, code and password as plain JSON members. The
     * suffix is appended here because REGISTER_COMMIT lacks it, which gives HTTP_SERVER_ADDR +
     * "baseInfo/register_commit.action".
     */
    @Override
    public int funRegisterCommit(String phone, String original, String code,
                                 String password, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + REGISTER_COMMIT + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("original", original);
        requestParams.put("code", code);
        requestParams.put("password", password);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Lists products for menu_id one page at a time. The URL is built as HTTP_SERVER_ADDR +
     * "proInfo/product_list" + ".action".
     */
    @Override
    public int funProductList(String phone, String sessionId, String menu_id,
                              String pageNum, String currentNum, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + PRODUCT_LIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("menu_id", menu_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Fetches one product, identified by pro_id, together with the caller's phone and sessionId.
     */
    @Override
    public int funProductInfo(String phone, String sessionId, String pro_id,
                              Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + PRODUCT_INFO + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("pro_id", pro_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends only phone and password; no sessionId is included. The password goes into the JSON
     * body exactly as passed, so any processing of it has to happen before this call.
     */
    @Override
    public int funLogin(String phone, String password, Object tag,
                        RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + LOGIN + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("password", password);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends only the caller's phone and sessionId; the city endpoint gets no other filter from
     * this method.
     */
    @Override
    public int funCityInfo(String phone, String sessionId, Object tag,
                           RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + CITY_INFO + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends the feedback text as "content" together with phone, sessionId and buyer_id. JSONObject
     * escapes quotes and control characters in the text, so free-form input needs no preparation
     * here.
     */
    @Override
    public int funFeedBack(String phone, String sessionId, String content,
                           String buyer_id, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + FEEDBACK + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("content", content);
        requestParams.put("buyer_id", buyer_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends only menu_type with no user identity, so it works before login. For example, "2" is
     * sent as {"menu_type":"2"}.
     */
    @Override
    public int funAppMenu(String menu_type, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + APP_MENU + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("menu_type", menu_type);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * prolist is one String, so it is sent as a single JSON string member. If the caller passes
     * text that looks like a JSON array, the body still carries it quoted, as "prolist":"[...]",
     * not as a nested array. The server has to parse that inner text.
     */
    @Override
    public int funCommitOrderInfo(String phone, String sessionId,
                                  String prolist, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + COMMITORDERINFO + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("prolist", prolist);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Fetches order information by buyer_id along with phone and sessionId.
     */
    @Override
    public int funGetOrderInfo(String phone, String sessionId, String buyer_id,
                               Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETORDERINFO + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * The argument named prolist is sent under the key "orderInfoIdList", not "prolist" as in
     * funCommitOrderInfo. Keep the key as it is when renaming parameters, because only the map key
     * reaches the server. Every one of the nine fields is a String, so swapped arguments at a call
     * site still compile.
     */
    @Override
    public int funConfirmOrder(String phone, String sessionId, String buyer_id,
                               String prolist, String total_money, String product_num,
                               String receiverAddress, String expresser_id, String serviceTime,
                               Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + CONFIRMORDER + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("orderInfoIdList", prolist);
        requestParams.put("total_money", total_money);
        requestParams.put("product_num", product_num);
        requestParams.put("receiverAddress", receiverAddress);
        requestParams.put("expresser_id", expresser_id);
        requestParams.put("serviceTime", serviceTime);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Direct purchase of a single product_id instead of a list. The argument order differs from
     * funConfirmOrder: total_count and price come first. All eleven data parameters are Strings,
     * so the compiler cannot catch arguments passed in the wrong order. The path is rebuilt in a
     * local on each call and already includes the suffix.
     */
    public int funConfirmImmediatelyBuyOrder(String total_count, String price,
                                             String phone, String sessionId, String buyer_id,
                                             String product_id, String total_money, String product_num,
                                             String receiverAddress, String expresser_id, String serviceTime,
                                             Object tag, RequestListener listener) {
        String IMMEDIBUY = "proInfo/immediatelyBuy" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + IMMEDIBUY;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("total_money", total_money);
        requestParams.put("product_num", product_num);
        requestParams.put("receiverAddress", receiverAddress);
        requestParams.put("expresser_id", expresser_id);
        requestParams.put("serviceTime", serviceTime);
        requestParams.put("product_id", product_id);
        requestParams.put("total_count", total_count);
        requestParams.put("price", price);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * A service order uses "serviceAddress" where the product orders use "receiverAddress", and it
     * adds server_id and works_id. The nine String parameters carry no type checks, so the
     * argument order at each call site must match this signature exactly.
     */
    public int funCommitServiceOrder(String phone, String sessionId,
                                     String buyer_id, String server_id, String price, String works_id,
                                     String serviceAddress, String expresser_id, String serviceTime,
                                     Object tag, RequestListener listener) {
        String COMMIT_SERVICE_ORDER = "proInfo/commitServiceOrder" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + COMMIT_SERVICE_ORDER;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("price", price);
        requestParams.put("works_id", works_id);
        requestParams.put("serviceAddress", serviceAddress);
        requestParams.put("serviceTime", serviceTime);
        requestParams.put("server_id", server_id);
        requestParams.put("expresser_id", expresser_id);

        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Paged list for one seller_id, sent with the caller's phone and sessionId. DILIVERYMAN and
     * the rest of the path must match the server's endpoint spelling character for character.
     */
    @Override
    public int funGetWebDiliverymanList(String phone, String sessionId,
                                        String seller_id, String pageNum, String currentNum, Object tag,
                                        RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETWEBDILIVERYMANLIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("seller_id", seller_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends only the paging fields, with no phone or sessionId, so it can be called without a
     * logged-in user.
     */
    @Override
    public int funRecommendWorksList(String pageNum, String currentNum,
                                     Object tag, RequestListener listener) {

        String strUrl = HTTP_SERVER_ADDR + RECOMMENDWORKSLIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);

        return 0;
    }

    /**
     * Same body shape as funRecommendWorksList; only the endpoint differs.
     */
    @Override
    public int funRecommendProductList(String pageNum, String currentNum,
                                       Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + RECOMMENDPRODUCTLIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);

        return 0;
    }

    /**
     * Sends only pageNum and currentNum to the advert works endpoint.
     */
    @Override
    public int funGetAdWorksList(String pageNum, String currentNum, Object tag,
                                 RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETADWORKSLIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends only pageNum and currentNum to the advert product endpoint.
     */
    @Override
    public int funGetAdProductList(String pageNum, String currentNum,
                                   Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETADPRODUCTLIST + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Posts an empty map, so the body is "{}" rather than null; the server still receives a JSON
     * object.
     */
    @Override
    public int funGetAdvertisement(Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETADVERTISEMENT + HTTP_SUFFIX;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Paged list of saved addresses for buyer_id. COMMON_ADDRESS_LIST already carries the suffix,
     * so none is added here.
     */
    @Override
    public int funGetCommonAddressList(String phone, String sessionId,
                                       String buyer_id, String pageNum, String currentNum, Object tag,
                                       RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + COMMON_ADDRESS_LIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * The key is the literal "commomAddress_id", copied from the parameter name. Keep it character
     * for character, because that map key is the field name the server receives. Deletion goes by
     * the address record's id, not by buyer_id.
     */
    @Override
    public int funDeleteCommonAddressList(String phone, String sessionId,
                                          String commomAddress_id, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + DELETE_COMMON_ADDRESS;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("commomAddress_id", commomAddress_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends the whole address as one string field "address"; any structure inside it must already
     * be flattened into text by the caller.
     */
    @Override
    public int funAddCommonAddressList(String phone, String sessionId,
                                       String buyer_id, String address, Object tag,
                                       RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + COMMON_ADDRESS;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("address", address);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends seller_id and paging without phone or sessionId, so no login is needed for this call.
     */
    @Override
    public int funGetInfoBySellerId(String seller_id, String pageNum,
                                    String currentNum, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + GETINFO_BY_SELLERID;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("seller_id", seller_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends the same five fields as funServerList; only the endpoint constant tells the two apart.
     */
    @Override
    public int funServerWorkList(String phone, String sessionId,
                                 String menu_id, String pageNum, String currentNum, Object tag,
                                 RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + SERVERWORKLIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("menu_id", menu_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends menu_id and paging plus the caller's identity to the server list endpoint.
     */
    @Override
    public int funServerList(String phone, String sessionId,
                             String menu_id, String pageNum, String currentNum, Object tag,
                             RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + SERVERLIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("menu_id", menu_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends the same four fields as funProductCollect, phone, sessionId, buyer_id and product_id,
     * but to the workCollect endpoint instead.
     */
    @Override
    public int funWorkCollect(String phone, String sessionId, String buyer_id,
                              String product_id, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + WORKCOLLECT;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams
                .put("product_id", product_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Removes a saved work by the saved record's own id, workCollect_id, not by product_id, so the
     * caller needs that id from an earlier list response.
     */
    @Override
    public int funDelWorkCollect(String phone, String sessionId,
                                 String workCollect_id, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + DELWORKCOLLECT;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("workCollect_id", workCollect_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * The parameter is named session, but it is sent under the key "sessionId" like everywhere
     * else. The endpoint is the productCollectList path held in WORKCOLLECTLIST.
     */
    public int funWorkCollectList(String phone, String session,
                                  String buyer_id, String pageNum, String currentNum, Object tag,
                                  RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + WORKCOLLECTLIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", session);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Saves server_id for buyer_id. The suffix comes from SERVER_COLLECT, so none is appended
     * here.
     */
    @Override
    public int funServerCollect(String phone, String sessionId,
                                String buyer_id, String server_id, Object tag,
                                RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + SERVER_COLLECT;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("server_id", server_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Removes a saved server by serverCollect_id, the saved record's own id, not by server_id.
     */
    @Override
    public int funDelServerCollect(String phone, String sessionId,
                                   String serverCollect_id, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + DEL_SERVER_COLLECT;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("serverCollect_id", serverCollect_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Paged list of the buyer's saved servers, with the same body shape as funWorkCollectList.
     */
    public int funServerCollectList(String phone, String sessionId,
                                    String buyer_id, String pageNum, String currentNum, Object tag,
                                    RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + SERVER_COLLECTLIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends the new name as a string field next to the buyer's identity fields.
     */
    @Override
    public int funUpdateName(String phone, String sessionId, String buyer_id,
                             String name, Object tag, RequestListener listener) {
        String strUrl = HTTP_SERVER_ADDR + UPDATE_NAME;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("name", name);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * The final local acts as a constant, but the string is rebuilt on each call. It already
     * includes the suffix, so the URL is HTTP_SERVER_ADDR + "proInfo/productCollect.action".
     */
    @Override
    public int funProductCollect(String phone, String sessionId, String buyer_id,
                                 String product_id, Object tag, RequestListener listener) {
        final String PRODUCTCOLLECT = "proInfo/productCollect"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + PRODUCTCOLLECT;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("product_id", product_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Paged request with the same five fields as getOrdering and getAllInfo; only the endpoint
     * path decides which order set is returned.
     */
    @Override
    public int getOrderEvaluate(String phone, String sessionId, String buyer_id,
                                String pageNum, String currentNum, Object tag,
                                RequestListener listener) {
        final String GETORDEREVALUTE = "proInfo/getBuyerServiceOrderEvaluate"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + GETORDEREVALUTE;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * This local GETORDERING is separate from the one of the same name in alipayNotify; each
     * method's path lives only inside that method.
     */
    @Override
    public int getOrdering(String phone, String sessionId, String buyer_id,
                           String pageNum, String currentNum, Object tag,
                           RequestListener listener) {
        final String GETORDERING = "proInfo/getBuyerServiceOrderIng"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + GETORDERING;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends order_id and type exactly as given. This class does not check type, so the accepted
     * values are decided by the server alone.
     */
    public int deleteOrderCommon(String phone, String sessionId,
                                 String order_id, String type, Object tag,
                                 RequestListener listener) {
        final String DELETE_ORDER_COMMON = "proInfo/deleteOrderCommon"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + DELETE_ORDER_COMMON;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("order_id", order_id);
        requestParams.put("type", type);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Sends buyer_id with phone and sessionId and no paging fields, the same as
     * getWebBuyerOrderDataInfoIng.
     */
    public int getWebBuyerOrderDataInfoOver(String phone, String sessionId,
                                            String buyer_id, Object tag, RequestListener listener) {
        final String ORDER_DATA_OVER = "proInfo/getWebBuyerOrderDataInfoOver"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + ORDER_DATA_OVER;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Same body as getWebBuyerOrderDataInfoOver, posted to the "Ing" endpoint.
     */
    public int getWebBuyerOrderDataInfoIng(String phone, String sessionId,
                                           String buyer_id, Object tag, RequestListener listener) {
        final String ORDER_DATA_ING = "proInfo/getWebBuyerOrderDataInfoIng"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + ORDER_DATA_ING;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    /**
     * Unlike its two siblings, this one pages, and its signature puts pageNum and currentNum
     * before phone. All five are Strings, so a call written in the siblings' order still compiles
     * while sending the wrong values.
     */
    public int getWebBuyerOrderDataInfoAll(String pageNum, String currentNum,
                                           String phone, String sessionId, String buyer_id, Object tag,
                                           RequestListener listener) {
        final String ORDER_DATA_ALL = "proInfo/getWebBuyerOrderDataInfoAll"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + ORDER_DATA_ALL;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    @Override
    public int getVersion(Object tag, RequestListener listener) {
        // Built inside the method like the other later endpoints. The empty map still produces the
        // body "{}".
        final String VERSION = "baseInfo/version" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + VERSION;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 支付宝同步数据
    public int alipayNotify(String phone, String sessionId,
                            String buyer_id, Object tag, RequestListener listener) {
        // Although named GETORDERING, this local holds the alipay path; it exists only within this
        // method.
        final String GETORDERING = "alipay/alipayNotify" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + GETORDERING;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 发送短信
    public int sendSMS(String phone, Object tag,
                       RequestListener listener) {
        // Sends only the phone number, with no sessionId, so the call works before registration or
        // login.
        final String SEND_SMS = "baseInfo/sendSMS" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + SEND_SMS;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 获取客服电话
    public int getCustomer_servicePhone(Object tag, RequestListener listener) {
        // Posts the body "{}" with no identifying fields.
        final String CUSTOMER_SERVICE = "baseInfo/customer_service" + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + CUSTOMER_SERVICE;
        HashMap<String, String> requestParams = new HashMap<String, String>();
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 搜索产品列表
    public int getProListByKeyWord(String keyWord, String pageNum,
                                   String currentNum, Object tag, RequestListener listener) {
        // keyWord is sent as a JSON string; JSONObject escapes any quotes or backslashes, so
        // search text needs no escaping by the caller.
        final String PRO_LIST_BY_KEYWORD = "proInfo/getProListByKeyWord"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + PRO_LIST_BY_KEYWORD;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("keyWord", keyWord);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 上传评价商家
    public int postEvaluateServer(String phone, String sessionId,
                                  String buyer_id, String server_id, String profession,
                                  String punctuality, String communicate, String content,
                                  Object tag, RequestListener listener) {
        // The three ratings, profession, punctuality and communicate, are sent as strings exactly
        // as given. Any range check on them happens outside this class.
        final String EVALUATE_SERVER = "proInfo/evaluateServer"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + EVALUATE_SERVER;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("phone", phone);
        requestParams.put("sessionId", sessionId);
        requestParams.put("buyer_id", buyer_id);
        requestParams.put("server_id", server_id);
        requestParams.put("profession", profession);
        requestParams.put("punctuality", punctuality);
        requestParams.put("communicate", communicate);
        requestParams.put("content", content);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

    // 获取商家评价列表
    public int getEvaluateServerList(String type, String server_id,
                                     String pageNum, String currentNum, Object tag,
                                     RequestListener listener) {
        // type is the first argument but is put into the map last; because the map and the JSON
        // output keep no order, that position has no effect on the body.
        final String EVALUATE_SERVER_LIST = "proInfo/getEvaluateServerList"
                + HTTP_SUFFIX;
        String strUrl = HTTP_SERVER_ADDR + EVALUATE_SERVER_LIST;

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("server_id", server_id);
        requestParams.put("pageNum", pageNum);
        requestParams.put("currentNum", currentNum);
        requestParams.put("type", type);
        String jsonObj = getRequestUrl(requestParams);
        RequestManager.post(strUrl, tag, jsonObj, listener);
        return 0;
    }

}
