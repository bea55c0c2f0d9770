/*
 * Builds the app's home screen. The screen has a banner pager that advances on its own, a wallet
 * summary, cards for this month's and next month's level, feature shortcuts gated by the user's
 * verification status, a rotating message ticker and an update prompt. Loader methods call DBUtil,
 * mostly from new threads, and DBUtil reports back through myhandler, whose message codes decide
 * which views change on the main thread. Shared state lives in Global (company, agent,
 * verification type, role); this code reads it, and the agent spinner writes it. onCreateView
 * wires the views and starts the first loads, onResume and the spinner reload through FreshView,
 * and onStart/onStop own the scheduler that moves the banner through mHandler.
 */
package com.example.administrator.tsposappdtlm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.flexbox.FlexboxLayout;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pull-to-refresh calls onRefresh because this class is the listener for layoutRefresh; other
 * screens reach the live instance through the static homefragment field that onCreateView sets.
 */
public class HomeFragment extends BaseFragement implements OnRefreshListener {
    /**
     * Pages held by the current ViewPagerAdapter. InitImage replaces the whole list, and
     * ViewPageTask reads its size to wrap the page index.
     */
    private List<ImageView> m_images;
    private ViewPager mViewPager;
    /**
     * Parallel to m_images by index. The banner click handler reads the entry at currentItem from
     * this list and from m_imageName, so all three lists must stay the same length.
     */
    private List<String> m_imageUrl;
    private List<String> m_imageName;
    private ViewPagerAdapter adapter;
    private ScheduledExecutorService scheduledExecutorService;
    private Dialog mProveDialog;
    /**
     * Ticker entries, each a map with a "title" and optionally an "id". The ticker handler and the
     * ticker click take an index modulo its size, so the list must hold at least one entry while
     * the ticker runs.
     */
    public List<Map<String, String>> messageText;
    private SmartRefreshLayout layoutRefresh;

    private Spinner mSpinnerNum;
    private TextView mMoneyAble;
    private TextView mTotalIncome;

    public TextView mTvComany;
    private TextView mTvHardPoint;
    private TextView mTvShopOrder;
    private TextView mTvLevel;
    private TextView mTvLevelNext;
    private TextView mTvLevelTruth;
    private TextView mTvLevelNextTruth;
    private TextView mTvMonthNext;
    private TextView mTvMonth;

    private TextView mTvMyFriend;
    private TextView mTvPowerManage;
    private TextView mTvTenantJoin;
    private TextView mTvPosManage;
    private TextView mTvAddFriend;
    private TextView mTvTenantManage;
    private TextView mTvBusinessCenter;
    private RelativeLayout mWallet;
    private RelativeLayout layoutMsgCenter;
    private RelativeLayout layoutMeeting;
    private RelativeLayout layoutCourse;
    private RelativeLayout layoutLevel;
    private RelativeLayout layoutLevelNext;
    private TextSwitcher txtSwitcher;
    private TextView tvNewMsg;

    private AlertDialog mDialog;

    private int oldPosition = 0;
    /**
     * Set in onCreateView to the newest instance so that other classes can call FreshView or
     * ShowRedPoint on it.
     */
    public static HomeFragment homefragment;
    private DBUtil dbUtil;
    /**
     * Index of the banner page on screen. Swipes update it through the page listener, ViewPageTask
     * advances it, and the banner click uses it to pick the URL.
     */
    private int currentItem;
    private AlertDialog alertDialog;
    private File file;
    private boolean bInstallAble = false;
    public String sUpdateUrl;
    public String sDownloadUrl;
    private MyFloatActionButton floatButton;

    private boolean bWhiteAble = false;
    /**
     * Local drawables the banner shows from onCreateView until InitImage replaces them with server
     * images; the URL list stays empty for these pages, so tapping them does nothing.
     */
    private int[] imageIds = new int[]{
            R.mipmap.scrollpage1
    };

    /**
     * Agents of the current company, each a map with "agent" and "agentName"; the spinner
     * positions match this list's indices.
     */
    List<Map<String, String>> mListAgent;
    /**
     * Pairs of company name and that company's agent list, taken from Global; InitAccount searches
     * it by exact company name.
     */
    List<Pair<String, List<Map<String, String>>>> mapCompanyinfo;

    private TextView tvRealType;
    /**
     * Store flags parsed from the "store" JSON of the version reply; update() reads one flag per
     * app store before opening that store.
     */
    private Map<String, String> mapStore;
    /**
     * Request code for the round trip to the app-settings screen; onActivityResult asks for the
     * permission again when that screen returns with this code.
     */
    private static final int NOT_NOTICE = 3;


    /**
     * Number of ticker titles shown so far. The title on screen is therefore at index
     * nMessageIndex - 1, which the ticker click relies on.
     */
    private int nMessageIndex = 0;
    /**
     * Rotates the ticker titles until the view is destroyed: shows the entry at nMessageIndex
     * modulo the list size, then schedules itself again after 3000 ms. The what field carries the
     * index, but handleMessage does not read it.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String title = PublicFunction.GetMapValue(
                    messageText.get(nMessageIndex % messageText.size()), "title"
            );
            txtSwitcher.setText(title);
            nMessageIndex++;
            Message message = mMessageHandler.obtainMessage(1);
            message.what = nMessageIndex;
            mMessageHandler.sendMessageDelayed(message, 3000);
        }
    };

    /**
     * Main-thread side of the banner timer. ViewPageTask runs on the scheduler thread and only
     * posts here, so setCurrentItem and the float-button animation run on the UI thread; each
     * automatic advance also hides the float button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mViewPager.setCurrentItem(currentItem);
            HideFloatButton();
        }
    };

    /**
     * The order of setup matters. mView must be inflated before any findViewById, mapCompanyinfo
     * must be assigned before InitAccount, and messageText must be filled before the first ticker
     * message is sent at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), null);
        isViewInitiated = true;
        initView();
        prepareGetData();
        // Publishes this instance for static access; each new view creation overwrites it.
        this.homefragment = this;
        mProveDialog = null;

        layoutRefresh = (SmartRefreshLayout) mView.findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.colorhint);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setOnRefreshListener(this);

        //状态栏高度
        RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.layoutrealname);
        // Top padding is the status-bar height plus 10 dp, so the header sits below the status
        // bar. For example, a 63 px status bar plus 10 dp at density 3 (30 px) gives 93 px.
        int height = PublicFunction.getStatusBarHeight(mContext) + PublicFunction.dp2px(mContext, 10);
        relativeLayout.setPadding(PublicFunction.dp2px(mContext, 10), height, PublicFunction.dp2px(mContext, 10), PublicFunction.dp2px(mContext, 10));

        sUpdateUrl = "";
        sDownloadUrl = "http://apps.example/app/release.apk";

        // Must be assigned before InitAccount below, which loops over this list.
        mapCompanyinfo = Global.mapCompanyInfo;
        tvRealType = (TextView) mView.findViewById(R.id.tvrealnametype);
        tvRealType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CardActivity.class);
                startActivity(intent);
            }
        });
        layoutMsgCenter = (RelativeLayout) mView.findViewById(R.id.layoutmsgcenter);
        layoutMsgCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                startActivity(intent);
            }
        });
        tvNewMsg = (TextView) mView.findViewById(R.id.tvnew);

        dbUtil = new DBUtil();
        ((TextView) mView.findViewById(R.id.tvapptitle)).setTypeface(Typeface.DEFAULT_BOLD);
        ((TextView) mView.findViewById(R.id.textincome)).setTypeface(Typeface.DEFAULT_BOLD);
        ((TextView) mView.findViewById(R.id.texttask)).setTypeface(Typeface.DEFAULT_BOLD);
        mWallet = (RelativeLayout) mView.findViewById(R.id.layoutwallet);
        mWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(WalletActivity.class);
            }
        });

        mTotalIncome = (TextView) mView.findViewById(R.id.totalincome);
        mMoneyAble = (TextView) mView.findViewById(R.id.textmoneyable);

        mTvComany = (TextView) mView.findViewById(R.id.companychange);
        mTvComany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivity.openRightLayout(mTvComany);

            }
        });
        WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        w.getDefaultDisplay().getSize(size);
        // Each shortcut is one 4.4th of the screen width. On a 1080 px screen that is 245.45, cast
        // to 245 px per icon, so four icons take 980 px of a row.
        float nSmallIconWidth = (float)size.x/(float)4.4;

        FlexboxLayout flexboxLayout = (FlexboxLayout) mView.findViewById(R.id.listicon);
        mTvBusinessCenter = (TextView) mView.findViewById(R.id.businesscenter);
        mTvBusinessCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(HardActivity.class);
            }
        });
        mTvBusinessCenter.getLayoutParams().width = (int)nSmallIconWidth;
        mTvAddFriend = (TextView) mView.findViewById(R.id.addfriend);
        mTvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company type "10" opens ExpandLsActivity and every other type opens
                // ExpandActivity; both still pass the verification check.
                if (Global.CurCompanyType.equals("10")) {
                    CheckProve(ExpandLsActivity.class);
                } else {
                    CheckProve(ExpandActivity.class);
                }
            }
        });
        mTvAddFriend.getLayoutParams().width = (int)nSmallIconWidth;
        mTvTenantManage = (TextView) mView.findViewById(R.id.tenantmanage);
        mTvTenantManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(ActivateReportActivity.class);
            }
        });
        mTvTenantManage.getLayoutParams().width = (int)nSmallIconWidth;
        mTvPosManage = (TextView) mView.findViewById(R.id.posmanage);
        mTvPosManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(PosManageActivity.class);
            }
        });
        mTvPosManage.getLayoutParams().width = (int)nSmallIconWidth;
        mTvMyFriend = (TextView) mView.findViewById(R.id.myfriend);
        mTvMyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MyChildActivity.class);
            }
        });
        mTvMyFriend.getLayoutParams().width = (int)nSmallIconWidth;
        mTvPowerManage = (TextView) mView.findViewById(R.id.powermanage);
        mTvPowerManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(PowerManageActivity.class);
            }
        });
        mTvPowerManage.getLayoutParams().width = (int)nSmallIconWidth;
        mTvHardPoint = (TextView) mView.findViewById(R.id.poscircle);
        mTvHardPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(HtmlActivity.class);
            }
        });
        mTvHardPoint.getLayoutParams().width = (int)nSmallIconWidth;
        mTvTenantJoin = (TextView) mView.findViewById(R.id.tenantjoin);
        mTvTenantJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(TenantJoinActivity.class);
            }
        });
        mTvTenantJoin.getLayoutParams().width = (int)nSmallIconWidth;
        mTvShopOrder = (TextView) mView.findViewById(R.id.shoporder);
        mTvShopOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckProve(ShopOrderActivity.class);
                }
            });
        mTvShopOrder.getLayoutParams().width = (int)nSmallIconWidth;

        layoutMeeting = (RelativeLayout) mView.findViewById(R.id.mettingarea);
        layoutMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MeetingAreaActivity.class);
                startActivity(intent);
            }
        });

        layoutCourse = (RelativeLayout) mView.findViewById(R.id.coursearea);
        layoutCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CourseAreaActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) mView.findViewById(R.id.text1)).setTypeface(Typeface.DEFAULT_BOLD);
        ((TextView) mView.findViewById(R.id.text3)).setTypeface(Typeface.DEFAULT_BOLD);
        layoutLevel = (RelativeLayout) mView.findViewById(R.id.personlevel);
        layoutLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a level card repeats its level text as a toast; the text is whatever
                // FreshLevel last put in mTvLevel.
                PublicFunction.showToast(mContext, "本月定级：" + mTvLevel.getText().toString(), true);
            }
        });
        layoutLevelNext = (RelativeLayout) mView.findViewById(R.id.personlevelnext);
        layoutLevelNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.showToast(mContext, "下月定级：" + mTvLevelNext.getText().toString(), true);
            }
        });
        mTvLevel = (TextView) mView.findViewById(R.id.textlevel);
        mTvLevel.setTypeface(Typeface.DEFAULT_BOLD);
        mTvLevelNext = (TextView) mView.findViewById(R.id.textlevelnext);
        mTvLevelNext.setTypeface(Typeface.DEFAULT_BOLD);

        mTvMonth = (TextView) mView.findViewById(R.id.textmonth);
        mTvMonthNext = (TextView) mView.findViewById(R.id.textnextmonth);

        mTvLevelTruth = (TextView) mView.findViewById(R.id.textleveltruth);
        mTvLevelNextTruth = (TextView) mView.findViewById(R.id.textlevelnexttruth);

        //广告轮播
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpage);
        m_images = new ArrayList<ImageView>();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(imageIds[i]);
            m_images.add(imageView);
        }
        adapter = new ViewPagerAdapter(m_images);
        mViewPager.setAdapter(adapter);

        // Keeps currentItem in step with manual swipes, so the timer continues from the page the
        // user chose and a tap opens the matching link.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                oldPosition = position;
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int j, float t, int k) {
            }
        });


        // Empty until InitImage runs, so the index check in the banner click fails for the local
        // placeholder pages.
        m_imageUrl = new ArrayList<String>();
        m_imageName = new ArrayList<String>();

        mListAgent = new ArrayList<Map<String, String>>();
        InitAccount();
        mapStore = new HashMap<String, String>();

        //更新版本
        GetVersion();

        //获取图片
        GetPictures();

        //获取定级信息
        GetHardPointPaper();

        mTvComany.setText(Global.CurCompany);
        mTvComany.setTypeface(Typeface.DEFAULT_BOLD);

        //初始化美洽客服
        MQConfig.init(getContext(), Global.sMeiqiaAppKey, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                //init success
            }

            @Override
            public void onFailure(int code, String message) {
                //init failed
            }
        });
        floatButton = (MyFloatActionButton) mView.findViewById(R.id.floatingbutton);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new MQIntentBuilder(mContext).build();
                startActivity(intent);

            }
        });
        // Starts the float button shown; mHandler hides it on the first automatic banner advance.
        floatButton.startAnimation(floatButton.showAnimation);
        floatButton.setAlpha(1.0f);
        floatButton.isHide = false;

        //消息滚动
        txtSwitcher = (TextSwitcher) mView.findViewById(R.id.textmsg);
        txtSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(mContext);
                tv.setTextSize(PublicFunction.sp2px(mContext, 5));
                tv.setTextColor(getResources().getColor(R.color.black));
                return tv;
            }
        });
        txtSwitcher.setInAnimation(getContext(), R.anim.slide_in_messagebottom);
        txtSwitcher.setOutAnimation(getContext(), R.anim.slide_out_messagetop);

        //消息滚动数据
        messageText = new ArrayList<Map<String, String>>();
        // Welcome entry without an "id", so tapping the ticker while it shows opens the message
        // list rather than a detail page.
        Map<String, String> mapTemp = new HashMap<String, String>();
        mapTemp.put("title", "欢迎使用地推联盟！");
        messageText.add(mapTemp);
        // Shows the first title at once; the handler then reschedules itself every 3 seconds.
        Message message = mMessageHandler.obtainMessage(1);
        message.what = nMessageIndex;
        mMessageHandler.sendMessage(message);

        txtSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 entries and nMessageIndex 5, the title on screen is entry (5 - 1) % 3 =
                // 1. An entry with an "id" is passed to MessageInfoActivity through its static
                // mapInfo, and a count of 0 means nothing has been shown yet.
                int count = nMessageIndex;
                if (count > 0) {
                    Map<String, String> mapTemp = messageText.get((count - 1) % messageText.size());
                    String sId = PublicFunction.GetMapValue(mapTemp, "id");
                    if (!sId.isEmpty()) {
                        MessageInfoActivity.mapInfo = mapTemp;
                        Intent intent = new Intent(getContext(), MessageInfoActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        return mView;
    }

    /**
     * For each month, compares the numbers that FindNumFromString and stringToLong extract from
     * the actual step and the set step. A higher actual step shows the actual step alone. A lower
     * one shows the set step, with the actual step in the extra label and the validity days in the
     * heading. For example, 3 against 5 shows the set step and labels the actual one.
     */
    private void FreshLevel(Map<String, String> mapInfo) {

        String vCurrentStep = PublicFunction.GetMapValue(mapInfo, "vCurrentStep");
        String vCurrentSetStep = PublicFunction.GetMapValue(mapInfo, "vCurrentSetStep");
        String vcValidDate = PublicFunction.GetMapValue(mapInfo, "vcValidDate");

        String vNextStep = PublicFunction.GetMapValue(mapInfo, "vNextStep");
        String vNextSetStep = PublicFunction.GetMapValue(mapInfo, "vNextSetStep");
        String vnValidDate = PublicFunction.GetMapValue(mapInfo, "vnValidDate");

        String sNum = PublicFunction.FindNumFromString(vCurrentStep);
        String sNumSet = PublicFunction.FindNumFromString(vCurrentSetStep);
        long nNum = PublicFunction.stringToLong(sNum);
        long nNumSet = PublicFunction.stringToLong(sNumSet);
        if (nNum > nNumSet) {
            mTvLevel.setText(vCurrentStep);
            mTvLevelTruth.setVisibility(View.INVISIBLE);
            mTvMonth.setText("本月定级");
        } else if (nNum < nNumSet) {
            mTvLevel.setText(vCurrentSetStep);
            mTvLevelTruth.setVisibility(View.VISIBLE);
            mTvLevelTruth.setText("实际"+vCurrentStep);
            mTvMonth.setText("本月定级(有效期"+vcValidDate+"天)");
        } else {
            // On a numeric tie, the set step wins only when it contains the marker text and the
            // actual step does not; otherwise the actual step is shown alone.
            if (!vCurrentStep.contains("标准")&&vCurrentSetStep.contains("标准")) {
                mTvLevel.setText(vCurrentSetStep);
                mTvLevelTruth.setVisibility(View.VISIBLE);
                mTvLevelTruth.setText("实际"+vCurrentStep);
                mTvMonth.setText("本月定级(有效期"+vcValidDate+"天)");
            } else {
                mTvLevel.setText(vCurrentStep);
                mTvLevelTruth.setVisibility(View.INVISIBLE);
                mTvMonth.setText("本月定级");
            }
        }

        // Applies the same three-way rule to next month's pair of steps and its validity days.
        String sNum2 = PublicFunction.FindNumFromString(vNextStep);
        String sNumSet2 = PublicFunction.FindNumFromString(vNextSetStep);
        long nNum2 = PublicFunction.stringToLong(sNum2);
        long nNumSet2 = PublicFunction.stringToLong(sNumSet2);
        if (nNum2 > nNumSet2) {
            mTvLevelNext.setText(vNextStep);
            mTvLevelNextTruth.setVisibility(View.INVISIBLE);
            mTvMonthNext.setText("下月定级");
        } else if (nNum2 < nNumSet2) {
            mTvLevelNext.setText(vNextSetStep);
            mTvLevelNextTruth.setVisibility(View.VISIBLE);
            mTvLevelNextTruth.setText("实际"+vNextStep);
            mTvMonthNext.setText("下月定级(有效期"+vnValidDate+"天)");
        } else {
            if (!vNextStep.contains("标准")&&vNextSetStep.contains("标准")) {
                mTvLevelNext.setText(vNextSetStep);
                mTvLevelNextTruth.setVisibility(View.VISIBLE);
                mTvLevelNextTruth.setText("实际"+vNextStep);
                mTvMonthNext.setText("下月定级(有效期"+vnValidDate+"天)");
            } else {
                mTvLevelNext.setText(vNextStep);
                mTvLevelNextTruth.setVisibility(View.INVISIBLE);
                mTvMonthNext.setText("下月定级");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        FreshView();

        if (Global.UserPhone.isEmpty()) {
            Intent intent = new Intent(mContext, LogoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

    }

    /**
     * The isHide flag makes this run the hide animation once; later calls return until something
     * sets isHide back to false. The listener attached afterwards does nothing.
     */
    private void HideFloatButton() {
        if (!floatButton.isHide) {
            floatButton.startAnimation(floatButton.hideAnimation);
            floatButton.isHide = true;
        } else {
            return;
        }
        floatButton.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Calls DBUtil on the calling thread, unlike the other loaders, which start a new Thread; the
     * reply reaches myhandler, where 1029 carries the level map.
     */
    private void GetHardPointPaper() {
        dbUtil.GetPaper(Global.Agent, myhandler);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        FreshData();

    }


    /**
     * Rebuilds the banner from server maps, reading "href" as the link, "name" as the title and
     * "img" as the picture. Picasso loads each picture through CircleCornerForm. A new adapter
     * replaces the old one, and an empty list leaves an empty pager that ViewPageTask skips.
     */
    private void InitImage(List<Map<String, String>> mapList) {
        //广告轮播
        mViewPager.removeAllViews();
        m_images = new ArrayList<ImageView>();
        m_imageUrl = new ArrayList<String>();
        m_imageName = new ArrayList<String>();
        for (int i = 0; i < mapList.size(); i++) {
            String sTemp = PublicFunction.GetMapValue(mapList.get(i), "href");
            m_imageUrl.add(sTemp);

            String sTemp1 = PublicFunction.GetMapValue(mapList.get(i), "name");
            m_imageName.add(sTemp1);

            ImageView imageView = new ImageView(mContext);

            Picasso
                     .with(mContext)
                    .load(PublicFunction.GetMapValue(mapList.get(i), "img"))
                    .transform(new CircleCornerForm())
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads currentItem rather than the loop index, so every page's listener opens
                    // the link of the page shown when it is tapped.
                    int index = currentItem;
                    if (index > -1 && index < m_imageUrl.size()) {
                        String sTemp = m_imageUrl.get(index);
                        String sTemp1 = m_imageName.get(index);
                        // Links shorter than 10 characters, including an empty "href", count as no
                        // link and the tap is ignored.
                        if (sTemp.length()<10) {
                            return;
                        }
                        ImageActivity.sImageUrl = sTemp;
                        ImageActivity.sImageName = sTemp1;
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        startActivity(intent);
                    }
                }
            });
            m_images.add(imageView);
        }
        adapter = new ViewPagerAdapter(m_images);
        mViewPager.setAdapter(adapter);
        // The listener is set again on each rebuild so that swipes on the new pages keep updating
        // currentItem.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                oldPosition = position;
                currentItem = position;
           }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int j, float t, int k) {
            }
        });

    }

    /**
     * Asks for version information on a new thread; myhandler gets code 1025 with "version", "url"
     * and "store".
     */
    private void GetVersion() {
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetVersion("1", myhandler);
            }
        }.start();
    }

    /**
     * Requests banner data on a new thread; code 1025's sibling code 4227 in myhandler carries the
     * list for InitImage.
     */
    private void GetPictures() {
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetImage("", myhandler);
            }
        }.start();
    }

    /**
     * Gates a feature on Global.proveType. "1" and "4" open the target directly. "3" offers
     * verification and opens InitProveDialog on confirm, and "2" reports a rejection and opens
     * CardActivity on confirm. Any other value, including empty, shows an under-review notice.
     * None of the dialogs can be cancelled by back or an outside tap, so only their buttons close
     * them.
     */
    private void CheckProve(Class<?> cls) {
        //查看实名认证状态
        if (Global.proveType.equals("1")) {
            Intent intent = new Intent(getContext(), cls);
            startActivity(intent);
            return;
        } else if (Global.proveType.equals("4")) {
            Intent intent = new Intent(getContext(), cls);
            startActivity(intent);
            return;
        } else if (Global.proveType.equals("3")) {
            AlertDialog alertDialog1 = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                    )
                    .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                //实名认证
                                InitProveDialog();
                            }
                        }
                    )
                    .show();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.setCancelable(false);
            return;
        } else if (Global.proveType.equals("2")) {
            AlertDialog alertDialog1 = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您提交的资料被拒绝请重新进行实名认证！")
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(getContext(), CardActivity.class);
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .show();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.setCancelable(false);
            return;
        } else {
            AlertDialog alertDialog1 = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("实名认证审核中，功能暂不可用！")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .show();
            alertDialog1.setCanceledOnTouchOutside(false);
            alertDialog1.setCancelable(false);
            return;
        }
    }

    //本地后台获取数据
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1025: {//版本信息
                    Map<String, String> mapTemp = (Map<String, String>)msg.obj;
                    // Store flags are kept for update(), which reads them only after the user
                    // confirms the upgrade prompt.
                    mapStore = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapTemp,"store"));
                    String sVersion = PublicFunction.GetMapValue(mapTemp, "version");
                    sUpdateUrl = PublicFunction.GetMapValue(mapTemp, "url");
                    if (!sVersion.isEmpty()) {
                        CheckVersion(sVersion);
                    }
                    layoutRefresh.finishRefresh();
                    LoadingUtil.Dialog_close();
                } break;
                case 1026: {
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                } break;
                case 1029: {//获取定级信息
                    Map<String, String> mapInfo = (Map<String, String>)msg.obj;
                    // Passes the current step to MineFragment through its static instance, so that
                    // fragment must already exist when this reply arrives.
                    MineFragment.minefragment.SetLevel(PublicFunction.GetMapValue(mapInfo, "vCurrentStep"));
                    // POS issue and take-back flags are stored as static strings on
                    // PosManageActivity for that screen to read later.
                    PosManageActivity.issuePosBool = PublicFunction.GetMapValue(mapInfo, "issuePosBool");
                    PosManageActivity.takeBackPosBool = PublicFunction.GetMapValue(mapInfo, "takeBackPosBool");
                    FreshLevel(mapInfo);
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                } break;
                case 1030: {
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                } break;
                case 4115: {
                    Map<String, String> mapTemp = PublicFunction.JsonToMap(PublicFunction.GetMapValue((Map) msg.obj, "product"));
                    String sType = PublicFunction.GetMapValue(mapTemp, "type");
                    if (sType.equals(Global.CurCompanyType)) {
                    }
                    layoutRefresh.finishRefresh();
                } break;
                case 4116: {
                } break;
                case 4195: {//获取我的钱包详细
                    Map<String, String> mapTemp = (Map<String, String>)msg.obj;
                    // Fills the total balance and the withdrawable amount from "money" and "able"
                    // in the wallet reply.
                    String sMoney = PublicFunction.GetMapValue000(mapTemp, "money");
                    String sAble = PublicFunction.GetMapValue000(mapTemp, "able");
                    mTotalIncome.setText(sMoney);
                    mMoneyAble.setText("可提现余额(元)：" + sAble);
                } break;
                // On code 4196 both wallet figures fall back to 0.00.
                case 4196: {
                    LoadingUtil.Dialog_close();
                    mTotalIncome.setText("0.00");
                    mMoneyAble.setText("可提现余额(元)：" + "0.00");
                } break;
                case 4227: {//首页广告图片
                    List<Map<String, String>> mapList = (List<Map<String, String>>) msg.obj;
                    InitImage(mapList);
                    layoutRefresh.finishRefresh();
                } break;
                case 4228: {
                    layoutRefresh.finishRefresh();
                } break;
                // Code 4417 calls MainActivity's login, and code 4418 shows the reply text as a
                // toast.
                case 4417: {
                    String sInfo = (String)msg.obj;
                    MainActivity.mainActivity.login();
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                } break;
                case 4418: {
                    String sInfo = (String)msg.obj;
                    PublicFunction.showToast(mContext, sInfo, true);
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                } break;
                // Unknown codes still close the loading dialog and end the refresh animation.
                default:
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();
                    break;
            }
        }
    };

    /**
     * Delegates to the inherited overload with false.
     */
    private boolean prepareGetData() {
        return prepareGetData(false);
    }

    /**
     * Each position maps to one ImageView built in advance. instantiateItem adds that view and
     * returns it as the key, destroyItem removes it, and isViewFromObject compares by identity
     * because the key is the view itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> images;

        public ViewPagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }




    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Finds the current company's agents by exact name and returns without building the spinner
     * when the company is missing or has no agents. Each label is the agent code followed by its
     * name. Choosing an entry writes Global.Agent and Global.AgentName, then reloads this screen
     * and BusinessFragment's data.
     */
    public void InitAccount() {
        boolean bFind = false;
        for (int i=0; i<mapCompanyinfo.size(); i++) {
            Pair<String, List<Map<String, String>>> pairInfo = mapCompanyinfo.get(i);
            String sCompany = pairInfo.first;
            if (Global.CurCompany.equals(sCompany)) {
                bFind = true;
                mListAgent = pairInfo.second;
                break;
            }
        }
        if (!bFind) {
            return;
        }

        if (mListAgent.isEmpty()) {
            return;
        }

        String[] itemsNum = new String[mListAgent.size()];
        for (int i=0; i<mListAgent.size(); i++) {
            String sAgent = PublicFunction.GetMapValue(mListAgent.get(i), "agent");
            String sAgentName = PublicFunction.GetMapValue(mListAgent.get(i), "agentName");
            itemsNum[i] = sAgent+sAgentName;
        }
        mSpinnerNum = (Spinner)mView.findViewById(R.id.spinner);
        ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(mContext, R.layout.spinner_item, itemsNum);
        adapterNum.setDropDownViewResource(R.layout.spinner_item2);
        mSpinnerNum.setAdapter(adapterNum);

        for (int i=0; i<mListAgent.size(); i++) {
            String sAgent = PublicFunction.GetMapValue(mListAgent.get(i), "agent");
            // This is a substring test, and later matches overwrite earlier ones. If Global.Agent
            // is "12" and the list holds "12" then "123", index 1 ends up selected.
            if (sAgent.indexOf(Global.Agent) > -1) {
                mSpinnerNum.setSelection(i);
            }
        }

        mSpinnerNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sAgent = PublicFunction.GetMapValue(mListAgent.get(i), "agent");
                String sAgentName = PublicFunction.GetMapValue(mListAgent.get(i), "agentName");
                Global.Agent = sAgent;
                Global.AgentName = sAgentName;
                HomeFragment.this.FreshView();

                BusinessFragment.businessFragment.GetData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ticker reposts itself; onCreateView starts it again.
        mMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(),5,5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService =null;
        }
    }

    /**
     * Runs on the scheduler thread and wraps the index with modulo. With 3 images, index 2 becomes
     * (2 + 1) % 3 = 0. It returns early while the banner has no pages.
     */
    private class ViewPageTask implements Runnable{
        @Override
        public void run() {
            if (m_images.isEmpty()) {
                return;
            }
            currentItem = (currentItem+1)%m_images.size();
            if (currentItem >= m_images.size()) {
                currentItem = 0;
            }
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Verification status "3" or "2" shows the verification prompt in place of the message centre.
     * Shop orders appear only for role "1" or "3" with isWare "1". The method then reloads wallet,
     * level and banner data.
     */
    public void FreshView() {
        //初始化显示品牌名称
        mTvComany.setText(Global.CurCompany);
        if (Global.proveType.equals("3") || Global.proveType.equals("2")) {
            tvRealType.setVisibility(View.VISIBLE);
            layoutMsgCenter.setVisibility(View.INVISIBLE);
        } else {
            tvRealType.setVisibility(View.INVISIBLE);
            layoutMsgCenter.setVisibility(View.VISIBLE);
        }

        mTvShopOrder.setVisibility(View.GONE);
        if ((Global.role.equals("1") || Global.role.equals("3")) && Global.isWare.equals("1")) {
            mTvShopOrder.setVisibility(View.VISIBLE);
        }

        FreshData();
        GetHardPointPaper();
        GetPictures();

    }

    /**
     * Shows the unread count only while the message centre is visible, and caps the text at "99+";
     * for example, 150 shows "99+" and 0 hides the badge.
     */
    public void ShowRedPoint(int nUnReadCount) {
        tvNewMsg.setVisibility(View.INVISIBLE);
        if (nUnReadCount > 0) {
            String sNum = String.valueOf(nUnReadCount);
            if (nUnReadCount > 99) {
                sNum = "99+";
            }
            if (layoutMsgCenter.getVisibility() == View.VISIBLE) {
                tvNewMsg.setVisibility(View.VISIBLE);
                tvNewMsg.setText(sNum);
            }
        }
    }

    /**
     * Both wallet requests run one after the other on a single new thread, and each reports to
     * myhandler.
     */
    public void FreshData() {
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetMyWallet(Global.Agent, myhandler);
                dbUtil.GetMyWalletInfo(Global.Agent, myhandler);
            }
        }.start();

    }

    public void CheckVersion(String newVersion) {
        String version = "";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        // Versions are compared part by part as integers, so "1.9" < "1.10", and a missing part
        // counts as 0. For example, "1.2.3" < "1.2.4" and the update prompt is shown.
        // If the installed version cannot be read, or the server sent an empty version, no prompt
        // is shown.
        if (version.isEmpty() || newVersion.isEmpty()) {
            return;
        }
        String[] aVersion = version.split("\\.");
        String[] aNewVersion = newVersion.split("\\.");
        for (int i = 0; i < Math.max(aVersion.length, aNewVersion.length); i++) {
            int nVersion = i < aVersion.length ? Integer.parseInt(aVersion[i]) : 0;
            int nNewVersion = i < aNewVersion.length ? Integer.parseInt(aNewVersion[i]) : 0;
            if (nVersion != nNewVersion) {
                if (nVersion < nNewVersion) {
                    updateNoCancel();
                }
                return;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its only exit is the button, which runs update() and ends
     * the process.
     */
    public void updateNoCancel() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_notifications_black_24dp);
        builder.setTitle("升级提醒");
        builder.setMessage("发现新版本，需更新！");
        builder.setCancelable(false);//无法取消
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HomeFragment.this.update();
            }
        });
        builder.show();
    }

    /**
     * When storage access is missing this asks for it with request code 1, and
     * onRequestPermissionsResult continues from there; otherwise it goes straight to update().
     */
    private void requestPermission() {
        if(ActivityCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else{
            update();
        }

    }

    /**
     * When Global.bAgree is set, checks three app-store packages in a fixed order and opens this
     * app's page in the first one that is installed and flagged "1" in mapStore. Otherwise, or
     * when none match, it opens sUpdateUrl in a viewer. The process is ended in either case.
     */
    private void update() {
        if (Global.bAgree) {
            //tencent
            if (PublicFunction.isAvilible(mContext, "com.tencent.android.qqdownloader") &&
                    mapStore.get("Tencent").equals("1")) {
                PublicFunction.launchAppDetail(mContext,"com.example.administrator.tsposappdtlm", "com.tencent.android.qqdownloader");
            }
            //xiaomi
            else if (PublicFunction.isAvilible(mContext, "com.xiaomi.market") &&
                        mapStore.get("Xiaomi").equals("1")) {

                    PublicFunction.launchAppDetail(mContext,"com.example.administrator.tsposappdtlm", "com.xiaomi.market");

                }
                //baidu
                else if (PublicFunction.isAvilible(mContext, "com.baidu.appsearch") &&
                    mapStore.get("Baidu").equals("1")) {
                    PublicFunction.launchAppDetail(mContext,"com.example.administrator.tsposappdtlm", "com.baidu.appsearch");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(sUpdateUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(sUpdateUrl);
            intent.setData(content_url);
            startActivity(intent);
        }

        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NOT_NOTICE) {//从应用设置页返回后重新申请权限
            requestPermission();
        }
    }

    /**
     * For each permission in request 1, a grant goes to update(). A denial that Android will not
     * ask about again leads to a dialog that opens app settings with NOT_NOTICE, and
     * onActivityResult then asks again. Any other denial leads to a dialog that requests the
     * install-packages permission under code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==1){//获取外部储存权限
            for (int i = 0; i < permissions.length; i++) {
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    bWhiteAble = true;
                    update();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setTitle("permission")
                                .setMessage("点击允许才可以使用我们的app哦")
                                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                    //提示框窗
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mDialog != null && mDialog.isShowing()) {
                                            mDialog.dismiss();

                                        }
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, NOT_NOTICE);
                                    }
                                });
                        mDialog = dialog.create();
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    } else{
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("permission")
                                .setMessage("点击允许才可以使用我们的app哦")
                                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES,}, 1);
                                    }
                                });
                        alertDialog = dialog.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
            }
        }
    }

    /**
     * The progress dialog cannot be dismissed by the user; DownloadApk runs on a new thread and
     * dismisses it when the download ends.
     */
    private void downloadApk() {
        ProgressDialog pd;       //进度条对话框
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);// 必须一直下载完，不能停止！
        pd.show();
        new Thread(new DownloadApk(pd)).start();
    }

    /**
     * Opens the file with the APK MIME type and then ends this process.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());    //结束掉当前进程
    }

    /**
     * Streams the response into a timestamp-named APK in the external storage root, advancing the
     * progress bar by the bytes written against contentLength. The installer opens when the stream
     * ends. An empty URL only dismisses the dialog, and the finally block closes both streams and
     * dismisses the dialog on every path.
     */
    private class DownloadApk implements Runnable {
        private ProgressDialog pd;   //进度条对话框
        FileOutputStream fos;          //输出流
        InputStream is;                //输入流

        public DownloadApk(ProgressDialog pd) {
            this.pd = pd;
        }

        public void run() {
            OkHttpClient client = new OkHttpClient();
            if (sDownloadUrl.isEmpty()) {
                pd.dismiss();
                return;
            }
            Request request = new Request.Builder().get().url(sDownloadUrl).build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    //获取文件大小
                    long length = response.body().contentLength();
                    //设置最大值
                    pd.setMax((int)length);
                    //保存到手机
                    File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
                    //获取手机输出流
                    fos = new FileOutputStream(file);
                    //下载内容到手机
                    //文件输入流
                    is = response.body().byteStream();
                    //设置每次下载的量
                    byte[] buffer = new byte[1024];
                    //每次下载多少
                    int len = 0;
                    //当前下载量
                    int currentLen = 0;
                    // read returns -1 at the end of the body; each pass writes the len bytes read,
                    // at most 1024.
                    while ((len = is.read(buffer)) != -1) {
                        try {
                            Thread.sleep(1);
                            fos.write(buffer, 0, len);
                            fos.flush();
                            currentLen += len;
                            pd.setProgress(currentLen);
                        } catch (InterruptedException e) {
                        }
                    }
                    //安装
                    installApk(file);
                }

            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
                pd.dismiss();
            }
        }
    }

    /**
     * Builds the name and ID form. The submit button is active only when the trimmed name is
     * non-empty and the ID has exactly 15 or 18 characters, so 17 characters keeps it disabled.
     * Submitting closes the dialog and sends both fields to SaveCardInfo.
     */
    public void InitProveDialog() {
        mProveDialog = new Dialog(getContext(), R.style.LoadingDialogStyle);
        View view = View.inflate(getContext(), R.layout.layoutprovename, null);
        final EditText etName = (EditText) view.findViewById(R.id.etname);
        final EditText etCardId = (EditText) view.findViewById(R.id.etcardid);
        final Button butEnter = (Button) view.findViewById(R.id.enter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProveDialog != null) {
                    mProveDialog.dismiss();
                    String sName = etName.getText().toString().trim();
                    String sCardId = etCardId.getText().toString().trim();
                    SaveCardInfo(sName, sCardId);
                }
            }
        });
        // setOnClickListener made the button clickable; the watchers turn it on for a valid form.
        butEnter.setClickable(false);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sName = etName.getText().toString().trim();
                String sCardId = etCardId.getText().toString().trim();
                if (sName.length() > 0 && (sCardId.length() == 15 || sCardId.length() == 18)) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });

        // Applies the same rule as the name watcher, so a change in either field re-checks both.
        etCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sName = etName.getText().toString().trim();
                String sCardId = etCardId.getText().toString().trim();
                if (sName.length() > 0 && (sCardId.length() == 15 || sCardId.length() == 18)) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });

        //关闭对话框
        TextView tvClose = (TextView) view.findViewById(R.id.close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProveDialog != null) {
                    mProveDialog.dismiss();
                }
            }
        });

        mProveDialog.setContentView(view);
        mProveDialog.setCancelable(true);
        mProveDialog.setCanceledOnTouchOutside(true);
        mProveDialog.show();

        // Window size is set after show(). For example, a 1080 px wide screen gives a dialog 864
        // px wide and 280 dp tall.
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = mProveDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);
        p.height =  PublicFunction.dp2px(getContext(),280);
        mProveDialog.getWindow().setAttributes(p);
    }

    /**
     * Sends the user's phone, name and ID to DBUtil on a new thread; the reply reaches myhandler.
     */
    private void SaveCardInfo(final String sName, final String sCardId) {
        new Thread() {
            @Override
            public void run() {
                dbUtil.ProveName(Global.UserPhone, sName, sCardId, myhandler);
            }
        }.start();
    }

    /**
     * Paints an opaque rounded rectangle on a transparent ARGB_8888 bitmap of the same size. It
     * then draws the source with SRC_IN, so only pixels inside the rounded shape survive. For
     * example, 200 by 100 with radius 20 cuts each corner along a 20 px arc. The result is a new
     * bitmap.
     */
    public static Bitmap toRoundCornerImage(Bitmap bitmap, int cornerRadius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap roundCornerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        float roundPx = cornerRadius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,rect,rect,paint);
        return roundCornerImage;
    }
}
