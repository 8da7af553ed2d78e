/*
 * Works with a courier tracking web service and a fixed table of courier companies.
 * getLogisticsUrl builds a query URL from a courier short code and a caller-supplied number.
 * getLogisticsResultFromJson turns the JSON reply into a LogisticsResult. A boolean preference
 * records whether couriers have been saved. The static lookups convert between full names and
 * short codes, for example to get the code getLogisticsUrl needs from a display name. Each lookup
 * rebuilds the table from getLogistics on every call. The instance methods are reached through a
 * lazily created holder singleton.
 */
package com.nornelio.client.mobile.logistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornelio.client.mobile.logistics.LogisticsResult.LogisticsData;
import com.nornelio.client.mobile.logistics.LogisticsResult.LogisticsInfo;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.utils.DataUtils;
import com.nornelio.client.mobile.utils.QArrays;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Describe: 快递物流查询工具类
 */
public class LogisticsUtils {

    private final static String PRODUCT_LOGISTICS_KEY = "Logistics";//快递物流Sharedpreference的key
    /**
     * Preference key shared by putLogisticsIsSaved and getLogisticsIsSaved.
     */
    private final static String LOGISTICS_ISSAVED_KEY = "Logistics_isSaved_key";//是否添加过快递公司

    /**
     * Sent as the secret query parameter with every tracking request.
     */
    private static final String SCERET = "YOUR_ICKD_SECRET";
    /**
     * Ends in '?', so getLogisticsUrl appends the parameter string from makeUrlParams directly
     * after it.
     */
    private static final String URL_COMMON = "http://api.ickd.cn/?";
    /**
     * Sent as the id query parameter with every tracking request.
     */
    private static final String ID = "YOUR_ICKD_ID";
    /**
     * TYPE, ENCODE and ORD are fixed request options, sent as the type, encode and ord parameters.
     */
    private static final String TYPE = "json";
    private static final String ENCODE = "utf8";
    private static final String ORD = "desc";

    /**
     * Private, so the holder's instance is the only one.
     */
    private LogisticsUtils(){

    }

    /**
     * The holder class, and with it the instance, is initialised on the first call. JVM
     * class-initialisation rules make that creation happen once, even across threads.
     */
    public static LogisticsUtils getInstance() {

        return LogisticsUtilsHolder.INSTANCE;
    }


    private static class LogisticsUtilsHolder {
        private static final LogisticsUtils INSTANCE = new LogisticsUtils();
    }

    /*****将json字符串解析成物流结果实体类**************/
    public LogisticsResult getLogisticsResultFromJson(String jsonString){

        LogisticsResult logisticsResult = new LogisticsResult();
        LogisticsData logisticsData;
        // fastjson throws on malformed JSON, and nothing in this method catches it.
        JSONObject data = JSON.parseObject(jsonString);

        // getString returns null for a missing key, so these three fields can be null without an
        // error.
        logisticsResult.status = data.getString("status");
        logisticsResult.message = data.getString("message");
        logisticsResult.errCode = data.getString("errCode");

        logisticsData = new LogisticsData();
        JSONArray array = data.getJSONArray("data");
        List<LogisticsInfo> logisticsInfos = new ArrayList<LogisticsInfo>();
        // Each array element becomes one LogisticsInfo, kept in the order the reply lists them.
        for (Object object : array) {
            // Round-trips the element through toString so it can be read as a JSONObject.
            JSONObject logistics = JSON.parseObject(object.toString());
            // These empty defaults survive only if the UTF-8 re-encoding below throws. Both keys
            // are read from every element.
            String context = "";
            String time = "";
            try {
                // getBytes uses the platform default charset and the bytes are decoded as UTF-8.
                // The text comes back unchanged when that default is UTF-8, which is Android's
                // default.
                context = new String(logistics.getString("context").getBytes(), "UTF-8");
                time = new String(logistics.getString("time").getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Argument order matters: time goes first, then the "context" text as the description.
            logisticsInfos.add(new LogisticsInfo(time,  context));
        }
        // The list is attached even when empty, so callers can iterate data.LogisticsInfos without
        // a null check.
        logisticsData.LogisticsInfos = logisticsInfos;
        logisticsResult.data = logisticsData;
        return logisticsResult;
    }

    /**
     * @return 取得物流查询的地址
     */
    public String getLogisticsUrl(String com, String nu){
        // The map ends up with seven pairs: com and nu from the caller and the five fixed
        // constants. A HashMap keeps no insertion order, so the order of pairs in the query string
        // is not fixed.
        Map<String, String> params = new HashMap<>();

        params.put("com", com);
        params.put("nu", nu);
        params.put("id", ID);
        params.put("secret", SCERET);
        params.put("encode", ENCODE);
        params.put("ord", ORD);
        params.put("type", TYPE);

        return URL_COMMON + NetUtils.makeUrlParams(params);
    }

    /**
     * 设置保存快递公司的sharedPreferences
     * @param state 是否保存过快递公司
     */
    public void putLogisticsIsSaved(boolean state){
        // The value is read back by getLogisticsIsSaved under the same key.
        DataUtils.putPreferences(LOGISTICS_ISSAVED_KEY, state);
    }

    /**
     * @return 取得保存快递公司的sharedPreferences
     */
    public boolean getLogisticsIsSaved(){
        // Returns false until putLogisticsIsSaved has stored a value.
        return DataUtils.getPreferences(LOGISTICS_ISSAVED_KEY, false);
    }

    /**
     * 通过快递名称，读取快递简称
     */
    public static String checkShortNameByName(String name) {
        // Returns "" when no full name matches. For example, "EMS快递" gives "ems", but "EMS" gives
        // "".
        String shortName = "";
        // getLogistics builds a fresh, non-empty table on each call.
        List<Logistics> logistics = getLogistics();
        if (!QArrays.isEmpty(logistics)) {
            for (Logistics l : logistics) {
                // Matching is exact and case-sensitive, and a null name throws a
                // NullPointerException here.
                if (name.equals(l.name)) {
                    shortName = l.shortName;
                    break;
                }
            }
        }
        return shortName;
    }

    /**
     * 通过快递简称，读取快递名称；未找到时返回传入的名称
     */
    public static String checkLongNameByName(String name) {
        // Starts from the input, so an unknown short code comes back unchanged. For example, "ups"
        // gives "UPS" and "xyz" gives "xyz".
        String shortName = name;
        List<Logistics> logistics = getLogistics();
        if (!QArrays.isEmpty(logistics)) {
            for (Logistics l : logistics) {
                // The first entry whose short code matches wins.
                if (name.equals(l.shortName)) {
                    shortName = l.name;
                    break;
                }
            }
        } else {
            // Only an empty table gives "" here instead of the input.
            shortName = "";
        }
        return shortName;
    }

    /**
     * @return 取得快递物流信息
     */
    public static List<Logistics> getLogistics(){
        // A new mutable list is built on every call, so a caller that edits it does not affect
        // later lookups. The 61 short codes are all distinct, as are the full names, so each
        // lookup direction has at most one match.
        List<Logistics> logisitics = new ArrayList<>();
        // Each entry holds the full display name, the short code used by the lookups above, and a
        // grouping letter. Letters are not unique, and the list is not sorted.
        logisitics.add(new Logistics("EMS快递", "ems", "E"));
        logisitics.add(new Logistics("申通快递","shentong", "S"));
        logisitics.add(new Logistics("圆通快递","yuantong", "Y"));
        logisitics.add(new Logistics("中通快递","zhongtong", "Z"));
        logisitics.add(new Logistics("汇通快递","huitong", "H"));
        logisitics.add(new Logistics("天天快递","tiantian", "T"));
        logisitics.add(new Logistics("韵达快递","yunda", "Y"));
        logisitics.add(new Logistics("顺丰快递","shunfeng", "S"));
        logisitics.add(new Logistics("宅急送快递","cces", "Z"));
        logisitics.add(new Logistics("中国邮政平邮","pingyou", "Z"));
        logisitics.add(new Logistics("星晨急便","xingchen", "X"));
        logisitics.add(new Logistics("速尔快递","sure", "S"));
        logisitics.add(new Logistics("快捷快递","kuaijie", "K"));
        logisitics.add(new Logistics("中铁快运","zhongtie", "Z"));
        logisitics.add(new Logistics("AAE快递","aae", "A"));
        logisitics.add(new Logistics("安捷快递","anjie", "A"));
        logisitics.add(new Logistics("安信达快递","anxinda", "A"));
        logisitics.add(new Logistics("程光快递","chengguang", "C"));
        logisitics.add(new Logistics("大田物流","datian", "D"));
        logisitics.add(new Logistics("德邦物流","debang", "D"));
        logisitics.add(new Logistics("DHL快递","dhl", "D"));
        logisitics.add(new Logistics("DPEX快递","dpex", "D"));
        logisitics.add(new Logistics("D速快递","dsu", "D"));
        // The letter follows the full name's first character, not the short code. That is why
        // 国际Fedex ("fedex") is under G, while Fedex国内 ("fedexcn") is under F.
        logisitics.add(new Logistics("国际Fedex","fedex", "G"));
        logisitics.add(new Logistics("Fedex国内","fedexcn", "F"));
        logisitics.add(new Logistics("原飞航物流","feihang", "Y"));
        logisitics.add(new Logistics("丰达快递","fengda", "F"));
        logisitics.add(new Logistics("飞康达快递","fkd", "F"));
        logisitics.add(new Logistics("飞快达快递","fkdex", "F"));
        logisitics.add(new Logistics("天地华宇物流","huayu", "T"));
        logisitics.add(new Logistics("佳吉快运","jiaji", "J"));
        logisitics.add(new Logistics("佳怡物流","jiayi", "J"));
        logisitics.add(new Logistics("加运美快递","jiayunmei", "J"));
        logisitics.add(new Logistics("晋越快递","jinyue", "J"));
        // This full name contains a '|' character, so checkShortNameByName must be passed it
        // exactly to match.
        logisitics.add(new Logistics("联昊通物流|快递","lianhaotong", "L"));
        logisitics.add(new Logistics("龙邦快递","longbang", "L"));
        logisitics.add(new Logistics("民航快递","minhang", "M"));
        logisitics.add(new Logistics("港中能达","nengda", "G"));
        logisitics.add(new Logistics("OCS快递","ocs", "O"));
        logisitics.add(new Logistics("全晨快递","quanchen", "Q"));
        logisitics.add(new Logistics("全峰快递","quanfeng", "Q"));
        logisitics.add(new Logistics("全日通快递","quanritong", "Q"));
        logisitics.add(new Logistics("全一快递","quanyi", "Q"));
        logisitics.add(new Logistics("如风达快递","rufeng", "R"));
        logisitics.add(new Logistics("盛丰物流","shengfeng", "S"));
        logisitics.add(new Logistics("盛辉物流","shenghui", "S"));
        logisitics.add(new Logistics("TNT快递","tnt", "T"));
        logisitics.add(new Logistics("UPS","ups", "U"));
        logisitics.add(new Logistics("万家物流","wanjia", "W"));
        logisitics.add(new Logistics("新邦物流","xinbang", "X"));
        logisitics.add(new Logistics("鑫飞鸿速递","xinfeihong", "X"));
        logisitics.add(new Logistics("信丰快递","xinfeng", "X"));
        logisitics.add(new Logistics("亚风快递","yafeng", "Y"));
        logisitics.add(new Logistics("一邦快递","yibang", "Y"));
        logisitics.add(new Logistics("优速快递","yousu", "Y"));
        logisitics.add(new Logistics("远成物流","yuancheng", "Y"));
        logisitics.add(new Logistics("元智捷诚","yuanzhi", "Y"));
        logisitics.add(new Logistics("越丰快递","yuefeng", "Y"));
        logisitics.add(new Logistics("运通中港快递","yuntong", "Y"));
        logisitics.add(new Logistics("源伟丰","ywfex", "Y"));
        logisitics.add(new Logistics("中邮物流","zhongyou", "Z"));
        return logisitics;
    }

}
