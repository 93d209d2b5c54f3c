/*
 * Accepts a string as a mobile number only if it has eleven digits in one of five prefix forms:
 * 13, 15 (third digit not 4), 17 or 18 followed by nine digits, or 147 followed by eight. A null
 * string returns false. A string made entirely of one digit repeated seven or more times is
 * rejected first.
 */
package com.pritazo.news.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoUtils {
	
	public static boolean isMobileNO(String mobiles) {
        boolean r = false;
        if (mobiles != null) {
	        /*整个号码由同一数字连续重复7位以上组成时视为无效 BEGIN*/
        	Pattern p = Pattern.compile("(\\d)\\1{6,}");
        	// matches() tests the whole string, so "88888888888" is rejected here, while
        	// "13888888888" goes on to the prefix checks.
        	Matcher m = p.matcher(mobiles);
        	if (m.matches()) {
        		return r;
        	}
        	/*整个号码由同一数字连续重复7位以上组成时视为无效 END*/
	        // 依次校验各号段, 任一匹配即有效
	        String cmccRegex= "^13[0-9]{1}[0-9]{8}$";			
			Pattern p0 = Pattern.compile(cmccRegex);  
	        Matcher m0 = p0.matcher(mobiles);  
            // Each later check ORs into r, so any one matching pattern makes the result true; for
            // example "14712345678" passes and "14612345678" fails.
            r = m0.matches(); 
            
            // For 15, the third character may be any digit except '4'.
            String cmcc1Regex= "^15[0-35-9]{1}[0-9]{8}$";  	
		    Pattern p1 = Pattern.compile(cmcc1Regex);  
            Matcher m1 = p1.matcher(mobiles);   
            r = r || m1.matches();

            String cmcc2Regex= "^17[0-9]{1}[0-9]{8}$";     
            Pattern p2 = Pattern.compile(cmcc2Regex);  
            Matcher m2 = p2.matcher(mobiles);   
            r = r || m2.matches();
            
            String DzRegex= "^18[0-9]{1}[0-9]{8}$";     
            Pattern p4 = Pattern.compile(DzRegex);  
            Matcher m4 = p4.matcher(mobiles);   
            r = r || m4.matches();
            
            String DzRegex2= "^14[7]{1}[0-9]{8}$";  
            Pattern p5 = Pattern.compile(DzRegex2);  
            Matcher m5 = p5.matcher(mobiles);   
            r = r || m5.matches();
        }

        return r;
    }
}
