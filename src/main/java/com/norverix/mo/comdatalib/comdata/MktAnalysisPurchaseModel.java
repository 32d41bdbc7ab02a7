/*
 * One purchase, with order id, amount, card and the products in it. Gson fills it from JSON, using
 * its own key names for two of the fields, and Android can pass it in a Parcel. Each product is
 * parcelled through MktAnalysisProductModel.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MktAnalysisPurchaseModel implements Parcelable {
    /**
     * Gson maps the JSON key order_id to this field, and pay_card to payCard below.
     */
    @SerializedName("order_id")
    public String orderId;
    /**
     * Boxed so a missing amount stays null; writeValue and readValue keep that null through the
     * parcel.
     */
    public Integer price;
    @SerializedName("pay_card")
    public String payCard;
    public List<MktAnalysisProductModel> item;

    /**
     * Read order must match writeToParcel: orderId, price as a value that may be null, payCard,
     * then the product list. The list is rebuilt through MktAnalysisProductModel.CREATOR.
     */
    private MktAnalysisPurchaseModel(Parcel in) {
        orderId = in.readString();
        price = (Integer) in.readValue(Integer.class.getClassLoader());
        payCard = in.readString();
        item = in.createTypedArrayList(MktAnalysisProductModel.CREATOR);
    }

    public List<MktAnalysisProductModel> getItem() {
        return item;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getPrice() {
        return price;
    }

    public String payCard() {
        return payCard;
    }

    @Override
    public String toString() {
        return "MktAnalysisPurchaseModel{" +
                "orderId='" + orderId + '\'' +
                ", price=" + price +
                ", item=" + item +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeValue(price);
        dest.writeString(payCard);
        // Writes the count and then each product through its own writeToParcel;
        // createTypedArrayList in the constructor reads it back, and a null list comes back null.
        dest.writeTypedList(item);
    }

    public static final Creator<MktAnalysisPurchaseModel> CREATOR = new Creator<MktAnalysisPurchaseModel>() {
        @Override
        public MktAnalysisPurchaseModel createFromParcel(Parcel in) {
            return new MktAnalysisPurchaseModel(in);
        }

        @Override
        public MktAnalysisPurchaseModel[] newArray(int size) {
            return new MktAnalysisPurchaseModel[size];
        }
    };
}
