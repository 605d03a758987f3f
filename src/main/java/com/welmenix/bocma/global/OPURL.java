package com.welmenix.bocma.global;

/**
 * Addresses and application keys of the bank services.
 */
public class OPURL {

    /** Base of the bank operations: each one is POSTed to OP_BASE_URL + "/op/" + operation. */
    public static String OP_BASE_URL = System.getProperty("welmenix.op.url", "http://127.0.0.1:8090");

    public static final String APPKEY = "welmenixfinance";

    public static final String APPSECRET = "welmenixfinancesecret";

    /** Host and port of the sign-in server. */
    public static String LOGIN_IP = System.getProperty("welmenix.login.ip", "127.0.0.1");

    public static String LOGIN_PORT = System.getProperty("welmenix.login.port", "8090");

    /** Web page for new users, opened in the browser. */
    public static String REGISTER_URL = OP_BASE_URL + "/register";

    private OPURL() {
    }
}
