/*
 * One product entry, as used in the item list of MktAnalysisPurchaseModel, with numbers kept as
 * Strings and parsed on demand. getPrice and getQuantity turn the text into numbers, with 0 for
 * null or empty text, and getTotalPrice multiplies those two instead of reading the stored
 * totalPrice. The object, including the item String array, is parcelled as nineteen values in a
 * fixed order that the Parcel constructor and writeToParcel must share.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MktAnalysisProductModel implements Parcelable {
    public String productId;
    public String productNm;
    public String categoryNm;
    public String categoryNo;
    /**
     * Decimal text such as "1200.5", read through getPrice.
     */
    public String price;
    public String salecost;
    public String color;
    public String size;
    public String brandNm;
    /**
     * Whole-number text such as "3", read through getQuantity; a decimal such as "3.0" makes
     * getQuantity throw.
     */
    public String quantity;
    /**
     * Stored and parcelled as given, but getTotalPrice does not read it.
     */
    public String totalPrice;
    public String[] item;
    public String promtSn;
    public String couponNo;
    public String couponNm;
    public String eventNo;

    public String keyword;

    public String brand;
    public String brandCateNo;

    private MktAnalysisProductModel(Parcel in) {
        productId = in.readString();
        productNm = in.readString();
        categoryNm = in.readString();
        categoryNo = in.readString();
        price = in.readString();
        salecost = in.readString();
        color = in.readString();
        size = in.readString();
        brandNm = in.readString();
        quantity = in.readString();
        totalPrice = in.readString();
        // createStringArray returns null when a null array was written, so a missing item array
        // stays null after the round trip.
        item = in.createStringArray();
        promtSn = in.readString();
        couponNo = in.readString();
        couponNm = in.readString();
        eventNo = in.readString();
        keyword = in.readString();
        brand = in.readString();
        brandCateNo = in.readString();
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandCateNo() {
        return brandCateNo;
    }

    public String getBrandNm() {
        return brandNm;
    }

    public String getCategoryNm() {
        return categoryNm;
    }

    public String getCategoryNo() {
        return categoryNo;
    }

    public String getColor() {
        return color;
    }

    public String getCouponNm() {
        return couponNm;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getEventNo() {
        return eventNo;
    }

    public String[] getItem() {
        return item;
    }

    public String getKeyword() {
        return keyword;
    }

    public Double getPrice() {
        // TextUtils.isEmpty catches both null and "", giving 0.0; any other text that is not a
        // number makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(price)) return 0.0;

        return Double.parseDouble(price);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductNm() {
        return productNm;
    }

    public String getPromtSn() {
        return promtSn;
    }

    public int getQuantity() {
        // Same rule as getPrice: null or "" gives 0, and other non-integer text such as "2.5"
        // throws NumberFormatException.
        if (TextUtils.isEmpty(quantity)) return 0;

        return Integer.parseInt(quantity);
    }

    public String getSalecost() {
        return salecost;
    }

    public String getSize() {
        return size;
    }

    /**
     * Price "1200.5" and quantity "3" give 1200.5 × 3.0 = 3601.5, and an empty price or quantity
     * gives 0.0; parse errors from either getter pass through to the caller.
     */
    public Double getTotalPrice() {
        double iTotal = getQuantity();

        return getPrice() * iTotal;
    }

    @Override
    public String toString() {
        return "MktAnalysisProductModel{" +
                "productId='" + productId + '\'' +
                ", productNm='" + productNm + '\'' +
                ", categoryNm='" + categoryNm + '\'' +
                ", categoryNo='" + categoryNo + '\'' +
                ", price='" + price + '\'' +
                ", salecost='" + salecost + '\'' +
                ", color='" + color + '\'' +
                ", size='" + size + '\'' +
                ", brandNm='" + brandNm + '\'' +
                ", quantity='" + quantity + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", item='" + item + '\'' +
                ", promtSn='" + promtSn + '\'' +
                ", couponNo='" + couponNo + '\'' +
                ", couponNm='" + couponNm + '\'' +
                ", eventNo='" + eventNo + '\'' +
                ", keyword='" + keyword + '\'' +
                ", brand='" + brand + '\'' +
                ", brandCateNo='" + brandCateNo + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productNm);
        dest.writeString(categoryNm);
        dest.writeString(categoryNo);
        dest.writeString(price);
        dest.writeString(salecost);
        dest.writeString(color);
        dest.writeString(size);
        dest.writeString(brandNm);
        dest.writeString(quantity);
        dest.writeString(totalPrice);
        // The array is written with its length, at twelfth position, matching createStringArray in
        // the constructor.
        dest.writeStringArray(item);
        dest.writeString(promtSn);
        dest.writeString(couponNo);
        dest.writeString(couponNm);
        dest.writeString(eventNo);
        dest.writeString(keyword);
        dest.writeString(brand);
        dest.writeString(brandCateNo);
    }

    public static final Creator<MktAnalysisProductModel> CREATOR = new Creator<MktAnalysisProductModel>() {
        @Override
        public MktAnalysisProductModel createFromParcel(Parcel in) {
            return new MktAnalysisProductModel(in);
        }

        @Override
        public MktAnalysisProductModel[] newArray(int size) {
            return new MktAnalysisProductModel[size];
        }
    };
}
