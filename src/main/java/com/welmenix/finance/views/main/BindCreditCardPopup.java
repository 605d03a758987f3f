/*
 * Runs a form for binding a credit card: three tap-to-edit rows for card number, SMS code and
 * alias, plus a submit button, with each step of the flow driven through one Handler's message
 * codes. Leaving the card number field may trigger a card check. Tapping the code label starts a
 * 60-second countdown and queries client info, and a successful query sends the SMS request using
 * the returned phone number. Submitting validates the code and alias, sends the check request,
 * saves the card locally on result "0" and notifies the parent handler. InitView must run before
 * any listener or handler case touches the views.
 */
package com.welmenix.finance.views.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.finance.R;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.models.addcardcheckmessagemodel.AddCardCheckMessageRequestModel;
import com.welmenix.finance.models.addcardcheckmessagemodel.AddCardCheckMessageResponseModel;
import com.welmenix.finance.models.privateclientmodel.PrivateClientInfoRequestModel;
import com.welmenix.finance.models.privateclientmodel.PrivateClientInfoResponseModel;
import com.welmenix.finance.models.sendmessage.SendMessageRequestModel;
import com.welmenix.finance.models.sendmessage.SendMessageResponseModel;
import com.welmenix.finance.models.verifycardnum.VerifyCardNumResopnesModel;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.services.AddCardService;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.tools.InputFormatCheckOutUtil;
import com.welmenix.finance.views.personalcenter.CustomDialog;

/**
 * Acts as the click listener for the rows, code label and submit button, and as the callback the
 * service reports task results to.
 */
public class BindCreditCardPopup extends LinearLayout implements
		View.OnClickListener, OnTaskCallback {

	private RelativeLayout card_num = null;
	private EditText card_num_edit = null;
	private TextView card_num_text = null;
	private ImageView card_num_image = null;
	private RelativeLayout message = null;
	private EditText message_edit = null;
	private TextView message_text = null;
	private ImageView message_image = null;
	private RelativeLayout alisa = null;
	private EditText alisa_edit = null;
	private TextView alisa_text = null;
	private ImageView alisa_image = null;
	private Button submitBtn = null;
	public Context context = null;
	public PopupWindow popuwindow = null;
	/**
	 * Static, like mCardNum, mCardName and parentHan, so it is shared by every instance and keeps
	 * its value between popups; the client info result replaces it before the SMS request is
	 * built.
	 */
	private static String telephonNum = "0";

	/**
	 * Both flags are derived from whether the card and code fields hold text; submit is enabled
	 * only while both are true.
	 */
	private boolean has_cardnum = false;
	private boolean has_messageGet = false;
	// 银行卡是否正确
	private boolean card_num_ifright = false;
	/**
	 * Handler message codes (msg.what) name steps of the flow, while the *_RESULT values are task
	 * ids passed to the service and echoed back to onTaskSuccess and onTaskFail, so SUBMIT_ONCICK
	 * and QUERYPRIVATECLIENTINFO_RESULT both being 1 do not collide.
	 */
	private static final int SUBMIT_ONCICK = 1;
	// 验证银行卡号是否正确
	private static final int VERIFYCARDNUM = 2;
	private static final int VERIFYCARDNUM_RESULT = 0;
	// 查询客户信息
	private static final int QUERYPRIVATECLIENTINFO = 3;
	private static final int QUERYPRIVATECLIENTINFO_RESULT = 1;
	// 发送短信
	private static final int ADDCARD_SENDMESSAGE = 4;
	private static final int ADDCARD_SENDMESSAGE_RESULT = 2;
	// 发送短信校验
	private static final int ADDCARD_CHECKMESSAGE = 5;
	private static final int ADDCARD_CHECKMESSAGE_RESULT = 3;
	private VerifyCardNumResopnesModel verifycardnumResponse;
	private PrivateClientInfoResponseModel privateClientInfoResponseModel;
	private SendMessageResponseModel sendMessageResponseModel;
	private AddCardCheckMessageResponseModel addCardCheckMessageResponseModel;

	/**
	 * Receives what=3 after every successful check-message task, whether or not its result code is
	 * "0".
	 */
	private static Handler parentHan = null;
	private AddCardService service = null;

	public void setPopuwindow(PopupWindow popuwindow) {
		this.popuwindow = popuwindow;
	}

	public void initParentHan(Handler han) {
		parentHan = han;

	}

	public BindCreditCardPopup(Context context) {
		super(context);
		this.context = context;
		// Each popup gets its own service, so the results of its requests come back to it.
		service = new AddCardService(context, this);
	}

	/**
	 * Inflates the form without a parent and binds every view field; the handler cases and
	 * listeners dereference these fields, so this must be called first.
	 */
	public View InitView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.addcard_layout, null);

		card_num = (RelativeLayout) view.findViewById(R.id.card_num);
		card_num_edit = (EditText) view.findViewById(R.id.card_num_edit);
		card_num_text = (TextView) view.findViewById(R.id.card_num_textview);
		card_num_image = (ImageView) view.findViewById(R.id.card_num_image);

		message = (RelativeLayout) view.findViewById(R.id.message);
		message_edit = (EditText) view.findViewById(R.id.message_edit);
		message_text = (TextView) view.findViewById(R.id.message_textview);
		message_image = (ImageView) view.findViewById(R.id.message_image);

		alisa = (RelativeLayout) view.findViewById(R.id.alias);
		alisa_edit = (EditText) view.findViewById(R.id.alias_edit);
		alisa_text = (TextView) view.findViewById(R.id.alias_textview);
		alisa_image = (ImageView) view.findViewById(R.id.alias_image);
		submitBtn = (Button) view.findViewById(R.id.addcard_submit);
		View addcarad = view.findViewById(R.id.addcarad);

		// Tapping the form's background view hides the soft keyboard.
		addcarad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});
		setOnclick();
		return view;
	}

	/**
	 * A row tap reveals its hidden EditText, focuses it, hides the empty-state image and opens the
	 * keyboard; the focus listener reverses this when focus leaves.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.card_num:
			card_num_edit.setVisibility(View.VISIBLE);
			card_num_edit.setFocusable(true);
			card_num_edit.requestFocus();
			card_num_edit.setFocusableInTouchMode(true);
			card_num_image.setVisibility(View.GONE);
			showInputMethod(getContext(), card_num_edit);
			break;
		case R.id.message:
			message_edit.setVisibility(View.VISIBLE);
			message_edit.setFocusable(true);
			message_edit.requestFocus();
			message_edit.setFocusableInTouchMode(true);
			message_text.setVisibility(View.VISIBLE);
			message_image.setVisibility(View.GONE);
			showInputMethod(getContext(), message_edit);
			break;
		// The label is made unclickable before the client info query, and it becomes clickable
		// again only when the countdown reaches its end.
		case R.id.message_textview:
			handler.sendEmptyMessage(GET_AUTO_CODE);
			message_text.setClickable(false);
			message_text.setTextColor(context.getResources().getColor(
					R.color.gray));
			// The query, and the SMS send that follows it, use the card number stored when the
			// card field last lost focus.
			handler.sendEmptyMessage(QUERYPRIVATECLIENTINFO);
			break;
		case R.id.alias:
			alisa_edit.setVisibility(View.VISIBLE);
			alisa_edit.setFocusable(true);
			alisa_edit.requestFocus();
			alisa_edit.setFocusableInTouchMode(true);
			alisa_image.setVisibility(View.GONE);
			showInputMethod(getContext(), alisa_edit);
			break;
		case R.id.addcard_submit:
			handler.sendEmptyMessage(ADDCARD_CHECKMESSAGE);
			break;
		default:
			break;

		}
	}

	private static final int GET_AUTO_CODE = 1000;
	int time = 60;

	/**
	 * Shows the remaining seconds in gray only while the code EditText is visible; otherwise the
	 * label keeps what it already shows, such as the entered code.
	 */
	private void setTextAutoCode(int time) {

		if (message_edit.getVisibility() == View.VISIBLE) {
			message_text.setTextColor(context.getResources().getColor(
					R.color.gray));
			message_text.setText(getResources().getString(
					R.string.add_card_remain_second)
					+ time
					+ getResources().getString(R.string.add_card_second_word));
		}
	}

	private static final int REFRESHTIME = 111;
	/**
	 * The no-argument Handler is bound to the thread that constructs this view, so service calls
	 * and UI updates run one at a time through that thread's queue.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHTIME:
				message_text.setText(getResources().getString(
						R.string.add_card_remain_second)
						+ time
						+ getResources().getString(R.string.add_card_second_word));

				if (time == 1) {
					handler.removeMessages(REFRESHTIME);
					message_text.setText(getResources().getString(
							R.string.getmessage));
					message_text.setTextColor(context.getResources().getColor(
							R.color.blue));
					time = 60;
				} else {
					time--;
					handler.sendEmptyMessageDelayed(REFRESHTIME, 1000);
				}
				// 继续执行验证码倒计时
			case GET_AUTO_CODE:
				// Each tick shows mTime, then decrements it and reschedules after 1000 ms.
				// Starting from 60, the label counts down from 60 to 0; on the next tick mTime is
				// -1, so it resets to 60 and the label turns blue and clickable again, about 61
				// seconds after the tap.
				setTextAutoCode(mTime);
				if (mTime < 0) {
					mTime = 60;
					message_text.setText(getResources().getString(
							R.string.getmessage));

					message_text.setTextColor(context.getResources().getColor(
							R.color.blue));
					message_text.setClickable(true);
				} else if (mTime >= 0) {
					mTime--;
					handler.sendEmptyMessageDelayed(GET_AUTO_CODE, 1000);
				}
				break;
			// Re-evaluated after every text change and focus loss: when both fields are non-empty,
			// submit gets this listener and its normal background; otherwise the listener is
			// removed and the other background is shown.
			case SUBMIT_ONCICK:
				if (has_cardnum && has_messageGet) {
					setSubmintClick();
				}
				if (!has_cardnum || !has_messageGet) {
					submitBtn.setOnClickListener(null);
					submitBtn.setBackgroundResource(R.drawable.submit_bg_onclick);
				}
				break;
			case VERIFYCARDNUM:

				// The result comes back under VERIFYCARDNUM_RESULT and only updates
				// card_num_ifright.
				service.VerifyCardNum(VERIFYCARDNUM_RESULT, mCardNum);

				break;
			case QUERYPRIVATECLIENTINFO:

				// Without a logged-in user id nothing is sent, so the SMS step that depends on
				// this query never runs.
				PrivateClientInfoRequestModel privateClientRequestModel = new PrivateClientInfoRequestModel();

				privateClientRequestModel.setAccrem("");
				privateClientRequestModel.setCardno(mCardNum);
				privateClientRequestModel.setPriority("02");
				privateClientRequestModel.setSyschannel("02");

				if (AppConfig.mUserInfor != null
						&& AppConfig.mUserInfor.getUserId() != null) {
					// 登录
					privateClientRequestModel.setUserid(AppConfig.mUserInfor
							.getUserId());
					service.QueryPrivateClientInfo(
							QUERYPRIVATECLIENTINFO_RESULT, privateClientRequestModel);
				}
				break;
			case ADDCARD_SENDMESSAGE:

				SendMessageRequestModel sendMessageRequestModel = new SendMessageRequestModel();
				sendMessageRequestModel.setCardno(mCardNum);
				sendMessageRequestModel.setCardpurp("");// 卡用途
				// Reached only after a successful client info query, so
				// privateClientInfoResponseModel, telephonNum and the logged-in user id are
				// already set.
				sendMessageRequestModel
						.setCarothname(privateClientInfoResponseModel
								.getCussontype());
				// 是否查验短信,Y 是 N否
				sendMessageRequestModel.setCheckmsg("Y");
				sendMessageRequestModel.setCusid(privateClientInfoResponseModel
						.getCusid());
				sendMessageRequestModel
						.setCusname(privateClientInfoResponseModel
								.getFirstname());
				sendMessageRequestModel
						.setIdno(privateClientInfoResponseModel.getPassno());
				sendMessageRequestModel
						.setIdtype(privateClientInfoResponseModel
								.getPasstype());
				sendMessageRequestModel.setMobleno(telephonNum);
				sendMessageRequestModel.setMsgflag("PD0001");
				sendMessageRequestModel.setUserid(AppConfig.mUserInfor
						.getUserId());

				service.AddCard_SendMessage(ADDCARD_SENDMESSAGE_RESULT,
						sendMessageRequestModel);

				break;
			case ADDCARD_CHECKMESSAGE:
				// The checks run in order and stop at the first failure: a code shorter than 6
				// characters, then an alias flagged by chickString (reported as too long), then an
				// alias that fails checkName.
				if (message_edit.getText().toString().length() < 6) {
					showDialog(getResources().getString(R.string.lentherro));
					return;
				} else if (InputFormatCheckOutUtil.chickString(alisa_edit
						.getText().toString())) {
					showDialog(getResources().getString(
							R.string.debit_card_name_to_long));
					return;
				} else if (!InputFormatCheckOutUtil.checkName(context,
						alisa_edit.getText().toString())) {
					showDialog(getResources().getString(
							R.string.debit_card_name_no_right));
					return;
				}
				AddCardCheckMessageRequestModel addCardCheckMessageRequestModel = new AddCardCheckMessageRequestModel();
				addCardCheckMessageRequestModel.setCardno(mCardNum);
				addCardCheckMessageRequestModel.setCardpurp("01");
				addCardCheckMessageRequestModel.setCarothname(alisa_edit
						.getText().toString());
				// Stored for saveCreditCard, which runs only if the check reports "0".
				mCardName = "" + alisa_edit.getText().toString();
				addCardCheckMessageRequestModel.setChkcode(message_edit
						.getText().toString());
				addCardCheckMessageRequestModel.setMobleno(telephonNum);
				addCardCheckMessageRequestModel.setMsgflag("PD0001");
				// As with the client info query, nothing is sent without a logged-in user id.
				if (AppConfig.mUserInfor != null
						&& AppConfig.mUserInfor.getUserId() != null) {
					addCardCheckMessageRequestModel.setUserid(AppConfig.mUserInfor
							.getUserId());
					service.AddCard_ChackMessage(ADDCARD_CHECKMESSAGE_RESULT,
							addCardCheckMessageRequestModel);
				}

				break;
			default:
				break;
			}

		}

	};
	/**
	 * Countdown value read by GET_AUTO_CODE; 60 means no countdown is running, which the code
	 * field's focus handler checks before restoring the prompt.
	 */
	private int mTime = 60;

	/**
	 * Shows a one-button dialog whose OK button dismisses it; used for submit validation errors.
	 */
	private void showDialog(String text) {
		final CustomDialog mDialog = new CustomDialog(context);
		mDialog.setMessage(text);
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
	 * Only the card and code fields get the text watcher, so the alias never affects whether
	 * submit is enabled.
	 */
	public void setOnclick() {
		card_num.setOnClickListener(this);
		message.setOnClickListener(this);

		message_text.setOnClickListener(this);
		alisa.setOnClickListener(this);
		card_num_edit
				.setOnFocusChangeListener(new onFocusChangeListener());
		message_edit
				.setOnFocusChangeListener(new onFocusChangeListener());
		alisa_edit.setOnFocusChangeListener(new onFocusChangeListener());

		card_num_edit.addTextChangedListener(textChanged);
		message_edit.addTextChangedListener(textChanged);

	}

	private void setSubmintClick() {
		submitBtn.setOnClickListener(this);
		submitBtn.setBackgroundResource(R.drawable.submit_bg);

	}

	/**
	 * Recomputes both flags from both fields on any change, so editing either field refreshes the
	 * button.
	 */
	TextWatcher textChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if ((card_num_edit.getText() + "").length() >= 1) {
				has_cardnum = true;
			} else {
				has_cardnum = false;
			}
			if ((message_edit.getText() + "").length() >= 1) {
				has_messageGet = true;
			} else {
				has_messageGet = false;
			}
			handler.sendEmptyMessage(SUBMIT_ONCICK);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	public void showInputMethod(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	Runnable CheckMessage = new Runnable() {

		@Override
		public void run() {
			message_text.setEnabled(true);
			message_text.setTextColor(context.getResources().getColor(
					R.color.blue));
		}
	};
	private static String mCardNum = "";
	private static String mCardName = "";

	/**
	 * Dispatches on the task id that was given when each request was made.
	 */
	@Override
	public void onTaskSuccess(int id, Object result) {
		switch (id) {

		case VERIFYCARDNUM_RESULT:
			if (result != null) {
				verifycardnumResponse = (VerifyCardNumResopnesModel) result;
				// 是否正确的银行卡号
				card_num_ifright = verifycardnumResponse.isCardNumberValid();

			}
			break;
		case QUERYPRIVATECLIENTINFO_RESULT:
			// Stores the client info and its phone number, then queues the SMS request through the
			// handler.
			privateClientInfoResponseModel = (PrivateClientInfoResponseModel) result;
			telephonNum = privateClientInfoResponseModel.getMobleno();
			handler.sendEmptyMessage(ADDCARD_SENDMESSAGE);
			break;
		case ADDCARD_SENDMESSAGE_RESULT:
			sendMessageResponseModel = (SendMessageResponseModel) result;
			// Only "0" is treated as sent; any other code shows nothing here.
			if (sendMessageResponseModel.getResult().equals("0")) {
				Toast.makeText(context,
						getResources().getString(R.string.sendmessagesuccess),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case ADDCARD_CHECKMESSAGE_RESULT:
			addCardCheckMessageResponseModel = (AddCardCheckMessageResponseModel) result;
			if (result != null) {
				// On "0" the card is also saved locally; the parent is notified afterward for any
				// result.
				if (addCardCheckMessageResponseModel.getResult().equals("0")) {
					Toast.makeText(context,
							getResources().getString(R.string.addcardsuccess),
							Toast.LENGTH_SHORT).show();
					saveCreditCard();
				}
			}
			if (parentHan != null) {
				parentHan.obtainMessage(3).sendToTarget();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onTaskFail(int id, MAOPException exception) {
		// Every failure shows the exception message; only a verify failure changes state, and
		// clearing card_num_ifright lets the next focus loss request a fresh check.
		String errorMessage = exception.getMessage();
		switch (id) {

		case VERIFYCARDNUM_RESULT:
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
			card_num_ifright = false;
			break;
		case QUERYPRIVATECLIENTINFO_RESULT:
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

			break;
		case ADDCARD_SENDMESSAGE_RESULT:
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

			break;
		case ADDCARD_CHECKMESSAGE_RESULT:
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();

			break;

		default:
			break;
		}
	}

	/**
	 * 存储信用卡
	 */
	private void saveCreditCard() {
		// Uses the static number and alias captured at submit, marks the card as bound and as a
		// credit card, and ties it to the current login account.
		Card card = new Card();
		card.cardNumber = mCardNum;
		card.alias = mCardName;
		card.boundStatus = 1;
		card.cardType = Card.CardType.CREDIT_CARD;
		card.accountKey = Account.getCurrentLoginAccountId(getContext());
		card.save(getContext());
	}
	
	
	private void focusChange(final EditText editText) {
		final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
		new Handler().postDelayed(new Runnable() {   
		    @Override   
		    public void run() {   
		        imm.showSoftInput(editText, 0);   
		    }   
		}, 100);   
	}	
	
	/**
	 * On focus loss each EditText is swapped back for its display text, or for the empty-state
	 * image when the field is empty.
	 */
	class onFocusChangeListener implements android.view.View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.card_num_edit:
			// 显示卡号
				if(hasFocus){
					card_num_edit.setFocusable(true);
					card_num_edit.requestFocus();
					card_num_edit.setFocusableInTouchMode(true);
				}
				else{
					card_num_edit.setVisibility(View.GONE);
					card_num_text.setVisibility(View.VISIBLE);
					// 将编辑卡的卡号存起来
					if (!mCardNum.equals(card_num_edit.getText().toString())) {
						card_num_ifright = false;
					}
					mCardNum = card_num_edit.getText().toString();

					if ((card_num_edit.getText() + "").length() == 0) {
						card_num_text.setVisibility(View.GONE);
						card_num_image.setVisibility(View.VISIBLE);
						has_cardnum = false;
						handler.sendEmptyMessage(SUBMIT_ONCICK);
					} else {
						card_num_text.setText(card_num_edit.getText());
						has_cardnum = true;
						handler.sendEmptyMessage(SUBMIT_ONCICK);
					}

					// Verification is requested only for numbers of 15 or 16 characters, and only
					// while no earlier check has reported this number valid.
					if (15 <= mCardNum.length() && mCardNum.length() <= 16
							&& !card_num_ifright) {
						handler.sendEmptyMessage(VERIFYCARDNUM);
					}
				}
				break;
			case R.id.message_edit:
				if(hasFocus){
					message_edit.setFocusable(true);
					message_edit.requestFocus();
					message_edit.setFocusableInTouchMode(true);
					// Restores the send-code prompt only when no countdown is running.
					if (mTime == 60) {
						message_text.setText(getResources().getString(
								R.string.getmessage));
						message_text.setTextColor(context.getResources()
								.getColor(R.color.blue));
					}
				}else {
					message_edit.setVisibility(View.GONE);
					message_text.setVisibility(View.VISIBLE);
					if ((message_edit.getText() + "").length() == 0) {
						message_text.setVisibility(View.GONE);
						message_image.setVisibility(View.VISIBLE);
						has_messageGet = false;
						handler.sendEmptyMessage(SUBMIT_ONCICK);
					} else {
						// The label shows the entered code in black; it is the same view that
						// serves as the send-code prompt.
						message_text.setTextColor(Color.BLACK);
						message_text.setText(message_edit.getText());
						has_messageGet = true;
						handler.sendEmptyMessage(SUBMIT_ONCICK);
					}
				}
				break;
			case R.id.alias_edit:
				if(hasFocus){
					alisa_edit.setFocusable(true);
					alisa_edit.requestFocus();
					alisa_edit.setFocusableInTouchMode(true);
				}
				else{
					alisa_edit.setVisibility(View.GONE);
					alisa_text.setVisibility(View.VISIBLE);

					// Whether the alias is empty does not change the submit state.
					if ((alisa_edit.getText() + "").length() == 0) {
						alisa_text.setVisibility(View.GONE);
						alisa_image.setVisibility(View.VISIBLE);
					} else {
						alisa_text.setText(alisa_edit.getText().toString());
					}
				}
				
				break;
			}
		}
		
	}
}
