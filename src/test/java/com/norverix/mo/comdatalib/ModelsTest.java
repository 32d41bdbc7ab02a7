/*
 * Checks the comdatalib data models: parsing from JSON with Gson, surviving a Parcel, and the
 * derived product-total and birthday getters. roundTrip writes a model, rewinds the parcel and
 * rebuilds it through the model's CREATOR. Each assertion after a round trip therefore covers both
 * the JSON field mapping and the parcel read and write order.
 */
package com.norverix.mo.comdatalib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.norverix.mo.comdatalib.comdata.AppVersionData;
import com.norverix.mo.comdatalib.comdata.MktAnalysisProductModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisPurchaseModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisUserModel;
import com.norverix.mo.comdatalib.response.GetPushSettingsDataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Gson gson = new Gson();

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Reading starts at the current position, so without the rewind the creator would read
        // past the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void modelsAndResponsesSurviveAParcel() {
        // The JSON uses single quotes, which Gson's string parsing accepts; the nested item array
        // becomes a list of product models.
        MktAnalysisPurchaseModel purchase = roundTrip(gson.fromJson("{'order_id':'O1','price':3600,'pay_card':'VISA',"
                + "'item':[{'productId':'P1','price':'1200','quantity':'3','item':['a','b'],'keyword':'coat','brandCateNo':'BC'}]}",
                MktAnalysisPurchaseModel.class), MktAnalysisPurchaseModel.CREATOR);
        assertEquals("O1", purchase.getOrderId());
        // Price is a boxed number, hence the cast; a purchase without a price keeps it null
        // further down.
        assertEquals(3600, (int) purchase.getPrice());
        assertEquals("VISA", purchase.payCard());
        MktAnalysisProductModel item = purchase.getItem().get(0);
        assertEquals("P1", item.getProductId());
        assertArrayEquals(new String[]{"a", "b"}, item.getItem());
        assertEquals("coat", item.getKeyword());
        assertEquals("BC", item.getBrandCateNo());

        MktAnalysisUserModel user = roundTrip(gson.fromJson("{'loginId':'u1','channel':2,'birthday':'19900315',"
                + "'gender':'FEMALE','age':34,'membergrade':'VIP'}", MktAnalysisUserModel.class), MktAnalysisUserModel.CREATOR);
        assertEquals("u1", user.getLoginId());
        assertEquals(2, (int) user.getChannel());
        assertEquals("FEMALE", user.getGender());
        assertEquals(34, (int) user.getAge());
        assertEquals("VIP", user.getMembergrade());

        // A purchase without a price and a profile without channel or age keep them null.
        assertNull(roundTrip(gson.fromJson("{'order_id':'O2'}", MktAnalysisPurchaseModel.class), MktAnalysisPurchaseModel.CREATOR).getPrice());
        MktAnalysisUserModel noAge = roundTrip(gson.fromJson("{'loginId':'u2','membergrade':'VIP'}", MktAnalysisUserModel.class), MktAnalysisUserModel.CREATOR);
        assertNull(noAge.getAge());
        assertNull(noAge.getChannel());
        assertEquals("VIP", noAge.getMembergrade());

        AppVersionData version = roundTrip(gson.fromJson("{'version':'3.9','downloadUrl':'market://x','message':'m',"
                + "'isForceUpdate':'N','osType':'ANDROID'}", AppVersionData.class), AppVersionData.CREATOR);
        assertEquals("3.9", version.getVersion());
        assertEquals("N", version.getIsForceUpdate());
        assertEquals("ANDROID", version.getOsType());

        GetPushSettingsDataResponse response = roundTrip(gson.fromJson("{'RESULT_CD':'200','RESULT_MSG':'ok',"
                + "'RESPONSE_DATA':{'pushYn':'Y'}}", GetPushSettingsDataResponse.class), GetPushSettingsDataResponse.CREATOR);
        assertEquals("200", response.getResultCd());
        assertEquals("Y", response.getPushSettingsData().getPushYn());
    }

    @Test
    public void productPriceQuantityAndTotalRules() {
        // Price and quantity arrive as strings: '1200' and '3' give 1200.0 and 3, so the total is
        // 1200 × 3 = 3600.
        MktAnalysisProductModel model = gson.fromJson("{'price':'1200','quantity':'3'}", MktAnalysisProductModel.class);
        assertEquals(1200.0, model.getPrice(), 0);
        assertEquals(3, model.getQuantity());
        assertEquals(3600.0, model.getTotalPrice(), 0);

        MktAnalysisProductModel empty = gson.fromJson("{'price':'','quantity':'3'}", MktAnalysisProductModel.class);
        // An empty price string reads as 0, so the total is 0 × 3 = 0.
        assertEquals(0.0, empty.getPrice(), 0);
        assertEquals(0.0, empty.getTotalPrice(), 0);
        // A missing quantity reads as 0 instead of throwing.
        assertEquals(0, gson.fromJson("{}", MktAnalysisProductModel.class).getQuantity());

        // Quantity must be a whole number: '2.0' throws NumberFormatException and is not rounded.
        assertThrows(NumberFormatException.class, () -> gson.fromJson("{'quantity':'2.0'}", MktAnalysisProductModel.class).getQuantity());
    }

    @Test
    public void birthdayBecomesYearMonthDayOrNull() {
        // "19900315" splits into year 1990, month 3 and day 15, as numbers without leading zeros.
        assertArrayEquals(new Object[]{1990, 3, 15}, gson.fromJson("{'birthday':'19900315'}", MktAnalysisUserModel.class).getBirthDayArr());
        // A birthday without month and day, or no birthday at all, gives null instead of an array.
        assertNull(gson.fromJson("{'birthday':'1990'}", MktAnalysisUserModel.class).getBirthDayArr());
        assertNull(gson.fromJson("{}", MktAnalysisUserModel.class).getBirthDayArr());
    }
}
