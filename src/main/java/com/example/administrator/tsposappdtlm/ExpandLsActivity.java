/*
 * Shows the user's promotion code and promotion figures, and lets the user copy the code, share a
 * registration link through WXShare, or open a detail screen. onCreate binds the views and then
 * calls GetData, which shows a loading indicator and runs the query on a background thread.
 * Results come back as messages to myhandler on the main thread, which fills the three count views
 * and closes the indicator. The share dialog is built on first use and reused afterwards, and both
 * of its share buttons build the same link from Global.tcode.
 */
package com.example.administrator.tsposappdtlm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Map;

public class ExpandLsActivity extends BaseActivity {
    private TextView mTvCopy,mTvShareUrl,mTvTcode, mTvTotalCount, mTvCount, mTvMoney,mTvDetail;
    private Dialog mShareDialog;// 分享对话框
    /**
     * Obtained once in onCreate from WXShare.getInstance and used by both share buttons in the
     * dialog.
     */
    private WXShare mShareManager;
    private DBUtil dbUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_ls);
        InitToolbar();

        dbUtil = new DBUtil();

        mTvTcode = (TextView) findViewById(R.id.tvtcode);
        // Global.tcode is read again by the copy and share handlers at click time, so they use
        // whatever value it holds at that moment.
        mTvTcode.setText(Global.tcode);

        mTvCopy = (TextView)findViewById(R.id.tvcopy);
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CopyButtonLibrary is built on each tap with the current code.
                new CopyButtonLibrary(ExpandLsActivity.this, mTvCopy).init(Global.tcode);
            }
        });

        mTvShareUrl = (TextView)findViewById(R.id.tvshareurl);
        mTvShareUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mTvTotalCount = (TextView) findViewById(R.id.tvtotalcount);
        mTvCount = (TextView) findViewById(R.id.tvcount);
        mTvMoney = (TextView) findViewById(R.id.tvmoney);

        mTvDetail = (TextView)findViewById(R.id.tvdetail);
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is handed over through a static field rather than an intent extra, so
                // it must be assigned before startActivity.
                InComeRichActivity.nType = 6;
                Intent intent = new Intent(ExpandLsActivity.this,InComeRichActivity.class);
                startActivity(intent);
            }
        });

        mShareManager = WXShare.getInstance(this);

        // GetData must run after the count views are bound, because the handler writes to them.
        GetData();

    }
    void GetData()
    {
        // Paired with Dialog_close in myhandler, which runs for every message code, so the
        // indicator closes whatever result arrives.
        LoadingUtil.Loading_show(ExpandLsActivity.this);
        new Thread(){
            public void run() {
                // The query runs off the main thread. myhandler was created on the main thread, so
                // its messages are handled there and may update views.
                dbUtil.GetPromoteInfo(Global.Agent,myhandler);
            }
        }.start();
    }
    // 显示分享弹窗
    private void showShareDialog() {
        // The dialog is built on the first tap only; later taps show the same instance with its
        // listeners already attached.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    // 初始化分享弹窗
    private void initShareDialog() {
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        // Tapping outside the dialog or pressing back both dismiss it.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        window.setWindowAnimations(R.style.share_animation);

        // Inflated with no parent; the window's setContentView and setLayout at the end attach it
        // at full width and content height along the bottom edge.
        View inflate = View.inflate(this, R.layout.layoutshare, null);
        TextView tv_share_cancel = (TextView) inflate
                .findViewById(R.id.tv_cancel);
        tv_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                }
            }
        });
        TextView wx = (TextView) inflate.findViewById(R.id.sharewet);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before sharing, so it is already gone even if building
                // or sending the share throws.
                mShareDialog.dismiss();
                try {
                    // The code is appended without encoding; for example, with tcode "A1" the link
                    // ends in "register?tcode=A1".
                    String ShareUrl = "http://share.example/#/register?tcode=" + Global.tcode;
                    WXShare.ShareContentWebpage wx = mShareManager.getShareContentWebpag("聚合多品牌展业工具",
                            "示例企业是一家新型互联网+综合服务企业与创业平台。公司致力于移动支付领域的营销服务与产品技术驱动的创新，依靠“支付+新金融+线上线下互联网”模式优势，由多家支付机构及第三方金融合作方提供产品。"
                            , ShareUrl,
                            R.mipmap.main2);
                    // The moments button below does the same work; only this second argument
                    // differs, 0 here and 1 there. Any exception is caught and shown as a toast.
                    mShareManager.shareByWebchat(wx, 0);
                }catch (Exception e)
                {
                    PublicFunction.showToast(ExpandLsActivity.this, "分享失败！", true);
                }
            }
        });
        TextView wxmoment = (TextView) inflate.findViewById(R.id.sharefriend);
        wxmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareDialog.dismiss();
                try {
                    String ShareUrl = "http://share.example/#/register?tcode=" + Global.tcode;
                    WXShare.ShareContentWebpage wx = mShareManager.getShareContentWebpag("聚合多品牌展业工具",
                            "示例企业是一家新型互联网+综合服务企业与创业平台。公司致力于移动支付领域的营销服务与产品技术驱动的创新，依靠“支付+新金融+线上线下互联网”模式优势，由多家支付机构及第三方金融合作方提供产品。"
                            , ShareUrl ,
                            R.mipmap.main2);
                    mShareManager.shareByWebchat(wx, 1);
                }catch (Exception e)
                {
                    PublicFunction.showToast(ExpandLsActivity.this, "分享失败！", true);
                }
            }
        });
        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    public void InitToolbar()
    {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is pushed down by the status bar height and grown by the same amount, so its
        // content keeps its original height. For example, a 56 px toolbar under a 24 px status bar
        // becomes 80 px with 24 px of top padding. This requires layoutParams.height to be a fixed
        // pixel size, not MATCH_PARENT or WRAP_CONTENT.
        mToolBar.setPadding(0, statusBarHeight, 0, 0);
        //设置view高度
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        //设置view的宽高
        mToolBar.setLayoutParams(layoutParams);
        setSupportActionBar(mToolBar);

        TextView mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTvShare = (TextView)findViewById(R.id.tvshare);
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ShareActivity, which is separate from the bottom share dialog.
                PublicFunction.StartActivity(ExpandLsActivity.this,ShareActivity.class);
            }
        });
        // 为title添加style
        TextView title = (TextView) findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);// 加粗
    }
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // For 4419, msg.obj is cast to a map, and the values under "Sum", "validSum" and
                // "money" fill the total count, count and money views. "元" is appended to the
                // money value.
                case 4419:
                {
                    Map<String,Object> map = ( Map<String,Object>) msg.obj;

                    mTvTotalCount.setText(PublicFunction.GetMapValue0(map,"Sum"));
                    mTvCount.setText(PublicFunction.GetMapValue0(map,"validSum"));
                    mTvMoney.setText(PublicFunction.GetMapValue0(map,"money") + "元");
                    LoadingUtil.Dialog_close();
                }
                break;
                // Any other code only closes the loading indicator and leaves the views unchanged.
                default:
                {
                    LoadingUtil.Dialog_close();
                }
                break;
            }
        }
    };
}
