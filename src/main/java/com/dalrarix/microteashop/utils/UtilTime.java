/*
 * Date helpers that work on compact digit strings such as yyyyMMdd and yyyyMM. They cover
 * current-time stamps, day and month shifting done by hand with a leap-year-aware month table,
 * separator formatting, hex output and duration output. The shifting methods parse fixed substring
 * positions, so inputs need that many leading digits or parsing throws.
 */
package com.dalrarix.microteashop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTime {

	public static String getCurrentYMD() {
		Date nowTime = new Date();
		// A new formatter is built per call, using the default time zone and locale; the other
		// current-time methods follow the same pattern.
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
		String ymd = time.format(nowTime).toString();
		return ymd;
	}
	public static String getCurrentY() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyy");
		String ymd = time.format(nowTime).toString();
		return ymd;
	}
	public static String getCurrentM() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("MM");
		String ymd = time.format(nowTime).toString();
		return ymd;
	}
	public static String getCurrentDD() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("dd");
		String ymd = time.format(nowTime).toString();
		return ymd;
	}
	public static String getCurrentYM() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyyMM");
		String ymd = time.format(nowTime).toString();
		return ymd;
	}
	public static String getCurrentHMS() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("HHmmss");
		String hms = time.format(nowTime).toString();
		return hms;
	}
	public static String getCurrentYMDHMS() {
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
		String ymdhms = time.format(nowTime).toString();
		return ymdhms;
	}

	/**
	 * Despite the name, this moves forward by adding DaysNum days. Each pass either finishes
	 * inside the current month or jumps to day 1 of the next month. For 20240130 plus 3: January
	 * has 31 days and 3 > 31 - 30, so DaysNum becomes 3 + 30 - 31 - 1 = 1 on 20240201. That 1 then
	 * fits in February, giving 20240202.
	 */
	public static String getPrevDaysYMD(String BeginDate, int DaysNum) {
		
		String ys = BeginDate.substring(0, 4);
		String ms = BeginDate.substring(4, 6);
		String ds = BeginDate.substring(6, 8);
		Integer year_i = Integer.parseInt(ys);
		Integer month_i = Integer.parseInt(ms);
		Integer date_i = Integer.parseInt(ds);
		while (DaysNum > 0) {
			int month_days = 30;
			int feb_days = 28;
			if (year_i % 400 == 0 || (year_i % 4 == 0 && year_i % 100 != 0))
				feb_days = 29;
			switch (month_i) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				month_days = 31;
				break;
			case 2:
				month_days = feb_days;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				month_days = 30;
				break;
			default:
				// A month outside 1..12 ends the method with null.
				return null;
			}
			if (DaysNum > (month_days - date_i)) {
				if (date_i == month_days) {
					DaysNum -= 1;
					date_i = 1;
					month_i += 1;
				} else {
					DaysNum = DaysNum + date_i - month_days - 1;
					date_i = 1;
					month_i += 1;
				}
				if (month_i > 12) {
					month_i = 1;
					year_i += 1;
				}
			} else {
				date_i += DaysNum;
				DaysNum = 0;
			}
		}
		if (month_i < 10)
			ms = "0" + month_i.toString();
		else
			ms = month_i.toString();

		if (date_i < 10)
			ds = "0" + date_i.toString();
		else
			ds = date_i.toString();

		String BackDate = year_i.toString() + ms + ds;
		return BackDate;
	}

	/**
	 * This moves backward by subtracting DaysNum days. While the count reaches the current day,
	 * the previous month's length is added to date_i and the month steps back, without reducing
	 * DaysNum. For 20240305 minus 10: 10 >= 5, so date_i becomes 5 + 29 (leap February) = 34 in
	 * month 2. Then 34 - 10 = 24, giving 20240224.
	 */
	public static String getNextDaysYMD(String BeginDate, int DaysNum) {
		
		String ys = BeginDate.substring(0, 4);
		String ms = BeginDate.substring(4, 6);
		String ds = BeginDate.substring(6, 8);
		Integer year_i = Integer.parseInt(ys);
		Integer month_i = Integer.parseInt(ms);
		Integer date_i = Integer.parseInt(ds);

		int month = 0;
		while (DaysNum > 0) {
			if (month_i - 1 < 1)
				month = 12;
			else
				month = month_i - 1;
			int month_days = 30;
			int feb_days = 28;
			if (year_i % 400 == 0 || (year_i % 4 == 0 && year_i % 100 != 0))
				feb_days = 29;
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				month_days = 31;
				break;
			case 2:
				month_days = feb_days;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				month_days = 30;
				break;
			default:
				return null;
			}
			if (DaysNum >= date_i) {
				date_i = date_i + month_days;
				if (month_i == 1) {
					month_i = 12;
					year_i -= 1;
				} else
					month_i -= 1;
			} else {
				date_i = date_i - DaysNum;
				DaysNum = 0;
			}
		}
		if (month_i < 10)
			ms = "0" + month_i.toString();
		else
			ms = month_i.toString();

		if (date_i < 10)
			ds = "0" + date_i.toString();
		else
			ds = date_i.toString();

		String BackDate = year_i.toString() + ms + ds;
		return BackDate;
	}

	/**
	 * This steps back count months from the first six characters. For 202403 with count 5: 3 - 5
	 * is not positive, so the year drops to 2023 and the month becomes 3 - 5 + 12 = 10, giving
	 * 202310.
	 */
	public static String getNextDaysYM( String ym, int count )
	{
		String str = ym.substring(0, 6);
		int mm = Integer.parseInt(str.substring(4, 6));
		int year = Integer.parseInt(str.substring(0, 4)) - count / 12;
		if (mm - count % 12 > 0) {
			mm -= count % 12;
		} else {
			year--;
			mm = mm - count % 12 + 12;
		}
		String M;
		if(mm<10){
			M = "0"+ String.valueOf(mm);
		}else{
			M = String.valueOf(mm);
		}
		

		return String.valueOf(year) + M;
	}

	/**
	 * An 8-character date takes two or three separators; for example, 20240305 with "-/" gives
	 * 2024-03/05. A 6-character year-month takes one or two. A third (or second, for year-month)
	 * character is appended at the end, and any other length combination returns an empty string.
	 */
	public static String FormatsYMD( String ymd, String fmtchar)
	{
		StringBuilder builder = new StringBuilder();
		if(ymd.length()==8){
			if(fmtchar.length()==2){
				builder.append(ymd.substring(0,4))
					   .append(fmtchar.substring(0,1))
					   .append(ymd.substring(4,6))
					   .append(fmtchar.substring(1,2))
					   .append(ymd.substring(6));
			}else if(fmtchar.length()==3){
				builder.append(ymd.substring(0,4))
				   .append(fmtchar.substring(0,1))
				   .append(ymd.substring(4,6))
				   .append(fmtchar.substring(1,2))
				   .append(ymd.substring(6))
				   .append(fmtchar.substring(2));
			}
		}else if(ymd.length()==6){
			if(fmtchar.length()==1){
				builder.append(ymd.substring(0,4))
					   .append(fmtchar.substring(0,1))
					   .append(ymd.substring(4));
			}else if(fmtchar.length()==2){
				builder.append(ymd.substring(0,4))
				   .append(fmtchar.substring(0,1))
				   .append(ymd.substring(4))
				   .append(fmtchar.substring(1));		
			}
		}
		
		return builder.toString();
	}

	public static String byteToHexString(byte[] b1) {
		StringBuffer sb = new StringBuffer(b1.length * 2);
		for (int i = 0; i < b1.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than ffffffff;
			// the length check pads 0x0A to 0A.
			String sTemp = Integer.toHexString(b1[i] & 0xFF);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public static String formatTime( String time )
	{
		String strTime = time.substring(0,2) + ":" + time.substring(2,4);
		return strTime;
	}

	public static String YMD_return_MD(String ymd) {
		String reStr = ymd.substring(4, 6)+"月"+ymd.substring(6, 8)+"日";
		return reStr;
	}
	
	/**
	 * For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, so 01:02:05; hours are not
	 * wrapped at 24.
	 */
	public static String getDurationString(int seconds) {
	    int hours = seconds / 3600;
	    int minutes = (seconds % 3600) / 60;
	    seconds = seconds % 60;

	    return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":"
	        + twoDigitString(seconds);
	}

	public static String twoDigitString(int number) {

	    if (number == 0) {
	        return "00";
	    }

	    if (number / 10 == 0) {
	        return "0" + number;
	    }

	    return String.valueOf(number);
	}
}
