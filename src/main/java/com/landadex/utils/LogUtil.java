/*
 * Wraps android.util.Log behind a lazily created shared instance whose logging methods are
 * synchronized on that instance. When IS_DEBUG is false, each logging method returns at once.
 * Otherwise it cuts the message into chunks of at most 3072 characters and logs each chunk under a
 * tag such as "(Foo.java:42)". The tag comes from the first stack frame that is not native and not
 * in Thread or LogUtil. json first indents the text with formatJson and then logs it at error
 * level.
 */
package com.landadex.utils;

import android.util.Log;

/**
 * Log的封装类
 * 
 */

public class LogUtil {

	//设置是否是调试模式
	private static boolean IS_DEBUG = true;
	/**
	 * Largest number of characters passed to one Log call.
	 */
	private static final int MAX_LENGTH = 3*1024;
	private static LogUtil hbLogUtil;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static LogUtil getInstance(){
		if(hbLogUtil==null){
			hbLogUtil = new LogUtil();
		}
		return hbLogUtil;
	}

	/**
	 * 获取所在的文件和行数
	 * @return 
	 */
	
	private synchronized String getTAG(){
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		if(stackTraceElements==null){
			return "";
		}
		for(StackTraceElement stackTraceElement:stackTraceElements){
			if (!stackTraceElement.isNativeMethod()
					&& !stackTraceElement.getClassName().equals(
							Thread.class.getName())
					&& !stackTraceElement.getClassName().equals(
							getClass().getName())) {
				sb.append("(") 
						.append(stackTraceElement.getFileName())
						.append(":").append(stackTraceElement.getLineNumber())
						.append(")");
				return sb.toString();
			}
		}
		return "";
	}

	/**
	 * Each chunk gets its tag by a fresh call to getTAG; the tag is the same each time, since the
	 * caller's frame doesn't change.
	 */
	public synchronized void e(String msg) {
		if(!IS_DEBUG){
			return ;
		}
		for(String itemMsg : splitStr(msg)){
			Log.e(getTAG(), itemMsg);
		}
	}

	public synchronized void d(String msg) {
		if(!IS_DEBUG){
			return ;
		}
		for(String itemMsg:splitStr(msg))
			Log.d(getTAG(), itemMsg);
	}

	public synchronized void w(String msg){
		if(!IS_DEBUG){
			return ;
		}
		for(String itemMsg:splitStr(msg))
			Log.w(getTAG(), itemMsg);
	}
	public synchronized void i(String msg){
		if(!IS_DEBUG){
			return ;
		}
		for(String itemMsg : splitStr(msg)){
			Log.i(getTAG(), itemMsg);
		}
	}
	
	public synchronized void json(String msg){
		if(!IS_DEBUG){
			return;
		}
		// The tag is taken before the try so that the catch block can log the error under the
		// caller's location.
		final String TAG = getTAG();
		try{
			msg = formatJson(msg);
			for(String itemMsg : splitStr(msg)){
				Log.e(getTAG(), itemMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}
	
	private String[] splitStr(String msg){
		int strLength = msg.length();
        // Example: 7000 characters give 7000/3072+1 = 3 chunks of 3072, 3072 and 856. Exactly 6144
        // gives 3 chunks with an empty last one, and an empty message gives one empty chunk. A
        // null message throws at msg.length().
        int start = 0, count = strLength / MAX_LENGTH  + 1;
        String[] strLine = new String[count];
        for (int i = 0; i < count; i++) {
             int end = start + MAX_LENGTH;
            if (end < strLength) {
                strLine[i] = msg.substring(start, end);
                start += MAX_LENGTH;
             } else {
                 strLine[i] = msg.substring(start, strLength);
                 start = strLength;
             }
         }
         return strLine;
	}
	
	 /*使消息格式化*/    
    private String formatJson(String json) {    
        // Null or empty input becomes "", which json then logs as one empty chunk.
        if(json == null || "".equals(json)) {    
            return "";    
        } 
        StringBuilder sb = new StringBuilder();    
        char last = '\0';    
        char current = '\0';    
        int indent = 0;    
        boolean isInQuotationMark = false;    
        // Makes one pass over the text and tracks whether it is inside quotes. Outside quotes, an
        // opening bracket adds a newline and one more tab, a closing bracket drops one tab before
        // it is written, and a comma starts a new line. e.g. {"a":[1,2]} becomes {, then tab
        // "a":[, then two tabs 1,, then two tabs 2, then tab ], then }.
        for(int i=0; i<json.length(); i++) {    
            last = current;    
            current = json.charAt(i);    
            switch (current) {    
            case '"':    
                // A quote right after a backslash is escaped and doesn't end the quoted text.
                if(last!='\\') {    
                    isInQuotationMark = !isInQuotationMark;    
                }    
                sb.append(current);    
                break;    
            case '{':    
            case '[':    
                sb.append(current);    
                if(!isInQuotationMark) {    
                    sb.append('\n');    
                    indent++;    
                    addIndentBlank(sb, indent);    
                }    
                break;    
            case '}':    
            case ']':    
                if(!isInQuotationMark) {    
                    sb.append('\n');    
                    indent--;    
                    addIndentBlank(sb, indent);    
                }    
                sb.append(current);    
                break;    
            case ',':    
                sb.append(current);    
                if(last!='\\' && !isInQuotationMark) {    
                    sb.append('\n');    
                    addIndentBlank(sb, indent);    
                }    
                break;    
            default:    
                sb.append(current);    
            }    
        }    
        
        return sb.toString();    
    }
    
    /** 添加缩进(tab)*/
    private void addIndentBlank(StringBuilder sb, int indent) {    
        for(int i=0; i<indent; i++) {    
            sb.append('\t');    
        }    
    }    

}
