package com.jallevia.xiyou;

/**
 * Declares no members of its own, so it behaves exactly as UnityPlayerNativeActivity.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
