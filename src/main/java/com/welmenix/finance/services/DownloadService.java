/*
 * Keeps the logged-in account's bank data in the local content provider in step with a remote
 * finance-manager interface, running on the IntentService worker thread. For UPDATE_ALL it first
 * syncs the bound card list, then downloads classification keywords, then puts new cards into
 * groups. It then queues date-ranged download tasks per group, refreshes balances and unbilled
 * credit card trades, and finally runs every waiting bill and debit-trade task. Keywords are
 * fetched before any trade is stored because each stored trade's consumptionType comes from
 * Keyword.findMatch. Tasks live in provider tables, so a task left waiting after a failure is
 * picked up again by a later UPDATE_ALL or CARD_TRADE_DOWNLOAD intent, which only runs waiting
 * tasks.
 */
package com.welmenix.finance.services;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck.MAOPBindCardWithoutCheckParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankTransaction;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPCreditCardTransaction;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance.MAOPCreditCardBalanceModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance.MAOPCreditCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory.MAOPDebitCardTransHistoryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory.MAOPDebitCardTransHistoryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPDebitCardInfo;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPQueryDebitCardModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPQueryDebitCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords.MAOPQueryKeywordsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords.MAOPQueryKeywordsParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryParamsModel;
import com.welmenix.finance.global.OPMsgCode;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.BillDownloadTask;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.CardGroup;
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.provider.DebitCardTradeDownloadTask;
import com.welmenix.finance.provider.FinanceContent;
import com.welmenix.finance.provider.Keyword;
import com.welmenix.finance.provider.ProviderUtils;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.FinanceLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";
    /**
     * Length, in months, of each debit trade download task window built by
     * scheduleDebitCardTradeDownloadTask.
     */
    private static final int INTERVAL = 2;

    /**
     * No-argument constructor; the String passed to super names the worker thread. mInterface
     * stays null on this path.
     */
    public DownloadService() {
        super("DownloadService");
    }

    public DownloadService(String name) {
        super(name);
        mInterface = new MAOPFinanceManagerInterface(getApplicationContext());
    }

    /**
     * Runs the full sync sequence in onHandleIntent.
     */
    public static final String UPDATE_ALL = "com.welmenix.finance.intent.UPDATE_ALL";
    /**
     * Only runs bill and debit-trade tasks already queued and still waiting; no cards, groups or
     * balances are touched.
     */
    public static final String CARD_TRADE_DOWNLOAD = "com.welmenix.finance.intent.CARD_TRADE_DOWNLOAD";

    /**
     * Set only by the name-taking constructor; every static method below gets its interface
     * through MAOPFinanceManagerInterface.getInstance(context) instead.
     */
    MAOPFinanceManagerInterface mInterface = null;// 接口参考

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and nothing is synced.
        if (intent != null) {
            final String action = intent.getAction();
            FinanceLogger.d(TAG, "service start handle intent "+ action);

            Account loginAccount = Account.getCurrentLoginAccount(this);
            // With no logged-in account the exception leaves onHandleIntent, so no step of either
            // action runs.
            if (loginAccount == null) {
                throw new IllegalStateException("Haven't login any account?");
            }

            long accountId = loginAccount.mId;
            String userId = loginAccount.mUserId;

            // The steps run in sequence: cards must exist before they are grouped, and groups must
            // exist before tasks are queued for them.
            if (UPDATE_ALL.equals(action)) {
                // 同步银行卡列表--  如果没有登陆 本方法不启动
                updateCardList(DownloadService.this, userId);

                // 下载关键字列表
                downloadKeywords(this);

                // 将各信用卡划分成组
                updateCreditCardGroups(this, accountId);

                // 将各借记卡划分成组
                updateDebitCardGroups(this, accountId);

                // 创建借记卡交易流水下载任务
                List<CardGroup> debitCardGroups = CardGroup.getDebitCardGroups(this, accountId);
                // Each debit group gets tasks from the day its newest task ended (or a year back)
                // up to now.
                for (CardGroup group : debitCardGroups) {
                    scheduleDebitCardTradeDownloadTask(this, String.valueOf(group.mId));
                }

                // 创建信用卡账单下载任务
                List<CardGroup> creditCardGroups = CardGroup.getCreditCardGroups(this, accountId);
                // Each credit group gets one task per month from its newest accDate (or six months
                // back) up to the current month.
                for (CardGroup group : creditCardGroups) {
                    scheduleCreditCardBillDownloadTask(this, String.valueOf(group.mId));
                }

                // 更新已绑定借记卡当前余额
                updateDebitCardBalance(this, accountId);

                // 更新已绑定信用卡当前余额
                updateCreditCardBalance(this, accountId);

                // 下载信用卡未出账单交易
                downloadTradeNotOnBill(this,loginAccount);

                // 下载信用卡账单
                List<BillDownloadTask> tasks = BillDownloadTask.getWaitingTasks(this, accountId);
                // The waiting list covers tasks queued just above plus older ones that failed on
                // earlier runs.
                for (int i = 0; i < tasks.size(); ++i) {
                    downloadCreditCardBill(this, tasks.get(i));
                }

                // 下载借记卡交易流水
                List<DebitCardTradeDownloadTask> debitCardTasks = DebitCardTradeDownloadTask.getWaitingTasks(this, accountId);
                for (int i = 0; i < debitCardTasks.size(); i++) {
                    downloadDebitCardTrade(this, debitCardTasks.get(i));
                }
            } else if (CARD_TRADE_DOWNLOAD.equals(action)) {
                // 执行等待中的信用卡账单下载任务
                List<BillDownloadTask> tasks = BillDownloadTask.getWaitingTasks(this, accountId);
                // Same task runs as in UPDATE_ALL, but against the groups and tasks already
                // stored.
                for (BillDownloadTask task : tasks) {
                    downloadCreditCardBill(this, task);
                }

                // 执行等待中的借记卡交易流水下载任务
                List<DebitCardTradeDownloadTask> debitCardTasks = DebitCardTradeDownloadTask.getWaitingTasks(this, accountId);
                for (DebitCardTradeDownloadTask task : debitCardTasks) {
                    downloadDebitCardTrade(this, task);
                }
            }
        }
    }

    /**
     * Fetches history for all cards of the task's group in one request, converts it, deletes
     * stored trades for those cards over the covered date range and inserts the new ones. The task
     * becomes FINISH only when the insert batch succeeds, or when the server answers NO_TRADE; any
     * other failure leaves it waiting so a later run retries it.
     */
    public static void downloadDebitCardTrade(Context context, DebitCardTradeDownloadTask task) {
        FinanceLogger.d(TAG, "下载借记卡交易流水");
        List<Card> cardsInGroup = Card.getDebitCardInGroup(context, task.groupKey);
        List<MAOPBankCard> cardList = new ArrayList<MAOPBankCard>();
        for (Card card : cardsInGroup) {
            MAOPBankCard bankCard = new MAOPBankCard();
            // Only the card identifier is sent; card numbers are not part of this request.
            bankCard.setIdentifier(card.cardIdentifier);
            cardList.add(bankCard);
        }

        MAOPDebitCardTransHistoryParamsModel params = new MAOPDebitCardTransHistoryParamsModel();
        params.setCardList(cardList);
        params.setStartDate(task.startDate);
        params.setEndDate(task.endDate);

        try {
            MAOPDebitCardTransHistoryModel result = MAOPFinanceManagerInterface.getInstance(context).batchQueryDebitCardTransHistorySynchronous(params);

            List<DebitCardTrade> trades = new ArrayList<DebitCardTrade>();
            List<String> cardIdentifierList = result.getCardIdentifierList();
            for (String cardIdentifier : cardIdentifierList) {
                // Trades are stored against the local card id looked up from the identifier the
                // server returned.
                long cardKey = Card.lookupCardIdByCardIdentifier(context, cardIdentifier);
                List<MAOPBankTransaction> transList = result.getTransactionsByCardIdentifier(cardIdentifier);
                for (MAOPBankTransaction trans : transList) {
                    DebitCardTrade trade = new DebitCardTrade();

                    // The amount is stored unsigned; the sign is kept in tradeType, so -120.5
                    // becomes amount 120.5 with EXPEND, and a zero amount also counts as EXPEND.
                    trade.amount = Math.abs(trans.getAmount());
                    trade.billFlag = trans.getBillFlag();
                    trade.cardKey = cardKey;
                    trade.currency = trans.getCurrency();
                    trade.oppsopen = trans.getOppsOpen();
                    trade.oppsopenacc = trans.getOppsOpenAccount();
                    trade.oppsopename = trans.getOppsOpenName();
                    trade.oppsopeno = trans.getOppsOpenNumber();
                    trade.postscript = trans.getPostscript();
                    trade.remark = trans.getRemark();
                    trade.reverseFlag = trans.getReverseFlag();
                    trade.tradeType = trans.getAmount() > 0 ? FinanceContent.TradeType.DEPOSIT : FinanceContent.TradeType.EXPEND;
                    trade.tranDate = trans.getTranDate();

                    // Needs the keyword table filled by downloadKeywords for the match to find a
                    // type.
                    trade.consumptionType = Keyword.findMatch(context, trans.getRemark());

                    trades.add(trade);
                }
            }

            // 找到实际下载的最小日期和最大日期
            long startDate = Long.valueOf(task.startDate);
            long endDate = Long.valueOf(task.endDate);
            for (DebitCardTrade trade : trades) {
                startDate = Math.min(Long.valueOf(trade.tranDate), startDate);
                endDate = Math.max(Long.valueOf(trade.tranDate), endDate);
            }

            // 表里删除现有数据
            List<String> cardKeys = new ArrayList<String>();
            for (Card card : cardsInGroup) {
                cardKeys.add(String.valueOf(card.mId));
            }

            // The selection matches any card of the group and the widened date range; deleting
            // first means rerunning the same task replaces rows rather than duplicating them.
            String selection = ProviderUtils.buildSelectionByList("cardKey", cardKeys);
            selection += " AND tranDate>=? AND tranDate<=?";

            ContentResolver resolver = context.getContentResolver();
            // This delete is a separate call and is not part of the insert batch below.
            resolver.delete(DebitCardTrade.CONTENT_URI, selection, new String[] {String.valueOf(startDate), String.valueOf(endDate)});

            // 插入新数据
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;

            for (DebitCardTrade trade : trades) {
                builder = ContentProviderOperation.newInsert(DebitCardTrade.CONTENT_URI);
                builder.withValues(trade.toContentValues());

                ops.add(builder.build());
            }

            try {
                // Any exception here is only printed and the task keeps its waiting status.
                applyBatchLimit(resolver, ops);
                // 标记任务完成
                DebitCardTradeDownloadTask.updateTaskStatus(context, task.mId, DebitCardTradeDownloadTask.TaskStatus.FINISH);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (MAOPException e) {
            // NO_TRADE means the range has no trades, so the task is closed instead of being
            // retried forever.
            if (OPMsgCode.NO_TRADE.equals(e.getMsgCode())) {
                DebitCardTradeDownloadTask.updateTaskStatus(context, task.mId, DebitCardTradeDownloadTask.TaskStatus.FINISH);
            }
            e.printStackTrace();
        }
    }

    /**
     * Applies ops in chunks of MAX_BATCH_SIZE, each as its own applyBatch call: 1200 ops become
     * batches of 500, 500 and 200. An empty list makes no call. If a chunk throws, the exception
     * propagates and earlier chunks stay applied.
     */
    private static void applyBatchLimit(ContentResolver resolver, ArrayList<ContentProviderOperation> ops) throws RemoteException, OperationApplicationException {
        // Providers have a limit on the number of operations in a single
        // batch, so the operations are applied in chunks.
        for (int i = 0; i < ops.size(); i += MAX_BATCH_SIZE) {
            int batchCount = Math.min((ops.size() - i), MAX_BATCH_SIZE);
            // The subList view is copied because applyBatch takes an ArrayList.
            ArrayList<ContentProviderOperation> acceptableOps = new ArrayList<ContentProviderOperation>(ops.subList(i, i + batchCount));

            resolver.applyBatch(FinanceContent.AUTHORITY, acceptableOps);
        }
    }

    // This is the largest batch we'll create.
    private static final int MAX_BATCH_SIZE = 500;

    /**
     * Puts ungrouped debit cards into new groups of at most CardGroup.MAX_DEBIT_CARD_HOLD cards;
     * existing groups are never topped up. With a cap of 5 and 12 ungrouped cards, three groups of
     * 5, 5 and 2 are created. Groups left with no cards are then deleted.
     */
    public static void updateDebitCardGroups(Context context, long accountId) {
        FinanceLogger.d(TAG, "更新借记卡分组");

        List<Card> debitCardsNotInGroup = Card.getDebitCardListNotInGroup(context, accountId);

        // This early return also skips the cleanup of empty groups.
        if (debitCardsNotInGroup.size() == 0) {
            return;// 本账户没有存在未分组卡
        }

        List<Long> ids = new LinkedList<Long>();
        for (Card card : debitCardsNotInGroup) {
            ids.add(card.mId);
        }

        // 将卡分组 直接在Card里设置groupKey.
        // 将卡分成每组五张
        for (int i = 0; i < ids.size();) {

            List<Long> membersInAGroup;
            // A group row is created before its members are assigned, one per pass of the loop.
            long groupId = CardGroup.newCardGroup(context, accountId, Card.CardType.DEBIT_CARD);

            // The last group takes whatever is left, which can be fewer than the cap.
            int memberCount = Math.min(ids.size() - i, CardGroup.MAX_DEBIT_CARD_HOLD);// 从所有id中取五个id
            membersInAGroup = ids.subList(i, i + memberCount);
            // The loop has no increment clause; i advances here by the number of cards just
            // grouped, which ends the loop once all ids are used.
            i += membersInAGroup.size();// 一次性添加五个

            Card.updateGroupInfo(context, membersInAGroup, groupId);
        }

        CardGroup.deleteGroupWithNoCardIn(context);
    }

    /**
     * Queues consecutive WAITING tasks of INTERVAL months for one debit group, starting at the
     * newest stored task end date, or a year before now when the group has none, and ending at
     * now.
     */
    public static void scheduleDebitCardTradeDownloadTask(Context context, String groupId) {
        FinanceLogger.d(TAG, "创建借记卡下载任务，组ID: "+ groupId);

        ContentResolver resolver = context.getContentResolver();
        String lastEndDate = null;

        Cursor cursor = null;
        // The limit of 1 with "endDate DESC" returns just the newest end date; yyyyMMdd strings
        // sort in date order.
        Uri uri = ProviderUtils.uriWithLimit(DebitCardTradeDownloadTask.CONTENT_URI, 1);

        try {// 查询该组最近一次任务的结束日期

            cursor = resolver.query(uri,new String[] { "endDate" }, "groupKey=?", new String[] { groupId }, "endDate DESC");

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    lastEndDate = cursor.getString(cursor.getColumnIndex("endDate"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Calendar lastEnd;
        if (TextUtils.isEmpty(lastEndDate)) {// 该组还没有下载任务

            lastEnd = DateTools.getCurrentTime();// 获取当前系统时间
            // roll on YEAR lowers only the year field, giving the same day one year back.
            lastEnd.roll(Calendar.YEAR, -1);// 系统时间减一年
        } else {
            // When a previous task exists, the first new task starts on that stored end date
            // itself.
            lastEnd = DateTools.getCalendarFromYYYYMMddString(lastEndDate);
        }

        // 建任务
        Calendar now = DateTools.getCurrentTime();
        // Trace with a start on day 1 of month 1: the task ends on day 1 of month 3 (or now, if
        // sooner) and the next task starts on day 2 of month 3. After the task clipped to now,
        // lastEnd is already past now, so adding a day ends the loop.
        while (lastEnd.after(now) == false) {// 直到超过当前时间

            FinanceLogger.d(TAG, DateTools.getYYYYMMddString(lastEnd));

            // 新建一个任务
            DebitCardTradeDownloadTask task = new DebitCardTradeDownloadTask();
            task.groupKey = groupId;
            // WAITING is the status that DebitCardTradeDownloadTask.getWaitingTasks picks up in
            // onHandleIntent.
            task.result = DebitCardTradeDownloadTask.TaskStatus.WAITING;

            task.startDate = DateTools.getYYYYMMddString(lastEnd);

            // 计算结束日期
            lastEnd.add(Calendar.MONTH, INTERVAL);
            // The final window is clipped so no task ends after the current time.
            if (lastEnd.before(now)) {
                task.endDate = DateTools.getYYYYMMddString(lastEnd);
            } else {
                task.endDate = DateTools.getYYYYMMddString(now);
            }

            task.save(context);

            lastEnd.add(Calendar.DATE, 1);// 开始时间等于结束时间加一天
        }
    }

    /**
     * Gives each ungrouped credit card a group of its own, so every credit group holds exactly one
     * card. downloadCreditCardBill relies on this when it reads one card per group.
     */
    public static void updateCreditCardGroups(Context context, long accountId) {
        FinanceLogger.d(TAG, "更新信用卡分组");

        List<Card> creditCardsNotInGroup = Card.getCreditCardNotInGroup(context, accountId);

        if (creditCardsNotInGroup.size() == 0) {
            return;// 没有未分组的信用卡
        }

        for (int i = 0; i < creditCardsNotInGroup.size(); ++i) {

            Card creditcard = creditCardsNotInGroup.get(i);

            long groupId = CardGroup.newCardGroup(context, accountId, Card.CardType.CREDIT_CARD);// 创建新组并把ID返回

            Card.updateGroupInfo(context, creditcard.mId, groupId);// 更新groupKey
        }

    }

    /**
     * Queues one bill task per month for a credit group, from the month after the newest stored
     * accDate (yyyyMM) through the current month. With no earlier task it starts six months back,
     * which yields six tasks: the five previous months plus the current one.
     */
    public static void scheduleCreditCardBillDownloadTask(Context context, String groupId) {
        FinanceLogger.d(TAG, "创建信用卡下载任务，组ID: "+ groupId);

        ContentResolver resolver = context.getContentResolver();
        String lastEndDate = null;
        Cursor cursor = null;

        Uri uri = ProviderUtils.uriWithLimit(BillDownloadTask.CONTENT_URI, 1);

        try {
            // 获取该组信用卡的最大acc时间
             cursor = resolver.query(uri,new String[] { "accDate" }, "groupKey=?", new String[] { groupId }, "accDate DESC");

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    lastEndDate = cursor.getString(cursor.getColumnIndex("accDate"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Calendar lastEnd;// 上次下载最大日期
        if (TextUtils.isEmpty(lastEndDate)) {// 此组所有信用卡第一次下载

            lastEnd = DateTools.getCurrentTime();// 取当前时间
            lastEnd.add(Calendar.MONTH, -6);// 往前推6个月
        } else {
            // The stored accDate is parsed in yyyyMM form, unlike the yyyyMMdd dates of debit
            // tasks.
            lastEnd = DateTools.getCalendarFromYYYYMMString(lastEndDate);
        }

        // 建任务
        Calendar now = DateTools.getCurrentTime();
        // Trace: newest accDate in month 3 while now is in month 6 gives tasks for months 4, 5 and
        // 6, then the check 6 < 6 stops the loop.
        while (hasBillToDownload(lastEnd, now)) {
            BillDownloadTask task = new BillDownloadTask();

            task.groupKey = Long.valueOf(groupId);
            // New bill tasks are written with 1; downloadCreditCardBill sets 0 once a bill is
            // stored.
            task.result = 1;

            // The month is advanced before formatting, so the stored newest month is never queued
            // again.
            lastEnd.add(Calendar.MONTH, 1);

            task.accDate = DateTools.getYYYYMMString(lastEnd);
            task.save(context);
        }
    }

    /**
     * Compares year-month as yyyyMM numbers; because the year digits lead, December of one year is
     * below January of the next.
     */
    private static boolean hasBillToDownload(Calendar lastTaskTime, Calendar now) {
        long lastTime = Long.valueOf(DateTools.getYYYYMMString(lastTaskTime));
        long nowTime = Long.valueOf(DateTools.getYYYYMMString(now));

        FinanceLogger.d(TAG, "lastTime: "+ lastTime+ ", now: "+ nowTime);

        return lastTime < nowTime;
    }

    /**
     * For each credit card, pages through unbilled trades 50 at a time. Paging stops when coinFlag
     * is not 1, when fewer than 50 records come back, or on a failed request. The card's stored
     * unbilled trades are then replaced with what was gathered; a failed request leaves them as
     * they were.
     */
    public static void downloadTradeNotOnBill(Context context, Account loginAccount) {
        FinanceLogger.d(TAG, "下载未出账单");
        List<Card> cards = Card.getCreditCardList(context, loginAccount.mId);// 从数据库取登陆用户的信用卡
        for (Card card : cards) {

            List<CreditCardTrade> trades = new ArrayList<CreditCardTrade>();
            // startNumber is the 1-based offset of the first record requested; with 50 per page
            // the offsets are 1, 51, 101 and so on.
            int coinFlag = 1;
            int selectNumber = 50;
            int startNumber = 1;

            while (coinFlag == 1) {
                MAOPNotBillQueryParamsModel paramsModel = new MAOPNotBillQueryParamsModel();
                paramsModel.setLmtamt(card.cardIdentifier);// 这时传的是唯一标识符，并不是信用卡号
                paramsModel.setUserId(loginAccount.mUserId);
                // The same currency code string is sent in the bill query in
                // downloadCreditCardBill.
                paramsModel.setCurrency("001");
                paramsModel.setStartNumber(String.valueOf(startNumber));
                paramsModel.setSelectNumber(String.valueOf(selectNumber));

                try {
                    MAOPNotBillQueryModel result = MAOPFinanceManagerInterface.getInstance(context).notBillQuerySynchronous(paramsModel);
                    coinFlag = result.getCoinFlag();

                    // A short page also ends paging, even if the server still reports coinFlag 1.
                    if (result.getRecordCount() < selectNumber) {// 如果一次提取Count返回的数量小于一次性提取的数量
                        coinFlag = 0;// 处于完结状态
                    }

                    List<MAOPCreditCardTransaction> transList = result.getTransactionList();
                    for (MAOPCreditCardTransaction tran : transList) {
                        CreditCardTrade trade = new CreditCardTrade();

                        // The amount is stored unsigned and the sign is kept in tradeType.
                        trade.amount = Math.abs(tran.getTranAmount());
                        trade.billKey = CreditCardTrade.NOT_ON_BILL;
                        trade.cardKey = card.mId;
                        trade.currency = tran.getTranCurrency();
                        trade.issubranch = tran.getIsSuBranch();
                        trade.lastFour = tran.getLastFour();
                        trade.recvbarnch = tran.getRecvBarnch();

                        // "CRED" marks a deposit; every other value is stored as EXPEND.
                        trade.tradeType = tran.getCredebt().equals("CRED") ? FinanceContent.TradeType.DEPOSIT : FinanceContent.TradeType.EXPEND;

                        trade.tranCode = tran.getTranCode();
                        // The dashed date from the server is stripped of dashes and stored as a
                        // yyyyMMdd number.
                        trade.tranDate = Long.valueOf(DateTools.removeDash(tran.getTranDate()));
                        trade.tranDescription = tran.getTranDescription();
                        trade.consumptionType = Keyword.findMatch(context, tran.getTranDescription());

                        trades.add(trade);
                    }

                } catch (MAOPException e) {
                    coinFlag = 0;
                    // A null list marks the failure so the check after the loop skips this card
                    // and its stored trades stay untouched.
                    trades = null;
                    e.printStackTrace();
                }

                // Moves the offset to the next page; after a failure the loop ends anyway because
                // coinFlag is 0.
                startNumber += selectNumber;
            }
            if (trades == null) {
                continue;
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;
            for (CreditCardTrade trade : trades) {
                builder = ContentProviderOperation.newInsert(CreditCardTrade.CONTENT_URI);
                builder.withValues(trade.toContentValues());
                ops.add(builder.build());
            }

            // Old unbilled trades are removed just before the new ones are inserted; the removal
            // and the insert batch are two separate calls.
            CreditCardTrade.removeTradeNotOnBill(context, card.mId);
            ProviderUtils.applyBatch(context, FinanceContent.AUTHORITY, ops);
        }

    }

    /**
     * 同步用户的银行卡列表
     */
    public static void updateCardList(Context context, String userId) {
        // Reconciles the local card table with the server in four steps: read the bound list and
        // the core debit list, bind core debit cards that are not bound yet, delete local cards
        // missing from the server list, then update or insert the rest. A MAOPException from
        // binding or from the refetch ends the whole sync in the outer catch.
        MAOPFinanceManagerInterface financeManager = MAOPFinanceManagerInterface.getInstance(context);
        try {
            // 1.获取本地以及后台卡列表
            // 获取此用户已绑定的借记卡列表
            MAOPQueryBoundCardListParamsModel queryBoundCardListParams = new MAOPQueryBoundCardListParamsModel();
            queryBoundCardListParams.setUserId(userId);
            List<String> boundDebitCardNumberList = new ArrayList<String>();
            List<MAOPBankCard> lastBoundCardList = new ArrayList<MAOPBankCard>();
            List<MAOPDebitCardInfo> allCardList = new ArrayList<MAOPDebitCardInfo>();
            try {
                MAOPQueryBoundCardListModel boundCardListModel = financeManager.getBoundCardListSynchronous(queryBoundCardListParams);
                lastBoundCardList = boundCardListModel.getCardList();

                for (MAOPBankCard card : lastBoundCardList) {
                    // Type 1 is treated as a debit card here and when new cards are saved below.
                    if (card.getCardType() == 1)// 筛选出 借记卡列表
                        boundDebitCardNumberList.add(card.getCardNumber());
                }

            } catch (MAOPException e) {
                e.printStackTrace();
                // Without the bound list the stored cards are left as they are.
                return;
            }

            // 获取该用户在核心中借记卡列表
            boolean coreServerAvailable = true;
            MAOPQueryDebitCardParamsModel queryDebitCardModel = new MAOPQueryDebitCardParamsModel();
            queryDebitCardModel.setUserId(userId);
            List<String> allDebitCardNumberList = new ArrayList<String>();
            try {
                MAOPQueryDebitCardModel debitCardListModel = financeManager.getDebitCardListSynchronous(queryDebitCardModel);
                allDebitCardNumberList = debitCardListModel.getCardNumbers(); // 核心所有借记卡列表
                allCardList = debitCardListModel.getDebitCardInfo();

            } catch (MAOPException e) {
                if (OPMsgCode.NO_CARD_IN_SERVER.equals(e.getMsgCode()))
                    coreServerAvailable = true;// 在核心中找不到该用户借记卡列表，这时也拿不到所有借记卡的卡号
                else
                    coreServerAvailable = false;// 核心无法连接
                e.printStackTrace();
            }

            // 2.比较绑定列表和核心借记卡列表,并更新绑定借记卡列表---如果核心可用
            if (coreServerAvailable) {
                // 获取核心中有但未绑定的借记卡卡号列表
                List<String> unboundDebitCardNumberList = getUnboundDebitCardNumberList(boundDebitCardNumberList, allDebitCardNumberList);
                // 获取未注册的借记卡卡号列表
                List<String> unregisteredDebitCardNumberList = getUnregisteredDebitCardList(boundDebitCardNumberList, allDebitCardNumberList);

                for (String cardNumber : unboundDebitCardNumberList) {
                    // 准备绑定参数

                    MAOPBindCardWithoutCheckParamsModel bindCardParamsModel = new MAOPBindCardWithoutCheckParamsModel();

                    bindCardParamsModel.setAccountNumber(cardNumber);
                    bindCardParamsModel.setAccountType("01");
                    bindCardParamsModel.setTrnType("01");
                    bindCardParamsModel.setUserId(userId);
                    // Each bind is a blocking request; a failure throws to the outer catch, and
                    // the remaining cards, deletions and updates are skipped.
                    financeManager.bindCardWithoutCheckSynchronous(bindCardParamsModel);
                }

                // 如果有未绑定卡，重新获取绑定卡列表
                if (unboundDebitCardNumberList.size() != 0) {
                    // Refetched so newly bound cards come back with their server identifiers; the
                    // unregistered removal below then applies to this fresh list.
                    MAOPQueryBoundCardListModel model = financeManager.getBoundCardListSynchronous(queryBoundCardListParams);// 获取后台绑定借记卡列表和其他卡列表，后台数据有可能延时
                    lastBoundCardList = model.getCardList();
                }

                // 绑定列表中去除核心中找不到的未注册卡
                for (String cardNumber : unregisteredDebitCardNumberList) {
                    // Only the first matching entry is removed, and the break stops the index
                    // shift from skipping an element.
                    for (int i = 0; i < lastBoundCardList.size(); i++) {
                        if (lastBoundCardList.get(i).getCardNumber().equals(cardNumber)) {
                            lastBoundCardList.remove(i);
                            break;
                        }
                    }
                }

            }

            // 3.删除解绑的卡
            // Get the latest card list from server.
            List<String> cardNumberListOnServer = new ArrayList<String>();
            for (MAOPBankCard card : lastBoundCardList) {
                cardNumberListOnServer.add(card.getCardNumber());
            }

            // The local list is read before any change, so it also decides below whether each
            // server card is updated or inserted.
            List<String> cardNumberListInDB = Card.lookupCardNumberListByUserId(context, userId);

            List<String> cardNumbersRemoved = new ArrayList<String>();// 新建已删除卡列表：取得本地有后台没有的的列表
            for (String cardNumber : cardNumberListInDB) {
                if (cardNumberListOnServer.contains(cardNumber) == false) {
                    cardNumbersRemoved.add(cardNumber);
                }
            }
            // Cards stored locally but absent from the server list are deleted, including the
            // unregistered debit cards removed above.
            Card.deleteCardRecordByCardNumbers(context, cardNumbersRemoved);

            // 4.更新卡列表
            long accountKey = Account.lookupAccountIdByUserId(context, userId);

            for (MAOPBankCard cardModel : lastBoundCardList) {
                // An existing row keeps its card type and other fields; only the identifier, bound
                // status and, when found, orgidname are written.
                if (cardNumberListInDB.contains(cardModel.getCardNumber()) == true) {// 如果本地存在

                    // The index found in allDebitCardNumberList is used to read allCardList, so
                    // the two lists from the core response are read as parallel; -1 means the card
                    // is not a core debit card.
                    int i = allDebitCardNumberList.indexOf(cardModel.getCardNumber());

                    ContentValues cv = new ContentValues();
                    cv.put("cardIdentifier", cardModel.getIdentifier());
                    cv.put("boundStatus", 1);
                    if (i != -1)
                        cv.put("orgidname", allCardList.get(i).getOrgidname());

                    // 更新本地已有的卡
                    context.getContentResolver().update(Card.CONTENT_URI, cv,"cardNumber=?",new String[] { cardModel.getCardNumber() });

                } else {
                    // 如果本地不存在就添加新的卡信息
                    int i = allDebitCardNumberList.indexOf(cardModel.getCardNumber());
                    // Credit cards and debit cards missing from the core list are saved with an
                    // empty orgidname.
                    if (i != -1) {
                        // 借记卡信息
                        cardModel.setOrgidname(allCardList.get(i).getOrgidname());
                    } else {
                        // 信用卡信息
                        cardModel.setOrgidname("");
                    }
                    Card card = new Card();
                    card.accountKey = accountKey;
                    card.cardNumber = cardModel.getCardNumber();
                    card.cardIdentifier = cardModel.getIdentifier();
                    card.orgidname = cardModel.getOrgidname();

                    if (cardModel.getCardType() == 1)
                        card.cardType = Card.CardType.DEBIT_CARD;
                    else
                        card.cardType = Card.CardType.CREDIT_CARD;

                    card.save(context);
                }
            }

        } catch (MAOPException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得在allDebitCardNumberList中但不在boundDebitCardNumberList中的卡号
     */
    private static List<String> getUnboundDebitCardNumberList(List<String> boundDebitCardNumberList, List<String> allDebitCardNumberList) {
        return getDifferentList(boundDebitCardNumberList, allDebitCardNumberList);
    }

    /**
     * 取得在afterSet中但不在formerSet中的元素
     * 
     * @param formerSet  要排除的集合
     * @param afterSet   从中取的集合
     */
    private static List<String> getDifferentList(List<String> formerSet, List<String> afterSet) {
        List<String> differentSet = new ArrayList<String>();
        for (String element : afterSet) {
            if (!formerSet.contains(element)) {
                differentSet.add(element);
            }
        }
        return differentSet;
    }

    /**
     * Returns bound debit cards that the core list does not contain; the arguments are swapped
     * relative to getUnboundDebitCardNumberList.
     */
    private static List<String> getUnregisteredDebitCardList(List<String> boundDebitCardNumberList, List<String> allDebitCardNumberList) {
        return getDifferentList(allDebitCardNumberList, boundDebitCardNumberList);
    }

    /**
     * Queries all debit card balances of the account in one request and writes each returned
     * balance to the card row with the same card number. A failed request leaves every balance as
     * it was.
     */
    public static void updateDebitCardBalance(Context context, long accountId) {
        FinanceLogger.d(TAG, "更新借记卡余额");
        List<Card> cards = Card.getDebitCardList(context, accountId);
        List<MAOPBankCard> opCards = new ArrayList<MAOPBankCard>();

        for (Card card : cards) {
            MAOPBankCard opCard = new MAOPBankCard();
            opCard.setCardNumber(card.cardNumber);
            opCard.setIdentifier(card.cardIdentifier);
            opCards.add(opCard);
        }
 
        // With no debit cards the remote request is skipped; the loop above then built nothing.
        if (cards.size() == 0) {// 有可能这个账户没有借记卡
            return;
        }
 
        MAOPDebitCardBalanceParamsModel params = new MAOPDebitCardBalanceParamsModel();
        params.setCardList(opCards);

        try {
            MAOPDebitCardBalanceModel result = MAOPFinanceManagerInterface.getInstance(context).batchQueryDebitCardBalanceSynchronous(params);
            List<MAOPBankCard> resultCardList = result.getCardList();

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;

            for (MAOPBankCard card : resultCardList) {
                builder = ContentProviderOperation.newUpdate(Card.CONTENT_URI);
                builder.withValue("balance", card.getBalance());// 余额
                // Rows are matched by the card number in the response, so cards the server leaves
                // out keep their old balance.
                builder.withSelection("cardNumber=?", new String[] { card.getCardNumber() });

                ops.add(builder.build());
            }

            ContentResolver resolver = context.getContentResolver();
            applyBatchLimit(resolver, ops);
        } catch (MAOPException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries each credit card separately but applies all balance updates together only after
     * every query succeeded; one failed query leaves all credit balances unchanged.
     */
    public static void updateCreditCardBalance(Context context, long accountId) {
        FinanceLogger.d(TAG, "更新信用卡余额");
        List<Card> cards = Card.getCreditCardList(context, accountId);

        // 以卡为单位进行查询。
        if (cards.size() == 0) {
            return;// 这个用户，可能没有信用卡
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        try {
            for (Card card : cards) {
                MAOPCreditCardBalanceParamsModel params = new MAOPCreditCardBalanceParamsModel();
                params.setCard(card.cardIdentifier);

                MAOPCreditCardBalanceModel result = MAOPFinanceManagerInterface.getInstance(context).batchQueryCreditCardBalanceSynchronous(params);

                builder = ContentProviderOperation.newUpdate(Card.CONTENT_URI);
                builder.withValue("balance", result.getBalance());// 余额
                // Unlike the debit update, rows are matched by the local card's number, not a
                // number from the response.
                builder.withSelection("cardNumber=?", new String[] { card.cardNumber });

                ops.add(builder.build());
            }

            ContentResolver resolver = context.getContentResolver();
            applyBatchLimit(resolver, ops);

        } catch (MAOPException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one issued bill and its trades for the single card of the task's group, five
     * records per page, then replaces any stored bill for that card and accdate. The task is set
     * to 0 after a successful store. NO_BILL_IN_DATE also closes it, except for the current month,
     * whose task stays waiting and is run again on later runs.
     */
    public static void downloadCreditCardBill(Context context, BillDownloadTask task) {
        FinanceLogger.d(TAG, "下载信用卡已出账单");
        FinanceLogger.d(TAG, task.toString());

        long groupId = task.groupKey;
        Card card = Card.lookupCreditCardByGroupId(context, groupId);// 按组ID，取一条信用卡信息
        // A group without a card ends the call with its task still waiting.
        if (card == null) {
            return;// 该组没有信用卡
        }

        try {
            int startNumber = 1;

            int coinFlag = 1;
            MAOPYetBillQueryModel result;
            MAOPYetBillQueryParamsModel params = new MAOPYetBillQueryParamsModel();
   
            params.setAccDate(task.accDate);
            params.setLimitamt(card.cardIdentifier);
            params.setCurrency("001");

            CreditCardBill bill = null;
            List<CreditCardTrade> trades = new ArrayList<CreditCardTrade>();
            // Pages start at record offsets 1, 6, 11 and so on.
            int selectNumber = 5;
            while (coinFlag == 1) {// 1代表数据没下完，0则不用再下

                params.setStartNumber(String.valueOf(startNumber));
                params.setSelectNumber(String.valueOf(selectNumber));

                result = MAOPFinanceManagerInterface.getInstance(context).yetBillQuerySynchronous(params);
                coinFlag = result.getCoinFlag();// 是否继续拿数据 1：数据没有完结

                // 此次提取记录数小于本次提取最大记录数 则表示已完结
                if (result.getRecordCount() < selectNumber)
                    coinFlag = 0;

                // Bill-level fields are taken from the first page only; later pages contribute
                // just trades.
                if (bill == null) {// 第一次才有下面动作
                    bill = new CreditCardBill();
                    bill.cardKey = card.mId;

                    fillCreditCardBill(result, bill);// 填充账单字段
                }

                List<MAOPCreditCardTransaction> transList = result.getTransList();// 本次查询到的交易记录

                for (MAOPCreditCardTransaction tran : transList) {
                    CreditCardTrade trade = new CreditCardTrade();
                    trade.cardKey = card.mId;
                    trade.consumptionType = Keyword.findMatch(context, tran.getTranDescription());

                    fillCreditCardTrade(tran, trade);

                    trades.add(trade);
                }
                startNumber += selectNumber;
            }// while

            // 将账单和交易记录入库
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = null;

            // 添加账单记录
            builder = ContentProviderOperation.newInsert(CreditCardBill.CONTENT_URI);
            builder.withValues(bill.toContentValues());
            // The bill insert is at index 0 of the batch; at apply time each trade's billKey is
            // filled with the id of the inserted bill row through the back reference.
            int billKeyBackReference = ops.size();// 交易记录通过此位置引用账单ID
            ops.add(builder.build());

            // 添加交易记录
            for (CreditCardTrade trade : trades) {
                builder = ContentProviderOperation.newInsert(CreditCardTrade.CONTENT_URI);
                builder.withValueBackReference("billKey", billKeyBackReference);
                builder.withValues(trade.toContentValues());
                ops.add(builder.build());
            }

            // Deletes by the accdate read from the response, not the task's accDate string, before
            // the new bill is inserted.
            CreditCardBill.deleteBillByAccDate(context, card.mId, bill.accdate);

            ProviderUtils.applyBatch(context, FinanceContent.AUTHORITY, ops);

            // 标记账单任务完成
            BillDownloadTask.updateTaskStatus(context, task.mId, 0);
        } catch (MAOPException e) {
            // Current month in yyyyMM form, the same form as task.accDate.
            String currentDate = DateTools.getYYYYMMString(DateTools.getCurrentTime());
            if (OPMsgCode.NO_BILL_IN_DATE.equals(e.getMsgCode())) {
                if (!currentDate.equals(task.accDate)) {
                    BillDownloadTask.updateTaskStatus(context, task.mId, 0);
                }
            }
            e.printStackTrace();
        }

    }

    private static void fillCreditCardBill(MAOPYetBillQueryModel result, CreditCardBill bill) {
        // Dashed dates are stripped of dashes and stored as digit numbers; only repayDate checks
        // for empty, and an empty value is stored as 0.
        bill.accdate = Long.valueOf(DateTools.removeDash(result.getAccDate()));
        bill.currency = result.getCurrency();
        bill.startDate = Long.valueOf(DateTools.removeDash(result.getStartDate()));
        bill.endDate = Long.valueOf(DateTools.removeDash(result.getEndDate()));
        bill.expendTotal = result.getExpendTotal();
        bill.depositTotal = result.getDepositTotal();
        bill.limitHightest = result.getLimitHightest();
        bill.limitUsable = result.getLimitUsable();
        bill.repayDate = TextUtils.isEmpty(result.getRepayDate()) ? 0L : Long.valueOf(DateTools.removeDash(result.getRepayDate())).longValue();
        bill.repaySmallest = result.getRepaySmallest();
        bill.lastBalance = result.getLastBalance();
        bill.thisBalance = result.getThisBalance();
    }

    /**
     * "CRED".equals does not throw when the direction is null; a null value counts as EXPEND.
     */
    public static void fillCreditCardTrade(MAOPCreditCardTransaction tran, CreditCardTrade trade) {
        trade.tradeType = "CRED".equals(tran.getCredebt()) ? FinanceContent.TradeType.DEPOSIT : FinanceContent.TradeType.EXPEND;
        trade.amount = Math.abs(tran.getTranAmount());
        trade.currency = tran.getTranCurrency();
        trade.issubranch = tran.getIsSuBranch();
        trade.lastFour = tran.getLastFour();
        trade.recvbarnch = tran.getRecvBarnch();
        trade.tranCode = tran.getTranCode();
        // An empty date leaves tranDate as the trade object already holds it.
        if (!TextUtils.isEmpty(tran.getTranDate()))
            trade.tranDate = Long.valueOf(DateTools.removeDash(tran.getTranDate()));
        trade.tranDescription = tran.getTranDescription();
    }

    /**
     * Pages through server keywords, using the number of server keywords already stored as the
     * offset: with 1200 stored the first request starts at id 1201. A full page of MAX_BATCH_SIZE
     * (500) entries asks for more, so 500 then 120 entries means two requests. Paging stops on a
     * short page, a failed save or a MAOPException.
     */
    public static void downloadKeywords(Context context) {
        FinanceLogger.d(TAG, "更新关键字列表");

        long startId = 0;

        startId += Keyword.countOfKeywords(context, Keyword.SOURCE_SERVER);// 初始化查询量

        MAOPQueryKeywordsParamsModel params = new MAOPQueryKeywordsParamsModel();

        boolean fail = false;
        boolean moreKeywordToDownload = true;// 有更多关键字要下载

        while (moreKeywordToDownload) {
            try {
                params.setStartId(startId + 1);

                MAOPQueryKeywordsModel result = MAOPFinanceManagerInterface.getInstance(context).keywordQuerySynchronous(params);

                List<MAOPQueryKeywordsModel.KeywordEntity> keywords = result.getKeywordList();

                // The offset grows by the entries received, so the next request starts right after
                // them.
                startId += keywords.size();

                fail = !saveKeywords(context, keywords);
                if (!fail) {
                    // MAX_BATCH_SIZE doubles as the expected full page size of the server's
                    // keyword answer.
                    if (keywords.size() == MAX_BATCH_SIZE) {
                        moreKeywordToDownload = true;// 有更多关键字要下载
                    } else {
                        moreKeywordToDownload = false;// 无更多关键字要下载
                    }
                } else {
                    break;
                }

            } catch (MAOPException e) {
                e.printStackTrace();
                break;
            }
        }

    }

    /**
     * Inserts the keywords as server-sourced rows with a zero hit count and reports false on any
     * exception. Because applyBatchLimit works in chunks, earlier chunks may already be saved when
     * it reports false.
     */
    private static boolean saveKeywords(Context context, List<MAOPQueryKeywordsModel.KeywordEntity> keywords) {
        boolean success = true;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;

        for (MAOPQueryKeywordsModel.KeywordEntity entity : keywords) {
            builder = ContentProviderOperation.newInsert(Keyword.CONTENT_URI);
            builder.withValue("keyword", entity.keyword);
            builder.withValue("consumptionType", entity.typeId);
            builder.withValue("source", Keyword.SOURCE_SERVER);
            // Every new keyword starts with zero hits.
            builder.withValue("hitCount", 0);

            ops.add(builder.build());
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            applyBatchLimit(resolver, ops);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }

}
