package com.example.administrator.tsposappdtlm;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//同步请求服务器(在调用线程执行)，结果通过Handler返回
public class DBUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client = new OkHttpClient();

    //返回数据的形式
    private static final int DATA_MAP = 0;
    private static final int DATA_LIST = 1;
    private static final int DATA_STRING_LIST = 2;
    private static final int DATA_STRING = 3;

    private static final String NET_ERROR = "网络连接失败，请稍后重试！";
    private static final String DATA_ERROR = "服务器数据错误！";

    public DBUtil() {
    }

    //登录
    public void findMemUserByNameAndPwd(String phone, String pwd, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("pwd", pwd);
        Map<String, String> mapFail = new HashMap<String, String>();
        try {
            JSONObject result = Request("findMemUserByNameAndPwd", data);
            if ("0".equals(result.optString("code"))) {
                handler.sendMessage(handler.obtainMessage(549, GetData(result, DATA_MAP)));
                return;
            }
            mapFail.put("code", result.optString("code"));
            mapFail.put("msg", result.optString("msg"));
        } catch (IOException e) {
            mapFail.put("code", "-1");
            mapFail.put("msg", NET_ERROR);
        } catch (JSONException e) {
            mapFail.put("code", "-1");
            mapFail.put("msg", DATA_ERROR);
        }
        handler.sendMessage(handler.obtainMessage(550, mapFail));
    }

    //版本信息
    public void GetVersion(String type, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", type);
        Send("GetVersion", data, DATA_MAP, handler, 1025, 1026);
    }

    //定级
    public void GetPaper(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetPaper", data, DATA_MAP, handler, 1029, 1030);
    }

    //我的钱包
    public void GetMyWallet(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetMyWallet", data, DATA_MAP, handler, 4115, 4116);
    }

    //钱包详细
    public void GetMyWalletInfo(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetMyWalletInfo", data, DATA_MAP, handler, 4195, 4196);
    }

    //首页广告图片
    public void GetImage(String s, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("s", s);
        Send("GetImage", data, DATA_LIST, handler, 4227, 4228);
    }

    //实名认证
    public void ProveName(String phone, String name, String idCard, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("name", name);
        data.put("idCard", idCard);
        Send("ProveName", data, DATA_STRING, handler, 4417, 4418);
    }

    //商务数据
    public void GetBusinessData(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetBusinessData", data, DATA_MAP, handler, 4133, 4134);
    }

    //消息列表 type "1": 4403/4404, type "0": 4405/4406
    public void GetMessageList(String phone, String type, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("type", type);
        if (type.equals("1")) {
            Send("GetMessageList", data, DATA_LIST, handler, 4403, 4404);
        } else {
            Send("GetMessageList", data, DATA_LIST, handler, 4405, 4406);
        }
    }

    //团队成员
    public void GetChildList(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetChildList", data, DATA_LIST, handler, 4137, 4144);
    }

    //团队业绩
    public void GetAgentDealCount(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetAgentDealCount", data, DATA_LIST, handler, 4145, 4146);
    }

    //成员业绩
    public void GetAgentResultList(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetAgentResultList", data, DATA_LIST, handler, 4145, 4146);
    }

    //下级代理商
    public void GetChildInfo(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetChildInfo", data, DATA_LIST, handler, 4149, 4150);
    }

    //直推盟友
    public void GetDirectChildInfo(String agent, String childAgent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("childAgent", childAgent);
        Send("GetDirectChildInfo", data, DATA_LIST, handler, 4433, 4434);
    }

    //代理商信息
    public void GetChildAgentInfo(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetChildAgentInfo", data, DATA_MAP, handler, 775, 776);
    }

    //活动奖励
    public void GetReturnMoney(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetReturnMoney", data, DATA_MAP, handler, 4433, 4434);
    }

    //交易奖励
    public void GetDealMoney(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetDealMoney", data, DATA_MAP, handler, 4435, 4436);
    }

    //富豪榜
    public void GetRichMoney(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetRichMoney", data, DATA_MAP, handler, 4437, 4438);
    }

    //实名认证信息
    public void GetProveInfo(String phone, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        Send("GetProveInfo", data, DATA_MAP, handler, 785, 786);
    }

    //可提余额
    public void GetMoneyAble(String agent, String type, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("type", type);
        Send("GetMoneyAble", data, DATA_MAP, handler, 4245, 4246);
    }

    //提现
    public void Pay(String name, String account, String type, String money, String phone, String idCard,
                    String agent, String agentName, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("name", name);
        data.put("account", account);
        data.put("type", type);
        data.put("money", money);
        data.put("phone", phone);
        data.put("idCard", idCard);
        data.put("agent", agent);
        data.put("agentName", agentName);
        Send("Pay", data, DATA_MAP, handler, 4247, 4248);
    }

    //收益详细
    public void GetReturnInfo(String agent, String tenant, String actType, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("tenant", tenant);
        data.put("actType", actType);
        Send("GetReturnInfo", data, DATA_MAP, handler, 4243, 4244);
    }

    //推广统计
    public void GetPromoteInfo(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetPromoteInfo", data, DATA_MAP, handler, 4419, 4420);
    }

    //获取验证码
    public void GetCode(String phone, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        Send("GetCode", data, DATA_MAP, handler, 4389, 4390);
    }

    //校验验证码
    public void CheckCode(String phone, String code, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("code", code);
        Send("CheckCode", data, DATA_MAP, handler, 4391, 4392);
    }

    //注册
    public void AddUser(String phone, String pwd, String superPhone, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("pwd", pwd);
        data.put("superPhone", superPhone);
        Send("AddUser", data, DATA_MAP, handler, 295, 296);
    }

    //忘记密码
    public void ForgetPwd(String phone, String pwd, String code, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("pwd", pwd);
        data.put("code", code);
        Send("ForgetPwd", data, DATA_MAP, handler, 295, 296);
    }

    //修改密码
    public void ResetPwd(String phone, String pwd, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("pwd", pwd);
        Send("ResetPwd", data, DATA_MAP, handler, 295, 296);
    }

    //添加商编
    public void AddCompany(String phone, String companyId, String tcode, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("companyId", companyId);
        data.put("tcode", tcode);
        Send("AddCompany", data, DATA_MAP, handler, 4217, 4224);
    }

    //公司列表
    public void GetCompanyList(String phone, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        Send("GetCompanyList", data, DATA_LIST, handler, 4215, 4216);
    }

    //收益明细
    public void GetIncomeList(String agent, String type, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("type", type);
        Send("GetIncomeList", data, DATA_LIST, handler, 4449, 4450);
    }

    //订单列表
    public void GetOrderList(String agent, String type, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("type", type);
        Send("GetOrderList", data, DATA_LIST, handler, 4451, 4452);
    }

    //机具列表
    public void GetPosList(String agent, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        Send("GetPosList", data, DATA_STRING_LIST, handler, 4453, 4454);
    }

    //发货
    public void SendPos(String agent, String orderNo, List<String> sns, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("orderNo", orderNo);
        data.put("sns", new JSONArray(sns).toString());
        Send("SendPos", data, DATA_MAP, handler, 4455, 4456);
    }

    //修改政策
    public void ChangePrice(String agent, String childAgent, String price, Handler handler) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("agent", agent);
        data.put("childAgent", childAgent);
        data.put("price", price);
        Send("ChangePrice", data, DATA_MAP, handler, 4457, 4458);
    }

    public Map<String, String> JsonToMap(String sJson) {
        return PublicFunction.JsonToMap(sJson);
    }

    public String MapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    //成功: nOk + data; 失败: nFail + msg
    private void Send(String sMethod, Map<String, String> data, int nDataType, Handler handler, int nOk, int nFail) {
        try {
            JSONObject result = Request(sMethod, data);
            if (!"0".equals(result.optString("code"))) {
                handler.sendMessage(handler.obtainMessage(nFail, result.optString("msg")));
                return;
            }
            handler.sendMessage(handler.obtainMessage(nOk, GetData(result, nDataType)));
        } catch (IOException e) {
            handler.sendMessage(handler.obtainMessage(nFail, NET_ERROR));
        } catch (JSONException e) {
            handler.sendMessage(handler.obtainMessage(nFail, DATA_ERROR));
        }
    }

    private JSONObject Request(String sMethod, Map<String, String> data) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        params.put("type", Global.CurCompanyType);
        params.put("method", sMethod);
        params.put("flag", "android");
        params.put("data", new JSONObject(data));
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder().url(Global.sServerUrl).post(body).build();
        Response response = client.newCall(request).execute();
        try {
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    private Object GetData(JSONObject result, int nDataType) {
        if (nDataType == DATA_STRING) {
            return result.isNull("data") ? "" : result.optString("data");
        }
        if (nDataType == DATA_MAP) {
            JSONObject jsonData = result.optJSONObject("data");
            if (jsonData == null) {
                return new HashMap<String, String>();
            }
            return PublicFunction.JsonToMap(jsonData.toString());
        }
        JSONArray jsonArray = result.optJSONArray("data");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        if (nDataType == DATA_STRING_LIST) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            return list;
        }
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                list.add(PublicFunction.JsonToMap(item.toString()));
            }
        }
        return list;
    }
}
