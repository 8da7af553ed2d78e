/*
 * Builds a new list of courier entries on every call, each with a display name, a code and an
 * index letter, in a fixed order. Callers can change the returned list without affecting later
 * calls.
 */
package com.nornelio.client.mobile.utils;

import com.nornelio.client.mobile.domain.Logistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息工具类
 */
public class Express {
	
	
		public static List<Logistics> getLogistics(){
			// 数据
			List<Logistics> logisitics = new ArrayList<Logistics>();
			// EMS
			logisitics.add(new Logistics("EMS快递","ems","E"));
			// Index letters repeat (S, Y, Z), so they group entries and do not identify them.
			logisitics.add(new Logistics("申通快递","shentong","S"));
			logisitics.add(new Logistics("圆通快递","yuantong","Y"));
			logisitics.add(new Logistics("中通快递","zhongtong","Z"));
			logisitics.add(new Logistics("汇通快递","huitong","H"));
			logisitics.add(new Logistics("天天快递","tiantian","T"));
			logisitics.add(new Logistics("韵达快递","yunda","Y"));
			logisitics.add(new Logistics("顺丰快递","shunfeng","S"));
			logisitics.add(new Logistics("宅急送快递","cces","Z"));
			logisitics.add(new Logistics("中国邮政平邮","pingyou","Z"));
			return logisitics;
		}
}
