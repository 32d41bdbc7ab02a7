/*
 * Hosts three search modes, barcode, image scan and audio record, as fragments swapped into
 * R.id.frameLayout. onCreate creates the fragments and looks up the tab buttons, then screenInit
 * picks the first mode from the launching intent. Tab taps in onClick either swap the fragment or,
 * on the active tab, trigger its action. visibleBtn restyles the tabs for the shown mode and
 * requests that mode's runtime permissions, using the mode code as the request code.
 * onRequestPermissionsResult then shows a dialog whose listener finishes the activity when a
 * needed permission is refused. current_fragment records which mode is shown.
 */
package com.norverix.mo.fashionmall;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norverix.mo.comutilslib.ui.UiUtil;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    public FragmentManager fragmentManager;
    /**
     * Reassigned before every replace, because a committed FragmentTransaction cannot be committed
     * again.
     */
    public FragmentTransaction transaction;

    /**
     * Created once in onCreate and reused, so switching back to a tab shows the same fragment
     * instance rather than a new one.
     */
    public SearchBarcodeFragment searchBarcodeFragment;
    public SearchImageScanFragment searchImageScanFragment;
    public SearchRecordFragment searchRecordFragment;

    public ImageButton barcodeBtn;
    public ImageButton imageBtn;
    public ImageButton recordBtn;

    /**
     * Mode on screen. It starts at 0, which equals CODE_BARCODE, and is updated whenever a
     * fragment is swapped in. onClick reads it to tell a tap on the active tab from a tab switch.
     */
    public int current_fragment = 0;
    /**
     * The mode codes double as permission request codes, so onRequestPermissionsResult can tell
     * which mode asked.
     */
    public final int CODE_BARCODE = 0;
    public final int CODE_IMAGE = 1;
    public final int CODE_RECORD = 2;

    /**
     * Gates startRecord when the record tab is tapped while already shown. Nothing in this class
     * sets it, so it stays false unless changed from outside.
     */
    public boolean IS_REFRESH_STATE = false;

    /**
     * Picks the first fragment from the RequestCode extra: the record and image request constants
     * select those modes, and any other value selects barcode. getInt reads a missing key as 0.
     * With no extras at all, no fragment is added and no tab is styled.
     */
    private void screenInit(){

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            int code = intent.getExtras().getInt("RequestCode");

            if (code == ComWebViewActivity.REQUEST_SEARCH_RECORD) {
                transaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the commit run even after the activity's state was
                // saved, at the cost of the change possibly being lost on restore.
                transaction.replace(R.id.frameLayout, searchRecordFragment).commitAllowingStateLoss();
                current_fragment = CODE_RECORD;

            } else if (code == ComWebViewActivity.REQUEST_SEARCH_IMAGE) {
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frameLayout, searchImageScanFragment).commitAllowingStateLoss();
                current_fragment = CODE_IMAGE;

            } else {
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frameLayout, searchBarcodeFragment).commitAllowingStateLoss();
                current_fragment = CODE_BARCODE;
            }

            visibleBtn(current_fragment);
        }
    }

    /**
     * Styles the three tabs for one mode: the chosen tab gets its on background, the on text style
     * and a visible indicator, and the other tabs get their off versions. Text is white-based in
     * barcode and image modes and black-based in record mode. A code outside 0 to 2 changes
     * nothing.
     */
    private void visibleBtn(int requestCode){

        TextView btn1txt = findViewById(R.id.search_BarcodeText);
        TextView btn2txt = findViewById(R.id.search_ImageScanText);
        TextView btn3txt = findViewById(R.id.search_RecordText);

        ImageView img_view1 = findViewById(R.id.search_BarcodeOn);
        ImageView img_view2 = findViewById(R.id.search_ImageScanOn);
        ImageView img_view3 = findViewById(R.id.search_RecordOn);

        switch (requestCode){
            case CODE_BARCODE:
                barcodeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_barcode_on));
                imageBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_image_off));
                recordBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_record_off));

                btn1txt.setTextAppearance(R.style.searchOnTitle);
                btn1txt.setTextColor(Color.WHITE);
                btn2txt.setTextAppearance(R.style.searchOffTitle);
                btn2txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99ffffff));
                btn3txt.setTextAppearance(R.style.searchOffTitle);
                btn3txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99ffffff));

                img_view1.setVisibility(View.VISIBLE);
                img_view2.setVisibility(View.INVISIBLE);
                img_view3.setVisibility(View.INVISIBLE);

                // Permissions are requested only when missing; the answer arrives later in
                // onRequestPermissionsResult under the same code.
                String[] permissions1 = { Manifest.permission.CAMERA };
                int pmCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if(pmCamera != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, permissions1, CODE_BARCODE);
                }
                break;
            case CODE_IMAGE:
                barcodeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_barcode_off));
                imageBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_image_on));
                recordBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_record_off));

                btn1txt.setTextAppearance(R.style.searchOffTitle);
                btn1txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99ffffff));
                btn2txt.setTextAppearance(R.style.searchOnTitle);
                btn2txt.setTextColor(Color.WHITE);
                btn3txt.setTextAppearance(R.style.searchOffTitle);
                btn3txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99ffffff));

                img_view1.setVisibility(View.INVISIBLE);
                img_view2.setVisibility(View.VISIBLE);
                img_view3.setVisibility(View.INVISIBLE);

                // All three permissions are requested together if any one of them is missing.
                String[] permissions2 = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                int pmCameraAndRead = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                int pmReadStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                int pmWriteStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(pmCameraAndRead != PackageManager.PERMISSION_GRANTED || pmReadStorage != PackageManager.PERMISSION_GRANTED || pmWriteStorage != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, permissions2, CODE_IMAGE);
                }
                break;
            case CODE_RECORD:
                barcodeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_barcode_off));
                imageBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_image_off));
                recordBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_record_on));

                btn1txt.setTextAppearance(R.style.searchOffTitle);
                btn1txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99000000));
                btn2txt.setTextAppearance(R.style.searchOffTitle);
                btn2txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99000000));
                btn3txt.setTextAppearance(R.style.searchOnTitle);
                btn3txt.setTextColor(Color.BLACK);

                img_view1.setVisibility(View.INVISIBLE);
                img_view2.setVisibility(View.INVISIBLE);
                img_view3.setVisibility(View.VISIBLE);

                //퍼미션 체크
                String[] permissions3 = { Manifest.permission.RECORD_AUDIO };
                int pmRecord = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
                if(pmRecord != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, permissions3, CODE_RECORD);
                }
                break;
        }
    }

    /**
     * The fragments and buttons must exist before screenInit, because screenInit and visibleBtn
     * use them, so screenInit runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        fragmentManager = getSupportFragmentManager();

        searchBarcodeFragment = new SearchBarcodeFragment();
        searchImageScanFragment = new SearchImageScanFragment();
        searchRecordFragment = new SearchRecordFragment();

        barcodeBtn = findViewById(R.id.search_BarcodeBtn);
        barcodeBtn.setOnClickListener(this);

        imageBtn = findViewById(R.id.search_ImageScanBtn);
        imageBtn.setOnClickListener(this);

        recordBtn = findViewById(R.id.search_RecordBtn);
        recordBtn.setOnClickListener(this);

        screenInit();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // The barcode tab always replaces the fragment and rechecks the camera permission,
            // even when barcode is already shown.
            case R.id.search_BarcodeBtn:
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frameLayout, searchBarcodeFragment).commitAllowingStateLoss();
                current_fragment = CODE_BARCODE;

                visibleBtn(CODE_BARCODE);
                break;
            case R.id.search_ImageScanBtn:
                // A tap on the image tab while it is active takes a picture instead of switching.
                if( current_fragment == CODE_IMAGE) {
                    searchImageScanFragment.takePicture();
                }else{
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frameLayout, searchImageScanFragment).commitAllowingStateLoss();
                    current_fragment = CODE_IMAGE;

                    visibleBtn(CODE_IMAGE);
                }
                break;
            case R.id.search_RecordBtn:
                if( current_fragment == CODE_RECORD) {
                    // On the active record tab, recording starts only when IS_REFRESH_STATE is
                    // set; otherwise the tap does nothing.
                    if(IS_REFRESH_STATE){
                        searchRecordFragment.startRecord();
                    }
                }else{
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frameLayout, searchRecordFragment).commitAllowingStateLoss();
                    current_fragment = CODE_RECORD;

                    visibleBtn(CODE_RECORD);
                }
                break;
        }
    }

    /**
     * Replaces the record tab's background with any drawable; the next visibleBtn call overwrites
     * it with the on or off image.
     */
    public void setRecordBtnImg(int imgResId){
        recordBtn.setBackground(ContextCompat.getDrawable(this, imgResId));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Barcode and record each asked for one permission, so only the first result is checked.
        // An empty array, as when the request is cancelled, shows no dialog.
        if(requestCode == CODE_BARCODE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The listener passed to the dialog finishes the whole activity when invoked, not
                // just the mode.
                DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                    finish();
                };

                UiUtil.showDialog(this, getString(R.string.string_permission_barcode), clickListener);
            }
        }else if(requestCode == CODE_IMAGE) {
            // Image mode asked for three permissions, so any single denial triggers the dialog.
            // With an empty array the loop never runs, the flag stays true and nothing is shown.
            boolean IS_ALL_GRANTED = true;
            for(int grantResult : grantResults) {
                if(grantResult != PackageManager.PERMISSION_GRANTED) {
                    IS_ALL_GRANTED = false;
                    break;
                }
            }

            if(!IS_ALL_GRANTED) {
                DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                    finish();
                };

                UiUtil.showDialog(this, getString(R.string.string_permission_image), clickListener);
            }
        }else if(requestCode == CODE_RECORD) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                    finish();
                };

                UiUtil.showDialog(this, getString(R.string.string_permission_recode), clickListener);
            }
        }
    }
}
