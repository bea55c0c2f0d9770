/*
 * Runs POS terminal management for Global.Agent through dialogs and background requests. Each
 * request runs on its own thread and answers through myhandler, which picks the next step from
 * nAction. The issue flow offers the loaded list first, then asks for an ally. The take-back flow
 * asks for an ally first, then loads and offers that ally's terminals. nAction, sAlly and listSel
 * carry the choices between steps and must be set before Send starts its thread.
 */
package com.example.administrator.tsposappdtlm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the terminals (SNs) of Global.Agent. The issue and take-back entries are shown only when
 * HomeFragment's level response set their flags to "1". 机具下发: terminals, then an ally of
 * GetChildInfo; 机具回收: an ally, then that ally's terminals.
 */
public class PosManageActivity extends ToolbarActivity {
    /**
     * Read in onCreate; any value other than "1", including the initial "", hides the matching
     * entry.
     */
    public static String issuePosBool = "";
    public static String takeBackPosBool = "";

    private ListView listViewPos;
    private DBUtil dbUtil;//数据库
    /**
     * The agent's own terminals from the last 4453 reply received outside a take-back; the issue
     * dialog offers this list. It is empty until that reply arrives.
     */
    private List<String> listPos = new ArrayList<String>();
    //0 列表 1 下发 2 回收
    private int nAction = 0;
    //选中的盟友
    private String sAlly = "";
    //选中的机具
    private List<String> listSel = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_manage);

        InitToolbar();

        dbUtil = new DBUtil();
        TextView tvIssue = (TextView) findViewById(R.id.issuepos);
        TextView tvTakeBack = (TextView) findViewById(R.id.takebackpos);
        tvIssue.setVisibility(issuePosBool.equals("1") ? View.VISIBLE : View.GONE);
        tvTakeBack.setVisibility(takeBackPosBool.equals("1") ? View.VISIBLE : View.GONE);
        tvIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nAction must be set first because ChoosePos's confirm button and the later
                // handler steps branch on it.
                nAction = 1;
                ChoosePos(listPos);
            }
        });
        tvTakeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nAction = 2;
                GetChildInfo();
            }
        });

        listViewPos = (ListView) findViewById(R.id.listpos);
        GetPosList(Global.Agent);
    }

    private void GetPosList(final String agent) {
        LoadingUtil.Loading_show(PosManageActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetPosList(agent, myhandler);
            }
        }.start();
    }

    private void GetChildInfo() {
        LoadingUtil.Loading_show(PosManageActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetChildInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    //选择机具: 下发时接着选盟友, 回收时直接提交
    private void ChoosePos(final List<String> listSn) {
        // One flag per SN, indexed like listSn; the dialog callback keeps it in step with the
        // ticks and the confirm button reads it. Example: SNs [A, B, C] with B and C ticked gives
        // checked [false, true, true] and listSel [B, C].
        final boolean[] checked = new boolean[listSn.size()];
        new AlertDialog.Builder(this)
                .setTitle("选择机具")
                .setMultiChoiceItems(listSn.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so a second confirmation never keeps terminals from an
                        // earlier pick.
                        listSel.clear();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                listSel.add(listSn.get(i));
                            }
                        }
                        // With nothing ticked, no request is sent and nAction keeps its value.
                        if (listSel.isEmpty()) {
                            PublicFunction.showToast(PosManageActivity.this, "请选择机具！", true);
                        } else if (nAction == 1) {
                            GetChildInfo();
                        } else {
                            Send();
                        }
                    }
                })
                .show();
    }

    private void ChooseAlly(final List<Map<String, String>> listAlly) {
        // Each label is agentName, a space, then phone; the tapped index maps back into listAlly
        // to get the agent id.
        String[] names = new String[listAlly.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = PublicFunction.GetMapValue(listAlly.get(i), "agentName") + " " + PublicFunction.GetMapValue(listAlly.get(i), "phone");
        }
        new AlertDialog.Builder(this)
                .setTitle("选择盟友")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an issue the ally is the receiver and Send follows at once; for a
                        // take-back the ally's terminals are fetched first so the user picks from
                        // them.
                        sAlly = PublicFunction.GetMapValue(listAlly.get(which), "agent");
                        if (nAction == 1) {
                            Send();
                        } else {
                            GetPosList(sAlly);
                        }
                    }
                })
                .show();
    }

    /**
     * Runs off the main thread but reads nAction, sAlly and listSel, which the dialogs set just
     * before; both calls pass Global.Agent as the own agent and sAlly as the other party.
     */
    private void Send() {
        LoadingUtil.Loading_show(PosManageActivity.this);
        new Thread() {
            @Override
            public void run() {
                if (nAction == 1) {
                    dbUtil.IssuePos(Global.Agent, sAlly, listSel, myhandler);
                } else {
                    dbUtil.TakeBackPos(Global.Agent, sAlly, listSel, myhandler);
                }
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // With nAction 2 the list belongs to the chosen ally, so it feeds the pick dialog
                // and leaves listPos and the shown list untouched.
                case 4453: {//机具列表, 回收时为盟友的机具
                    LoadingUtil.Dialog_close();
                    if (nAction == 2) {
                        ChoosePos((List<String>) msg.obj);
                        break;
                    }
                    listPos = (List<String>) msg.obj;
                    listViewPos.setAdapter(new ArrayAdapter<String>(PosManageActivity.this, R.layout.layoutposmanage, listPos));
                } break;
                case 4149://盟友列表
                    LoadingUtil.Dialog_close();
                    ChooseAlly((List<Map<String, String>>) msg.obj);
                    break;
                // Both successes return to plain list mode and reload the agent's own terminals;
                // that reload's 4453 reply closes the loading dialog.
                case 4459://下发成功
                case 4461://回收成功
                    PublicFunction.showToast(PosManageActivity.this, msg.what == 4459 ? "下发成功！" : "回收成功！", true);
                    nAction = 0;
                    GetPosList(Global.Agent);
                    break;
                case 4460://下发失败
                case 4462://回收失败
                    // No break: after the failure text, control falls through to the dialog close
                    // below, which the plain failure codes 4454 and 4150 also reach.
                    PublicFunction.showToast(PosManageActivity.this, (String) msg.obj, true);
                case 4454:
                case 4150:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
