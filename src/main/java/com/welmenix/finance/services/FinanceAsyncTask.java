/*
 * Base AsyncTask that forwards its lifecycle to a TaskListener. It reports the start before the
 * work, the first progress value on each update, and then finish or failure depending on the
 * Integer that doInBackground returns. Subclasses supply doInBackground and return RESULT_SUCCESS
 * or RESULT_FAIL.
 */
package com.welmenix.finance.services;

import android.content.Context;
import android.os.AsyncTask;

public abstract class FinanceAsyncTask extends AsyncTask<String, Integer, Integer>{
    
    /**
     * 任务成功
     */
    public static final int RESULT_SUCCESS = 0;
    
    /**
     * 任务失败
     */
    public static final int RESULT_FAIL = 1;
    
    /**
     * 方法空实现
     */
    private static final EmptyTaskListener EMPTY_LISTENER = new EmptyTaskListener();
    
    /**
     * Defaults to a shared listener whose methods do nothing, so the callbacks below need no null
     * checks.
     */
    private TaskListener taskListener = EMPTY_LISTENER;
    
    private volatile int mResult;
    
    /**
     * 构造方法
     */
    public FinanceAsyncTask(Context context, TaskListener listener) {
        if (listener != null) taskListener = listener;
    }
    
    /**
     * 实现父类的Method
     */
    public void onPreExecute() {
        taskListener.onTaskStart();
    }

    /**
     * 实现父类的Method
     */
    public void onProgressUpdate(Integer ... progress) {
        // Only progress[0] is forwarded; extra values in a single publishProgress call are
        // dropped.
        taskListener.onTaskProgressUpdate(progress[0]);
    }

    /**
     * 实现父类的Method
     */
    public void onPostExecute(final Integer result) {
        // Any result other than 0, such as RESULT_FAIL, counts as failure; AsyncTask does not call
        // this method once the task is cancelled.
        if (result == RESULT_SUCCESS) {
            taskListener.onTaskFinish();
        } else {
            taskListener.onTaskFailed();
        }
    }
    
    /**
     * 
     * 功能简述：监听task状态
     */
    public static interface TaskListener {

        /**
         * 
         * 功能简述：任务启动
         */
        void onTaskStart();
        
        /**
         * 
         * 功能简述：任务更新状态
         */
        void onTaskProgressUpdate(int progress);
        
        /**
         * 
         * 功能简述：任务结束
         */
        void onTaskFinish();
        
        /**
         * 
         * 功能简述：任务失败
         */
        void onTaskFailed();
    }
    /** 
     * 方法空实现类
     */
    private static class EmptyTaskListener implements TaskListener {

        /** 
         * 实现接口的Method
         */
        public void onTaskStart() {
            // Empty
        }

        /** 
         * 实现接口的Method
         */
        public void onTaskProgressUpdate(int progress) {
            // Empty
        }

        /** 
         * 实现接口的Method
         */
        public void onTaskFinish() {
            // Empty
        }

        /** 
         * 实现接口的Method
         */
        public void onTaskFailed() {
            // Empty
        }
    }
}
