package com.hikvision.util;

import java.util.Collection;
import java.util.Map;

/**
 * 验证工具类
 */

public class ValidateUtil {
	/**
	 * <p>
	 * Checks if a object is <code>null</code>.
	 * </p>
	 * <pre>
	 * ValidateUtil.isNull(null)      = true
	 * ValidateUtil.isNull(&quot;&quot;)        = false
	 * ValidateUtil.isNull(Object) = false
	 * </pre>
	 * @param obj  the Object to check, may be null
	 * @return <code>true</code> if the Object is <code>null</code>
	 */
	public static final boolean isNull (Object obj) {
		if (obj == null) {
			return true;
		} else
		return false;
	}
	
	/**
	 * <p>
	 * Checks if a object is not <code>null</code>.
	 * </p>
	 * <pre>
	 * ValidateUtil.isNotNull(null)      = false
	 * ValidateUtil.isNotNull(&quot;&quot;)        = true
	 * ValidateUtil.isNotNull(Object) = true
	 * </pre>
	 * @param obj  the Object to check is not null, may be null
	 * @return <code>true</code> if the Object is not <code>null</code>
	 */
	public static final boolean isNotNull (Object obj){
		return !isNull(obj);
	}

	/**
	 * <p>
	 * Checks if a String is empty ("") or null.
	 * </p>
	 * <pre>
	 * ValidateUtil.isEmpty(null)      = true
	 * ValidateUtil.isEmpty(&quot;&quot;)        = true
	 * ValidateUtil.isEmpty(&quot;    &quot;)    = true
	 * ValidateUtil.isEmpty(&quot;&nbsp;&lt;b&gt;hello&lt;/b&gt;&quot;)   = false
	 * </pre>
	 * <p>
	 * </p>
	 * @param str  the String to check, may be null
	 * @return <code>true</code> if the String is empty or null
	 */
	public static final boolean isEmpty( String str ){
		// trim() strips every char up to U+0020, so whitespace-only strings count as empty here,
		// unlike in isNotNullOrEmpty.
		return (isNull(str) || str.trim().length()==0); 
	}
	
	/**
	 * <p>
	 * Checks if a String is not empty (not "") and not null.
	 * </p>
	 * <pre>
	 * ValidateUtil.isNotEmpty(null)      = false
	 * ValidateUtil.isNotEmpty(&quot;&quot;)        = false
	 * ValidateUtil.isNotEmpty(&quot;    &quot;)    = false
	 * ValidateUtil.isNotEmpty(&quot;&nbsp;&lt;b&gt;hello&lt;/b&gt;&quot;)   = true
	 * </pre>
	 * <p>
	 * </p>
	 * @param str  the String to check, may be null
	 * @return <code>true</code> if the String is not empty and not null
	 */
	public static final boolean isNotEmpty (String str) {
		return !isEmpty(str);
	}
	
   /**
	 * <p>
	 * Checks if a Collection is empty or null.
	 * </p>
	 * @param cl the Collection to check, may be null
	 * @return <code>true</code> if the Collection is empty or null
	 */
	public static final <E> boolean isEmpty(Collection<E> cl) {
		if(isNull(cl) || cl.isEmpty()) {
			return true;
		}
		return false;
	}
	
   /**
	 * <p>
	 * Checks if a Collection is not empty and not null.
	 * </p>
	 * @param cl the Collection to check, may be null
	 * @return <code>true</code> if the Collection is not empty and not null
	 */
	public static final <E> boolean isNotEmpty(Collection<E> cl){
		return !isEmpty(cl);
	}
	
   /**
	 * <p>
	 * Checks if a Map is empty or null.
	 * </p>
	 * @param cl the Map to check, may be null
	 * @return <code>true</code> if the Map is empty or null
	 */
	public static final <T,E> boolean isEmpty(Map<T,E> cl) {
		if(isNull(cl) || cl.isEmpty()) {
			return true;
		}
		return false;
	}
	
   /**
	 * <p>
	 * Checks if a Map is not empty and not null.
	 * </p>
	 * @param cl the Map to check, may be null
	 * @return <code>true</code> if the Map is not empty and not null
	 */
	public static final <T,E> boolean isNotEmpty(Map<T,E> cl){
		return !isEmpty(cl);
	}
	
	/**
	 * <p>
	 * Checks if an array is empty or null.
	 * </p>
	 * @param array the array to check, may be null
	 * @return <code>true</code> if the array is empty or null
	 */
	public static final <E> boolean isEmpty(E []array) {
		if(isNull(array)||array.length == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>
	 * Checks if an array is not empty and not null.
	 * </p>
	 * @param array the array to check, may be null
	 * @return <code>true</code> if the array is not empty and not null
	 */
	public static final <E> boolean isNotEmpty(E []array) {
		return !isEmpty(array);
	}
	/**
	 * 判断数组中是否有空
	 * @param array
	 * @return 
	 */
	public static final <E> boolean isExistingNull (E[] array) {
		// A null or empty array is reported as containing a null.
		if(isEmpty(array)) return true;
		boolean result = false;
		for(E e :array ) {
			// The loop stops at the first null element.
			result = result||isNull(e);
			if(result)break;
		}
		return result;
	}
	
	/**
	 * <p>Check if String contains a search string irrespective of case,
	 * handling <code>null</code>. Both strings are compared in upper case.
	 *
	 * <p>A <code>null</code> str will return <code>false</code>.
	 * A <code>null</code> searchStr will return <code>false</code>.</p>
	 *
	 * @param str the String that could contain the searchStr
	 * @param searchStr the String to find case-insensitively
	 * @return true if the String contains the search String irrespective of
	 *         case or false if not
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		// toUpperCase() uses the default locale, so results can vary by locale, for example with
		// the Turkish dotted i.
		return contains(str.toUpperCase(), searchStr.toUpperCase());
	}
	
	/**
	 * <p>Check if String contains a search String, handling <code>null</code>.
	 *
	 * <p>A <code>null</code> String will return <code>false</code>.</p>
	 * <pre>
	 * ValidateUtil.contains(null, *) = false
	 * ValidateUtil.contains(*, null) = false
	 * ValidateUtil.contains("", "") = true
	 * ValidateUtil.contains("abc", "") = true
	 * ValidateUtil.contains("abc", "a") = true
	 * ValidateUtil.contains("abc", "z") = false
	 * </pre>	
	 * @param str the String to check, may be null
	 * @param searchStr the String to find, may be null
	 * @return true if the String contains the search String, false if not or null string input
	 */
	public static boolean contains(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		// An empty searchStr matches any non-null str.
		return str.indexOf(searchStr) >= 0;
	}	
	
	public static boolean equals(String str1 , String str2){
		// Two nulls compare equal, and null never equals a non-null string.
		return str1 == null ? str2 == null : str1.equals(str2);
	}
	
	
	/**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * ValidateUtil.isBlank(null)      = true
     * ValidateUtil.isBlank("")        = true
     * ValidateUtil.isBlank(" ")       = true
     * ValidateUtil.isBlank("bob")     = false
     * ValidateUtil.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace differs from the trim() used by isEmpty. It counts some
            // Unicode spaces above U+0020 as blank but not the no-break space U+00A0, and it skips
            // control chars such as U+0000 that trim would strip. Such strings can get different
            // answers from isBlank and isEmpty.
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

	
	/**
	 * Title:ValidateUtil.java<br>
	 * Description: 判断字符串是为空或者不为字符串null<br>
	 * @return
	 */
	public static boolean isNotNullOrEmpty(String str){
       if (str == null){       	
          return false;
       }
       else{
       		// Only null and "" give false. A whitespace-only string returns true here, while
       		// isNotEmpty returns false for it.
       		if(str.equals("")){
       			return false;       			
       		}
       		else{
       			return true;
       		}
       }       
	}	
}
