/*
 * Lets the user choose an invoice option for an order and returns the choice to the screen that
 * started it. The int field bill holds the state: 0 means no invoice, 1 a personal invoice ("个人")
 * and 2 a company invoice ("单位"), which also needs a title and a tax number. onCreate loads the
 * starting state from the intent extras "bill", "title" and "number". Each tap then changes bill
 * and calls updateUI to redraw the tabs and rows. The submit button reads both edit fields, checks
 * them only in state 2, and returns all three values with RESULT_OK before finishing.
 */
package com.alvara.yuxin.shop.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;

public class BillActivity extends BaseActivity {
    /**
     * Starts at 0 and is overwritten in onCreate by the "bill" extra, which also defaults to 0, so
     * a caller that passes nothing opens in the no-invoice state.
     */
    private int bill = 0;
    /**
     * Holds the intent's title until submit, when the edit field's text replaces it;
     * getStringExtra gives null when the extra is absent.
     */
    private String billTitle = "";
    private String billNumber = "";

    private TextView activityShopBillNo;
    private TextView activityShopBillYes;
    private LinearLayout activityShopDetailBillLayout;
    private TextView activityShopDetailBill;
    private LinearLayout activityShopBillTitle;
    private EditText activityShopBillTitleEt;
    private LinearLayout activityShopBillNumber;
    private EditText activityShopBillNumberEt;
    private TextView activityShopBillBtn;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_bill);
        assignViews();
        initHeader();
        bill = getIntent().getIntExtra("bill", 0);
        billTitle = getIntent().getStringExtra("title");
        billNumber = getIntent().getStringExtra("number");
        // Must come after assignViews because updateUI touches every looked-up view; it draws the
        // state the caller passed in.
        updateUI();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("发票");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activityShopBillNo = (TextView) findViewById(R.id.activity_shop_bill_no);
        activityShopBillYes = (TextView) findViewById(R.id.activity_shop_bill_yes);
        activityShopDetailBillLayout = (LinearLayout) findViewById(R.id.activity_shop_detail_bill_layout);
        activityShopDetailBill = (TextView) findViewById(R.id.activity_shop_detail_bill);
        activityShopBillTitle = (LinearLayout) findViewById(R.id.activity_shop_bill_title);
        activityShopBillTitleEt = (EditText) findViewById(R.id.activity_shop_bill_title_et);
        activityShopBillNumber = (LinearLayout) findViewById(R.id.activity_shop_bill_number);
        activityShopBillNumberEt = (EditText) findViewById(R.id.activity_shop_bill_number_et);
        activityShopBillBtn = (TextView) findViewById(R.id.activity_shop_bill_btn);


        // "No" sets state 0, while "yes" always sets state 1, so tapping yes again turns a company
        // choice back into a personal one.
        activityShopBillNo.setOnClickListener(view -> {
            bill = 0;
            updateUI();
        });

        activityShopBillYes.setOnClickListener(view -> {
            bill = 1;
            updateUI();
        });

        // The detail row shows only in states 1 and 2, and it opens the personal-or-company
        // picker.
        activityShopDetailBillLayout.setOnClickListener(view -> showDialog());

        activityShopBillBtn.setOnClickListener(view -> {
            // Both fields are read in every state, so the result carries whatever text they hold
            // even while they are hidden in states 0 and 1.
            billTitle = activityShopBillTitleEt.getText().toString();
            billNumber = activityShopBillNumberEt.getText().toString();

            // Only a company invoice needs both a title and a tax number; the first empty one
            // shows a toast and stops the submit, and no result is set.
            if (bill == 2) {
                if (TextUtils.isEmpty(billTitle)) {
                    Toast.makeText(BillActivity.this, "请填写发票名头", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(billNumber)) {
                    Toast.makeText(BillActivity.this, "请填写发票税号", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The keys "title", "number" and "bill" are the same names that onCreate reads.
            setResult(RESULT_OK, new Intent().putExtra("title", billTitle).putExtra("number", billNumber).putExtra("bill", bill));
            finish();
        });

    }

    /**
     * Each case first calls grayed to reset both tabs, then highlights one tab and sets the
     * visibility of the detail row and the two input rows. A bill value outside 0 to 2 matches no
     * case and leaves the views unchanged.
     */
    private void updateUI() {
        switch (bill) {
            case 0:
                grayed();
                activityShopBillNo.setBackgroundResource(R.drawable.shape_b4282d_22);
                activityShopBillNo.setTextColor(Color.WHITE);
                activityShopDetailBillLayout.setVisibility(View.GONE);
                activityShopBillNumber.setVisibility(View.GONE);
                activityShopBillTitle.setVisibility(View.GONE);
                break;
            case 1:
                grayed();
                activityShopBillYes.setBackgroundResource(R.drawable.shape_b4282d_22);
                activityShopBillYes.setTextColor(Color.WHITE);
                activityShopDetailBillLayout.setVisibility(View.VISIBLE);
                activityShopBillNumber.setVisibility(View.GONE);
                activityShopBillTitle.setVisibility(View.GONE);
                // Cases 1 and 2 highlight the same yes tab and differ only in this row text and in
                // whether the input rows show.
                activityShopDetailBill.setText("个人");
                break;
            case 2:
                grayed();
                activityShopBillYes.setBackgroundResource(R.drawable.shape_b4282d_22);
                activityShopBillYes.setTextColor(Color.WHITE);
                activityShopDetailBillLayout.setVisibility(View.VISIBLE);
                activityShopBillNumber.setVisibility(View.VISIBLE);
                activityShopBillTitle.setVisibility(View.VISIBLE);
                // The stored values fill only empty fields, so text typed since is kept
                // whenever state 2 is entered again.
                if (activityShopBillNumberEt.length() == 0) activityShopBillNumberEt.setText(billNumber);
                if (activityShopBillTitleEt.length() == 0) activityShopBillTitleEt.setText(billTitle);
                activityShopDetailBill.setText("单位");
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);            // 实例化AlertDialog对象
        // The item index maps to a state: index 0, the personal item, gives bill 1, and index 1,
        // the company item, gives bill 2. Closing the dialog without picking leaves bill and the
        // views as they were.
        builder.setItems(new String[]{"个人", "单位"}, (dialogInterface, i) -> {
            if (i == 0) bill = 1;
            else if (i == 1) bill = 2;
            updateUI();
        });
        builder.create().show();
    }

    /**
     * Resets both tabs to a white background and black text, so only the tab that updateUI
     * highlights next looks selected.
     */
    private void grayed() {
        activityShopBillNo.setBackgroundResource(R.drawable.shape_white_22);
        activityShopBillYes.setBackgroundResource(R.drawable.shape_white_22);
        activityShopBillNo.setTextColor(Color.BLACK);
        activityShopBillYes.setTextColor(Color.BLACK);
    }
}
