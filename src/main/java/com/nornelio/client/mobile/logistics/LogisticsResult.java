/*
 * Serializable model of a courier tracking reply. It holds status, message and error-code strings
 * and a nested data holder whose list has one time/description pair per tracking step.
 * LogisticsUtils.getLogisticsResultFromJson fills every field from the service's JSON.
 */
package com.nornelio.client.mobile.logistics;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 快递物流结果类
 */

public class LogisticsResult implements Serializable{
    private static final long serialVersionUID = 1L;

    public String status;//状态
    public String message;//消息
    public String errCode;//错误号

    public LogisticsData data;

    public static class LogisticsData implements Serializable{

        private static final long serialVersionUID = 1L;
        /**
         * The field name starts with a capital letter. The parser always assigns a list here,
         * possibly empty, so it is not null on parsed results.
         */
        public List<LogisticsInfo> LogisticsInfos;

    }

    public static class LogisticsInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        public String time;//时间
        public String content;//状态描述

        public LogisticsInfo() {
            super();
        }

        public LogisticsInfo(String time, String content) {
            super();
            this.time = time;
            this.content = content;
        }
    }

}
