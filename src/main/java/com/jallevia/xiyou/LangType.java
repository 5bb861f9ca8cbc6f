/*
 * Converts between the integer language codes declared here and short language strings. GetLangStr
 * and GetLangType are inverses only for zh_CN, vi_VN, th_TH and en.
 */
package com.jallevia.xiyou;

class LangType
{
	public static final int zh_CN = 0;
	public static final int zh_TW = 1;
	public static final int ko_KR = 2;
	public static final int vi_VN = 3;
	public static final int th_TH = 4;
	public static final int en = 5;

	/**
	 * Any other code, including zh_TW and ko_KR, falls back to "en".
	 */
	public static String GetLangStr(int type)
    {
        String lang = "en";
        switch(type)
        {
            case zh_CN:
                lang = "zh-cn";
                break;
            case vi_VN:
                lang = "vi";
                break;
            case th_TH:
                lang = "th";
                break;
        }
        return lang;
    }

    /**
     * Unmatched strings give en; lang must be non-null, since switching on a null String throws
     * NullPointerException.
     */
    public static int GetLangType(String lang)
    {
        int type = en;
        switch(lang)
        {
            case "zh-cn":
                type = zh_CN;
                break;
            case "th":
                type = th_TH;
                break;
            case "vi":
                type = vi_VN;
                break;
        }
        return type;
    }
}
