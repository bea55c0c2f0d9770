/*
 * Builds the account screen. onCreateView inflates the layout, fills the name, referral code and
 * level from Global, and wires each row to an activity, a toast or a dialog, mostly gated by the
 * string in Global.proveType. Statuses "1" and "4" count as verified for the name, code, picture,
 * copy and address actions. It then starts GetMessage, whose background requests post their lists
 * to myhandler; handling those lists updates this screen's red dot and HomeFragment's dot and
 * message carousel. InitProveDialog collects a name and ID number, SaveCardInfo submits them
 * through the same handler, and onResume re-reads Global via FreshView.
 */
package com.example.administrator.tsposappdtlm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one inflated view and publishes itself in the static minefragment, so code outside can
 * reach its public methods such as SetLevel, FreshUserPic and FreshView.
 */
public class MineFragment extends BaseFragement {
    /**
     * Assigned the most recently created instance in onCreateView; it stays null until the first
     * view is built.
     */
    public static MineFragment minefragment;
    /**
     * Public so callers outside can reach the picture view; FreshView and FreshUserPic both draw
     * into it.
     */
    public ImageView mIvUserPic;
    private TextView mTvName;
    /**
     * Unread marker; hidden at start and shown by FreshRedPoint only when some message has status
     * "0".
     */
    private TextView mTvRedPoint;
    /**
     * Shows "等级 V0" until SetLevel receives a non-empty value.
     */
    private TextView mTvLevel;
    private TextView mTvTcode;
    private TextView mTvEdit;
    private TextView mTvCopy;
    private TextView tvProve;
    private RelativeLayout layoutMineInfo;
    private RelativeLayout layoutSet;
    private RelativeLayout layoutProve;
    private RelativeLayout layoutBank;
    private RelativeLayout layoutAddress;
    private RelativeLayout layoutProduct;
    private RelativeLayout layoutBusinessRule;
    private RelativeLayout layoutSaleRule;
    private RelativeLayout layoutAbout;
    private RelativeLayout layoutChat;
    private RelativeLayout layoutMessage;
    /**
     * Created in onCreateView before GetMessage runs, because the worker threads in GetMessage and
     * SaveCardInfo both call it.
     */
    private DBUtil dbUtil;
    /**
     * The identity dialog most recently built by InitProveDialog; its close and enter buttons
     * dismiss whatever this field holds at click time.
     */
    private Dialog mProveDialog;
    /**
     * Latest list posted under code 4403; replaced whole, never merged, and reset to empty in
     * onCreateView so the refresh loops never iterate null.
     */
    private List<Map<String, String>> mListMessageLeft;
    /**
     * Latest list posted under code 4405. Storing it triggers no refresh, so it only affects the
     * red dot and carousel when a later 4403 message arrives.
     */
    private List<Map<String, String>> mListMessageRight;

    /**
     * Receives results from the worker threads; a Handler built with no arguments runs
     * handleMessage on the looper of the thread that constructed this fragment, which is where the
     * views are touched.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code except 4405 closes the loading dialog, so a dialog shown by GetMessage or
            // SaveCardInfo stays up until some message other than 4405 arrives.
            switch (msg.what) {
                case 4403:
                    mListMessageLeft = (List<Map<String, String>>) msg.obj;
                    // Red dot first, then carousel; both read the two lists, so a right list
                    // stored before this message is counted while one arriving afterwards is not.
                    FreshRedPoint();
                    FreshMessageSwitch();
                    LoadingUtil.Dialog_close();
                    break;
                case 4405:
                    mListMessageRight = (List<Map<String, String>>) msg.obj;
                    break;
                case 4418:
                    String sResult = (String) msg.obj;
                    // The posted string is shown unchanged in a toast.
                    PublicFunction.showToast(mContext, sResult, true);
                    LoadingUtil.Dialog_close();
                    break;
                case 4417:
                    // Relies on MainActivity.mainActivity already being set; this fragment only
                    // forwards the call.
                    MainActivity.mainActivity.login();
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Left empty; all view setup happens in onCreateView, which calls this before anything else is
     * built.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Overrides view creation so it assigns mContext, mView and isViewInitiated itself before
     * prepareGetData runs, then builds every row listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        mView = inflater.inflate(getLayoutId(), null);
        isViewInitiated = true;

        initView();
        // Runs after isViewInitiated is set to true, through the no-argument overload that passes
        // forceUpdate false.
        prepareGetData();
        dbUtil = new DBUtil();
        // Publishes this instance only once its view exists, so outside calls to its methods find
        // initialized views.
        minefragment = this;
        mProveDialog = null;
        //设置标题栏
        RelativeLayout r = (RelativeLayout) mView.findViewById(R.id.layouttitle);

        int statusBarHeight = PublicFunction.getStatusBarHeight(mContext);
        int paddingLeft = PublicFunction.dp2px(mContext, 10);
        int paddingRight = PublicFunction.dp2px(mContext, 10);
        // Top padding is the 10dp padding plus the status bar height, so the title content starts
        // below the status bar while the sides and bottom keep plain 10dp.
        int paddingTop = PublicFunction.dp2px(mContext, 10) + statusBarHeight;
        int paddingBottom = PublicFunction.dp2px(mContext, 10);
        r.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        TextView textTitle = (TextView) mView.findViewById(R.id.textmine);
        textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvRedPoint = (TextView) mView.findViewById(R.id.tvnew);
        mTvRedPoint.setVisibility(View.INVISIBLE);
        //获取名字等
        mTvName = (TextView) mView.findViewById(R.id.name);
        mTvName.setText(Global.sUserName);
        mTvName.setTypeface(Typeface.DEFAULT_BOLD);

        // Any status other than "1" or "4" replaces the name with a prompt to complete identity
        // verification; Global.proveType must not be null, since equals is called on it.
        if (!Global.proveType.equals("1") && !Global.proveType.equals("4")) {
            mTvName.setText("请进行实名认证");
        }
        mIvUserPic = (ImageView) mView.findViewById(R.id.minepic);
        mIvUserPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new picture is allowed only for statuses "1" and "4"; others get a
                // toast.
                if (!Global.proveType.equals("1") && !Global.proveType.equals("4")) {
                    PublicFunction.showToast(mContext, "请先进行实名认证", true);
                } else {
                    Intent intent = new Intent(mContext, ImagePickActivity.class);
                    startActivity(intent);
                }
            }
        });

        mTvLevel = (TextView) mView.findViewById(R.id.textlevel);
        mTvLevel.setText("等级 V0");

        mTvTcode = (TextView) mView.findViewById(R.id.tcode);
        mTvTcode.setText(Global.tcode);
        // Same gate: the referral code is replaced by a prompt unless the status is "1" or "4".
        if (!Global.proveType.equals("1") && !Global.proveType.equals("4")) {
            mTvTcode.setText("请前往实名认证");
        }
        //点击复制
        mTvCopy = (TextView) mView.findViewById(R.id.tcodecopy);
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.proveType.equals("1") || Global.proveType.equals("4")) {
                    // A new CopyButtonLibrary is created on each click with the current
                    // Global.tcode, so a code updated elsewhere is copied without rebuilding the
                    // view.
                    CopyButtonLibrary copyBtn = new CopyButtonLibrary(mContext, mTvCopy);
                    copyBtn.init(Global.tcode);
                } else {
                    PublicFunction.showToast(mContext, "没有推荐码，请先进行实名认证", true);
                }
            }
        });
        //点击编辑
        mTvEdit = (TextView) mView.findViewById(R.id.mineedit);
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MineInfoActivity.class);
                startActivity(intent);
            }
        });
        //设置界面
        layoutSet = (RelativeLayout) mView.findViewById(R.id.layoutset);
        layoutSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MineSetActivity.class);
                startActivity(intent);
            }
        });
        //完善个人信息
        layoutMineInfo = (RelativeLayout) mView.findViewById(R.id.mineinfo);
        layoutMineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //实名认证
        layoutProve = (RelativeLayout) mView.findViewById(R.id.layoutprove);
        // Routes by status: "0" toasts that review is pending, "2" and "4" open CardActivity, "3"
        // opens the inline identity dialog, and every other value, "1" included, toasts that
        // verification is complete.
        layoutProve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.proveType.equals("0")) {
                    Toast.makeText(mContext, "实名信息审核中！", Toast.LENGTH_SHORT).show();
                } else if (Global.proveType.equals("2")) {
                    Intent intent = new Intent(mContext, CardActivity.class);
                    startActivity(intent);
                } else if (Global.proveType.equals("3")) {
                    InitProveDialog();
                } else if (Global.proveType.equals("4")) {
                    Intent intent = new Intent(mContext, CardActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "实名认证已完成！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //绑定银行
        layoutBank = (RelativeLayout) mView.findViewById(R.id.layoutchangebank);
        // Same routing as the verification row, except "1" opens CardInfoActivity and unknown
        // values toast that verification is not finished.
        layoutBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.proveType.equals("0")) {
                    Toast.makeText(mContext, "实名信息审核中！", Toast.LENGTH_SHORT).show();
                } else if (Global.proveType.equals("1")) {
                    Intent intent = new Intent(mContext, CardInfoActivity.class);
                    startActivity(intent);
                } else if (Global.proveType.equals("2")) {
                    Intent intent = new Intent(mContext, CardActivity.class);
                    startActivity(intent);
                } else if (Global.proveType.equals("3")) {
                    InitProveDialog();
                } else if (Global.proveType.equals("4")) {
                    Intent intent = new Intent(mContext, CardActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "实名认证未完成！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //地址管理
        layoutAddress = (RelativeLayout) mView.findViewById(R.id.layoutaddress);
        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.proveType.equals("1") || Global.proveType.equals("4")) {
                    // Passed through a static rather than the Intent, so it must be assigned
                    // before startActivity.
                    AddressActivity.nType = 0;
                    Intent intent = new Intent(mContext, AddressActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "实名认证未完成！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //产品与代理
        layoutProduct = (RelativeLayout) mView.findViewById(R.id.layoutproduct);
        layoutProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductManageActivity.class);
                startActivity(intent);
            }
        });

        //业务规则
        layoutBusinessRule = (RelativeLayout) mView.findViewById(R.id.layoutrule);
        layoutBusinessRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the address row, the static is set to 1 before the activity is started.
                WebViewActivity.nType = 1;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                startActivity(intent);
            }
        });
        //销售交易承诺书
        layoutSaleRule = (RelativeLayout) mView.findViewById(R.id.layoutpaper);
        layoutSaleRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AgreementActivity.class);
                startActivity(intent);
            }
        });
        //关于我们
        layoutAbout = (RelativeLayout) mView.findViewById(R.id.layoutabout);
        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });
        //实名认证 状态查询
        tvProve = (TextView) mView.findViewById(R.id.textprove);
        // Only "1" shows "已认证" in backcolor; "3" shows "未实名认证"; "0", "2", "4" and any other value
        // show "请完善实名认证"; every non-"1" text uses redprove.
        if (Global.proveType.equals("0")) {
            tvProve.setText("请完善实名认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.redprove));
        } else if (Global.proveType.equals("1")) {
            tvProve.setText("已认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.backcolor));
        } else if (Global.proveType.equals("2")) {
            tvProve.setText("请完善实名认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.redprove));
        } else if (Global.proveType.equals("3")) {
            tvProve.setText("未实名认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.redprove));
        } else if (Global.proveType.equals("4")) {
            tvProve.setText("请完善实名认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.redprove));
        } else {
            tvProve.setText("请完善实名认证");
            tvProve.setTextColor(ContextCompat.getColor(getContext(), R.color.redprove));
        }
        //聊天
        layoutChat = (RelativeLayout) mView.findViewById(R.id.layoutchat);
        layoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                startActivity(intent);
            }
        });
        // The chat and message rows open their activities with no verification check.
        layoutMessage = (RelativeLayout) mView.findViewById(R.id.layoutmessage);
        layoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                startActivity(intent);
            }
        });

        //请求消息
        mListMessageLeft = new ArrayList<>();
        mListMessageRight = new ArrayList<>();
        GetMessage();

        return mView;
    }

    /**
     * Ignores an empty value so the default "等级 V0" stays; for example "V2" shows "等级 V2". A null
     * argument would throw.
     */
    public void SetLevel(String sValue) {
        if (!sValue.isEmpty()) {
            mTvLevel.setText("等级 " + sValue);
        }
    }

    /**
     * Shows the loading dialog, then runs both requests one after another on a single worker
     * thread, first with "1" and then "0"; each hands its result to myhandler, so the lists are
     * stored on the handler's thread, not here.
     */
    public void GetMessage() {
        LoadingUtil.Loading_show(getContext());
        new Thread() {
            @Override
            public void run() {
                //获取消息列表 --红点判断
                dbUtil.GetMessageList(Global.UserPhone, "1", myhandler);
                dbUtil.GetMessageList(Global.UserPhone, "0", myhandler);
            }
        }.start();
    }

    /**
     * Gathers every message whose status is "0", from the left list first and then the right, and
     * hands them to HomeFragment's carousel; HomeFragment.homefragment must already be set.
     */
    private void FreshMessageSwitch() {
        //更新消息轮播
        List<Map<String, String>> unreadMessages = new ArrayList<>();
        for (int i = 0; i < mListMessageLeft.size(); i++) {
            Map<String, String> map = mListMessageLeft.get(i);
            String sStatus = PublicFunction.GetMapValue(map, "status");
            if (sStatus.equals("0")) {
                unreadMessages.add(map);
            }
        }
        for (int j = 0; j < mListMessageRight.size(); j++) {
            Map<String, String> map = mListMessageRight.get(j);
            String sStatus = PublicFunction.GetMapValue(map, "status");
            if (sStatus.equals("0")) {
                unreadMessages.add(map);
            }
        }
        //判断是否有消息
        //若是没有，就显示
        if (unreadMessages.size() > 0) {
            // Replaces HomeFragment's list reference with the new list rather than copying into
            // it.
            HomeFragment.homefragment.messageText = unreadMessages;
        } else {
            // With no unread messages the current carousel list is emptied and given one entry
            // holding only a title, a welcome line, so it is never left empty.
            HomeFragment.homefragment.messageText.clear();
            Map<String, String> map = new HashMap<>();
            map.put("title", "欢迎使用地推联盟！");
            HomeFragment.homefragment.messageText.add(map);
        }
    }

    private void FreshRedPoint() {
        // Both markers are hidden first and shown again only if an unread entry is found, so
        // reading all messages clears a stale dot.
        mTvRedPoint.setVisibility(View.INVISIBLE);
        HomeFragment.homefragment.ShowRedPoint(0);

        int nPointNumber = 0;
        // Each loop stops at its first unread entry, so nPointNumber counts lists with unread
        // messages, not messages: three unread on the left and none on the right gives 1, unread
        // in both gives 2.
        for (int i = 0; i < mListMessageLeft.size(); i++) {
            Map<String, String> map = mListMessageLeft.get(i);
            String sStatus = PublicFunction.GetMapValue(map, "status");
            if (sStatus.equals("0")) {
                nPointNumber++;
                break;
            }
        }
        for (int i = 0; i < mListMessageRight.size(); i++) {
            Map<String, String> map = mListMessageRight.get(i);
            String sStatus = PublicFunction.GetMapValue(map, "status");
            if (sStatus.equals("0")) {
                nPointNumber++;
                break;
            }
        }
        if (nPointNumber > 0) {
            mTvRedPoint.setVisibility(View.VISIBLE);
            // HomeFragment receives that count of 1 or 2; on this screen only the dot's visibility
            // changes.
            HomeFragment.homefragment.ShowRedPoint(nPointNumber);
        }
    }

    /**
     * Starts cls directly only for statuses "1" and "4". Status "3" asks whether to verify now and
     * "2" says the submission was rejected; in both, confirming opens InitProveDialog. Any other
     * value shows an under-review notice with a single button.
     */
    private void CheckProve(final Class<?> cls) {
        //判断是否实名认证
        if (Global.proveType.equals("1")) {
            Intent intent = new Intent(getContext(), cls);
            startActivity(intent);
        } else if (Global.proveType.equals("4")) {
            Intent intent = new Intent(getContext(), cls);
            startActivity(intent);
        } else if (Global.proveType.equals("3")) {
            //弹框提醒是否进行实名认证
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            InitProveDialog();
                        }
                    }).show();
            //点击返回键或者空白区域不消失
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else if (Global.proveType.equals("2")) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("您提交的资料被拒绝请重新进行实名认证！")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            InitProveDialog();
                        }
                    }).show();
            //点击返回键或者空白区域不消失
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("实名认证审核中，功能暂不可用！")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
            //点击返回键或者空白区域不消失
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads Global each time the fragment resumes, so a name, code or picture changed in
        // the activities started from here shows up on return.
        FreshView();
    }

    /**
     * An empty userHeaderImage leaves the picture already shown; otherwise Picasso loads it
     * through CircleTransform into mIvUserPic.
     */
    public void FreshView() {
        mTvName.setText(Global.sUserName);
        if (!Global.proveType.equals("1") && !Global.proveType.equals("4")) {
            mTvName.setText("未实名认证");
        }
        mTvTcode.setText(Global.tcode);
        if (!Global.proveType.equals("1") && !Global.proveType.equals("4")) {
            mTvTcode.setText("请进行实名认证！");
        }
        if (!Global.userHeaderImage.isEmpty()) {
            Picasso.with(mContext).load(Global.userHeaderImage).transform(new CircleTransform()).into(mIvUserPic);
        }
    }

    /**
     * Crops to a square of the shorter side, then masks it to a circle. A 200x100 bitmap gives
     * roundPx 50, clip 50, source rect (50,0,150,100) and a 100x100 output; a 100x200 one takes
     * the top square (0,0,100,100), since the tall case does not centre vertically.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        // src picks the cropped square from the input and dst is the same size at the origin of
        // the output, so drawBitmap only crops and does not scale.
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears the new bitmap to transparent so only the circle drawn next carries alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, so the picture
        // shows only inside the opaque circle and the grey fill is replaced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Scales to the given width and keeps the aspect ratio: 480x320 with width 240 gives newHeight
     * 160 and a scale of 0.5 on both axes.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width) {
        int intWidth = bitmap.getWidth();
        int intHeight = bitmap.getHeight();
        int newWidth = width;
        // The ratio is computed in float before the cast, so the height is truncated only once, at
        // the end.
        int newHeight = (int) ((float) intHeight / intWidth * newWidth);
        float scaleWidth = ((float) newWidth) / intWidth;
        float scaleHeight = ((float) newHeight) / intHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, intWidth, intHeight, matrix,
                true);
        // The input bitmap is recycled, so callers must not use it after this call. At its own
        // size createBitmap returns the input itself, which is then kept.
        if (resizeBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizeBitmap;
    }

    public void FreshUserPic(final String sPath) {
        // An empty path leaves the current picture unchanged. Non-empty paths are fetched off the
        // main thread and scaled to width 240; a failed fetch also leaves it unchanged.
        if (!sPath.isEmpty()) {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = PublicFunction.GetUrlBitmap(sPath);
                    if (bitmap == null) {
                        return;
                    }
                    // Uses PublicFunction.ResizeBitmap, not the static method of this class.
                    final Bitmap resized = PublicFunction.ResizeBitmap(bitmap, 240);
                    // post runs the setter on the view's UI thread, which the worker thread must
                    // not touch directly.
                    mIvUserPic.post(new Runnable() {
                        @Override
                        public void run() {
                            mIvUserPic.setImageBitmap(resized);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Delegates to the one-argument overload with forceUpdate false.
     */
    private boolean prepareGetData() {
        boolean forceUpdate = false;
        return prepareGetData(forceUpdate);
    }

    /**
     * Builds a new dialog on every call and stores it in mProveDialog; the fields, watchers and
     * buttons belong to that dialog alone.
     */
    public void InitProveDialog() {
        mProveDialog = new Dialog(getContext(), R.style.LoadingDialogStyle);// 创建自定义样式的Dialog
        View view = View.inflate(getContext(), R.layout.layoutprovename, null);

        final EditText etName = (EditText) view.findViewById(R.id.etname);
        final EditText etCardId = (EditText) view.findViewById(R.id.etcardid);

        final Button butEnter = (Button) view.findViewById(R.id.enter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before submitting, then reads both fields, which the watchers have
                // already required to hold a non-empty name and a 15 or 18 character ID.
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

        // 进行名字判断
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断身份证信息
                String sName = etName.getText().toString().trim();
                String sCardId = etCardId.getText().toString().trim();
                // Enabled only for a non-empty trimmed name and a trimmed ID of exactly 15 or 18
                // characters: 17 keeps it off, 18 turns it on, and the background drawable
                // switches with it.
                if (sName.length() > 0 && ((sCardId.length() == 15) || (sCardId.length() == 18))) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });

        // Same check as on the name field, so editing either field re-evaluates the pair.
        etCardId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断身份证信息
                String sName = etName.getText().toString().trim();
                String sCardId = etCardId.getText().toString().trim();
                if (sName.length() > 0 && ((sCardId.length() == 15) || (sCardId.length() == 18))) {
                    butEnter.setBackgroundResource(R.drawable.shapecorner14);
                    butEnter.setClickable(true);
                } else {
                    butEnter.setBackgroundResource(R.drawable.shapecorner15);
                    butEnter.setClickable(false);
                }
            }
        });

        final TextView textClose = (TextView) view.findViewById(R.id.close);
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProveDialog != null) {
                    mProveDialog.dismiss();
                }
            }
        });

        mProveDialog.setContentView(view);
        // Unlike the AlertDialogs in CheckProve, this dialog can be dismissed by a back press or
        // an outside touch.
        mProveDialog.setCancelable(true);
        mProveDialog.setCanceledOnTouchOutside(true);

        mProveDialog.show();
        // 控制Dialog的大小
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mProveDialog.getWindow().getAttributes();
        // Width is 80% of the display, for example 864 px on a 1080 px wide screen, and the height
        // is a fixed 280dp.
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设为屏幕的0.8
        lp.height = PublicFunction.dp2px(getContext(), 280);
        mProveDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the loading dialog on the calling thread, then submits on a worker; the answer comes
     * back through myhandler, which closes the loading dialog for any code other than 4405.
     */
    private void SaveCardInfo(final String sName, final String sCardId) {
        //弹框加载中
        LoadingUtil.Loading_show(mContext);
        //请求提交实名认证信息
        new Thread() {
            @Override
            public void run() {
                dbUtil.ProveName(Global.UserPhone, sName, sCardId, myhandler);
            }
        }.start();
    }

}
