/*
 * Client for the app's single JSON endpoint. Each public method packs its arguments into a
 * name/value map with Data and passes it to Send, which uses Request to post an envelope (company
 * type, method name, flag and data) to Global.sServerUrl and waits for the reply. A reply code of
 * "0" means success: GetData turns the data field into the shape the method asked for, and the
 * handler gets the method's success code with that object. Otherwise the handler gets its failure
 * code with a message string. Calls block, so they must run off the main thread, as the activities
 * here do with new Thread.
 */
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
    /**
     * Static, so every DBUtil instance shares one client and its connection pool.
     */
    private static OkHttpClient client = new OkHttpClient();

    //返回数据的形式
    private static final int DATA_MAP = 0;
    /**
     * These choose GetData's branch: map, list of maps, list of strings, or a single string.
     */
    private static final int DATA_LIST = 1;
    private static final int DATA_STRING_LIST = 2;
    private static final int DATA_STRING = 3;

    /**
     * Failure texts sent when the request itself fails (IOException) or when the reply is not the
     * expected JSON (JSONException).
     */
    private static final String NET_ERROR = "网络连接失败，请稍后重试！";
    private static final String DATA_ERROR = "服务器数据错误！";

    //登录
    public void findMemUserByNameAndPwd(String phone, String pwd, Handler handler) {
        // Login differs from Send: failures arrive as message 550 with a map holding code and msg,
        // so callers can tell server codes apart; local network or parse failures use code "-1".
        Map<String, String> mapFail = new HashMap<String, String>();
        try {
            JSONObject result = Request("findMemUserByNameAndPwd", Data("phone", phone, "pwd", pwd));
            // optString gives an empty string for a missing code, so a reply without one counts as
            // a failure.
            if ("0".equals(result.optString("code"))) {
                // Message 549 carries the data object converted to a map.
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
        // Reached on every path except success, including after either catch.
        handler.sendMessage(handler.obtainMessage(550, mapFail));
    }

    //版本信息
    public void GetVersion(String type, Handler handler) {
        Send("GetVersion", Data("type", type), DATA_MAP, handler, 1025, 1026);
    }

    //定级
    public void GetPaper(String agent, Handler handler) {
        Send("GetPaper", Data("agent", agent), DATA_MAP, handler, 1029, 1030);
    }

    //我的钱包
    public void GetMyWallet(String agent, Handler handler) {
        Send("GetMyWallet", Data("agent", agent), DATA_MAP, handler, 4115, 4116);
    }

    //钱包详细
    public void GetMyWalletInfo(String agent, Handler handler) {
        Send("GetMyWalletInfo", Data("agent", agent), DATA_MAP, handler, 4195, 4196);
    }

    //首页广告图片
    public void GetImage(String s, Handler handler) {
        Send("GetImage", Data("s", s), DATA_LIST, handler, 4227, 4228);
    }

    //实名认证
    public void ProveName(String phone, String name, String idCard, Handler handler) {
        Send("ProveName", Data("phone", phone, "name", name, "idCard", idCard), DATA_STRING, handler, 4417, 4418);
    }

    //商务数据
    public void GetBusinessData(String agent, Handler handler) {
        Send("GetBusinessData", Data("agent", agent), DATA_MAP, handler, 4133, 4134);
    }

    //消息列表 type "1": 4403/4404, type "0": 4405/4406
    public void GetMessageList(String phone, String type, Handler handler) {
        // Only the exact string "1" selects 4403/4404; any other type, such as "0" or "2", gets
        // 4405/4406, so one handler can serve both lists.
        Map<String, String> data = Data("phone", phone, "type", type);
        if (type.equals("1")) {
            Send("GetMessageList", data, DATA_LIST, handler, 4403, 4404);
        } else {
            Send("GetMessageList", data, DATA_LIST, handler, 4405, 4406);
        }
    }

    //团队成员
    public void GetChildList(String agent, Handler handler) {
        Send("GetChildList", Data("agent", agent), DATA_LIST, handler, 4137, 4144);
    }

    //团队业绩
    public void GetAgentDealCount(String agent, Handler handler) {
        Send("GetAgentDealCount", Data("agent", agent), DATA_LIST, handler, 4145, 4146);
    }

    //成员业绩
    public void GetAgentResultList(String agent, Handler handler) {
        // Shares 4145/4146 with GetAgentDealCount, so a handler cannot tell the two replies apart
        // by what alone.
        Send("GetAgentResultList", Data("agent", agent), DATA_LIST, handler, 4145, 4146);
    }

    //下级代理商
    public void GetChildInfo(String agent, Handler handler) {
        Send("GetChildInfo", Data("agent", agent), DATA_LIST, handler, 4149, 4150);
    }

    //直推盟友
    public void GetDirectChildInfo(String agent, String childAgent, Handler handler) {
        Send("GetDirectChildInfo", Data("agent", agent, "childAgent", childAgent), DATA_LIST, handler, 4433, 4434);
    }

    //代理商信息
    public void GetChildAgentInfo(String agent, Handler handler) {
        Send("GetChildAgentInfo", Data("agent", agent), DATA_MAP, handler, 775, 776);
    }

    //活动奖励
    public void GetReturnMoney(String agent, Handler handler) {
        // Uses 4433/4434 like GetDirectChildInfo, but delivers a map rather than a list.
        Send("GetReturnMoney", Data("agent", agent), DATA_MAP, handler, 4433, 4434);
    }

    //交易奖励
    public void GetDealMoney(String agent, Handler handler) {
        Send("GetDealMoney", Data("agent", agent), DATA_MAP, handler, 4435, 4436);
    }

    //富豪榜
    public void GetRichMoney(String agent, Handler handler) {
        Send("GetRichMoney", Data("agent", agent), DATA_MAP, handler, 4437, 4438);
    }

    //实名认证信息
    public void GetProveInfo(String phone, Handler handler) {
        Send("GetProveInfo", Data("phone", phone), DATA_MAP, handler, 785, 786);
    }

    //可提余额
    public void GetMoneyAble(String agent, String type, Handler handler) {
        Send("GetMoneyAble", Data("agent", agent, "type", type), DATA_MAP, handler, 4245, 4246);
    }

    //提现
    public void Pay(String name, String account, String type, String money, String phone, String idCard,
                    String agent, String agentName, Handler handler) {
        // All eight fields go into data as strings, in name/value order.
        Send("Pay", Data("name", name, "account", account, "type", type, "money", money, "phone", phone,
                "idCard", idCard, "agent", agent, "agentName", agentName), DATA_MAP, handler, 4247, 4248);
    }

    //收益详细
    public void GetReturnInfo(String agent, String tenant, String actType, Handler handler) {
        Send("GetReturnInfo", Data("agent", agent, "tenant", tenant, "actType", actType),
                DATA_MAP, handler, 4243, 4244);
    }

    //推广统计
    public void GetPromoteInfo(String agent, Handler handler) {
        Send("GetPromoteInfo", Data("agent", agent), DATA_MAP, handler, 4419, 4420);
    }

    //获取验证码
    public void GetCode(String phone, Handler handler) {
        Send("GetCode", Data("phone", phone), DATA_MAP, handler, 4389, 4390);
    }

    //校验验证码
    public void CheckCode(String phone, String code, Handler handler) {
        Send("CheckCode", Data("phone", phone, "code", code), DATA_MAP, handler, 4391, 4392);
    }

    //注册
    public void AddUser(String phone, String pwd, String superPhone, Handler handler) {
        // Registration, ForgetPwd and ResetPwd all report through 295/296.
        Send("AddUser", Data("phone", phone, "pwd", pwd, "superPhone", superPhone), DATA_MAP, handler, 295, 296);
    }

    //忘记密码
    public void ForgetPwd(String phone, String pwd, String code, Handler handler) {
        Send("ForgetPwd", Data("phone", phone, "pwd", pwd, "code", code), DATA_MAP, handler, 295, 296);
    }

    //修改密码
    public void ResetPwd(String phone, String pwd, Handler handler) {
        Send("ResetPwd", Data("phone", phone, "pwd", pwd), DATA_MAP, handler, 295, 296);
    }

    //添加商编
    public void AddCompany(String phone, String companyId, String tcode, Handler handler) {
        Send("AddCompany", Data("phone", phone, "companyId", companyId, "tcode", tcode),
                DATA_MAP, handler, 4217, 4224);
    }

    //公司列表
    public void GetCompanyList(String phone, Handler handler) {
        Send("GetCompanyList", Data("phone", phone), DATA_LIST, handler, 4215, 4216);
    }

    //收益明细
    public void GetIncomeList(String agent, String type, Handler handler) {
        Send("GetIncomeList", Data("agent", agent, "type", type), DATA_LIST, handler, 4449, 4450);
    }

    //订单列表
    public void GetOrderList(String agent, String type, Handler handler) {
        Send("GetOrderList", Data("agent", agent, "type", type), DATA_LIST, handler, 4451, 4452);
    }

    //机具列表
    public void GetPosList(String agent, Handler handler) {
        Send("GetPosList", Data("agent", agent), DATA_STRING_LIST, handler, 4453, 4454);
    }

    //发货
    public void SendPos(String agent, String orderNo, List<String> sns, Handler handler) {
        // The serial list becomes one string holding a JSON array, because Data takes only
        // strings: the list a, b is sent inside data as the text ["a","b"]. IssuePos and
        // TakeBackPos do the same.
        Send("SendPos", Data("agent", agent, "orderNo", orderNo, "sns", new JSONArray(sns).toString()),
                DATA_MAP, handler, 4455, 4456);
    }

    //修改政策
    public void ChangePrice(String agent, String childAgent, String price, Handler handler) {
        Send("ChangePrice", Data("agent", agent, "childAgent", childAgent, "price", price),
                DATA_MAP, handler, 4457, 4458);
    }

    //机具下发
    public void IssuePos(String agent, String toAgent, List<String> sns, Handler handler) {
        Send("IssuePos", Data("agent", agent, "toAgent", toAgent, "sns", new JSONArray(sns).toString()),
                DATA_MAP, handler, 4459, 4460);
    }

    //机具回收
    public void TakeBackPos(String agent, String fromAgent, List<String> sns, Handler handler) {
        Send("TakeBackPos", Data("agent", agent, "fromAgent", fromAgent, "sns", new JSONArray(sns).toString()),
                DATA_MAP, handler, 4461, 4462);
    }

    //系统配置
    public void GetSysConfig(Handler handler) {
        // With no pairs, data is sent as an empty JSON object.
        Send("GetSysConfig", Data(), DATA_MAP, handler, 4463, 4464);
    }

    public Map<String, String> JsonToMap(String sJson) {
        return PublicFunction.JsonToMap(sJson);
    }

    /**
     * Turns a string map into JSON object text; ChangePriceXzfActivity sends its policy map this
     * way.
     */
    public String MapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    //data: 名称, 值, 名称, 值 ...
    private Map<String, String> Data(String... nameValues) {
        Map<String, String> data = new HashMap<String, String>();
        for (int i = 0; i < nameValues.length; i += 2) {
            data.put(nameValues[i], nameValues[i + 1]);
        }
        return data;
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

    /**
     * The body is {"type": Global.CurCompanyType, "method": sMethod, "flag": "android", "data":
     * {...}}. The company type is read on each call, so changing it affects every later request.
     */
    private JSONObject Request(String sMethod, Map<String, String> data) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        params.put("type", Global.CurCompanyType);
        params.put("method", sMethod);
        params.put("flag", "android");
        params.put("data", new JSONObject(data));
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder().url(Global.sServerUrl).post(body).build();
        // execute blocks this thread until the reply arrives or an IOException is thrown. The HTTP
        // status is not looked at, so any body is parsed, and a body that is not a JSON object
        // ends as DATA_ERROR.
        Response response = client.newCall(request).execute();
        try {
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    private Object GetData(JSONObject result, int nDataType) {
        // A missing or JSON-null data field gives an empty string; otherwise optString returns its
        // text, with an object or array given in its JSON form.
        if (nDataType == DATA_STRING) {
            return result.isNull("data") ? "" : result.optString("data");
        }
        // Data that is not an object (absent, null, an array or a number) gives an empty map
        // rather than an error.
        if (nDataType == DATA_MAP) {
            JSONObject jsonData = result.optJSONObject("data");
            if (jsonData == null) {
                return new HashMap<String, String>();
            }
            return PublicFunction.JsonToMap(jsonData.toString());
        }
        // Both list shapes start from the array, and data that is not an array is treated as
        // empty.
        JSONArray jsonArray = result.optJSONArray("data");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        if (nDataType == DATA_STRING_LIST) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is taken as text, so ["a", 7] gives "a" and "7".
                list.add(jsonArray.optString(i));
            }
            return list;
        }
        // DATA_LIST: PublicFunction turns the array text into a list of string maps.
        return PublicFunction.JsonDataToListMap(jsonArray.toString());
    }
}
