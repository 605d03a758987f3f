/*
 * Books a cash appointment at a bank branch, either a large renminbi withdrawal or a
 * foreign-currency exchange, chosen by an int extra in the starting intent. onCreate inflates the
 * form, then initData builds the currency, card and date adapters from the branch model and
 * account, and initViews binds them to the spinners. Text watchers enable the submit button once
 * the required fields are filled. onClick validates the input, builds a CashOrderRequestModel and
 * hands it to BankOrderService with the order type as request code. onTaskSuccess and onTaskFail
 * switch on that same code, and a success schedules a return to BranchMapActivity through the
 * handler.
 */
package com.welmenix.finance.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.global.OPMsgCode;
import com.welmenix.finance.models.order.BankBranchInfoModel;
import com.welmenix.finance.models.order.CashOrderRequestModel;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.services.BankOrderService;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.InputFormatCheckOutUtil;
import com.welmenix.finance.views.personalcenter.CustomDialog;
import com.welmenix.finance.views.personalcenter.CustomProgressDialog;
import com.welmenix.finance.views.personalcenter.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in initData; a missing value falls back to HUGE_CASH_ORDER.
     */
    public static final String ORDER_TYPE_KEY = "order_type";
    /**
     * Each value selects the form variant and also serves as the request code passed to the
     * service and matched in onTaskSuccess and onTaskFail.
     */
    public static final int HUGE_CASH_ORDER = 0,
            FOREIGN_CASH_EXCHANGE_ORDER = 1;

    private EditText mobile_num_edit = null;
    private Spinner currency_spinner = null;
    private TextView order_currency_text = null;
    private Spinner order_card_num_edit = null;
    private ArrayAdapter<String > cardAdapter = null;
    private ArrayAdapter<String> dateAdapter = null;
    private ArrayAdapter<CharSequence> currencyAdapter = null;
    private EditText order_amount_edit = null;
    private Spinner order_date_text = null;
    private TextView order_time_text = null;
    private EditText order_remarks_edit = null;
    private Button submitBtn = null;
    private BankOrderService service;
    private CustomProgressDialog mProgressDialog;
    private CustomToast toast;

    private BankBranchInfoModel mbranchInfoModel;
    private Account account;
    /**
     * Static, so the last order type read from an intent is shared by every instance of this
     * activity.
     */
    private static int mOrderType= 0;

    /**
     * Currency keys in the same order as the entries in currencyAdapter, so a spinner position
     * indexes this list directly in onClick.
     */
    private List<String> currenciesAcceptable;
    /**
     * Static cache from currency key to display name, filled once in initData and reused by later
     * instances.
     */
    private static Map<String, String> currencyMap = null;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; onTaskSuccess posts it two seconds after the success
            // toast.
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(CashOrderActivity.this, BranchMapActivity.class);
                    // CLEAR_TOP closes any activities stacked above an existing BranchMapActivity
                    // in the task, so the user returns to the map instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before main_content is used on the next line, since the form is added into that
        // container.
        Initview();
        LayoutInflater inflater = LayoutInflater.from(this);
        main_content.addView(inflater.inflate(R.layout.huge_order, null));
        service = new BankOrderService(getApplicationContext(), this);
        initAll();
    }

    private void initAll() {
        // Must run before initViews, which binds the adapters built here.
        initData();
        initViews();
    }

    private void initData() {
        if (currencyMap == null) {
            currencyMap = new HashMap<>();
            String[] currencies = getResources().getStringArray(R.array.all_currencies);
            for (String s : currencies) {
                // Each resource entry holds a key and its display name separated by a colon; the
                // key becomes the map key.
                String[] currencyInDifferentLan = s.split(":");
                currencyMap.put(currencyInDifferentLan[0], currencyInDifferentLan[1]);
            }
        }
        toast = new CustomToast(getApplicationContext());
        account = Account.getCurrentLoginAccount(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, because the bundle is used without a null check.
        mOrderType = bundle.getInt(ORDER_TYPE_KEY, HUGE_CASH_ORDER);
        mbranchInfoModel = (BankBranchInfoModel) bundle.getSerializable("bank_branck_info");
        initCurrencyAdapter();
        List<Card> cardlist = Card.getDebitCardList(this, account.mId);
        List<String> cardnums = new ArrayList<>();
        for(Card card : cardlist){
            cardnums.add(card.cardNumber);
        }
        cardAdapter = new ArrayAdapter<>(this, R.layout.card_spinner_item, cardnums);
        cardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        initDateAdapter();
    }
    
    /**
     * In exchange mode the list comes from the branch; in large-cash mode it is a fixed resource
     * list, and currenciesAcceptable stays unset because only exchange mode reads it.
     */
    private void initCurrencyAdapter() {
        if (mOrderType != HUGE_CASH_ORDER) {
            List<String> currencyKeys = mbranchInfoModel.getAcceptableCurrencyList();
            // Renminbi is dropped because an exchange order needs a foreign currency; this removes
            // it from the list object the model returned.
            currencyKeys.remove(getString(R.string.reminbi));
            if (currencyKeys.size() == 0) {
                // A branch with no foreign currency left after the removal falls back to the
                // default exchange currency list.
                currencyKeys = Arrays.asList(getResources().getStringArray(R.array.foreign_currencies_exchange));
            }
            currenciesAcceptable = currencyKeys;
            List<CharSequence> currencyLocalizedList = new ArrayList<CharSequence>();
            for (String key : currencyKeys) {
                String currencyLocalize = currencyMap.get(key);
                // Keys missing from currencyMap are shown as the raw key, so the list still has
                // one entry per key and stays aligned with currenciesAcceptable.
                if (currencyLocalize == null) {
                    currencyLocalizedList.add(key);
                } else {
                    currencyLocalizedList.add(currencyLocalize);
                }
            }
            currencyAdapter = new ArrayAdapter<>(this, R.layout.card_spinner_item, currencyLocalizedList);
        } else {
            currencyAdapter = ArrayAdapter.createFromResource(this, R.array.huge_cash_order_currency_list_cn,
                    R.layout.card_spinner_item);
        }
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    
    /**
     * Bookable dates run from tomorrow, or the day after if the branch's cut-off time for today
     * has passed, up to six days ahead. Example: before the cut-off, earliest is now+1 day and
     * latest now+7 days, so dates +1 through +6 are added (six entries) and +7 stops the loop;
     * after the cut-off the list holds +2 through +6 (five entries).
     */
    private void initDateAdapter() {
        List<String> acceptableOrderDates = new ArrayList<>();
        Calendar latestTime = DateTools.getCurrentTime();
        latestTime.add(Calendar.DAY_OF_YEAR, 7);
        Calendar endTime = mbranchInfoModel.getEndOrderTime();
        Calendar earliestTime = DateTools.getCurrentTime();
        if (earliestTime.before(endTime)) {
            earliestTime.add(Calendar.DAY_OF_YEAR, 1);
        } else { 
            earliestTime.add(Calendar.DAY_OF_YEAR, 2);
        }
        // earliestTime is read after latestTime, so it cannot be earlier in the day, and the day-7
        // value is never before latestTime.
        while (earliestTime.before(latestTime)) {
            // Dates are stored as yyyy-MM-dd; onClick removes the hyphens before sending.
            acceptableOrderDates.add(DateTools.getCustomizedDate("yyyy-MM-dd", earliestTime));
            earliestTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        dateAdapter = new ArrayAdapter<>(this, R.layout.card_spinner_item, acceptableOrderDates);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    
    private void initViews() {
        setmImgbtn_back(R.drawable.back);
        setmImgbtn_settingVisibily(false);
        if (mOrderType == HUGE_CASH_ORDER) {
            setTitleText(getResources().getString(R.string.huge_order));
        } else {
            setTitleText(getString(R.string.foreign_currency_order));
        }
        TextView order_bank_name = (TextView) findViewById(R.id.order_bank_textview);
        order_bank_name.setText(mbranchInfoModel.getBranchName());
        currency_spinner = (Spinner) findViewById(R.id.order_currency_spinner);
        currency_spinner.setAdapter(currencyAdapter);
        order_currency_text = (TextView) findViewById(R.id.order_currency_text);
        mobile_num_edit = (EditText) findViewById(R.id.huge_mobile_num_edit);
        order_card_num_edit = (Spinner) findViewById(R.id.order_card_num_edit);
        order_card_num_edit.setAdapter(cardAdapter);
        TextView order_amount_title = (TextView) findViewById(R.id.order_amount_title);
        // Large-cash amounts carry a unit in the title because onClick multiplies them by 10000.
        order_amount_title.setText(mOrderType == HUGE_CASH_ORDER ? R.string.amount_title_with_unit : R.string.amount_title_no_unit);
        order_amount_edit = (EditText) findViewById(R.id.order_amount_edit);
        order_time_text = (TextView) findViewById(R.id.huge_order_time_textview);
        String orderTime = mbranchInfoModel.getAcceptableOrderTime();
        // Expects a time window packed as eight digits, so "09001630" becomes "09:00~16:30"; a
        // string shorter than six characters makes substring throw.
        String readableOrderTime = orderTime.substring(0, 2) + ":" + orderTime.substring(2, 4) + "~" + orderTime.substring(4, 6) + ":" + orderTime.substring(6);
        order_time_text.setText(readableOrderTime);
        order_date_text = (Spinner) findViewById(R.id.order_date_textview);
        order_date_text.setAdapter(dateAdapter);
        order_remarks_edit = (EditText)findViewById(R.id.order_remarks_edit);
        submitBtn = (Button) findViewById(R.id.huge_order_submit);
        submitBtn.setOnClickListener(this);
        
        if (mOrderType == HUGE_CASH_ORDER) {
            // Eight digits for large-cash input, which is scaled by 10000 on submit, against
            // twelve digits for exchange amounts entered as is.
            order_amount_edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
            order_currency_text.setVisibility(View.VISIBLE);
            currency_spinner.setVisibility(View.GONE);
        } else {
            order_amount_edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
            order_currency_text.setVisibility(View.GONE);
            currency_spinner.setVisibility(View.VISIBLE);
        }
        // Called after the listeners are set up in the line below is not needed, since focus alone
        // does not change any text.
        mobile_num_edit.requestFocus();
        addTextChangedListeners();
    }

    public void addTextChangedListeners() {
        mobile_num_edit.addTextChangedListener(textChanged);
        order_amount_edit.addTextChangedListener(textChanged);
        order_time_text.addTextChangedListener(textChanged);
        order_remarks_edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
                try {
                    String remarks = s.toString();
                    // Trimmed to the limit at once, so the watcher fired again by setText finds
                    // the text within it and the dialog shows once.
                    if (InputFormatCheckOutUtil.getStringLength(remarks) > 100) {
                        // Drops one character at a time from the end until the measured length is
                        // 100 or less.
                        while (InputFormatCheckOutUtil.getStringLength(remarks) > 100) {
                            remarks = remarks.substring(0,remarks.length() - 1);
                        }
                        order_remarks_edit.setText(remarks);
                        order_remarks_edit.setSelection(remarks.length());
                        // The dialog appears only when trimming happened.
                        showDialog(getResources().getString(R.string.order_remarks_too_long));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Shared by the mobile, amount and time fields; the button state is recomputed only when one
     * of them changes text, not when a spinner selection changes.
     */
    TextWatcher textChanged = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int end, int count) {
            // Requires non-empty mobile and amount text and a selected card and date; a spinner
            // with an empty adapter reports position -1.
            if ((""+mobile_num_edit.getText()).length() >= 1 && order_card_num_edit.getSelectedItemPosition() != -1
                    && (""+order_amount_edit.getText()).length() >= 1 && order_date_text.getSelectedItemPosition() != -1
                    ) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int end, int count) {
        }
        
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onTaskSuccess(int requestCode, Object model) {
        switch (requestCode) {
        case HUGE_CASH_ORDER:
        case FOREIGN_CASH_EXCHANGE_ORDER:
            toast.setToastText(getResources().getString(R.string.order_success));
            toast.show();
            // The two-second delay lets the success toast show before the screen moves to the
            // branch map.
            handler.sendEmptyMessageDelayed(0, 2000);
            break;
        default:
            break;
        }
        mProgressDialog.cancel();
    }
    
    @Override
    public void onTaskFail(int requestCode, MAOPException exception) {
        switch (requestCode) {
        case HUGE_CASH_ORDER:
        case FOREIGN_CASH_EXCHANGE_ORDER:
            // The error code from the exception is turned into display text, with the exception
            // message passed alongside it.
            toast.setToastText(OPMsgCode.getErrorMsg(this, exception.getMsgCode(), exception.getMessage()));
            toast.show();
            break;
        default:
            break;
        }
        mProgressDialog.cancel();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.huge_order_submit:
            String mobile = mobile_num_edit.getText().toString();
            // String.matches anchors the pattern, so the whole input must be 11 to 15 digits.
            if(!matchRegexInner(mobile, "\\d{11,15}")){
                showDialog(getResources().getString(R.string.telephone_num_too_short));
            } else if (mOrderType == HUGE_CASH_ORDER && Long.parseLong(order_amount_edit.getText().toString()) < 5) {
                showDialog(getResources().getString(R.string.order_money_limit));
            } else {
                CashOrderRequestModel cashOrderRequestModel = new CashOrderRequestModel();
                cashOrderRequestModel.setUserid(account.mUserId);
                cashOrderRequestModel.setMobile(mobile_num_edit.getText().toString());
                // The card number is read back from the adapter by the spinner position, the same
                // list the card spinner shows.
                cashOrderRequestModel.setCredno(cardAdapter.getItem(order_card_num_edit.getSelectedItemPosition()));
                cashOrderRequestModel.setCredtype("02");
                
                // Parsed as a long so the value fits after scaling: an eight-digit entry of
                // 99999999 becomes 999999990000.
                long baseAmount = Long.valueOf(order_amount_edit.getText().toString());
                if (mOrderType == HUGE_CASH_ORDER) {
                    // Large-cash amounts are entered in units of ten thousand; an entry of 5 is
                    // sent as "50000".
                    baseAmount *= 10000l;
                }
                cashOrderRequestModel.setAmount(String.valueOf(baseAmount));

                if (mOrderType == HUGE_CASH_ORDER) {
                    cashOrderRequestModel.setCurrency(getString(R.string.reminbi));
                } else {
                    // Relies on currenciesAcceptable sharing the order of the exchange currency
                    // adapter.
                    String currency = currenciesAcceptable.get(currency_spinner.getSelectedItemPosition());
                    cashOrderRequestModel.setCurrency(currency);
                }
                // The raw eight-digit window is sent, not the formatted text shown on screen.
                cashOrderRequestModel.setOrdertime(mbranchInfoModel.getAcceptableOrderTime());
                // Turns the displayed yyyy-MM-dd date into yyyyMMdd.
                cashOrderRequestModel.setOrderdate(dateAdapter.getItem(order_date_text.getSelectedItemPosition()).replaceAll("\\-", ""));
                cashOrderRequestModel.setFiller(order_remarks_edit.getText().toString());
                cashOrderRequestModel.setSitno(mbranchInfoModel.getBranchNo());
                
                if (mOrderType == HUGE_CASH_ORDER) {
                    service.hugeCashOrder(mOrderType, cashOrderRequestModel);
                } else {
                    service.foreignCurrencyExchange(mOrderType, cashOrderRequestModel);
                }
                // The dialog is created once per activity and reused for later submissions; it is
                // made non-cancelable so it closes only through the task callbacks.
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(this);
                    mProgressDialog.setMessage(getResources().getString(R.string.login_data_request));
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            }
            break;
        }
    }
    /*
     * Shows a message dialog with a single OK button
     */
    private void showDialog(String message){
        // Each call builds a new dialog, so repeated calls can stack several.
        final CustomDialog mDialog = new CustomDialog(this);
        mDialog.setMessage(message);
        mDialog.setInVisible();
        mDialog.setButtonNumber(1);
        mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {

            @Override
            public void doOK(View v) {
                mDialog.dismiss();
            }

            @Override
            public void doCancel(View v) {

            }

        });
        mDialog.show();
    }

    /**
     * Returns false when the input is null or the pattern is null or empty; otherwise true only if
     * the entire string matches the pattern.
     */
    private boolean matchRegexInner(String string, String matchCode) {
        boolean regexResult = false;
        if (string != null && matchCode != null && !TextUtils.isEmpty(matchCode)) {
            regexResult = string.matches(matchCode);
        }
        return regexResult;
    }
}
