/*
 * Builds and sends social-media share posts for game events. A native game layer calls Publish
 * with an event type, up to three integer parameters and a language index. GetPublishContent picks
 * a template from szContent and fills its placeholders, using FormatTimeString for lap times and
 * getCarNameByIndex for car unlocks. share2weibo checks the stored access token and launches this
 * activity with the text and an optional image path as intent extras. When the activity is
 * destroyed, it reports success or failure back to the renderer through the mIsShareSuccess flag,
 * which only onComplete sets.
 */
package com.oblaza.urbanchaseriptv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.io.File;

public class MyShareActivity extends ShareActivity  {
	
	/**
	 * Holds 35 templates in seven groups of five, one group per event type 0 to 6, with entries
	 * inside a group ordered by language index. Placeholders NNN, CCC, TTT and RRR are replaced by
	 * GetPublishContent, and an entry may use any subset of them. Adding a language or type means
	 * keeping each group exactly NUMBER_LANG long, or every later index shifts.
	 */
	static public final String[] szContent = {// indexed by type * NUMBER_LANG + language
		"I just got position NNN at cityCCC in GameHouse's Urban Chaser for Android. You got what it takes to beat me? Catch me if you can in 'Urban Chaser'.",
		"\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u8d62\u5f97\u4e86\u7b2cNNN\u540d\u5594~\u6025\u901f\u7684\u72c2\u98d9\u5feb\u611f\u975e\u5e38\u7684\u8d5e\uff01\u5c11\u5e74\uff0c\u5feb\u6765\u6311\u6218\u6211\u5427\uff01",
		"\ub098\ub294 \ubc29\uae08GameHouse\ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc5d0\uc11c NNN\ub4f1\uc744 \ucde8\ub4dd~ \uae09\uc18d\uc9c8\ud48d \uc7a5\ub09c\uc544\ub0d0! \ub2f9\uc2e0, \ub0a0 \ub3c4\uc804\ud574\ubd10!",
        "I just got a position NNN at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u8d0f\u5f97\u4e86\u7b2cNNN\u540d\u5594~\u6025\u901f\u7684\u72c2\u98c6\u5feb\u611f\u975e\u5e38\u7684\u8d0a\uff01\u5c11\u5e74\uff0c\u5feb\u4f86\u6311\u6230\u6211\u5427\uff01 [\u9177]+\u93c8\u7d50",
        
        "I just unlocked a new car CCC in GameHouse's Urban Chaser for Android. See what other awesome rides you can get your hands on in 'Urban Chaser'.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u89e3\u9501\u4e86\u4e00\u8f86\u65b0\u8f66CCC!\u5916\u5f62\u975e\u5e38\u7684\u62c9\u98ce\uff01\u4f60\u4e5f\u6765\u8bd5\u4e00\u4e0b\u5427~",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc2e0\ucc28CCC \uc5b8\ub85c\ud06c\ud558\uc600\uc5b4!\uc678\ud615\ucfe8\ud574! \ub2f9\uc2e0\ub3c4 \uc2dc\ud5d8\ud574\ubd10~",
        "I just unlock a new car CCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u89e3\u9396\u4e86\u4e00\u8f1b\u65b0\u8ecaCCC!\u5916\u5f62\u975e\u5e38\u7684\u62c9\u98a8\uff01\u4f60\u4e5f\u4f86\u8a66\u4e00\u4e0b\u5427~  [\u9177]+\u93c8\u7d50",
        
        "I just unlocked a new track at cityCCC in GameHouse's Urban Chaser for Android. There are many more incredible tracks to be unlocked. See what new challenges are waiting for you in 'Urban Chaser'.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u89e3\u9501\u4e86\u65b0\u7684\u8d5b\u9053\uff01\u53c8\u5c06\u662f\u65b0\u7684\u6311\u6218\u554a\uff01\u975e\u5e38\u671f\u5f85\uff01",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc911 \uc2e0 \ub808\uc774\uc2f1\ub808\uc778 \uc5b8\ub85c\ud06c\ud588\uc5b4!\uc0c8\ub85c\uc6b4 \ub3c4\uc804\uc774\uc57c!\ub9e4\uc6b0\uae30\ub300\ub418!",
        "I just unlock a new track at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u89e3\u9396\u4e86\u65b0\u7684\u8cfd\u9053\uff01\u53c8\u5c07\u662f\u65b0\u7684\u6311\u6230\u554a\uff01\u975e\u5e38\u671f\u5f85\uff01 [\u9177]+\u93c8\u7d50",
        
        "I just scored a new lap time TTT at cityCCC in GameHouse's Urban Chaser for Android. You think you could top that? Let\u2019s find out in 'Urban Chaser'.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u8dd1\u51fa\u4e86\u65b0\u7684\u6700\u5feb\u5708\u901fTTT\uff01\u611f\u89c9\u5f88\u68d2\uff01\u4f60\uff0c\u53ef\u4ee5\u8d85\u8d8a\u6211\u561b\uff1f",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc911 \uc81c\uc77c \ube60\ub978\uc18d\ub3c4TTT\ucc3d\uc870! \ub290\ub08c\uc774 \uc544\uc8fc \uc88b\uc544! \ub108, \ub0a0\ub530\ub77c\uc7a1\uc744\uc218\uc788\uc5b4?",
        "I just scored a new lap time TTT at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u8dd1\u51fa\u4e86\u65b0\u7684\u6700\u5feb\u5708\u901fTTT\uff01\u611f\u89ba\u5f88\u68d2\uff01\u4f60\uff0c\u53ef\u4ee5\u8d85\u8d8a\u6211\u561b\u55ce\uff1f [\u9177]+\u93c8\u7d50",

        "I just earned NNN coins at cityCCC in GameHouse's Urban Chaser for Android. Build up your wealth to purchase cars, buildings, and much more. Become richer and sexier than your rivals in 'Urban Chaser'.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u8d62\u5f97\u4e86NNN\u91d1\u5e01\uff0c\u7acb\u9a6c\u53d8\u6210\u9ad8\u5e05\u5bcc\u4e86\uff01",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc911NNN\uae08\ud654\ub530\ub0b4\uc5b4,\ubd80\uc790\ub85c\ub418\uc5c8\uc5b4!",
        "I just earned NNN coins at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u8d0f\u5f97\u4e86NNN\u91d1\u5e63\uff0c\u5b8c\u5168HOLD\u4f4f\u4e86\u5168\u5834,\u4f60HOLD\u4f4f\u4e86\u55ce\uff1f\uff01 [\u9177]+\u93c8\u7d50",

        "I just took down NNN opponents at cityCCC in GameHouse's Urban Chaser for Android. How much destruction and mayhem can you stir up? Kick ass in 'Urban Chaser'.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u649e\u6bc1\u4e86NNN\u6b21\u5bf9\u624b\u8f66\u8f86\uff0c\u4ece\u672a\u6709\u8fc7\u7684\u78b0\u649e\u4f53\u9a8c\uff0c\u723d\u7206\u4e86\uff01\u4e00\u8d77\u6765PK\u5427\uff0c\u54c8\u54c8\uff01",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc911 NNN\ucc28 \uc0c1\ub300\ubc29\ucc28\ub7c9\uc744 \ud6fc\uba78, \ucda9\ub3cc\uacbd\ud610\uc774 \uc804\ud600\uc5c6\uc5c8\ub294\ub370 \uc815\ub9d0 \uc2e0\ub098! \uac19\uc774PK\ud574, \ud558\ud558!",
        "I just take down NNN opponents at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u649e\u6bc0\u4e86NNN\u6b21\u5c0d\u624b\u8eca\u8f1b\uff0c\u5f9e\u672a\u6709\u904e\u7684\u78b0\u649e\u9ad4\u9a57\uff0c\u723d\u5c4c\u7206\u4e86\uff01\u4e00\u8d77\u4f86PK\u5427\uff0c\u54c8\u54c8\uff01[\u9177]+\u93c8\u7d50",

        "I just knocked down NNN cops at cityCCC in GameHouse's Urban Chaser for Android. Can you outrun the long arm of the Law? Prove yourself in 'Urban Chaser '.",
        "\u6211\u521a\u521aRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u5e76\u4e14\u5728\u573a\u666fCCC\u4e2d\u649e\u6bc1\u4e86NNN\u6b21\u8b66\u8f66\uff0c\u597d\u6015\u6015\u54e6~~~[\u59d4\u5c48]\uff0c\u8d76\u7d27\u52a0\u5165\u5427\uff01",
        "\ub098\ub294 \ubc29\uae08GameHouse \ucd9c\ud488\ud55c Urban Chaser #\ub4dc\ub9ac\ud504\ud2b8\ub3c4\uc2dc#\uac8c\uc784\ud558\uc600\uc5b4, \uc7a5\uba74CCC\uc911 NNN\ucc28 \uacbd\ucc30\ucc28\ub7c9\uc744 \ud6fc\uba78, \ub118 \uac80\ub098~~~[\uc5b5\uc6b8], \ube68\ub9ac\uac00\uc785\ud574!",
        "I just take down NNN cops at cityCCC in GameHouse's Urban Chaser for Android. I am playing this adrenaline pumping 3D racing Game. Join me at 'Urban Chaser'.",
        "\u6211\u525b\u525bRRR\u73a9\u4e86GameHouse\u51fa\u54c1\u7684 Urban Chaser #\u6f02\u79fb\u90fd\u5e02#\uff0c\u4e26\u4e14\u5728\u5834\u666fCCC\u4e2d\u649e\u6bc0\u4e86NNN\u6b21\u8b66\u8eca\uff0c\u597d\u6015\u6015\u54e6~~~[\u59d4\u5c48]\uff0c\u8d95\u7dca\u52a0\u5165\u5427\uff01[\u9177]+\u93c8\u7d50"
	};
	/**
	 * Uses the same 35-entry layout as szContent, so the index nType * NUMBER_LANG + nLanguage
	 * picks the matching title and body.
	 */
	static public final String[] szTitle = {// one title per szContent entry
		"Win the match", 
		"\u8d62\u5f97\u6bd4\u8d5b",
		"Win the match", 
        "Win the match",
        "\u8d0f\u5f97\u6bd4\u8cfd",
        
		"Unlock new car", 
		"\u89e3\u9501\u65b0\u8f66",
		"Unlock new car", 
        "Unlock new car",
        "\u89e3\u9396\u65b0\u8eca",
		
		"Unlock new track", 
		"\u89e3\u9501\u8d5b\u9053",
		"Unlock new track", 
        "Unlock new track",
        "\u89e3\u9396\u8cfd\u9053",
		
		"Best lap time", 
		"\u6700\u5feb\u5708\u901f",
		"Best lap time", 
        "Best lap time",
        "\u6700\u5feb\u5708\u901f",
		
		"More bonus", 
		"\u66f4\u591a\u5956\u91d1",
		"More bonus", 
        "More bonus",
        "\u66f4\u591a\u734e\u91d1",
		
		"Take down opponent", 
		"\u649e\u6bc1\u5bf9\u624b",
		"Take down opponent", 
        "Take down opponent",
        "\u649e\u6bc0\u5c0d\u624b",
        
        "Road rage", 
		"\u649e\u6bc1\u8b66\u8f66",
		"Road rage", 
        "Road rage",
        "\u649e\u6bc0\u8b66\u8eca"
	};
	/**
	 * Maps an AI-side car index to an index into szCarName. The 32 values are a permutation of 0
	 * to 31, so each name is reached by exactly one AI index. For example, AI index 7 maps to
	 * system index 1.
	 */
	static public final int[] nCarAIIndexToCarSystemIndex = {	
		0,
		2,
		3,
		5,
		18,
		
		4,
		13,
		1,
		6,
		31,
		
		26,
		16,
		27,
		28,
		17,
		
		22,
		29,
		15,
		23,
		21,
		
		14,
		30,
		7,
		10,
		8,
		
		25,
		11,
		20,
		9,
		24,
		
		19,
		12,
	};
	/**
	 * Indexed by system index, not AI index; its 32 entries cover every value in
	 * nCarAIIndexToCarSystemIndex.
	 */
	static public final String[] szCarName = {
		"FORTE-KOUP",
		"Rohens Coupe",
		"CIVIC COUPE",
		"CR-Z",
		"SCIROCCO",
		
		"IS250",
		"TT",
		"R8",
		"F430 GTC",
		"F599 GTB",
		
		"911",
		"CLK DTM",
		"Veyron",
		"ExigeS",
		"GTR",
		
		"Vantage",
		"M3",
		"M6",
		"Z4",
		"Enzo",
		
		"F50",
		"F149 California",
		"F360 Modena",
		"F430 Spider",
		"FXX",
		
		"GT500",
		"H1",
		"H2",
		"SLK55 AMG",
		"DB9",
		
		"Skyline",
		"350Z"
	};
	/**
	 * Indexed by nType in Publish; the file is looked up under a fixed folder on external storage.
	 */
	static public final String[] szImagesName = {
		"gamemode0.jpg",
		"gamemode1.jpg",
		"gamemode2.jpg",
		"gamemode3.jpg",
		"gamemode4.jpg",
		"gamemode5.jpg",
		"gamemode6.jpg",
		"gamemode7.jpg"
	};
	static public final String[] szImagesURL = {
		"http://www.games.example/urbanchaser/images/gamemode0.png",
		"http://www.games.example/urbanchaser/images/gamemode1.png",
		"http://www.games.example/urbanchaser/images/gamemode2.png",
		"http://www.games.example/urbanchaser/images/gamemode3.png",
		"http://www.games.example/urbanchaser/images/gamemode4.png",
		"http://www.games.example/urbanchaser/images/gamemode5.png",
		"http://www.games.example/urbanchaser/images/gamemode6.png",
		"http://www.games.example/urbanchaser/images/gamemode7.png"
	};
	/**
	 * Stride between event groups in szContent and szTitle, so it must equal the number of entries
	 * per group.
	 */
	static public final int NUMBER_LANG = 5;
	static public int getCarSystemIndexByAIIndex(int nIndex)
	{
		// The bound 32 is the length of the mapping table. Negative or too-large indices fall back
		// to system index 0 instead of throwing.
		if(nIndex >= 0 && nIndex < 32)
		{
			return nCarAIIndexToCarSystemIndex[nIndex];
		}
		else
		{
			return 0;
		}
	}
	/**
	 * Goes through the AI-to-system mapping first, so any int yields a name; an out-of-range index
	 * gives szCarName[0].
	 */
	static public String getCarNameByIndex(int nIndex)
	{
		int nSystemIndex = getCarSystemIndexByAIIndex(nIndex);
		return szCarName[nSystemIndex];
	}
	/**
	 * Only onComplete sets this to true; onDestroy reads it to report the outcome.
	 */
	public boolean mIsShareSuccess = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before super.onCreate so that a new instance always starts as not shared.
		mIsShareSuccess = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Reports 1 for a completed post and 0 otherwise, including when the user leaves without
		// posting. This needs UrbanChaser.mView and its renderer to exist when the activity ends.
		if(mIsShareSuccess) UrbanChaser.mView.m_GameRender.SetNeedCallBack_Wb_Publish(1);
		else UrbanChaser.mView.m_GameRender.SetNeedCallBack_Wb_Publish(0);
	}
	
    @Override
    public void onComplete(String response) {
    	mIsShareSuccess = true;
        finish();
    }
    
    /**
     * Reads the token and secret from the Weibo singleton, validates them, and starts
     * MyShareActivity with them and the post data as intent extras. Nothing is posted here; the
     * result arrives later through onComplete and onDestroy.
     */
    static public void share2weibo(String content, String path) throws WeiboException {
    	Weibo weibo = Weibo.getInstance();
        String token  = weibo.getAccessToken().getToken();
        String secret = weibo.getAccessToken().getSecret();

        // Only the token is checked; an empty secret passes through to the intent.
        if (TextUtils.isEmpty(token)) throw new WeiboException("token can not be null!");
        // Text alone or an image alone is enough; both missing is rejected.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(path)) throw new WeiboException("weibo content can not be null!");

        // Starts from the UrbanChaser.mThis context, which must be set before any share.
        Intent intent = new Intent(UrbanChaser.mThis, MyShareActivity.class);
        intent.putExtra("com.weibo.android.accesstoken", token);
        intent.putExtra("com.weibo.android.token.secret", secret);
        intent.putExtra("com.weibo.android.content", content);
        intent.putExtra("com.weibo.android.pic.uri", path);

        UrbanChaser.mThis.startActivity(intent);
    }
    
    // timeF is in 1/20 s frames
    static public String FormatTimeString(int timeF)
    {
    	String szRet;
    	
    	// Each frame is 50 ms, so every result is a multiple of 50 ms.
    	int timeMs = timeF * 50;
    	
    	// Negative times show a placeholder instead of digits.
    	if(timeMs < 0)
			szRet = "--:--.---";
    	else
    		szRet = ""+ ((((timeMs)/(60*1000*10))%10))
	    					+((((timeMs)/(60*1000))%10))
	    					+":"
	    					+((((timeMs)/(10*1000))%6))
	    					+((((timeMs)/(1000))%10))
	    					+"."
	    					+((((timeMs)/100))%10)
	    					+((((timeMs)/10))%10);
    	
    	return szRet;
    }
    
    /**
     * Returns the filled template for one event. nParam1 is a city or track number, or a car AI
     * index for type 1. nParam2 is the count, position or lap time in frames. nLanguage must be 0
     * to 4 so the index stays inside the type's group.
     */
    static public String GetPublishContent(int nType, int nParam1, int nParam2, int nParam3, int nLanguage)
	{
		String szRet = "";
		String szTemp = null;
		
		switch( nType)
		{
		case 0:	//win the match
			// The English languages, 0 and 3, turn positions 1 to 3 into "1st", "2nd" and "3rd"; 4
			// and above stay plain numbers. Example: nParam1 = 2, nParam2 = 1, nLanguage = 0 gives
			// "position 1st at city3".
			if(nLanguage == 1 || nLanguage == 2 || nLanguage == 4)	//languages 1, 2 and 4 use the plain number
				szTemp = "" + nParam2;
			else
			{
				if(nParam2 == 1)	szTemp = "1st";
				else if(nParam2 == 2)	szTemp = "2nd";
				else if(nParam2 == 3)	szTemp = "3rd";
				else	szTemp = "" + nParam2;
			}
			
			// For example, type 0 with language 0 reads index 0, and type 3 with language 2 reads
			// 3 * 5 + 2 = 17.
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			szRet = szRet.replace( "NNN", szTemp);
			// The city is shown 1-based, so nParam1 = 0 appears as 1.
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 1:	//new car
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			// For car unlocks CCC is the car name, not a number, and NNN is left unreplaced.
			szTemp = getCarNameByIndex(nParam1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 2:	//new track
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 3:	//best lap time
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			// nParam2 is taken in frames; for example, 1500 becomes "01:15.00".
			szTemp = FormatTimeString(nParam2);
			szRet = szRet.replace( "TTT", szTemp);
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 4:	//bonus
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			szTemp = "" + nParam2;
			szRet = szRet.replace( "NNN", szTemp);
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 5:	//opponents taken down
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			szTemp = "" + nParam2;
			szRet = szRet.replace( "NNN", szTemp);
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		case 6:	//cops taken down
			szRet = szContent[nType*NUMBER_LANG+nLanguage];
			szTemp = "" + nParam2;
			szRet = szRet.replace( "NNN", szTemp);
			szTemp = "" + (nParam1+1);
			szRet = szRet.replace( "CCC", szTemp);
			break;
		// Unknown types return an empty string, because szRet starts as "" and only the RRR
		// removal runs.
		default:
			break;
		}
		
		// RRR is stripped in every template, and it is removed last so templates of any type lose
		// it.
		return szRet.replace( "RRR", "");
	}
    
	//nType: 0 win; 1 new car; 2 new track; 3 best lap; 4 bonus; 5 opponents; 6 cops
	static public void Publish(int nType, int nParam1, int nParam2, int nParam3, int nLanguage)
	{
		// Composes the text, attaches the event's image if it is present on external storage, and
		// starts the share. Only a WeiboException from share2weibo is caught here.
		try {
			String szContent = GetPublishContent(nType, nParam1, nParam2, nParam3, nLanguage);

            // The image is expected under the root of external storage, in the subfolder named
            // below.
            File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            String sdPath = sdDir.getAbsolutePath();
            String ImagePath = sdPath + "/" + "oblaza/games/urbanchaser/" + szImagesName[nType];

            File sdFile = new File(ImagePath);
            // A missing file gives a null path, so the share goes out as text only instead of
            // failing.
            if(!sdFile.exists()) ImagePath = null;

			// Throws if no access token is stored, which is the usual reason for reaching the
			// catch.
			share2weibo(szContent, ImagePath);
		} catch (WeiboException e) {
			e.printStackTrace();
			// Reports failure (0) directly, because the activity never starts and so its onDestroy
			// will not report.
			HQRenderLib.onWbPublishFinish(0);
		}
	}
}
