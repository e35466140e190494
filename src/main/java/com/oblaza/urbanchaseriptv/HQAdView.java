/*
 * Holds a fixed 480 by 75 ad size; DisplayAdv copies it into the static fields, and DisplayAdv and
 * CloseAdv both route through EnableAdv with mode 0.
 */
package com.oblaza.urbanchaseriptv;

public class HQAdView {
	public void DisplayAdv()
	{
		mWidth = GetWidth();
		mHeight = GetHeight();
		
		EnableAdv(true, 0);
	}
	
	public void CloseAdv()
	{
		EnableAdv(false, 0);
	}
	
	public boolean IsReady()
	{
		return false;
	}
	
	public void Destroy()
	{
	}

	public void RefreshAdv()
	{
	}

	public void EnableAdv(boolean bEnable, int nMode)
	{
		
	}
	
	public int GetWidth()
	{
		return 480;
	}
	
	public int GetHeight()
	{
		return 75;
	}

	/**
	 * Static, so the size stored by any instance's DisplayAdv is shared by every instance.
	 */
	public static int mWidth = 480;
	public static int mHeight = 75;
}
