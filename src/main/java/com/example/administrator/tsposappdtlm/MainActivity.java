package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the three tabs (home, business, mine). The companies and their agents come from the
 * login's "product" JSON in Global.CompanyInfo:
 * [{"name": company name, "type": product type, "agents": [{"agent": .., "agentName": ..}]}].
 * Without a company the user is sent to TcodeActivity to add one.
 */
public class MainActivity extends BaseActivity {
    public static MainActivity mainActivity;
    /**
     * Set to 1 by TcodeActivity after a company was added; the next resume logs in again.
     */
    public static int nNeedLogin = 0;

    private DBUtil dbUtil;//数据库
    private HomeFragment homeFragment;
    private BusinessFragment businessFragment;
    private MineFragment mineFragment;
    private TextView mTvHome;
    private TextView mTvBusiness;
    private TextView mTvMine;
    // Product type of each entry of Global.mapCompanyInfo, in the same order.
    private List<String> mListCompanyType = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        dbUtil = new DBUtil();
        GetSysConfig();

        mTvHome = (TextView) findViewById(R.id.tabhome);
        mTvBusiness = (TextView) findViewById(R.id.tabbusiness);
        mTvMine = (TextView) findViewById(R.id.tabmine);
        mTvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTab(0);
            }
        });
        mTvBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTab(1);
            }
        });
        mTvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTab(2);
            }
        });

        // After TcodeActivity the companies are only known after logging in again (onResume).
        if (nNeedLogin == 1) {
            return;
        }
        if (!InitCompanyInfo()) {
            OpenTcode();
            return;
        }
        InitFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nNeedLogin == 1) {
            nNeedLogin = 0;
            login();
        }
    }

    /**
     * The three fragments are added in one transaction, so all their views exist before any of
     * their server replies arrive (they call each other through their static references).
     */
    private void InitFragment() {
        homeFragment = new HomeFragment();
        businessFragment = new BusinessFragment();
        mineFragment = new MineFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layoutcontent, homeFragment);
        transaction.add(R.id.layoutcontent, businessFragment);
        transaction.add(R.id.layoutcontent, mineFragment);
        transaction.hide(businessFragment);
        transaction.hide(mineFragment);
        transaction.commit();
        SetTabText(0);
    }

    private void SelectTab(int nIndex) {
        if (homeFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(homeFragment);
        transaction.hide(businessFragment);
        transaction.hide(mineFragment);
        if (nIndex == 0) {
            transaction.show(homeFragment);
        } else if (nIndex == 1) {
            transaction.show(businessFragment);
        } else {
            transaction.show(mineFragment);
        }
        transaction.commit();
        SetTabText(nIndex);
    }

    private void SetTabText(int nIndex) {
        mTvHome.setSelected(nIndex == 0);
        mTvBusiness.setSelected(nIndex == 1);
        mTvMine.setSelected(nIndex == 2);
    }

    /**
     * Rebuilds Global.mapCompanyInfo (in place, HomeFragment keeps a reference to the list) from
     * Global.CompanyInfo and picks the current company: the one already chosen if it is still
     * there, otherwise the first. Returns false when there is no company.
     */
    private boolean InitCompanyInfo() {
        Global.mapCompanyInfo.clear();
        mListCompanyType.clear();
        try {
            JSONArray arrayCompany = new JSONArray(Global.CompanyInfo);
            for (int i = 0; i < arrayCompany.length(); i++) {
                JSONObject company = arrayCompany.getJSONObject(i);
                List<Map<String, String>> listAgent = new ArrayList<Map<String, String>>();
                JSONArray arrayAgent = company.getJSONArray("agents");
                for (int j = 0; j < arrayAgent.length(); j++) {
                    listAgent.add(PublicFunction.JsonToMap(arrayAgent.getJSONObject(j).toString()));
                }
                Global.mapCompanyInfo.add(new Pair<String, List<Map<String, String>>>(company.optString("name"), listAgent));
                mListCompanyType.add(company.optString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Global.mapCompanyInfo.isEmpty()) {
            return false;
        }

        int nIndex = 0;
        for (int i = 0; i < Global.mapCompanyInfo.size(); i++) {
            if (Global.mapCompanyInfo.get(i).first.equals(Global.CurCompany)) {
                nIndex = i;
            }
        }
        SetCurCompany(nIndex);
        return true;
    }

    /**
     * Makes the company at nIndex current. Global.Agent is kept if that company has it,
     * otherwise it becomes the company's first agent ("" when it has none).
     */
    private void SetCurCompany(int nIndex) {
        Pair<String, List<Map<String, String>>> pairInfo = Global.mapCompanyInfo.get(nIndex);
        Global.CurCompany = pairInfo.first;
        Global.CurCompanyType = mListCompanyType.get(nIndex);
        List<Map<String, String>> listAgent = pairInfo.second;
        for (int i = 0; i < listAgent.size(); i++) {
            if (PublicFunction.GetMapValue(listAgent.get(i), "agent").equals(Global.Agent)) {
                Global.AgentName = PublicFunction.GetMapValue(listAgent.get(i), "agentName");
                return;
            }
        }
        if (listAgent.isEmpty()) {
            Global.Agent = "";
            Global.AgentName = "";
        } else {
            Global.Agent = PublicFunction.GetMapValue(listAgent.get(0), "agent");
            Global.AgentName = PublicFunction.GetMapValue(listAgent.get(0), "agentName");
        }
    }

    private void OpenTcode() {
        Intent intent = new Intent(MainActivity.this, TcodeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Logs in again with the stored phone and password; the reply refreshes Global and the tabs.
     */
    public void login() {
        new Thread() {
            @Override
            public void run() {
                dbUtil.findMemUserByNameAndPwd(Global.UserPhone, Global.UserPwd, myhandler);
            }
        }.start();
    }

    /**
     * Fills Global.mapSysConfig (paidRate, txRate) for the withdrawal screens; on failure they keep
     * their fallbacks.
     */
    private void GetSysConfig() {
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetSysConfig(myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 549: {
                    LoginActivity.SetUserInfo((Map<String, String>) msg.obj);
                    if (!InitCompanyInfo()) {
                        OpenTcode();
                        return;
                    }
                    if (homeFragment == null) {
                        InitFragment();
                    } else {
                        homeFragment.InitAccount();
                        homeFragment.FreshView();
                        businessFragment.FreshView();
                        mineFragment.FreshView();
                    }
                }
                break;

                case 4463:
                    Global.mapSysConfig.putAll((Map<String, String>) msg.obj);
                    break;

                case 550: {
                    Map<String, String> item = (Map<String, String>) msg.obj;
                    String sResult = PublicFunction.GetMapValue(item, "msg");
                    Toast.makeText(MainActivity.this, sResult, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    /**
     * Opens a panel at the right edge listing the companies. A tap makes that company current
     * and reloads HomeFragment's agent picker.
     */
    public void openRightLayout(View view) {
        View layout = View.inflate(MainActivity.this, R.layout.layoutcompanylist, null);
        layout.setPadding(0, PublicFunction.getStatusBarHeight(this), 0, 0);
        ((TextView) layout.findViewById(R.id.tvcompanytitle)).setTypeface(Typeface.DEFAULT_BOLD);

        List<String> listName = new ArrayList<String>();
        for (int i = 0; i < Global.mapCompanyInfo.size(); i++) {
            listName.add(Global.mapCompanyInfo.get(i).first);
        }
        ListView listCompany = (ListView) layout.findViewById(R.id.listcompany);
        listCompany.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listName));

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        final PopupWindow popupWindow = new PopupWindow(layout, (int) (size.x * 0.7), ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        listCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                SetCurCompany(position);
                homeFragment.mTvComany.setText(Global.CurCompany);
                homeFragment.InitAccount();
            }
        });
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, 0);
    }
}
