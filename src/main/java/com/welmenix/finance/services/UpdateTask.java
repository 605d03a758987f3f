/*
 * Refreshes the logged-in account's data on the background thread, calling DownloadService steps
 * one after another and publishing a rising progress value after each. It updates the card list,
 * keywords, card groups and balances, schedules a download task for each card group and downloads
 * unbilled trades. It then works through the waiting credit bill and debit trade tasks and finally
 * starts the card trade download service. Without a logged-in account nothing is fetched, and the
 * task reports failure.
 */
package com.welmenix.finance.services;

import android.content.Context;
import android.content.Intent;

import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.BillDownloadTask;
import com.welmenix.finance.provider.CardGroup;
import com.welmenix.finance.provider.DebitCardTradeDownloadTask;

import java.util.List;

/**
 * 更新账户信息
 */
public class UpdateTask extends FinanceAsyncTask {

    Context mContext;

    public UpdateTask(Context context, TaskListener listener) {
        super(context, listener);
        mContext = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int progress = 0;
        Account loginAccount = Account.getCurrentLoginAccount(mContext);
        if (loginAccount != null) {
            long accountId = loginAccount.mId;
            // 请求用户所持有的卡的信息
            DownloadService.updateCardList(mContext, loginAccount.mUserId);
            progress += 10;
            publishProgress(progress);
            // 下载银行收支关键字
            DownloadService.downloadKeywords(mContext);
            progress += 15;
            publishProgress(progress);
            // 请求credit cardGroup
            DownloadService.updateCreditCardGroups(mContext, accountId);
            // 请求debit cardGroup
            DownloadService.updateDebitCardGroups(mContext, accountId);
            progress += 5;
            publishProgress(progress);
            List<CardGroup> debitCardGroups  = CardGroup.getDebitCardGroups(mContext , accountId) ;
            // One debit trade download task is scheduled per debit group, keyed by the group id as
            // a string; the loop below does the same for credit bills.
            for(CardGroup group : debitCardGroups) {
                DownloadService.scheduleDebitCardTradeDownloadTask(mContext, String.valueOf(group.mId));
            }
            List<CardGroup> creditCardGroups = CardGroup.getCreditCardGroups(mContext , accountId) ;
            for(CardGroup group : creditCardGroups) {
                DownloadService.scheduleCreditCardBillDownloadTask(mContext, String.valueOf(group.mId));
            }
            progress += 5;
            publishProgress(progress);
            DownloadService.updateDebitCardBalance(mContext, accountId);
            progress += 5;
            publishProgress(progress);
            DownloadService.updateCreditCardBalance(mContext, accountId);
            progress += 5;
            publishProgress(progress);
            // 下载未出账单的交易
            DownloadService.downloadTradeNotOnBill(mContext, loginAccount);
            // After this step progress is 55 (10+15+5+5+5+5+10), the base that the bill loop below
            // counts from.
            progress += 10;
            publishProgress(progress);

            // Each bill reports 55 plus the share of 15 done before it, e.g. four bills report 55,
            // 58, 62 and 66, so the bills stay below 70.
            List<BillDownloadTask> tasks = BillDownloadTask.getLatestWaitingTasks(mContext, accountId);
            // i is declared outside so both loops can reuse it; an empty task list skips the loop,
            // so the division by tasks.size() never runs with zero.
            int i;
            for (i = 0; i < tasks.size(); i++) {
                DownloadService.downloadCreditCardBill(mContext, tasks.get(i));
                progress = 55 + i * 15 / tasks.size();
                publishProgress(progress);
            }
            // Set to 70 after the loop whatever the bill count, so the debit phase always starts
            // from the same value.
            progress = 70;
            publishProgress(progress);

            List<DebitCardTradeDownloadTask> debitcardTasks = DebitCardTradeDownloadTask.getLatestWaitingTasks(mContext, accountId);
            for (i = 0; i < debitcardTasks.size(); i++) {
                DownloadService.downloadDebitCardTrade(mContext, debitcardTasks.get(i));
                // Each debit download reports 70 plus the share of 30 done before it, e.g. three
                // downloads report 70, 80 and 90; only the end reports 100.
                progress = 70 + i * 30 / debitcardTasks.size();
                publishProgress(progress);
            }
            publishProgress(100);
            // 启动卡交易下载服务
            startDownloadService(DownloadService.CARD_TRADE_DOWNLOAD);

            return RESULT_SUCCESS;
        } else {
            // Without a login account no step runs, and onPostExecute then calls onTaskFailed.
            return RESULT_FAIL;
        }
    }

    /** 启动下载服务 */
    private void startDownloadService(String action) {
        Intent intent = new Intent(action);
        // Setting the package makes the intent target this app; recent Android releases reject
        // implicit intents passed to startService.
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);
    }

}
