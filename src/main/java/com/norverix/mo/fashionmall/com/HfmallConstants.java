/*
 * Shared string constants for the app. The URL paths are relative and end in a query key whose
 * value is appended by callers. The status codes are strings, so they are compared as text. The
 * attribute, event and property names are keys for marketing analytics. The fromApp pairs are
 * query parameters marking which native screen a return came from.
 */
package com.norverix.mo.fashionmall.com;

public class HfmallConstants {

    /**
     * Host for image resizing, kept apart from the relative paths below.
     */
    public static final String IMAGE_SERVER_URL = "https://resize-dev.shop.example";

    /**
     * The search word is appended directly after the trailing '=', so callers must supply it
     * already encoded for a query string.
     */
    public static final String SEARCH_URL = "/search/view?searchWord=";
    /**
     * Takes an uploaded image's file URL as the value of imgFileUrl.
     */
    public static final String SEARCH_IMAGE_URL = "/search/imageSearch?imgFileUrl=";
 
    /**
     * Held as a String rather than an int, so it matches only against textual codes such as "200".
     */
    public static final String NETWORK_SUCCESS_CODE = "200";
    public static final String AHC_SUCCESS_CODE = "01";

    /**
     * Package-qualified action names, so they do not collide with actions defined by other apps.
     */
    public static final String LOAD_URL_ACTION = "com.norverix.mo.fashionmall.action.loadUrl";
    public static final String SEARCH_IMAGE_CLOSE_ACTION = "com.norverix.mo.fashionmall.action.ImageLoadingClose";

    //이미지검색 업로드 확장자
    public static final String UPLOAD_IMAGE_FORMAT = ".jpg";

    public static final String CURRENCY_KRW = "KRW";
    public static final String CURRENCY_USD = "USD";

    //마케팅분석용 어트리뷰트
    public static final String ATTRIBUTE_AGE = "age";
    public static final String ATTRIBUTE_PAY_CARD = "pay_card";
    public static final String ATTRIBUTE_PAY_BRAND = "pay_brand";
    public static final String ATTRIBUTE_PAY_CATENO = "pay_cateNo";
    public static final String ATTRIBUTE_PAY_CATEGORY = "pay_category";
    public static final String ATTRIBUTE_CART_QTY = "cart_qty";
    /**
     * Same value as EVENT_PROPERTY_KEYWORD, so the user attribute and the event property share one
     * key name.
     */
    public static final String ATTRIBUTE_SEARCH_KEYWORD = "search_keyword";
    public static final String ATTRIBUTE_MEMBER_GRADE = "membergrade";

    //마케팅분석용 이벤트명
    public static final String EVENT_HFASHION_PURCHASE = "hfashion_purchase";
    public static final String EVENT_HFASHION_PRDNO = "hfashion_prdNo";
    public static final String EVENT_HFASHION_BRAND = "hfashion_brand";
    public static final String EVENT_HFASHION_CATEGORY = "hfashion_category";
    public static final String EVENT_HFASHION_CART = "hfashion_cart";
    public static final String EVENT_HFASHION_KEYWORD = "hfashion_keyword";
    //상세, 장바구니에 추가.
    public static final String EVENT_HFASHION_ADDTOCART = "hfashion_addtocart";
    //이벤트 상세
    public static final String EVENT_HFASHION_EVENTNO = "hfashion_eventNo";
    //특가
    public static final String EVENT_HFASHION_SPECIAL = "hfashion_special";


    //마케팅분석용 파라미터
    public static final String EVENT_PROPERTY_PRODECUT_NO = "product_No";
    public static final String EVENT_PROPERTY_PRDNO = "prdNo";
    public static final String EVENT_PROPERTY_COUPON_NO = "couponNo";
    public static final String EVENT_PROPERTY_COUPON_NM = "couponName";
    public static final String EVENT_PROPERTY_BRAND_CATENO = "brandCateNo";
    public static final String EVENT_PROPERTY_BRAND = "brand";
    public static final String EVENT_PROPERTY_CATENO = "cateNo";
    public static final String EVENT_PROPERTY_CATENM = "cateName";
    public static final String EVENT_PROPERTY_KEYWORD = "search_keyword";
    public static final String EVENT_PROPERTY_EVENTNO = "evnetNo";
    public static final String EVENT_PROPERTY_SPECIALNO = "specialNo";
    public static final String EVENT_PROPERTY_COLOR = "color";
    public static final String EVENT_PROPERTY_SIZE = "size";
    public static final String EVENT_PROPERTY_SALECOST = "salecost";
    public static final String EVENT_PROPERTY_UNITCOST = "unitcost";
    public static final String EVENT_PROPERTY_PRICE = "price";

    //마케팅 구매이력용
    public static final String EVENT_PROPERTY_PURCHASE_PRDNO = "purchsePrdNo";
    public static final String EVENT_PROPERTY_PURCHASE_BRAND = "purchaseBrand";
    public static final String EVENT_PROPERTY_PURCHASE_CATEGORY = "purchaseCategory";
    public static final String EVENT_PROPERTY_PURCHASE_NAME = "purchaseName";
    public static final String EVENT_PROPERTY_PURCHASE_PRICE = "purchasePrice";



    public static final String ATTRIBUTE_INSTALL_DATE = "install_date";

    /**
     * Each value is a complete key=value pair, ready to be appended to a URL query.
     */
    public static final String BACK_IMAGE_CODE = "fromApp=image";
    public static final String BACK_BARCODE_CODE = "fromApp=barcode";
    public static final String BACK_RECORD_CODE = "fromApp=record";
    public static final String BACK_SETTING_CODE = "fromApp=setting";

    /**
     * Relative paths, to be joined to a host; the secured and public prefixes separate biometric
     * registration from biometric login.
     */
    public static final String BIO_REGISTERED_URL = "/secured/member/addBiometric";
    public static final String BIO_LOGIN_URL = "/public/member/appLogin";


}
