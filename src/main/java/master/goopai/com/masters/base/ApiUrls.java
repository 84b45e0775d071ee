/*
 * Holds the server addresses as strings, built once when the class loads from two hosts picked by
 * AppConfig.isNotBetaFormal. apiBase is used for API calls and webBase for HTML pages. Because the
 * choice is made in static initializers, changing the flag afterwards does not change any string
 * here.
 */
package master.goopai.com.masters.base;

/**
 * apiBase and webBase must stay declared above every field that uses them, because Java rejects a
 * static initializer that refers forward to a field by its simple name.
 */
public class ApiUrls {
    /**
     * apiBase
     */
    public static final String apiBase = "https://" + (AppConfig.isNotBetaFormal ? "api.fortune.example" : "api-staging.fortune.example");
    /**
     * Web pages and API calls both use https; both base strings must change together when
     * switching hosts.
     */
    public static final String webBase = "https://" + (AppConfig.isNotBetaFormal ? "web.fortune.example" : "web-staging.fortune.example");

    // fortune telling:
    public static final String fortuneTellingIndex = webBase + "/web/miudrive/FortuneTelling/index.html";
    /**
     * fortuneGet, fortuneAnalysis and cartPost are API paths under /v2 on apiBase, while
     * determineOrder and fortuneLogin are pages in webBase's FortuneTelling folder; putting a path
     * on the wrong base gives a URL on the wrong host.
     */
    public static final String fortuneGet = apiBase + "/v2/fortune_telling/get";
    public static final String fortuneAnalysis = apiBase + "/v2/fortune_telling/analysis";
    public static final String cartPost = apiBase + "/v2/cart/post";
    public static final String determineOrder = webBase + "/web/miudrive/FortuneTelling/determine-orderh5.html";
    public static final String fortuneLogin = webBase + "/web/miudrive/FortuneTelling/login.html";

    // announcement
    public static final String announcementGet = apiBase + "/v2/user/announcement/get";
    /**
     * These three share the /v2/user/announcement prefix with announcementGet, so all four must
     * move together if that prefix changes.
     */
    public static final String announcementRemove = apiBase + "/v2/user/announcement/remove";
    public static final String announcementRegistration = apiBase + "/v2/user/announcement/registration";
    public static final String announcementUnregistration = apiBase + "/v2/user/announcement/unregistration";

    // ad
    public static final String adGet = apiBase + "/v2/dsp/ad/get";

    // article
    public static final String articleGet = apiBase + "/v2/article/get";

    // master quotations
    public static final String masterQuotations = webBase + "/web/miudrive/FortuneTelling/Masterquotations.html";

    // fortune test
    public static final String fortuneTest = webBase + "/web/miudrive/FortuneTelling/cesuan.html";

    // user fabulous
    public static final String userFabulous = apiBase + "/v2/user/fabulous";

    // share
    public static final String userShare = apiBase + "/v2/user/share";
    /**
     * The QR code, list and profit endpoints use the /v3 prefix, although userShare just above
     * them uses /v2.
     */
    public static final String userQrCode = apiBase + "/v3/user/QRcode";
    public static final String userList = apiBase + "/v3/user/list";
    public static final String userProfit = apiBase + "/v3/user/profit";
    public static final String getShare = webBase + "/web/miudrive/FortuneTelling/get_share.html";

    // feedback
    public static final String feedbackPost = apiBase + "/v2/user/feedback/post";

    // sms
    public static String smsPost = apiBase + "/v2/sms/post";

    // login
    public static String userLogin = apiBase + "/v3/user/login";
    /**
     * Like smsPost and userLogin above, these login fields are not final, as are billGet, coinGet,
     * appVersionGet and doneeAddress below, so any code can reassign them at run time and later
     * readers see the new value.
     */
    public static String userLogout = apiBase + "/v3/user/log_out";
    public static String userRegister = apiBase + "/v3/user/register";
    public static String userGet = apiBase + "/v3/user/get";

    // verify
    public static final String goldVerify = apiBase + "/gold/public/verify";

    // user info
    public static final String userPost = apiBase + "/v3/user/post";

    // image upload
    public static final String imageUpload = apiBase + "/v2/file/image/post";

    // checkOut
    public static final String checkOutPost = apiBase + "/v2/check_out/post";

    // order
    public static final String orderPay = apiBase + "/v2/order/pay";
    /**
     * orderGet shares the /v2/order prefix with orderPay on apiBase.
     */
    public static final String orderGet = apiBase + "/v2/order/get";

    // bill
    public static String billGet = apiBase + "/v2/bill/get";

    // miu coin
    public static String coinGet = apiBase + "/v2/coin/get";

    // app version
    public static String appVersionGet = apiBase + "/v2/app_version/get_version";

    //address
    public static String doneeAddress = webBase + "/web/miudrive/FortuneTelling/donee-address.html";
    /**
     * These pages sit in the same FortuneTelling folder on webBase as doneeAddress.
     */
    public static final String ordersPage = webBase + "/web/miudrive/FortuneTelling/orders.html";
    public static final String silverPage = webBase + "/web/miudrive/FortuneTelling/silver.html";
    public static final String diamondsPage = webBase + "/web/miudrive/FortuneTelling/diamonds.html";
    public static final String goldPage = webBase + "/web/miudrive/FortuneTelling/gold.html";
    // withdraw
    public static final String withdrawPost = apiBase + "/v2/withdraw/post";
}
