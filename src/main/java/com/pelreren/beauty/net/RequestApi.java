/*
 * Declares the requests the app can make to its server: login and registration, menus and adverts,
 * products and works, orders, addresses, delivery staff, favourites, profile and version. Every
 * method takes its parameters as strings, ends with an Object tag and a RequestListener, and
 * returns an int. Most start with phone and sessionId; paged calls take pageNum and currentNum as
 * strings, so callers turn numbers into text before calling.
 */
package com.pelreren.beauty.net;

/**
 * 服务器接口,由RequestApiImp实现。每个方法把参数作为JSON发送,结果交给listener
 */
public interface RequestApi {

    /**
     * Paged and tied to a buyer through buyer_id as well as the session.
     */
    public int getAllInfo(String phone, String sessionId, String buyer_id,
                          String pageNum, String currentNum, Object tag,
                          RequestListener listener);

    /**
     * Takes phone but no sessionId, unlike most calls here.
     */
    public int funRegisterCommit(String phone, String original, String code,
                                 String password, Object tag, RequestListener listener);

    /**
     * Paged list filtered by menu_id.
     */
    public int funProductList(String phone, String sessionId, String menu_id,
                              String pageNum, String currentNum, Object tag, RequestListener listener);

    public int funProductInfo(String phone, String sessionId, String pro_id,
                              Object tag, RequestListener listener);

    /**
     * Needs no sessionId; phone and password are the only inputs.
     */
    public int funLogin(String phone, String password, Object tag,
                        RequestListener listener);

    public int funCityInfo(String phone, String sessionId, Object tag,
                           RequestListener listener);

    /**
     * content is sent as a single string along with the buyer id.
     */
    public int funFeedBack(String phone, String sessionId, String content,
                           String buyer_id, Object tag, RequestListener listener);

    /**
     * Takes no phone or session, only the menu type.
     */
    public int funAppMenu(String menu_type, Object tag, RequestListener listener);

    /**
     * prolist is a single string, so a list of products must be encoded by the caller beforehand.
     */
    public int funCommitOrderInfo(String phone, String sessionId,
                                  String prolist, Object tag, RequestListener listener);

    public int funGetOrderInfo(String phone, String sessionId, String buyer_id,
                               Object tag, RequestListener listener);

    /**
     * Has the most parameters; total, count, address, delivery person id and service time are all
     * strings, so the caller formats money and time.
     */
    public int funConfirmOrder(String phone, String sessionId, String buyer_id,
                               String prolist, String total_money, String product_num,
                               String receiverAddress, String expresser_id, String serviceTime,
                               Object tag, RequestListener listener);

    /**
     * Paged list scoped by seller_id.
     */
    public int funGetWebDiliverymanList(String phone, String sessionId,
                                        String seller_id, String pageNum, String currentNum, Object tag,
                                        RequestListener listener);

    /**
     * This and the next three list calls need no phone or session, only paging.
     */
    public int funRecommendWorksList(String pageNum, String currentNum,
                                     Object tag, RequestListener listener);

    public int funRecommendProductList(String pageNum, String currentNum,
                                       Object tag, RequestListener listener);

    public int funGetAdWorksList(String pageNum, String currentNum, Object tag,
                                 RequestListener listener);

    public int funGetAdProductList(String pageNum, String currentNum,
                                   Object tag, RequestListener listener);

    /**
     * Takes only tag and listener.
     */
    public int funGetAdvertisement(Object tag, RequestListener listener);

    public int funGetCommonAddressList(String phone, String sessionId,
                                       String buyer_id, String pageNum, String currentNum, Object tag,
                                       RequestListener listener);

    /**
     * Takes the entry id as commomAddress_id, spelled as it stands.
     */
    public int funDeleteCommonAddressList(String phone, String sessionId,
                                          String commomAddress_id, Object tag, RequestListener listener);

    public int funAddCommonAddressList(String phone, String sessionId,
                                       String buyer_id, String address, Object tag,
                                       RequestListener listener);

    /**
     * Paged and scoped by seller_id, with no phone or session.
     */
    public int funGetInfoBySellerId(String seller_id, String pageNum,
                                    String currentNum, Object tag, RequestListener listener);

    public int funServerWorkList(String phone, String sessionId,
                                 String menu_id, String pageNum, String currentNum, Object tag,
                                 RequestListener listener);

    public int funServerList(String phone, String sessionId,
                             String menu_id, String pageNum, String currentNum, Object tag,
                             RequestListener listener);

    /**
     * The work is passed as product_id.
     */
    public int funWorkCollect(String phone, String sessionId, String buyer_id,
                              String product_id, Object tag, RequestListener listener);

    /**
     * Takes the id of the collection entry, not of the work.
     */
    public int funDelWorkCollect(String phone, String sessionId,
                                 String workCollect_id, Object tag, RequestListener listener);

    public int funServerCollect(String phone, String sessionId,
                                String buyer_id, String server_id, Object tag,
                                RequestListener listener);

    /**
     * Takes the id of the collection entry, not of the server.
     */
    public int funDelServerCollect(String phone, String sessionId,
                                   String serverCollect_id, Object tag, RequestListener listener);

    public int funUpdateName(String phone, String sessionId, String buyer_id,
                             String name, Object tag, RequestListener listener);

    public int funProductCollect(String phone, String sessionId, String buyer_id,
                                 String product_id, Object tag, RequestListener listener);

    public int getOrderEvaluate(String phone, String sessionId, String buyer_id,
                                String pageNum, String currentNum, Object tag,
                                RequestListener listener);

    public int getOrdering(String phone, String sessionId, String buyer_id,
                           String pageNum, String currentNum, Object tag,
                           RequestListener listener);

    /**
     * Takes only tag and listener, like funGetAdvertisement.
     */
    public int getVersion(Object tag, RequestListener listener);
}
