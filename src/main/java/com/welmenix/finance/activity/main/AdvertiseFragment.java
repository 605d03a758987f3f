/*
 * Shows three money totals for the logged-in account's cards: assets, liabilities and their
 * difference. The totals are computed twice: once directly from Card.getCardList while the view is
 * created, and again each time the CursorLoader delivers card rows. A ContentObserver registered
 * in onCreate and removed in onDestroy passes any change under FinanceContent.CONTENT_URI on to
 * that loader. getValue adds into the shared total fields and setValue writes them to TextViews
 * found in onCreateView, so the view must exist before either path runs.
 */
package com.welmenix.finance.activity.main;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.FinanceContent;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.tools.StringTools;

import java.util.List;

public class AdvertiseFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "AdvertiseFragment";
	private View view;
	/**
	 * Running total of type 1 balances plus the magnitude of negative type 2 balances; reset to
	 * zero before each recalculation.
	 */
	private double propertysValue;
	/**
	 * Running total of type 2 balances that are zero or positive.
	 */
	private double liabilitiesValue;
	private double clean_propertysValue;
	private static final int CARD_LOADER = 0;
	private TextView propertys = null;
	private TextView liabilities = null;
	private TextView clean_propertys = null;
	private Context context;
	private Account loginAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getContentResolver().registerContentObserver(
				FinanceContent.CONTENT_URI, true, observer);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	/**
	 * Built on the thread that creates the fragment, so onChange runs there; it only marks the
	 * loader's data as changed, which makes the loader query again.
	 */
	private ContentObserver observer = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			FinanceLogger.d(TAG, "on content change.");
			getLoaderManager().getLoader(CARD_LOADER).onContentChanged();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(CARD_LOADER, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once and kept across onCreateView calls, so the TextViews that setValue
		// writes to stay the same; a kept view leaves the frame it was last shown in.
		if (view == null) {
			view = inflater.inflate(R.layout.adverlayout, null);
			propertys = (TextView) view.findViewById(R.id.propertys);
			liabilities = (TextView) view.findViewById(R.id.liabilities);
			clean_propertys = (TextView) view
					.findViewById(R.id.clean_propertys);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		// Read again on every view creation; initData needs loginAccount.mId, so this must come
		// first.
		loginAccount = Account.getCurrentLoginAccount(context);
		initData();
		return view;
	}

	/**
	 * Computes the totals without waiting for the loader, so the figures are filled in before the
	 * view is returned.
	 */
	public void initData() {
		List<Card> cardList = Card.getCardList(context, loginAccount.mId);
		propertysValue = 0.0;
		liabilitiesValue = 0.0;
		for (Card card : cardList) {
			getValue(card.cardType, card.balance);
		}
		setValue();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
		// Reloads caused by the observer deliver results at most once every 2000 ms.
		loader.setUpdateThrottle(2000);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		FinanceLogger.d(TAG,
				"on Load finished. found cards: " + cursor.getCount());
		// Reset first because getValue only adds to the totals. The same cursor comes again when
		// the view is built again, so it is read from its start.
		propertysValue = 0.0;
		liabilitiesValue = 0.0;
		// Moving to -1 lets the first moveToNext land on row 0 even if an earlier pass left the
		// cursor at its end.
		cursor.moveToPosition(-1);
		while (cursor != null && cursor.moveToNext()) {
			int cardType = cursor.getInt(cursor
					.getColumnIndex("cardType"));
			double balance = cursor.getDouble(cursor
					.getColumnIndex("balance"));
			getValue(cardType, balance);
		}
		setValue();

	}

	/**
	 * Example: type 1 with 300 adds 300 to assets; type 2 with 50 adds 50 to liabilities; type 2
	 * with -20.5 has its minus sign cut off ("20.5") and adds 20.5 to assets. Any other card type
	 * is ignored.
	 */
	private void getValue(int cardType, double balance) {
		if (cardType == 1) {
			propertysValue += balance;
		}
		if (cardType == 2) {
			if (balance >= 0) {
				liabilitiesValue += balance;
			} else {

				String balanceStr = String.valueOf(balance);
				balanceStr = balanceStr.substring(1, balanceStr.length());
				propertysValue += Double.parseDouble(balanceStr);
			}
		}
	}

	private void setValue() {
		// Example: assets 320.5 and liabilities 50 give 270.5.
		clean_propertysValue = propertysValue - liabilitiesValue;

		propertys.setText(StringTools.getStringFromDou(propertysValue));
		liabilities.setText(StringTools.getStringFromDou(liabilitiesValue));
		clean_propertys.setText(StringTools.getStringFromDou(clean_propertysValue));
	}

	/**
	 * No cursor is kept by this fragment, so there is nothing to release here.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
}
