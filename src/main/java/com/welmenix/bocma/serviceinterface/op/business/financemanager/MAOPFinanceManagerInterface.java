/*
 * Sends bank operations to the server and returns each reply as a typed model. A params bean is
 * turned into JSON by reading its public getters through reflection, the text goes to
 * MAHttpUtils.getStringFromWeb at OPURL.OP_BASE_URL + "/op/" + the operation name, and the reply
 * is checked for a server code and then handed to the model's fromJSON. The public methods only
 * choose the operation name and model class. async runs call on a shared pool of four daemon
 * threads and reports to an OnOPResultCallback on the main looper. The Synchronous methods run
 * call on the calling thread and throw.
 */
package com.welmenix.bocma.serviceinterface.op.business.financemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.network.communication.http.MAHttpUtils;
import com.welmenix.bocma.serviceinterface.op.OnOPResultCallback;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck.MAOPBindCardWithoutCheckModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck.MAOPBindCardWithoutCheckParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder.MAOPCashOrderModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder.MAOPCashOrderParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg.MAOPCheckBindCardMsgModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg.MAOPCheckBindCardMsgParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance.MAOPCreditCardBalanceModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance.MAOPCreditCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory.MAOPDebitCardTransHistoryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory.MAOPDebitCardTransHistoryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.encryptquery.MAOPEncryptQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.encryptquery.MAOPEncryptQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion.MAOPFindVersionModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion.MAOPFindVersionParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.keywordupload.MAOPKeywordUploadModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.keywordupload.MAOPKeywordUploadParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery.MAOPPrivateClientInfoQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery.MAOPPrivateClientInfoQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPQueryDebitCardModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPQueryDebitCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords.MAOPQueryKeywordsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords.MAOPQueryKeywordsParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery.MAOPQueueQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery.MAOPQueueQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard.MAOPSendMsgOnBindCardModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard.MAOPSendMsgOnBindCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken.MAOPUploadAppTokenModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken.MAOPUploadAppTokenParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber.MAOPVerifyCardNumberModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber.MAOPVerifyCardNumberParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryParamsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the bank operations. Each operation POSTs its params bean as JSON to
 * OPURL.OP_BASE_URL + "/op/" + operation and reads {"msgcde", "rtnmsg", ...payload}.
 * The async form runs on a small pool and always posts the result to the main looper; the
 * Synchronous form blocks and is for worker threads only.
 */
public class MAOPFinanceManagerInterface {

    /**
     * Codes set by this class itself: CODE_NETWORK when getStringFromWeb throws, CODE_HTTP when
     * the reply is null or blank, and CODE_PARSE when the request bean or the reply cannot be
     * converted. Any other code in an MAOPException comes from the server's msgcde.
     */
    public static final String CODE_NETWORK = "MA-NETWORK";
    public static final String CODE_HTTP = "MA-HTTP";
    public static final String CODE_PARSE = "MA-PARSE";

    /**
     * One static pool serves every instance. A fixed pool of four threads means at most four
     * operations run at once and later ones wait in its queue. The threads are daemons, so pending
     * work does not keep the process alive, and all of them share the name "MAOP-worker".
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MAOP-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created by the first getInstance call; later calls get the same object and their context
     * argument is ignored.
     */
    private static MAOPFinanceManagerInterface sInstance;

    private final Context mContext;

    /**
     * Keeps the application context when there is one, so a long-lived instance does not hold the
     * caller's Activity. If getApplicationContext returns null, the given context is kept, and a
     * null context leaves the field null.
     */
    public MAOPFinanceManagerInterface(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /**
     * synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized MAOPFinanceManagerInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MAOPFinanceManagerInterface(context);
        }
        return sInstance;
    }

    /**
     * Each async wrapper passes the operation name, which also forms the last path segment of the
     * address, and the response class that call will instantiate. The wrapper returns at once; the
     * outcome arrives later through cb.
     */
    public void verifyCardNumber(MAOPVerifyCardNumberParamsModel params, OnOPResultCallback cb) {
        async("verifyCardNumber", params, MAOPVerifyCardNumberModel.class, cb);
    }

    public void privateClientInfoQuery(MAOPPrivateClientInfoQueryParamsModel params, OnOPResultCallback cb) {
        async("privateClientInfoQuery", params, MAOPPrivateClientInfoQueryModel.class, cb);
    }

    public void sendCheckMsgOnBindCard(MAOPSendMsgOnBindCardParamsModel params, OnOPResultCallback cb) {
        async("sendCheckMsgOnBindCard", params, MAOPSendMsgOnBindCardModel.class, cb);
    }

    public void checkBindCardMsg(MAOPCheckBindCardMsgParamsModel params, OnOPResultCallback cb) {
        async("checkBindCardMsg", params, MAOPCheckBindCardMsgModel.class, cb);
    }

    public void cashOrder(MAOPCashOrderParamsModel params, OnOPResultCallback cb) {
        async("cashOrder", params, MAOPCashOrderModel.class, cb);
    }

    public void queueQuery(MAOPQueueQueryParamsModel params, OnOPResultCallback cb) {
        async("queueQuery", params, MAOPQueueQueryModel.class, cb);
    }

    public void queryNearbyBranches(MAOPQueryNearbyBranchesParamsModel params, OnOPResultCallback cb) {
        async("queryNearbyBranches", params, MAOPQueryNearbyBranchesModel.class, cb);
    }

    public void findVersion(MAOPFindVersionParamsModel params, OnOPResultCallback cb) {
        async("findVersion", params, MAOPFindVersionModel.class, cb);
    }

    /**
     * The async form: it is called on the UI thread.
     */
    public void apptokenQuery(MAOPUploadAppTokenParamsModel params, OnOPResultCallback cb) {
        async("apptokenQuery", params, MAOPUploadAppTokenModel.class, cb);
    }

    public void getBoundCardList(MAOPQueryBoundCardListParamsModel params, OnOPResultCallback cb) {
        async("getBoundCardList", params, MAOPQueryBoundCardListModel.class, cb);
    }

    /**
     * Blocks the calling thread for the whole network round trip, so it must not run on the main
     * thread. Failures are thrown as MAOPException with the same codes the async form passes to
     * onFault.
     */
    public MAOPQueryBoundCardListModel getBoundCardListSynchronous(MAOPQueryBoundCardListParamsModel params) throws MAOPException {
        return call("getBoundCardList", requestBody(params), MAOPQueryBoundCardListModel.class);
    }

    public void getDebitCardList(MAOPQueryDebitCardParamsModel params, OnOPResultCallback cb) {
        async("getDebitCardList", params, MAOPQueryDebitCardModel.class, cb);
    }

    public MAOPQueryDebitCardModel getDebitCardListSynchronous(MAOPQueryDebitCardParamsModel params) throws MAOPException {
        return call("getDebitCardList", requestBody(params), MAOPQueryDebitCardModel.class);
    }

    public void batchQueryDebitCardBalance(MAOPDebitCardBalanceParamsModel params, OnOPResultCallback cb) {
        async("batchQueryDebitCardBalance", params, MAOPDebitCardBalanceModel.class, cb);
    }

    public MAOPDebitCardBalanceModel batchQueryDebitCardBalanceSynchronous(MAOPDebitCardBalanceParamsModel params) throws MAOPException {
        return call("batchQueryDebitCardBalance", requestBody(params), MAOPDebitCardBalanceModel.class);
    }

    public void batchQueryDebitCardTransHistory(MAOPDebitCardTransHistoryParamsModel params, OnOPResultCallback cb) {
        async("batchQueryDebitCardTransHistory", params, MAOPDebitCardTransHistoryModel.class, cb);
    }

    public MAOPDebitCardTransHistoryModel batchQueryDebitCardTransHistorySynchronous(MAOPDebitCardTransHistoryParamsModel params) throws MAOPException {
        return call("batchQueryDebitCardTransHistory", requestBody(params), MAOPDebitCardTransHistoryModel.class);
    }

    public MAOPCreditCardBalanceModel batchQueryCreditCardBalanceSynchronous(MAOPCreditCardBalanceParamsModel params) throws MAOPException {
        return call("batchQueryCreditCardBalance", requestBody(params), MAOPCreditCardBalanceModel.class);
    }

    public void notBillQuery(MAOPNotBillQueryParamsModel params, OnOPResultCallback cb) {
        async("notBillQuery", params, MAOPNotBillQueryModel.class, cb);
    }

    public MAOPNotBillQueryModel notBillQuerySynchronous(MAOPNotBillQueryParamsModel params) throws MAOPException {
        return call("notBillQuery", requestBody(params), MAOPNotBillQueryModel.class);
    }

    public void yetBillQuery(MAOPYetBillQueryParamsModel params, OnOPResultCallback cb) {
        async("yetBillQuery", params, MAOPYetBillQueryModel.class, cb);
    }

    public MAOPYetBillQueryModel yetBillQuerySynchronous(MAOPYetBillQueryParamsModel params) throws MAOPException {
        return call("yetBillQuery", requestBody(params), MAOPYetBillQueryModel.class);
    }

    public MAOPQueryKeywordsModel keywordQuerySynchronous(MAOPQueryKeywordsParamsModel params) throws MAOPException {
        return call("keywordQuery", requestBody(params), MAOPQueryKeywordsModel.class);
    }

    public void keywordUpload(MAOPKeywordUploadParamsModel params, OnOPResultCallback cb) {
        async("keywordUpload", params, MAOPKeywordUploadModel.class, cb);
    }

    public void bindCardWithoutCheck(MAOPBindCardWithoutCheckParamsModel params, OnOPResultCallback cb) {
        async("bindCardWithoutCheck", params, MAOPBindCardWithoutCheckModel.class, cb);
    }

    public MAOPBindCardWithoutCheckModel bindCardWithoutCheckSynchronous(MAOPBindCardWithoutCheckParamsModel params) throws MAOPException {
        return call("bindCardWithoutCheck", requestBody(params), MAOPBindCardWithoutCheckModel.class);
    }

    public void encryptQuery(MAOPEncryptQueryParamsModel params, OnOPResultCallback cb) {
        async("encryptQuery", params, MAOPEncryptQueryModel.class, cb);
    }

    /**
     * The params are serialized on the caller's thread; the call runs on the pool and the
     * result is always posted to the main looper. cb may be null.
     */
    private <T extends MAOPBaseResponseModel> void async(final String op, Object params, final Class<T> cls,
            final OnOPResultCallback cb) {
        // Serializes here, before the pool is involved, so the bean's getters are read at the
        // moment of the call and later changes to the bean do not affect the request. A
        // serialization failure is caught, not thrown, and later reaches the callback.
        String body = null;
        MAOPException fault = null;
        try {
            body = requestBody(params);
        } catch (MAOPException e) {
            fault = e;
        }
        // The anonymous Runnable can only capture final locals, so the outcome of the try block is
        // copied into these.
        final String request = body;
        final MAOPException requestFault = fault;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MAOPBaseResponseModel result = null;
                // A request that could not be serialized skips the network call entirely and goes
                // straight to delivery with its CODE_PARSE fault.
                MAOPException error = requestFault;
                if (error == null) {
                    try {
                        result = call(op, request, cls);
                    } catch (MAOPException e) {
                        error = e;
                    } catch (RuntimeException e) {
                        error = new MAOPException(CODE_PARSE, "数据解析错误", e);
                    }
                }
                // With no callback the request is still sent, but its result and any error are
                // dropped without being posted.
                if (cb == null) {
                    return;
                }
                final MAOPBaseResponseModel success = result;
                final MAOPException failure = error;
                // Posting through a Handler on the main looper makes onFault or onSuccess run on
                // the UI thread. Exactly one of the two is called per request: onFault when any
                // error was recorded, otherwise onSuccess with the parsed model.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            cb.onFault(failure);
                        } else {
                            cb.onSuccess(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Goes in four steps: fetch the text, reject an empty reply, parse the JSON, then either throw
     * the server's code or build the model. For example, {"msgcde":"X1","rtnmsg":"Card locked"}
     * throws MAOPException("X1", "Card locked"), while {"msgcde":"","balance":5} builds and fills
     * a new cls instance.
     */
    private <T extends MAOPBaseResponseModel> T call(String op, String body, Class<T> cls) throws MAOPException {
        String text;
        try {
            // IOException and RuntimeException from the transport are treated the same way: both
            // become CODE_NETWORK with one user-facing message, and the original is kept as the
            // cause.
            text = MAHttpUtils.getStringFromWeb(OPURL.OP_BASE_URL + "/op/" + op, body);
        } catch (IOException e) {
            throw new MAOPException(CODE_NETWORK, "网络连接失败，请稍后重试", e);
        } catch (RuntimeException e) {
            throw new MAOPException(CODE_NETWORK, "网络连接失败，请稍后重试", e);
        }
        // A null, empty or whitespace-only reply counts as no answer (CODE_HTTP), which keeps it
        // apart from a reply that is present but unreadable (CODE_PARSE).
        if (text == null || text.trim().length() == 0) {
            throw new MAOPException(CODE_HTTP, "服务器暂时无法响应，请稍后重试");
        }
        JSONObject json;
        try {
            // Throws JSONException when the text is not a JSON object, for example an HTML error
            // page or a top-level array.
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new MAOPException(CODE_PARSE, "数据解析错误", e);
        }
        // isNull is true both for a missing key and for a JSON null, so either one means no code.
        // Success therefore requires msgcde to be absent, null or "". Any non-empty value, "0"
        // included, is treated as a failure.
        String code = json.isNull("msgcde") ? "" : json.optString("msgcde");
        if (code.length() > 0) {
            String msg = json.isNull("rtnmsg") ? "" : json.optString("rtnmsg");
            // When rtnmsg is missing or empty, the code itself becomes the message, so getMessage
            // is never empty on this path.
            throw new MAOPException(code, msg.length() > 0 ? msg : code);
        }
        try {
            // newInstance needs a public no-argument constructor. Without one, or if fromJSON
            // throws anything, the error becomes CODE_PARSE. The whole reply object is passed in,
            // msgcde and rtnmsg included.
            T model = cls.newInstance();
            model.fromJSON(json);
            return model;
        } catch (JSONException e) {
            throw new MAOPException(CODE_PARSE, "数据解析错误", e);
        } catch (Exception e) {
            throw new MAOPException(CODE_PARSE, "数据解析错误", e);
        }
    }

    private static String requestBody(Object params) throws MAOPException {
        try {
            // Any exception during reflection, including one thrown inside a getter, becomes
            // CODE_PARSE with a message about the request data. A null params object gives the
            // body "{}".
            return toJSON(params).toString();
        } catch (Exception e) {
            throw new MAOPException(CODE_PARSE, "请求数据错误", e);
        }
    }

    /**
     * A bean as a JSON object: one key per public getter (getXxx, or isXxx returning boolean),
     * named by the bean decapitalize rule; null values are left out, lists become arrays.
     */
    private static JSONObject toJSON(Object bean) throws Exception {
        // A null bean becomes an empty object rather than an error. This also happens to null
        // values nested inside a bean, which toJSONValue returns as null so they are left out.
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        // getMethods returns the public methods, inherited ones included, in no fixed order, so
        // the key order of the request may vary. When two getters map to one key, such as getFoo
        // and isFoo, the one seen last wins.
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            String property;
            // getClass is excluded because every object has it. An isXxx method counts only when
            // it returns primitive boolean; one returning Boolean is skipped.
            if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                property = name.substring(2);
            } else {
                continue;
            }
            // Only public instance getters with no parameters are read; static methods and methods
            // that take arguments are skipped even when their names match.
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            // Primitive results arrive boxed, so int and double getters are always sent, for
            // example cardType 1 becomes 1. A String getter that returns null is omitted.
            Object value = toJSONValue(method.invoke(bean));
            if (value != null) {
                json.put(decapitalize(property), value);
            }
        }
        return json;
    }

    /**
     * Strings, numbers and Booleans pass through unchanged, and a List becomes an array. Any other
     * type, maps and arrays included, is treated as a bean and becomes an object built from its
     * getters, through toJSON again.
     */
    private static Object toJSONValue(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                Object itemValue = toJSONValue(item);
                // A null list item is stored as JSONObject.NULL rather than dropped, so item
                // positions in the array stay the same as in the list.
                array.put(itemValue != null ? itemValue : JSONObject.NULL);
            }
            return array;
        }
        return toJSON(value);
    }

    private static String decapitalize(String name) {
        // When the first two letters are both uppercase the name is kept as it is: "URL" stays
        // "URL", while "UserId" becomes "userId". name is never empty here, because the callers
        // only pass text after "get" or "is" when more text follows.
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
