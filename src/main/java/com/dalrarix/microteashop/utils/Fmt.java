/*
 * Static helpers that build display text. Two money formatters put a fullwidth currency sign
 * before a DecimalFormat result whose pattern is chosen by a flag. Four date converters each parse
 * one fixed pattern and print another, returning "-" on a parse failure. Two string helpers test
 * for blank input and take a file extension.
 */
package com.dalrarix.microteashop.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fmt {

	/**
	 * 格式化，保留2位小数点，示例如下：<br>
	 * 12345.333 12,345.33 0.00 0<br>
	 * 
	 * @param f
	 * @param flag
	 * @return String
	 */
	public static String FormatsPoint(double f, int flag) {
		String fmtstr = "#####0.00";

		// Flag 0 gives no decimals, 1 gives one, 2 gives two, and 3 gives two with thousands
		// grouping; any other flag falls back to two. For example, 12345.333 with flag 3 gives
		// ￥12,345.33.
		switch (flag) {
		case 0:
			fmtstr = "#####0";
			break;
		case 1:
			fmtstr = "#####0.0";
			break;
		case 2:
			fmtstr = "#####0.00";
			break;
		case 3:
			fmtstr = "###,###,##0.00";
			break;
		default:
			fmtstr = "#####0.00";
			break;
		}
		// The default locale decides the decimal and grouping symbols in the output.
		DecimalFormat df = new DecimalFormat(fmtstr);
		return "￥" + df.format(f);
	}

	/**
	 * 格式化，保留2位小数点，示例如下：<br>
	 * 12345.333 12,345.33 0.00 0<br>
	 * 
	 * @param fmtVal
	 * @param flag
	 * @return String
	 */
	public static String fmtToPoint(String fmtVal, int flag) {
		// Null is formatted as zero. A non-numeric string makes Double.parseDouble throw
		// NumberFormatException.
		if (fmtVal == null)
			fmtVal = "0";

		String fmtstr = "#####0.00";

		switch (flag) {
		case 0:
			fmtstr = "#####0";
			break;
		case 1:
			fmtstr = "#####0.0";
			break;
		case 2:
			fmtstr = "#####0.00";
			break;
		case 3:
			fmtstr = "###,###,##0.00";
			break;
		// Flag 5 prints the same as flag 2, because extra # signs never force digits.
		case 5:
			fmtstr = "########0.00";
			break;
		default:
			fmtstr = "#####0.00";
			break;
		}
		DecimalFormat df = new DecimalFormat(fmtstr);
		return "￥" + df.format(Double.parseDouble(fmtVal));
	}

	/**
	 * 删除年月中间的"-"
	 * 
	 * @param ym
	 * @return
	 */
	public static String removeYM(String ym) {

		// Expects at least seven characters in yyyy-MM form and drops the character at index 4, so
		// yyyy-MM becomes yyyyMM; shorter input throws StringIndexOutOfBoundsException.
		String ret = ym.substring(0, 4) + ym.substring(5, 7);

		return ret;
	}

	/**
	 * 在中间插入"年","月"
	 * 
	 * @param ym
	 * @return
	 */
	public static String appendYM(String ym) {

		// Uses the same slicing but puts 年 after the year and 月 after the month; shorter input
		// also throws.
		String ret = ym.substring(0, 4) + "年" + ym.substring(5, 7) + "月";

		return ret;
	}

	/**
	 * 将"yyyy-MM-dd"转换为"MM-dd"
	 * 
	 * @param ymd
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String appendMD(String ymd) {
		
		String ret;
		try
		{
			// Built on each call, so calls from several threads share no formatter state.
			final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd");
			final SimpleDateFormat sdfNew = new SimpleDateFormat("MM-dd");
			// parse reads from the start of the string and ignores trailing text, so only a
			// leading yyyy-MM-dd has to match.
			final Date date = sdfOld.parse(ymd);
			ret = sdfNew.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ret = "-";
		}

		return ret;
	}
	@SuppressLint("SimpleDateFormat")
	public static String appendYMD(String ymd) {
		
		String ret;
		try
		{
			final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd");
			final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd");
			final Date date = sdfOld.parse(ymd);
			ret = sdfNew.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ret = "-";
		}

		return ret;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String appendYMDHM(String ymd) {
		
		String ret;
		try
		{
			// Parses a timestamp down to the second but prints only the dotted date.
			final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMddHHmmss");
			final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy.MM.dd");
			final Date date = sdfOld.parse(ymd);
			ret = sdfNew.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ret = "-";
		}

		return ret;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String appendToYMD(String ymd) {
		
		String ret;
		try
		{
			// Reverses the dotted output above: yyyy.MM.dd becomes yyyyMMdd.
			final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy.MM.dd");
			final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyyMMdd");
			final Date date = sdfOld.parse(ymd);
			ret = sdfNew.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			ret = "-";
		}

		return ret;
	}

	/**
	 * 判断字符串是否为空字符串（包括空格、回车、制表符） 仅支持单字节字符串
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {
		// Only space, tab, CR and LF count as blank, so any other whitespace, such as a full-width
		// space, makes the string non-empty.
		if ((input == null) || "".equals(input))
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n'))
				return false;
		}
		return true;
	}

	/**
	 * 返回文件名的扩展名
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileFormat(String file) {

		String ret = "";

		if (isEmpty(file))
			return ret;

		// With no dot, lastIndexOf gives -1 and the whole name comes back, so "readme" gives
		// "readme" and "a.tar.gz" gives "gz".
		int pos = file.lastIndexOf('.');

		ret = file.substring(pos + 1);

		return ret;
	}
}
