/*
 * Converts strings that contain Chinese characters to toneless lowercase pinyin with pinyin4j,
 * either as initials (ToFirstChar) or as full syllables (ToPinyin). Characters up to code 128 pass
 * through unchanged. Above that, the first reading pinyin4j returns is used, and in ToPinyin
 * isChinese, isNumeric and isLetter decide which characters reach the converter at all.
 */
package com.ixlazo.data.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	
	//单元测试
	public static void main(String[] args) {
		// Prints "aaahahaha": the ASCII run is kept and each 哈 becomes "ha".
		System.out.println(ToPinyin("aaa哈哈哈"));
	}
	
	/**
	 * 将字符串中的汉字转换成拼音首字母
	 * @param src
	 * @return
	 */
	public static String ToFirstChar(String src){
        // A null src throws NullPointerException here.
        char[] chars = src.toCharArray();
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String firstChars = "";
        for (int i = 0; i < chars.length; i++) {
        	// 非ASCII字符
        	if (chars[i] > 128) {
        		try {
        			// 将汉字的几种全拼都存到pinyins数组中
        			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
        			// For a character with several readings only the first counts; e.g. "a中b"
        			// gives "azb". If the conversion throws, the character is dropped.
        			if (pinyins != null && pinyins.length > 0) {
        				// 取出该汉字全拼的第一种读音的首字母并连接到字符串firstChars后
        				firstChars += pinyins[0].charAt(0);
        			} else {
        				// 没有拼音的字符原样保留
        				firstChars += chars[i];
        			}
        		} catch (BadHanyuPinyinOutputFormatCombination e1) {
        			e1.printStackTrace();
        		}
        	} else {
        		// 其他字符直接连接到字符串firstChars后
        		firstChars += chars[i];
        	}
        }
        return firstChars;
    }
	
	/**
	 * 将字符串转换成拼音
	 * @param src
	 * @return
	 */
	public static String ToPinyin(String src){
        // Spaces and ™ are removed first; if nothing is left, "logo" is returned instead of an
        // empty string.
        char[] newChar = src.replaceAll(" ", "").replaceAll("™", "").toCharArray();
        if(newChar != null && newChar.length > 0){
	        // 设置汉字拼音输出的格式
	        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	        String pinying = "";
	        for (int i = 0; i < newChar.length; i++) {
	            if (newChar[i] > 128) {//非ASCII字符
	                try {
	                    System.out.println("newChar[i]++++++++"+newChar[i]);
	                	// Non-ASCII characters outside U+4E00 to U+9FA5 that are not digits are
	                	// dropped and only printed; isLetter never matches here, since it accepts
	                	// ASCII letters only. Character.isDigit also accepts digits such as a
	                	// full-width ３, which are kept as-is when no pinyin comes back.
	                	if (isChinese(newChar[i]) || PinyinUtil.isNumeric(newChar[i]) || PinyinUtil.isLetter(newChar[i])) {
		                	// 将汉字的几种全拼都存到String数组中
		            		String[] temp = PinyinHelper.toHanyuPinyinStringArray(newChar[i], defaultFormat);
		            		if (temp != null && temp.length > 0) {
		            			pinying += temp[0];
		            		} else {
		            			// 没有拼音的字符原样保留
		            			pinying += newChar[i];
		            		}
						}else {
							System.out.println("哈哈哈哈哈"+newChar[i]);
						}
	                } catch (BadHanyuPinyinOutputFormatCombination e) {
	                    e.printStackTrace();
	                }
	            }else {
	            	pinying += newChar[i];
	            }
	        }
	        return pinying;
        }else {
        	return "logo";
		}
    }


	public static boolean isChinese(char newChar) {
		// 判断是否为常用汉字
		System.out.println("---"+newChar+"---我是汉字吗111----");
		// The range covers the basic CJK Unified Ideographs block from 一 (U+4E00) to U+9FA5;
		// characters outside it return false.
		if (newChar >= '\u4E00' && newChar <= '\u9FA5')  {  
		    return true;  
		} else {  
		    return false;  
		} 
	}
	/**
	  * 判断是否是数字，0-9以外的字符返回false，0-9返回true
	  * @param ch
	  * @return
	  */
	  public static boolean isNumeric(char ch) {
		if(!Character.isDigit(ch)){ 
		   return false; 
		} 

		return true;
	}
	  public static boolean isLetter(char ch) {
		 if(
				 (ch>='A' && ch<='Z')||(ch>='a' && ch<='z'))
		   return true;

		return false;
	}
}
