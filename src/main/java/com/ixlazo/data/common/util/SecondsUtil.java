/*
 * Splits a count of seconds into days, hours, minutes and seconds, and prints only the nonzero
 * parts with Chinese unit suffixes.
 */
package com.ixlazo.data.common.util;

public class SecondsUtil {
    /**
     * 秒数转换为“x天x小时x分x秒”型
     * @param seconds
     * @return
     */
    
    public static String secondToTime(long seconds) {
    	Integer second = 1; //一秒
    	Integer minute = second*60; //一分钟有60秒
    	Integer hour = minute*60; //一小时有60分钟
    	Integer day = hour*24; //一天有24小时
    	
    	// Each step subtracts the larger units already taken: 90061 gives 1天1小时1分1秒, 3600 gives
    	// 1小时, and 0 gives 0秒 through the empty-buffer check.
    	Long day_res = seconds / day;
    	Long hour_res = (seconds - day * day_res) / hour;
    	Long minute_res = (seconds - day * day_res - hour * hour_res) / minute;
    	Long second_res = (seconds - day * day_res - hour * hour_res - minute * minute_res) / second;
    	
    	StringBuffer strtime = new StringBuffer();
    	
    	if(day_res>0){
    		strtime.append(day_res+"天");
    	}
    	if(hour_res>0){
    		strtime.append(hour_res+"小时");
    	}
    	if (minute_res > 0) {
    		strtime.append(minute_res+"分");
    	}
    	if (second_res > 0 || strtime.length() == 0) {
    		strtime.append(second_res+"秒");
    	}
        return strtime.toString();
    }

}
