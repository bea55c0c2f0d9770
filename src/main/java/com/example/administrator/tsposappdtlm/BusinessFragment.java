/*
 * Shows the business dashboard: four tappable sections plus counts and deal amounts that a
 * background request fills in. Each load runs DBUtil.GetBusinessData on a new thread with
 * myhandler as the callback, so all view updates happen in handleMessage on the handler's thread.
 * Loads start from onCreateView, from onResume and from pull-to-refresh. A tap on a section goes
 * through CheckProve, which opens the section's activity only for proveType "1" or "4". Otherwise
 * it shows a dialog that can lead to a name and ID-number form, whose submission goes through
 * DBUtil.ProveName to the same handler.
 */
package com.example.administrator.tsposappdtlm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Map;

//商务
public class BusinessFragment extends BaseFragement implements OnRefreshListener {
    /**
     * Set to the current instance on each onCreateView, so other code can reach the live fragment
     * through the class; it holds the instance whose view was created last.
     */
    public static BusinessFragment businessFragment;
    private SmartRefreshLayout layoutRefresh;

    private TextView mTvFriend,mTvTenant,mTvTeamFriend,mTvTeamDeal,mTvTeamTenant;
    private TextView mTvPersonCount,mTvPersonDeal,mTvPersonPos;
    private RelativeLayout layoutMyFriend,layoutMyTenant,layoutTeamBusiness,layoutPersonBusiness;

    /**
     * Holds the real-name form built by InitProveDialog; its Enter and close handlers act only
     * while this field is non-null.
     */
    private Dialog mProveDialog;

    private DBUtil dbUtil;

    @Override
    protected void initView() {

    }
    /**
     * Inflates the layout, pads the title bar, styles the titles, configures pull-to-refresh,
     * binds the stat views and section taps, and starts the first data load last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), null);
        isViewInitiated = true;
        initView();
        prepareGetData();
        // Reassigned on every view creation, and the form dialog reference is cleared at the same
        // time.
        businessFragment = this;
        mProveDialog = null;

        RelativeLayout layoutTop = (RelativeLayout) mView.findViewById(R.id.layouttitle);

        // Top padding is the status-bar height plus 10 dp, so the title row sits below the status
        // bar; the other three sides get 10 dp.
        int nTHeight = PublicFunction.getStatusBarHeight(mContext) + PublicFunction.dp2px(mContext, 10);
        layoutTop.setPadding(PublicFunction.dp2px(mContext, 10), nTHeight, PublicFunction.dp2px(mContext, 10), PublicFunction.dp2px(mContext, 10));

        TextView tvTitle = (TextView) mView.findViewById(R.id.textbusiness);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTMyFriend = (TextView) mView.findViewById(R.id.tvfriendtitle);
        tvTMyFriend.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvTMyTenant = (TextView) mView.findViewById(R.id.tvtenanttitle);
        tvTMyTenant.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTTeamBusiness = (TextView) mView.findViewById(R.id.textteam);
        tvTTeamBusiness.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvTPersonBusiness = (TextView) mView.findViewById(R.id.textperson);
        tvTPersonBusiness.setTypeface(Typeface.DEFAULT_BOLD);

        // Created before GetData runs at the end of this method, because the loading thread calls
        // into dbUtil.
        dbUtil = new DBUtil();

        layoutRefresh = (SmartRefreshLayout) mView.findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);//显示下拉高度/手指真实下拉高度=阻尼效果
        layoutRefresh.setPrimaryColorsId(R.color.colorhint);
        layoutRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        layoutRefresh.setEnableLoadMore(false);//是否启用上拉加载功能
        layoutRefresh.setOnRefreshListener(this);//设置下拉刷新监听器

        mTvFriend = (TextView) mView.findViewById(R.id.myfriend);
        layoutMyFriend = (RelativeLayout) mView.findViewById(R.id.layoutmyfriend);
        // Each section tap passes its target activity class to CheckProve, which uses the
        // verification state to decide whether to open it.
        layoutMyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MyFriendActivity.class);
            }
        });

        mTvTenant = (TextView) mView.findViewById(R.id.mytenant);
        layoutMyTenant = (RelativeLayout) mView.findViewById(R.id.layoutmytenant);
        layoutMyTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(MyTenantActivity.class);
            }
        });


        // These six views, along with mTvFriend and mTvTenant, are written only by the 4133 branch
        // of myhandler.
        mTvTeamDeal = (TextView) mView.findViewById(R.id.monthdeal);
        mTvTeamFriend = (TextView) mView.findViewById(R.id.monthfriend);
        mTvTeamTenant = (TextView) mView.findViewById(R.id.monthtenant);
        mTvPersonDeal = (TextView) mView.findViewById(R.id.persondeal);
        mTvPersonCount = (TextView) mView.findViewById(R.id.personcount);
        mTvPersonPos = (TextView) mView.findViewById(R.id.personpos);

        layoutTeamBusiness = (RelativeLayout) mView.findViewById(R.id.layoutfriend);
        layoutTeamBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(TeamBusinessActivity.class);
            }
        });

        layoutPersonBusiness = (RelativeLayout) mView.findViewById(R.id.layoutperson);
        layoutPersonBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(PersonBusinessActivity.class);
            }
        });

        GetData();//请求商务数据信息从服务器

        return mView;
    }

    private boolean prepareGetData(){
        return prepareGetData(false);
    }
    @Override
    protected void getDataFromServer() {

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_business;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment, and messages are handled there. This lets the worker threads
     * hand back results without touching views themselves. Every branch closes the loading dialog
     * and finishes the refresh animation, so the pull-to-refresh indicator stops whichever code
     * the message carries.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // This code triggers a login through MainActivity.mainActivity before clearing the
                // loading state.
                case 4417:
                    String  strInfo = (String) msg.obj;
                    MainActivity.mainActivity.login();//请求登录
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();//取消下拉刷新
                    break;
                case 4133:
                    // msg.obj must be a Map<String,String> here. Each value is read by its key,
                    // e.g. agentCount goes to mTvFriend: counts use GetMapValue0, and the two
                    // money amounts use GetMapValue000.
                    Map<String,String> mData = (Map<String, String>) msg.obj;

                    mTvFriend.setText(PublicFunction.GetMapValue0(mData,"agentCount"));
                    mTvTenant.setText(PublicFunction.GetMapValue0(mData,"tenantCount"));
                    mTvTeamDeal.setText(PublicFunction.GetMapValue000(mData,"agentDealMoney"));
                    mTvTeamFriend.setText(PublicFunction.GetMapValue0(mData,"agentAgentCount"));
                    mTvTeamTenant.setText(PublicFunction.GetMapValue0(mData,"agentTenantCount"));
                    mTvPersonDeal.setText(PublicFunction.GetMapValue000(mData,"dealMoney"));
                    mTvPersonCount.setText(PublicFunction.GetMapValue0(mData,"dealCount"));
                    mTvPersonPos.setText(PublicFunction.GetMapValue0(mData,"posCount"));

                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();//取消下拉刷新
                    break;
                case 4134:
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();//取消下拉刷新
                    break;
                // msg.obj is the error text, shown as a toast before the loading state is cleared.
                case 4418:
                    String  strErr = (String) msg.obj;
                    PublicFunction.showToast(mContext,strErr,true);
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();//取消下拉刷新
                    break;
                default:
                    LoadingUtil.Dialog_close();
                    layoutRefresh.finishRefresh();//取消下拉刷新
                    break;
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        GetData();
    }
    /**
     * Each call starts its own thread to run GetBusinessData with Global.Agent. Results come back
     * as messages to myhandler, so this method returns before any data is shown.
     */
    public void GetData(){
        new Thread(){
            public void run(){
                dbUtil.GetBusinessData(Global.Agent,myhandler);
            }
        }.start();
    }

    /**
     * The figures are fetched again each time the fragment returns to the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        FreshView();
    }
    public void FreshView(){
        GetData();//请求信息从服务器
    }

    /**
     * Routes a section tap by Global.proveType, which must be non-null since equals is called on
     * it. "1" and "4" open cls directly, "3" offers to start verification, and "2" reports a
     * rejected submission and offers CardActivity. Any other value shows an under-review notice
     * with only an OK button. For example, proveType "2" followed by OK opens CardActivity, not
     * the tapped section.
     */
    private void CheckProve(Class<?> cls){
        if(Global.proveType.equals("1")){
            Intent intent = new Intent(getContext(),cls);
            startActivity(intent);
        }else if(Global.proveType.equals("4")){
            Intent intent = new Intent(getContext(),cls);
            startActivity(intent);
        }else if(Global.proveType.equals("3")){
            // Cancel is the neutral button and OK the negative one; OK dismisses this alert before
            // opening the name and ID-number form.
            AlertDialog myalert = new AlertDialog.Builder(getContext()).setTitle("提示").
                    setMessage("是否进行实名认证？").setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    InitProveDialog();//显示实名认证输入框
                }
            }).show();
            // Set after show(): the alert ignores outside taps and the back key, so it closes only
            // through its buttons.
            myalert.setCanceledOnTouchOutside(false);
            myalert.setCancelable(false);
        }else if(Global.proveType.equals("2")){
            AlertDialog myalert = new AlertDialog.Builder(getContext()).setTitle("提示").
                    setMessage("您提交的资料被拒绝请重新进行实名认证！").setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(),CardActivity.class);
                    startActivity(intent);

                    dialog.dismiss();
                }
            }).show();
            myalert.setCanceledOnTouchOutside(false);
            myalert.setCancelable(false);
        }else{
            AlertDialog myalert = new AlertDialog.Builder(getContext()).setTitle("提示").
                    setMessage("实名认证审核中，功能暂不可用！").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            myalert.setCanceledOnTouchOutside(false);
            myalert.setCancelable(false);
        }
    }

    /**
     * Builds and shows a new verification form on each call, replacing mProveDialog. Enter becomes
     * usable only once the text watchers see a valid name and ID length. Submitting dismisses the
     * form and passes the values to SaveCardInfo.
     */
    public void InitProveDialog(){
        mProveDialog = new Dialog(getContext(), R.style.LoadingDialogStyle);
        View view = View.inflate(getContext(), R.layout.layoutprovename, null);
        final EditText etName = (EditText) view.findViewById(R.id.etname);
        final EditText etCardId = (EditText) view.findViewById(R.id.etcardid);
        final Button butEnter = (Button) view.findViewById(R.id.enter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProveDialog!=null){
                    mProveDialog.dismiss();

                    // Values are trimmed, matching the check the watchers used to enable the
                    // button.
                    String sName = etName.getText().toString().trim();
                    String sCardId = etCardId.getText().toString().trim();
                    SaveCardInfo(sName,sCardId);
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
                // Enabled when the trimmed name is non-empty and the trimmed ID number is exactly
                // 15 or 18 characters. For example, a name of "Li" with 18 ID characters enables
                // it, while deleting one character switches back to the disabled background and
                // turns clicks off.
                if(sName.length()>0 && (sCardId.length()==15 || sCardId.length()==18)){
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                }else{
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });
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
                // Same rule as the name watcher, so editing either field re-checks both.
                if(sName.length()>0 && (sCardId.length()==15 || sCardId.length()==18)){
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                }else{
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });
        TextView tvClose = (TextView) view.findViewById(R.id.close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProveDialog!=null){
                    mProveDialog.dismiss();
                }
            }
        });

        mProveDialog.setContentView(view);
        // Unlike the alerts in CheckProve, this form can be closed by the back key or an outside
        // tap, which does not submit.
        mProveDialog.setCancelable(true);
        mProveDialog.setCanceledOnTouchOutside(true);
        mProveDialog.show();

        // Sized after show(): width is 80% of the display width, e.g. 1080 px gives 864 px, and
        // height is fixed at 280 dp converted with dp2px.
        Display d1 = getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = mProveDialog.getWindow().getAttributes();
        p.width = (int) (d1.getWidth() * 0.8);
        p.height = PublicFunction.dp2px(getContext(),280);
        mProveDialog.getWindow().setAttributes(p);
    }

    /**
     * Sends the name and ID number with Global.UserPhone on a new thread; the reply arrives at
     * myhandler, whose default branch clears the loading state for any code it doesn't list.
     */
    private void SaveCardInfo(final String sName,final String sCardId){
        new Thread() {
            @Override
            public void run() {
                dbUtil.ProveName(Global.UserPhone,sName,sCardId,myhandler);
            }
        }.start();
    }
}
