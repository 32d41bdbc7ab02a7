/*
 * Forwards shopping and account events from the app to three marketing analytics SDKs: Appboy
 * (Braze), the Facebook AppEventsLogger and AppsFlyer. Every public execute method except
 * executeCartQtyApi starts a new background thread, reads fields from a model object and logs one
 * or more events; exceptions inside those threads are caught and logged. The held Activity is the
 * context for every SDK call. The Facebook logger is built in the constructor and rebuilt inside a
 * worker thread whenever it is found null. A purchase fans out per item into three private
 * senders, one per SDK.
 */
package com.norverix.mo.fashionmall.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appboy.enums.Gender;
import com.appboy.enums.Month;
import com.appboy.models.outgoing.AppboyProperties;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.norverix.mo.comdatalib.comdata.MktAnalysisProductModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisPurchaseModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisUserModel;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.fashionmall.com.HfmallConstants;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MktAnalysisPresenter {

    /**
     * This tag labels every error logged from the worker threads.
     */
    public static String TAG = "MktAnalysisPresenter";
    /**
     * Passed as the context to every Appboy, AppsFlyer and Facebook call, so it must stay valid
     * while background threads are still running.
     */
    public Activity activity;
    /**
     * Assigned in the constructor and reassigned from worker threads if found null; it is only
     * read inside those threads.
     */
    public AppEventsLogger logger; // 페이스북
    public Context mContext;

    /**
     * The Facebook logger is built eagerly here, so methods that later use logger normally find it
     * set.
     */
    public MktAnalysisPresenter(Activity activity) {
        this.activity = activity;
        initialize();
    }

    // 페이스북 분석
    private void facebookEventInitialize() {
        logger = AppEventsLogger.newLogger(activity);
    }

    private void initialize() {
        facebookEventInitialize();
    }

    /**
     * Unlike the other execute methods, this one runs on the caller's thread with no try block, so
     * any SDK exception reaches the caller. The string is stored unchanged as the cart-quantity
     * user attribute.
     */
    public void executeCartQtyApi(String customAttributes) {
        Appboy.getInstance(activity).getCurrentUser().setCustomUserAttribute(HfmallConstants.ATTRIBUTE_CART_QTY, customAttributes);

    }

    /**
     * Logs one Braze cart event per item, so a list of three items yields three events. The whole
     * loop sits in one try block, so an exception on one item skips every item after it.
     */
    public void executeCartApi(MktAnalysisPurchaseModel marketingModel) {
        Thread thread = new Thread(() -> {
            try {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(activity);
                }
                List<MktAnalysisProductModel> itemList = marketingModel.getItem();
                for (MktAnalysisProductModel model : itemList) {
                    AppboyProperties properties = new AppboyProperties();
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_BRAND, model.getBrandNm());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, model.getCategoryNo());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_PRDNO, model.getProductId());
                    // The price is sent as a double through doubleValue; a null price throws here
                    // and ends the loop.
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_PRICE, model.getPrice().doubleValue());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_COLOR, model.getColor());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_SIZE, model.getSize());
                    Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_CART, properties);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Logs one Braze brand event with the brand and its brand category number; no other SDK is
     * called.
     */
    public void executeBrandApi(MktAnalysisProductModel marketingModel) {
        Thread thread = new Thread(() -> {
            try {
                //브랜드
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_BRAND, marketingModel.getBrand());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_BRAND_CATENO, marketingModel.getBrandCateNo());
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_BRAND, properties);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Called only from executePurchaseApi after logger has been ensured non-null. The quantity
     * fills both fb_num_items and _valueToSum, while the purchase amount is the item total. For
     * example, quantity 2 with total 30000 logs a 30000 KRW purchase with fb_num_items 2. This
     * method has its own catch, so a Facebook failure does not stop the Braze or AppsFlyer calls
     * for the same item.
     */
    private void sendFacebookPurchaseEvent(MktAnalysisProductModel model) {
        try {
            ////////////////////////////// 페이스북 구매 분석 /////////////////////////////////
            Bundle params = new Bundle();
            params.putInt("fb_num_items", model.getQuantity());
            params.putInt("_valueToSum", model.getQuantity());
            params.putString("fb_content_id", model.getProductId());
            params.putString("fb_description", model.getProductNm());
            params.putString("fb_content_type", "product");
            logger.logPurchase(new BigDecimal(model.getTotalPrice().doubleValue()), Currency.getInstance(HfmallConstants.CURRENCY_KRW), params);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Runs three Braze steps inside one try block. First it logs a custom purchase event carrying
     * the item total. Next it records a Braze purchase. Last it appends brand, category name,
     * category number and pay card to user attribute arrays. If an earlier step throws, the later
     * steps for that item are skipped.
     */
    private void sendBrazePurchaseEvent(MktAnalysisProductModel model, String payCard) {
        try {
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_PURCHASE_NAME, model.getProductNm());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_PURCHASE_PRDNO, model.getProductId());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_PURCHASE_PRICE, model.getTotalPrice().doubleValue());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_PURCHASE_CATEGORY, model.getCategoryNo());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_PURCHASE_BRAND, model.getBrandNm());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_COUPON_NO, model.getCouponNo());
            properties.addProperty(HfmallConstants.EVENT_PROPERTY_COUPON_NM, model.getCouponNm());
            Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_PURCHASE, properties);

            AppboyProperties purchaseProperties = new AppboyProperties();
            purchaseProperties.addProperty(HfmallConstants.EVENT_PROPERTY_PRODECUT_NO, model.getProductId());
            purchaseProperties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, model.getCategoryNo());
            // The brand name is passed as the purchase identifier, together with the CURRENCY_USD
            // constant, the unit price and the quantity. The custom event above carries the total
            // price instead.
            Appboy.getInstance(activity).logPurchase(model.getBrandNm(), HfmallConstants.CURRENCY_USD, new BigDecimal(model.getPrice().doubleValue()), model.getQuantity(), purchaseProperties);

            // These arrays receive new entries for each purchased item, so an order of two items
            // appends twice to each array.
            Appboy.getInstance(activity).getCurrentUser().addToCustomAttributeArray(HfmallConstants.ATTRIBUTE_PAY_BRAND, model.getBrandNm());
            Appboy.getInstance(activity).getCurrentUser().addToCustomAttributeArray(HfmallConstants.ATTRIBUTE_PAY_CATEGORY, model.getCategoryNm());
            Appboy.getInstance(activity).getCurrentUser().addToCustomAttributeArray(HfmallConstants.ATTRIBUTE_PAY_CATENO, model.getCategoryNo());
            Appboy.getInstance(activity).getCurrentUser().addToCustomAttributeArray(HfmallConstants.ATTRIBUTE_PAY_CARD, payCard);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * af_revenue carries the item total and af_price carries the unit price, both passed as the
     * model's number objects rather than doubles. The order id comes from the enclosing purchase
     * model, so every item of one order shares it.
     */
    private void sendAppsFlyerPurchaseEvent(MktAnalysisProductModel model, MktAnalysisPurchaseModel marketingModel) {
        try {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("af_revenue", model.getTotalPrice()); // KRW, USD..
            eventData.put("af_content_type", model.getCategoryNo());
            eventData.put("af_content_id", model.getProductId());
            eventData.put("af_content", model.getProductNm()); // 상품명
            eventData.put("af_price", model.getPrice());
            eventData.put("af_currency", HfmallConstants.CURRENCY_KRW);
            eventData.put("af_quantity", model.getQuantity());
            eventData.put("af_order_id", marketingModel.getOrderId());
            AppsFlyerLib.getInstance().logEvent(activity, "af_purchase", eventData);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * For each item, the three senders run in a fixed order: Facebook, then Braze, then AppsFlyer.
     * Each sender catches its own exceptions, so this outer catch only sees failures outside them,
     * such as a null item list. payCard() is read again for every item.
     */
    public void executePurchaseApi(MktAnalysisPurchaseModel marketingModel) {
        Thread thread = new Thread(() -> {
            try {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(activity);
                }
                List<MktAnalysisProductModel> itemList = marketingModel.getItem();
                for (MktAnalysisProductModel modelItem : itemList) {
                    sendFacebookPurchaseEvent(modelItem);
                    sendBrazePurchaseEvent(modelItem, marketingModel.payCard());
                    sendAppsFlyerPurchaseEvent(modelItem, marketingModel);
                }


            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Nothing is logged when the login id is null or empty, because TextUtils.isEmpty covers both
     * cases. Otherwise this logs a Facebook registration, with an empty method and the id as its
     * description, and an AppsFlyer registration that carries the id and the channel.
     */
    public void executeJoinApi(MktAnalysisUserModel model) {
        Thread thread = new Thread(() -> {
            try {
                String userId = model.getLoginId();
                if (!TextUtils.isEmpty(userId)) {
                    if (logger == null) {
                        logger = AppEventsLogger.newLogger(activity);
                    }
                    //페이스북
                    Bundle params = new Bundle();
                    params.putString("fb_registration_method", "");
                    params.putString("fb_description", userId);
                    logger.logEvent("fb_mobile_complete_registration", params);
                    //어플라이어
                    Map<String, Object> eventData = new HashMap<>();
                    eventData.put("af_customer_user_id", model.getLoginId());
                    eventData.put("af_channel", model.getChannel());
                    AppsFlyerLib.getInstance().logEvent(activity, "af_complete_registration", eventData);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Updates the Braze profile with birth date, gender, age and member grade, and then logs an
     * AppsFlyer login event. Only the birth date has its own try block; a failure after it skips
     * every remaining step, including the login event.
     */
    public void executeUserInfoApi(MktAnalysisUserModel model) {
        Thread thread = new Thread(() -> {
            try {

                Object[] date = model.getBirthDayArr();
                if (date == null) {
                } else {
                    try {
                        // The array is read as [year, month, day], with the month counted from 1
                        // and shifted to the zero-based index that Month.getMonth takes. For
                        // example, [1990, 3, 15] becomes year 1990, index 2 (the third month) and
                        // day 15. Entries that are not Integer objects fail the int cast, which
                        // the inner catch absorbs.
                        Appboy.getInstance(activity).getCurrentUser().setDateOfBirth((int) date[0], Month.getMonth((int) date[1] - 1), (int) date[2]);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                // The gender string must exactly match a Gender constant name; any other value, or
                // null, throws. That skips the age, the grade and the AppsFlyer login event.
                Appboy.getInstance(activity).getCurrentUser().setGender(Gender.valueOf(model.getGender()));
                // The age is optional; when it is absent, the age attribute is left untouched.
                if (model.getAge() != null) {
                    Appboy.getInstance(activity).getCurrentUser().setCustomUserAttribute(HfmallConstants.ATTRIBUTE_AGE, model.getAge().intValue());
                }
                Appboy.getInstance(activity).getCurrentUser().setCustomUserAttribute(HfmallConstants.ATTRIBUTE_MEMBER_GRADE,model.getMembergrade());
                //어플라이어 로그인
                Map<String, Object> eventTypeData = new HashMap<>();
                eventTypeData.put("af_description", "로그인");
                AppsFlyerLib.getInstance().logEvent(activity, "af_login", eventTypeData);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });//회원등급,성별,연령
        thread.start();
    }

    /**
     * For each item, this logs one add-to-cart event to each of the three SDKs. The Facebook value
     * is the item total, while Braze and AppsFlyer receive the unit price. Because the loop sits
     * in one try block, an exception on any item skips the remaining items.
     */
    public void executeAddCartApi(MktAnalysisPurchaseModel marketingModel) {
        Thread thread = new Thread(() -> {
            try {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(activity);
                }
                List<MktAnalysisProductModel> itemList = marketingModel.getItem();
                for (MktAnalysisProductModel modelItem : itemList) {


                    // 페이스북
                    Bundle params = new Bundle();
                    params.putInt("fb_num_items", modelItem.getQuantity());
                    params.putString("fb_content_id", modelItem.getProductId());
                    params.putString("fb_description", modelItem.getProductNm());
                    params.putString("fb_content_type", "product");
                    params.putString("fb_currency", HfmallConstants.CURRENCY_KRW);
                    logger.logEvent("fb_mobile_add_to_cart", modelItem.getTotalPrice().doubleValue(), params);
                    // 브레이즈
                    AppboyProperties properties = new AppboyProperties();
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_BRAND, modelItem.getBrandNm());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, modelItem.getCategoryNo());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_PRDNO, modelItem.getProductId());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_PRICE, modelItem.getPrice().doubleValue());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_COLOR, modelItem.getColor());
                    properties.addProperty(HfmallConstants.EVENT_PROPERTY_SIZE, modelItem.getSize());
                    Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_ADDTOCART, properties);

                    //어플라이어 장바구니
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_price", modelItem.getPrice()); // amount
                    eventValue.put("af_content_type", modelItem.getCategoryNo());
                    eventValue.put("af_content_id", modelItem.getProductId());
                    eventValue.put("af_content", modelItem.getProductNm());
                    eventValue.put("af_currency", HfmallConstants.CURRENCY_KRW);
                    eventValue.put("af_quantity", modelItem.getQuantity());
                    AppsFlyerLib.getInstance().logEvent(activity, "af_add_to_cart", eventValue);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * The Braze and AppsFlyer calls sit in separate try blocks, so a Braze failure still lets the
     * AppsFlyer list-view event be sent.
     */
    public void executeCtgryGodListApi(MktAnalysisProductModel model) {
        Thread thread = new Thread(() -> {
            try {
                //브레이즈
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, model.getCategoryNo());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENM, model.getCategoryNm());
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_CATEGORY, properties);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            try {
                //어플라이어 카테고리리스트링
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_content_type", model.getCategoryNo());
                String[] list = model.getItem();
                // The String array from getItem is placed into the event map as the list content.
                eventValue.put("af_content_list", list);
                eventValue.put("af_description", "카테고리 조회");
                AppsFlyerLib.getInstance().logEvent(activity, "af_list_view", eventValue);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * This follows the same two-block pattern as the category listing, keyed by getPromtSn instead
     * of a category number. The AppsFlyer event name is again af_list_view, and only the
     * description and content type tell the two apart.
     */
    public void executeSpecialDetailApi(MktAnalysisProductModel model) {
        Thread thread = new Thread(() -> {
            try {
                //브레이즈
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_SPECIALNO, model.getPromtSn());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, model.getCategoryNo());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_COUPON_NO, model.getCouponNo());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_COUPON_NM, model.getCouponNm());
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_SPECIAL, properties);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            try {
                //어플라이어 기획전
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_content_type", model.getPromtSn());
                String[] list = model.getItem();
                eventValue.put("af_content_list", list);
                eventValue.put("af_description", "기획전 조회");
                AppsFlyerLib.getInstance().logEvent(activity, "af_list_view", eventValue);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });    // 기획전
        thread.start();
    }

    /**
     * Logs a Braze-only event carrying the event number and coupon number.
     */
    public void executeEvnetNoApi(MktAnalysisProductModel model) {
        Thread thread = new Thread(() -> {
            try {
                //브레이즈
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_EVENTNO, model.getEventNo());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_COUPON_NO, model.getCouponNo());
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_EVENTNO, properties);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Logs the keyword as a Braze event and also appends it to a user attribute array. Each search
     * appends once, and the shown code does not check for repeated keywords.
     */
    public void executeSearchApi(MktAnalysisProductModel model) {
        Thread thread = new Thread(() -> {
            try {
                //검색 키워드
                String search_keyword = model.getKeyword();
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_KEYWORD, search_keyword);
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_KEYWORD, properties);

                Appboy.getInstance(activity).getCurrentUser().addToCustomAttributeArray(HfmallConstants.ATTRIBUTE_SEARCH_KEYWORD, search_keyword);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
        thread.start();
    }

    /**
     * Uses three independent try blocks, for Braze, AppsFlyer and Facebook, so a failure in one
     * still lets the next run. The Facebook logger is created lazily only inside the third block.
     */
    public void executeProductDetailApi(MktAnalysisProductModel marketingModel) {
        Thread thread = new Thread(() -> {
            try {
                //브레이즈
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_BRAND, marketingModel.getBrandNm());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_CATENO, marketingModel.getCategoryNo());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_PRDNO, marketingModel.getProductId());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_COLOR, marketingModel.getColor());
                // Braze receives the unit price as a double alongside getSalecost, and AppsFlyer
                // below receives the same price as the raw number object.
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_UNITCOST, marketingModel.getPrice().doubleValue());
                properties.addProperty(HfmallConstants.EVENT_PROPERTY_SALECOST, marketingModel.getSalecost());
                Appboy.getInstance(activity).logCustomEvent(HfmallConstants.EVENT_HFASHION_PRDNO, properties);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            try {
                //어플라이어 상품 상세
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_price", marketingModel.getPrice());
                eventValue.put("af_content_type", marketingModel.getCategoryNo());
                eventValue.put("af_content_id", marketingModel.getProductId());
                eventValue.put("af_content", marketingModel.getProductNm());
                eventValue.put("af_currency", HfmallConstants.CURRENCY_KRW);
                AppsFlyerLib.getInstance().logEvent(activity, "af_content_view", eventValue);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            try {
                //페이스북
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(activity);
                }
                Bundle params = new Bundle();
                params.putString("fb_content_id", marketingModel.getProductId());
                params.putString("fb_description", marketingModel.getProductNm());
                params.putString("fb_product_category", marketingModel.getCategoryNm());
                params.putString("fb_content_type", "product");
                params.putString("fb_currency", HfmallConstants.CURRENCY_KRW);
                // The event value passed to Facebook is the unit price, not a quantity-based
                // total.
                logger.logEvent("fb_mobile_content_view", marketingModel.getPrice().doubleValue(), params);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });    // 상품상세
        thread.start();
    }

}
