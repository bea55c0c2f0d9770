/*
 * Lets the signed-in user bind a code to a company chosen from a list fetched for
 * Global.UserPhone. onCreate resets the selection, binds the views and calls GetCompanyList, which
 * loads the list on a worker thread. On code 4215 the handler stores it, preselects the first
 * company's id into the static sCompanyNum and fills the ListView through CompanyAdapter. Tapping
 * enter calls AddCompany, which sends the code and sCompanyNum on another thread; the reply is
 * shown as a toast, and code 4217 closes this screen and starts a new login on MainActivity.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCompanyActivity extends BaseActivity {
    /**
     * Holds the running instance in a static field so code outside this class can reach it; it is
     * set in onCreate.
     */
    public static AddCompanyActivity addCompanyActivity = null;
    /**
     * Static, so whatever writes it outside this class and AddCompany read the same value.
     */
    public static String  sCompanyNum; //记录选择的公司ID
    private List<Map<String, String>> listCompanyInfo;
    private ListView  listView;
    private EditText     editTcode;
    private RelativeLayout  layoutInfo;
    private TextView    mTvNoData;
    private Button  butEnter; // 确定
    private TextView  mTvBack;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company);

        InitToolbar();

        addCompanyActivity = this;
        dbUtil = new DBUtil();
        listCompanyInfo = new ArrayList<Map<String,String>>();
        // Reset on every create so a company chosen on an earlier visit is never submitted.
        sCompanyNum =""; //记录选择的公司ID

        layoutInfo = (RelativeLayout) findViewById(R.id.layoutinfo);
        mTvNoData = (TextView)findViewById(R.id.textnodata);
        listView = (ListView)findViewById(R.id.listcompany);
        editTcode  = (EditText)findViewById(R.id.edittcode);
        butEnter = (Button)findViewById(R.id.enter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCompany();
            }
        });

        GetCompanyList(); //获取公司列表
    }

    private void GetCompanyList(){
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetCompanyList(Global.UserPhone, myhandler);
            }
        }.start();
    }

    private void AddCompany(){
        final String sTcode = editTcode.getText().toString().trim();
        // An empty code or an unset company makes the tap do nothing, with no message and no
        // request.
        if(!sTcode.isEmpty()  && !sCompanyNum.isEmpty()) {
            LoadingUtil.Setting_show(this);
            new Thread() {
                @Override
                public void run() {
                    dbUtil.AddCompany(Global.UserPhone, sCompanyNum, sTcode, myhandler);
                }
            }.start();
        }
    }
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String sMessage;
            switch (msg.what)
            {
                // The reply is a list of maps; an empty list shows the no-data text instead of the
                // list area.
                case 4215:
                    listCompanyInfo = (List<Map<String, String>>) msg.obj;
                    if(listCompanyInfo.size()>0) {
                        // Preselects the first company so the user can submit without picking one.
                        sCompanyNum = PublicFunction.GetMapValue(listCompanyInfo.get(0),"id");
                        mTvNoData.setVisibility(View.INVISIBLE);
                        layoutInfo.setVisibility(View.VISIBLE);
                        InitCompanyList();
                    }
                    else{
                        mTvNoData.setVisibility(View.VISIBLE);
                        layoutInfo.setVisibility(View.INVISIBLE);
                    }
                    LoadingUtil.Dialog_close();
                    break;
                // A failed fetch is shown the same way as an empty list.
                case 4216:
                    LoadingUtil.Dialog_close();
                    mTvNoData.setVisibility(View.VISIBLE);
                    layoutInfo.setVisibility(View.INVISIBLE);
                    break;
                case  4224: //添加商编
                    sMessage = (String)msg.obj;
                    PublicFunction.showToast(AddCompanyActivity.this,sMessage,true);
                    LoadingUtil.Dialog_close();
                    break;
                // Finishes this screen before calling login on the static MainActivity instance.
                case  4217: //重新登录
                    LoadingUtil.Dialog_close();
                    finish();
                    MainActivity.mainActivity.login();
                    break;
            }
        }
    };

    /**
     * Repeats the visibility choice made by the handler, then binds a new CompanyAdapter over the
     * current list each time it is called.
     */
    public void InitCompanyList() {
        if (listCompanyInfo.size() > 0) {
            mTvNoData.setVisibility(View.INVISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.INVISIBLE);
        }

        CompanyAdapter adapter = new CompanyAdapter(this, R.layout.layoutperson, listCompanyInfo);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    /**
     * Same setup as in the other screens: the toolbar is padded and heightened by the status bar
     * height, the back text finishes the screen, and the title is bolded.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusbarheight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusbarheight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
