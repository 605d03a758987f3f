/*
 * Lists the logged-in account's cards, using a debit layout for card type 1 and a credit layout
 * for any other type, and opens a detail screen when a row is tapped. onCreateLoader queries the
 * cards by accountKey. onLoadFinished swaps the result into CardSummaryAdapter and ends any
 * refresh animation. The ContentObserver and onPullDownToRefresh both make the loader query again.
 * While binding, each row runs further queries: this month's deposit and spending sums for debit
 * cards, and the latest bill for credit cards. The card type that newView stores as the row's tag
 * is what onItemClick uses to choose the detail activity.
 */
package com.welmenix.finance.activity.main;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.CreditCardInfoActivity;
import com.welmenix.finance.activity.cardinformation.DebitCardInfoActivity;
import com.welmenix.finance.components.thirdparty.PullToRefreshBase;
import com.welmenix.finance.components.thirdparty.PullToRefreshListView;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.provider.FinanceContent;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.tools.StringTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CardSummaryListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = "CardSummaryListFragment";

	private static final int CARD_LOADER = 0;

	private PullToRefreshListView mPullToRefreshView;
	private CardSummaryAdapter mAdapter;

	/**
	 * Created without a cursor; onLoadFinished hands it one through swapCursor. The true flag asks
	 * CursorAdapter to requery on change.
	 */
	private static class CardSummaryAdapter extends CursorAdapter {

		public CardSummaryAdapter(Context context) {
			super(context, null, true);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// cards has different layout for debit/credit.
			int cardType = cursor.getInt(cursor
					.getColumnIndex("cardType"));

			long cardId = cursor.getLong(cursor
					.getColumnIndex("_id"));

			String cardNumber = cursor
					.getString(cursor
							.getColumnIndex("cardNumber"));
			// Only the last four digits are shown; a number shorter than four characters would
			// make substring throw.
			String lastFour = cardNumber.substring(cardNumber.length() - 4);
			String cardName = cursor.getString(cursor
					.getColumnIndex("alias"));
			double balance = cursor.getDouble(cursor
					.getColumnIndex("balance"));

			// set then content.
			TextView cardOwner = (TextView) view.findViewById(R.id.card_owner);
			cardOwner.setText(cardName);

			TextView cardLast4 = (TextView) view
					.findViewById(R.id.card_lastfour);
			cardLast4.setText(lastFour);

			// Type 1 takes the debit branch and every other type the credit branch, matching the
			// layout picked in newView, so the views looked up here exist.
			if (1 == cardType) {
				TextView depositTotal = (TextView) view
						.findViewById(R.id.debit_card_deposit_total);// 当月收入
				// These sums are queried on the UI thread each time a debit row is bound.
				double depositSum = DebitCardTrade
						.getDepositSumationOfThisMonth(mContext, cardId);
				setText(depositTotal, depositSum);

				TextView expendTotal = (TextView) view
						.findViewById(R.id.debit_card_expend_total);// 当月支出
				double expendSum = DebitCardTrade
						.getExpendSumationOfThisMonth(mContext, cardId);
				setText(expendTotal, expendSum);

				TextView balanceTV = (TextView) view.findViewById(R.id.balance);// 余额
				balanceTV
						.setText(StringTools.getTextSizeSpann(StringTools.getStringFromDou(balance)));
			} else {
				CreditCardBill ccb = CreditCardBill.getLatestBill(mContext,
						cardId);
				TextView limitHightest = (TextView) view
						.findViewById(R.id.limit_highest);// 最高额度
				TextView balanceTv = (TextView) view
						.findViewById(R.id.credit_balance);// 余额
				TextView modeTv = (TextView) view.findViewById(R.id.repay_status);// 还款状态

				TextView lastRepayDateTv = (TextView) view
						.findViewById(R.id.last_repay_date);// 上次还款日期
				TextView depositTv = (TextView) view.findViewById(R.id.deposit_total);
				TextView mdepositTv = (TextView) view.findViewById(R.id.text_item_main_xinyong_debtmoney);// 应还款(本账单欠款)
				TextView mdepositTv_point = (TextView) view.findViewById(R.id.text_item_main_xinyong_debtmoney_point);// 应还款后两位
				// ccb即最新的账单
				if (balance > 0) {
					balanceTv.setText(StringTools.getStringFromDou(balance) + "(透支)");
				} else {
					String balanceStr = String.valueOf(balance);
					balanceStr = balanceStr.substring(1, balanceStr.length());
					balanceTv.setText(StringTools.getStringFromDou(Double.parseDouble(balanceStr)) + "(存款)");
				}
				if (ccb != null) {
					setText(limitHightest, ccb.limitHightest);// 最大额度

					double thisbalance = ccb.thisBalance;// 本月的余额，即应还款
					// A positive amount on the latest bill means it is still unpaid.
					if (thisbalance > 0) {
						modeTv.setText(R.string.repay_status_undone); // 未还
					} else {
						modeTv.setText(R.string.repay_status_done); // 已还
					}

					// The amount is formatted with a dot first, then split around that dot: 1234.5
					// gives "1234.50", shown as "1234" and ".50". The double overload of setText
					// always puts in a dot, so indexOf finds one.
					setText(mdepositTv, thisbalance);
					String thisbalanceStr = mdepositTv.getText().toString();
					mdepositTv.setText(thisbalanceStr.substring(0, thisbalanceStr.indexOf(".")));
					mdepositTv_point.setText(thisbalanceStr.substring(thisbalanceStr.indexOf("."), thisbalanceStr.length()));

					setText(lastRepayDateTv, ccb.repayDate);// 上次还款日期

					setText(depositTv, ccb.depositTotal);
				} else {
					// With no bill, the limit shows 0.00 and the status shows repaid.
					setText(limitHightest, 0.0);
					modeTv.setText(R.string.repay_status_done);
					depositTv.setText(mContext.getResources().getString(R.string.money2));
				}

			}

		}

		private void setText(TextView view, long value) {
			view.setText(String.valueOf(value));
		}

		/**
		 * At least one integer digit and exactly two decimals after a ".", whatever the locale,
		 * e.g. 5 gives "5.00" and 0.5 gives "0.50".
		 */
		private void setText(TextView view, double value) {
			// Locale.US fixes the separator as "."; the split of the amount above depends on this.
			DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
			view.setText(df.format(value));
		}

		// debit and credit rows use different layouts, so views are never recycled
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;  
			if(convertView != null){
				v = null;  
			}
			
			// With a null view, CursorAdapter moves the cursor to the position, calls newView and
			// then bindView, so each row is inflated fresh for its own card type.
			return super.getView(position, v, parent);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view;
			int cardType = cursor.getInt(cursor
					.getColumnIndex("cardType"));

			FinanceLogger.log("cardType: " + cardType);

			if (1 == cardType) {
				view = inflater.inflate(R.layout.debit_card_summary, null);
			} else {
				view = inflater.inflate(R.layout.credit_card_summary, null);
			}
			// The tag is the card type as an Integer; onItemClick casts it back.
			view.setTag(cardType);
			return view;
		}

	}

	/**
	 * Marks the card loader as changed whenever anything under FinanceContent.CONTENT_URI changes,
	 * which causes a new query.
	 */
	private ContentObserver observer = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			FinanceLogger.d(TAG, "on content change.");
			getLoaderManager().getLoader(CARD_LOADER).onContentChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getContentResolver().registerContentObserver(
				FinanceContent.CONTENT_URI, true, observer);
	}

	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.card_summary_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.card_list);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new CardSummaryAdapter(getActivity());
		mPullToRefreshView.setAdapter(mAdapter);
		mPullToRefreshView.setOnItemClickListener(this);
		// Pull gestures are turned off for this list.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.main_no_card_bg);
		// Shown in place of the list while the adapter has no rows.
		mPullToRefreshView.setEmptyView(img); // 设置空视图
		getLoaderManager().initLoader(CARD_LOADER, null, this);
	}

	// load the cards
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		long accountId = Account.getCurrentLoginAccountId(getActivity());
		// query cards of the current login account.
		String selection = "accountKey=?";
		String[] selectionArgs = new String[] { String.valueOf(accountId) };
		CursorLoader loader = new CursorLoader(getActivity(),
				Card.CONTENT_URI, Card.CARD_PROJECTION, selection,
				selectionArgs, null);
		loader.setUpdateThrottle(2000);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		FinanceLogger.d(TAG,
				"on Load finished. found cards: " + cursor.getCount());
		// swapCursor does not close the old cursor; the loader owns and closes the cursors it
		// delivers.
		mAdapter.swapCursor(cursor);

		// Stops any refresh indicator that was started by a pull.
		mPullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cur) {
		// Drops the adapter's reference before the loader closes the cursor.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Type 1 opens debit details and type 2 opens credit details, each given the row id. Any
		// other type uses the credit layout but opens nothing.
		if (((Integer) view.getTag()).intValue() == 1) {// 储蓄卡

			intent = new Intent(getActivity(), DebitCardInfoActivity.class);
			intent.putExtra("_id", id);
			startActivity(intent);

		} else if (((Integer) view.getTag()).intValue() == 2) {// 信用卡

			intent = new Intent(getActivity(), CreditCardInfoActivity.class);
			intent.putExtra("_id", id);
			startActivity(intent);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Throws away the current loader and queries again, reading the login account id again in
		// onCreateLoader.
		getLoaderManager().restartLoader(CARD_LOADER, null, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
