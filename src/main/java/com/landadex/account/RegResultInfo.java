/*
 * Lists the key strings of a user's registration result, one constant per field. Each value equals
 * the same-named constant in RegUserInfo, which also adds hospital, medical card and password
 * keys.
 */
package com.landadex.account;

// 注册返回信息
public class RegResultInfo {
    public static final String UserId = "userId";
	public static final String Token = "token";
    public static final String Face = "face";
    public static final String PhoneNumber = "phoneNumber";
    public static final String Gender = "gender";
    public static final String RealName = "realName";
    public static final String Birthday = "birthday";
    public static final String Height = "height";
    public static final String ImportantContact = "importantContact";
    public static final String ImportantPhone = "importantPhone";
    public static final String RePassword = "rePassword";
    public static final String Platform = "platform";
    public static final String Weight = "weight";
    public static final String CreateTime = "createTime";
}
