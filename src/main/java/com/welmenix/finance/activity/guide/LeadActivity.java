/*
 * Shows a full-screen ScrollView holding four LeadItemView sections and moves through them by
 * whole pages on vertical swipes instead of free scrolling. Touches on the ScrollView go into
 * onTouchEvent, which feeds the GestureDetector. There onScroll records the swipe direction, and
 * on finger-up the page moves by a third of the view height and starts the animation of the
 * section that comes into view. A delayed message makes the first scroll and starts the first
 * section's animation. The start button opens the login screen and finishes this one.
 */
package com.welmenix.finance.activity.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.activity.login.LoginActivity;
import com.welmenix.finance.views.guide.LeadItemView;

/**
 * 引导动画页面
 */
@SuppressLint("HandlerLeak")
public class LeadActivity extends BaseActivity implements GestureDetector.OnGestureListener
{
    private LeadItemView viewBillManage;
    private LeadItemView viewCreditTerms;
    private LeadItemView viewConsumption;
    private LeadItemView viewAnalysisFinance;
    private Button btnStart;
    private Context mContext;
    private GestureDetector mGestureDetector;
    /**
     * Root view of the layout; it is scrolled directly and supplies the page height.
     */
    private ScrollView view;
    /**
     * ScrollView height in pixels, sampled in the handler and in onScroll; it stays 0 until one of
     * them has run.
     */
    private int height;
    /**
     * -1 means no swipe recorded, 1 means the finger moved down (page back), 2 means it moved up
     * (page forward).
     */
    private int slideDirect = -1;
    /**
     * Forward pages taken so far; paging back never takes it below 0, and only values 1 to 3 start
     * a section animation.
     */
    private int scrollStep;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        view = (ScrollView) LinearLayout.inflate(mContext, R.layout.activity_lead, null);
        setContentView(view);
        // The ScrollView would take every swipe itself; hand them to onTouchEvent, which scrolls item by item.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                onTouchEvent(event);
                // Returning true also keeps the event from the ScrollView's own scrolling, so the
                // page moves only through onTouchEvent.
                return true;
            }
        });

        // This activity is the listener, so the detector reports gestures to onScroll and onFling
        // below.
        mGestureDetector = new GestureDetector(this);
        // The message is sent before initView, but it is delivered a second later on the same
        // thread, when viewBillManage is already set.
        handler.sendEmptyMessageDelayed(0, 1000);
        initView();
        initData();

        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Read here rather than in onCreate because layout has run by now; with a height of
            // 1600 px the first scroll is 400 px, a quarter, while swipes later move a third.
            height = view.getHeight();
            view.smoothScrollBy(0, height / 4);
            // The first section is started here because no swipe advances to step 0.
            viewBillManage.setAniStart();
        }
    };

    /**
     * 初始化View对象
     */
    private void initView()
    {
        btnStart = (Button) view.findViewById(R.id.btn_start);
        viewBillManage = (LeadItemView) view.findViewById(R.id.view_bill_manage);
        viewCreditTerms = (LeadItemView) view.findViewById(R.id.view_credit_terms);
        viewConsumption = (LeadItemView) view.findViewById(R.id.view_consumption);
        viewAnalysisFinance = (LeadItemView) view.findViewById(R.id.view_analysis_finance);
    }

    /**
     * 初始化动画数据
     */
    private void initData()
    {
        // Each section gets the same eight settings from its own resources; only viewConsumption
        // uses DIRECT_RIGHT.
        viewBillManage.setDirection(LeadItemView.DIRECT_LEFT);
        viewBillManage.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.bill_manage_icon));
        viewBillManage.setBg(BitmapFactory.decodeResource(getResources(), R.drawable.bill_manage_bg));
        viewBillManage.setPoint(BitmapFactory.decodeResource(getResources(), R.drawable.bill_manage_point));
        viewBillManage.setTitle(getResources().getString(R.string.bill_manage));
        viewBillManage.setArcColor(getResources().getColor(R.color.bill_manage_color));
        viewBillManage.setIntroduceTitle(getResources().getString(R.string.bill_manage_title));
        viewBillManage.setIntroduceDetail(getResources().getString(R.string.bill_manage_content));

        viewCreditTerms.setDirection(LeadItemView.DIRECT_LEFT);
        viewCreditTerms.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.credit_terms_icon));
        viewCreditTerms.setBg(BitmapFactory.decodeResource(getResources(), R.drawable.credit_terms_bg));
        viewCreditTerms.setPoint(BitmapFactory.decodeResource(getResources(), R.drawable.credit_terms_point));
        viewCreditTerms.setTitle(getResources().getString(R.string.credit_terms_manage));
        viewCreditTerms.setArcColor(getResources().getColor(R.color.credit_terms_color));
        viewCreditTerms.setIntroduceTitle(getResources().getString(R.string.credit_terms_manage_title));
        viewCreditTerms.setIntroduceDetail(getResources().getString(R.string.credit_terms_manage_content));

        viewConsumption.setDirection(LeadItemView.DIRECT_RIGHT);
        viewConsumption.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.consumption_icon));
        viewConsumption.setBg(BitmapFactory.decodeResource(getResources(), R.drawable.consumption_bg));
        viewConsumption.setPoint(BitmapFactory.decodeResource(getResources(), R.drawable.consumption_point));
        viewConsumption.setTitle(getResources().getString(R.string.consumption));
        viewConsumption.setArcColor(getResources().getColor(R.color.consumption_color));
        viewConsumption.setIntroduceTitle(getResources().getString(R.string.consumption_title));
        viewConsumption.setIntroduceDetail(getResources().getString(R.string.consumption_content));

        viewAnalysisFinance.setDirection(LeadItemView.DIRECT_LEFT);
        viewAnalysisFinance.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_icon));
        viewAnalysisFinance.setBg(BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_bg));
        viewAnalysisFinance.setPoint(BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_point));
        viewAnalysisFinance.setTitle(getResources().getString(R.string.analysis_finance));
        viewAnalysisFinance.setArcColor(getResources().getColor(R.color.analysis_finance_color));
        viewAnalysisFinance.setIntroduceTitle(getResources().getString(R.string.analysis_finance_title));
        viewAnalysisFinance.setIntroduceDetail(getResources().getString(R.string.analysis_finance_content));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The page moves only on finger-up, using the direction onScroll recorded during the move.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (slideDirect == 1)
            {
                // With a height of 1500 px this scrolls back 500 px.
                view.smoothScrollBy(0, -height / 3);
                // The scroll back still runs at step 0; only the counter is held at 0.
                if (scrollStep > 0)
                {
                    scrollStep--;
                }
            }
            else if (slideDirect == 2)
            {
                view.smoothScrollBy(0, height / 3);
                // Example: from step 0, one upward swipe gives step 1 and starts viewCreditTerms;
                // steps 2 and 3 start viewConsumption and viewAnalysisFinance.
                scrollStep++;
                if (scrollStep == 1)
                {
                    viewCreditTerms.setAniStart();
                }
                else if (scrollStep == 2)
                {
                    viewConsumption.setAniStart();
                }
                else if (scrollStep == 3)
                {
                    viewAnalysisFinance.setAniStart();
                }
            }
            // Reset so that a tap or a short move after a swipe does not repeat the page change.
            slideDirect = -1;
        }

        // Every event, ACTION_UP included, also reaches the detector so it can follow the gesture
        // from ACTION_DOWN.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // e1 is the gesture's down event and e2 the current one, so the difference is the total
        // travel since touch-down, not the last step.
        float y0 = e1.getY();
        float y1 = e2.getY();
        // Refreshed on every scroll so that the finger-up step uses the current height.
        height = view.getHeight();

        // Travel must exceed 100 px. Example: y0 800 and y1 650 give y0 - y1 = 150, so the
        // direction is 2 (forward). Smaller moves leave slideDirect as it was.
        if (y1 - y0 > 100)
        {
            slideDirect = 1;
        }
        if (y0 - y1 > 100)
        {
            slideDirect = 2;
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Flings are consumed without action; paging happens only in the ACTION_UP branch.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // All four items are cleared, including any whose animation never started.
        viewBillManage.clear();
        viewConsumption.clear();
        viewAnalysisFinance.clear();
        viewCreditTerms.clear();
    }
}
