/*
 * Shared constants: intent and preference key strings, request codes, remittance type codes and
 * date formats; every field is final, so no state is kept.
 */
package com.welmenix.finance.global;

public class ConstantValue {

	public static final String ACTIVITYFROM = "where";
	public static final String ALARM_ID = "_id";
	
	public static final int REQUESTCODE_TRANSFERIN = 100;
	public static final int REQUESTCODE_TRANSFEROUT = 101;

    /**
     * 7*24*60*60*1000 is worked out in int arithmetic as 604800000, which still fits below the int
     * maximum before it is widened to long.
     */
    public static final long MILLISINWEEK=7*24*60*60*1000; //星期时间

    public static final String DATEPATTERN = "yyyy-MM-dd";
    public static final String TIMEPATTERN = " HH:mm";
    /**
     * TIMEPATTERN starts with a space, so joining the two gives "yyyy-MM-dd HH:mm".
     */
    public static final String DATETIMEPATTERN =DATEPATTERN+TIMEPATTERN;

    public static final String ISSHOWFLOATWINDOW = "isShowFloatIcon";
    public static final String ISUSEGESTUREPSD = "isUseGesturePsd";

	public static final String GESTURE_PASSWORD = "lock_gesture";

    public final  static  String  RESULT_ACTION= "result_action";

    public  final static String FINANCELINKMAN = "financelinkman";

    public  final static String NOTIGICATIONBEAN = "notigicationbean";
    public  final static String REMIT_ID = "remit_id";

    /**
     * 按周周期汇款
     */
    public  final static int  REMIT_TYPE_PERIODIC_WEEK  =1;
    /**
     * 按月周期汇款
     */
    public  final static int  REMIT_TYPE_PERIODIC_MONTH  =2;
    /**
     * 预期汇款
     */
    public  final static int  REMIT_TYPE_ORDER  =3;



    public  final static String BOCCARD="boccard";
    public final static String CONFIG = "config";
	
}
